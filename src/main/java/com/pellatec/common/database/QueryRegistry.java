package com.pellatec.common.database;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.cougaar.util.DBConnectionPool;
import org.cougaar.util.DBProperties;
import org.cougaar.util.Parameters;

/**
 * <pre>
 * This is a utility class that is used to serve two purposes. One, it allows us
 * to access the DBProperty files in more than one place. Therefore, a file
 * need not be re-parsed. Additionally, it provides us with a localized
 * location to manage database connections. This class is a singleton, and thus
 * can only be accessed through it's <code>getInstance()</code> method.
 * </pre>
 */
public class QueryRegistry {
	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static QueryRegistry registry;
	private Map queryMap = new HashMap();

	private QueryRegistry() {
	}

	public static synchronized QueryRegistry getInstance() {
		if (registry == null) {
			registry = new QueryRegistry();
		}
		return registry;
	}

	public synchronized void addProperties(String queryFileName,
			DBProperties properties) {
		// Keyed by the file name exactly as passed; registering the same name again replaces the
		// earlier entry.
		queryMap.put(queryFileName, properties);
	}

	public String getQuery(String queryFileName, String queryName, Map parameters)
			throws Exception {
		// The file must be registered first; an unknown name gives null here and the next call
		// fails.
		DBProperties props = (DBProperties) queryMap.get(queryFileName);
		return props.getQuery(queryName, parameters);
	}

	public DBProperties getProperties(String queryFileName) {
		return (DBProperties) queryMap.get(queryFileName);
	}

	public Connection getConnection(String queryFileName) throws Exception {
		DBProperties dbProperties = getProperties(queryFileName);
		String database = dbProperties.getProperty("Database");
		String username = dbProperties.getProperty("Username");
		String password = dbProperties.getProperty("Password");
		String dbtype = dbProperties.getDBType(database);
		String driverParam = "driver." + dbtype;
		String driverClass = Parameters.findParameter(driverParam);
		// The driver is looked up and registered on every call. The caller owns the returned
		// connection and must close it.
		DBConnectionPool.registerDriver(driverClass);
		return DBConnectionPool.getConnection(database, username, password);
	}
}
