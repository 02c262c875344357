package com.pellatec.common.database;

import com.pellatec.common.plugin.AdvancedComponentPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.cougaar.util.DBConnectionPool;
import org.cougaar.util.DBProperties;
import org.cougaar.util.Parameters;

/**
 * Subclasses point this plugin at a query file that declares global properties, handler sections
 * and named SQL. executeSQL runs one statement and passes its results to a handler.
 */
public abstract class BaseLDMSQLPlugin extends AdvancedComponentPlugin {
  private String database;
  private String username;
  private String password;
  private String driverClass;
  protected DBProperties dbProperties;

  //	List of query handlers
  protected List queries = new Vector();

  //	Name of the .q file for this run
  protected String queryFile;

  //Map of query name to query SQL
  Map queryMap = new HashMap();

  //Map of query name to query handler
  Map handlerMap = new HashMap();

  //	Properties to be used on a global level
  protected Properties globalParameters = new Properties();

  //	Type of DB that we're working with
  protected String dbType;

  /**
   * Loads the plugin: sets up the global properties, parses the plugin
   * parameters (the first one names the .q query file, all others are parsed
   * as query parameters), parses the query file, reads the database settings
   * from it, registers the JDBC driver and checks that a connection can be
   * opened.
   */
  public void load() {
    // initGlobalProperties runs first because parameters never overwrite an existing key, so
    // Package and agent cannot be replaced by plugin arguments. parseArguments must run before
    // parseQueryFile, which opens queryFile.
    super.load();
    initGlobalProperties();
    parseArguments();
    parseQueryFile();

    if (queryFile != null) {
      try {
        //	Read in the db.q query file. QueryFile paramater is set in
        // parseArguments.
        dbProperties = DBProperties.readQueryFile(queryFile);
        //	Register the props with the QueryRegistry
        QueryRegistry.getInstance().addProperties(queryFile, dbProperties);
        database = dbProperties.getProperty("Database");
        username = dbProperties.getProperty("Username");
        password = dbProperties.getProperty("Password");
        String dbtype = dbProperties.getDBType(database);
        String driverParam = "driver." + dbtype;
        driverClass = Parameters.findParameter(driverParam);
        DBConnectionPool.registerDriver(driverClass);
        // The test connection is closed at once and only proves the settings at load time. Its
        // RuntimeException is caught by the outer catch and rethrown with the .q file message.
        try {
          Connection c = getConnection();
          c.close();
        } catch (Exception sqlException) {
          logging.error("Error opening database connection:" + sqlException);
          throw new RuntimeException("Error opening datbase Connection:" + sqlException);
        }
      } catch (Exception parseException) {
        logging.error("Error parsing q file", parseException);
          throw new RuntimeException("Error parsing .q file " + parseException);
      }
    }

  }

	protected void initGlobalProperties()
	{
		globalParameters.put("Package", getClass().getPackage().getName());
		// The value carries its own single quotes, e.g. agent1 becomes 'agent1', so it can be
		// substituted into SQL as a string literal.
		globalParameters.put("agent", "'" + getAgentIdentifier() + "'");
	}

  /* --- Parse arguments
   */
  protected void parseArguments() {
    Vector pv = new Vector(getParameters());

    boolean isFirst = true;
    if (pv != null) {
      Enumeration ps = pv.elements();
      while (ps.hasMoreElements()) {
        String p = (String) ps.nextElement();

        /**
         * The first parameter is expected to be the .q file; we want to keep
         * this as a global variable.
         */
        if (isFirst) {
          isFirst = false;
          globalParameters.put("QueryFile", p);
          queryFile = p;
        } else {
          // Every further parameter must have the form name=value, or the substring call throws.
          // These values are entered first, so they win over same-named plain entries in the query
          // file.
          parseQueryParameter(globalParameters, p, null, null);
        }
      }
    }
    // isFirst still true means getParameters yielded no elements.
    if (isFirst) {
      // Not yet reset, must be missing or null.
        throw new RuntimeException("LDMPlugin requires at least one parameter");
    }
  }

  /**
   * Convenience method for obtaining database connections from the
   * DBConnectionPool.
   * @return A database connection.
   */
  protected Connection getConnection() throws SQLException {
    try {
      return DBConnectionPool.getConnection(database, username, password);
    } catch (SQLException sqlex) {
      logging.error("Error getting connection from DBConnectionPool", sqlex);
      throw sqlex;
    }
  }

  /** --- Parse Query File
   */
  private void parseQueryFile() {
    BufferedReader in = null;
    try {
      BaseQueryHandler currentHandler = null;
      in = new BufferedReader(new InputStreamReader(getConfigFinder().open(queryFile)));
      Properties pt = null;
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        line = line.trim();
        if (line.length() != 0) { // ignore these
          /* --- '\' means next line is a continuation - how obnoxious
                  - a '\' on the file's last line joins nothing.
                  - also need to handle \\ at end.
           */
          int len;
          while (((len = line.length()) > 0) && ('\\' == line.charAt(len - 1))) {
            String next = in.readLine();
            line = line.substring(0, len - 1) + (next == null ? "" : next.trim());
          }

          // The comment check runs on the joined line, so a '#' line ending in '\' also consumes
          // the next line.
          char c = line.charAt(0);
          // comments
          if (c == '#')
            continue;
          // Classname
          if (c == '%') {
            String s = line.substring(1).trim();
            // global properties support
            if (s == null || s.length() == 0 || s.equals("Global")) {
              // All following properties will go into globalParameters.
              pt = null;
            } else {
              //
              // Add an inner class
              //
              try {
                // check to make sure (s) is fully qual Class name
                // if not prepend this classes Package and try again
                if (s.indexOf('.') < 0) {
                  String pkg = globalParameters.getProperty("Package");
                  if (pkg != null) {
                    s = pkg + "." + s;
                  }
                }
                // The class needs a public no-argument constructor and must extend
                // BaseQueryHandler. currentHandler and pt change only after construction succeeds;
                // if it fails, the following lines still go to the previous section.
                BaseQueryHandler cqh = (BaseQueryHandler) Class.forName(s).newInstance();
                currentHandler = cqh;
                // This is a snapshot, so global lines that come later in the file never reach this
                // handler, and this section's entries stay out of globalParameters.
                pt = (Properties) globalParameters.clone();
                cqh.initialize(this, getAgentIdentifier(), getPlanningFactory(), pt, getBlackboardService(), logging);
                queries.add(cqh);
              } catch (Exception bogon) {
                System.err.println("Exception creating " + s + ": " + bogon);
                bogon.printStackTrace();
              }
            }
            // Named Parameter.
          } else if (line.indexOf("select ") == -1
                  && line.indexOf("insert ") == -1
                  && line.indexOf("delete ") == -1
                  && line.indexOf("update ") == -1) {
            // Global properties
            parseQueryParameter((pt == null ? globalParameters : pt), line, null, null);
            // Query line - straight SQL
          } else {
						// Is this an universal querey or a database specific one
						int equalsIndex = line.indexOf('=');
						// A line counts as a query when it contains "select ", "insert ", "delete
						// " or "update " in lowercase, anywhere in the line. Its key is name or
						// name.dbtype, e.g. getItems.xyz=select ... gives queryName getItems and
						// queryType xyz; a plain key gets type default. Spaces before the '='
						// are trimmed, so "getItems = select ..." is named getItems.
						String queryType = line.substring(0,equalsIndex).trim();
						String queryName = queryType; //initialize for a non-specific type
						int dotIndex = queryType.indexOf(".");
						if (dotIndex != -1) {
							queryName = queryType.substring(0,dotIndex);
							queryType = queryType.substring(dotIndex + 1).trim();
						} else {
							queryType = "default";
						}
						// dbType is known only after a database entry has been parsed from the
						// arguments or an earlier line. Database-specific queries before that, or
						// for another type, never match and are dropped.
						if (queryType.equals("default")) {
							parseQueryParameter((pt == null ? globalParameters : pt), line, queryName, currentHandler);
						} else if (queryType.equalsIgnoreCase(dbType)) {
							// We have a query type that matches the database
							StringBuffer newLine = new StringBuffer(line.substring(0,dotIndex));
							// Drops the ".dbtype" suffix: getItems.xyz=select x becomes
							// getItems=select x.
							newLine.append(line.substring(equalsIndex));
							// This overload always overwrites, so in the table a matching
							// database-specific query beats the default in either order. In
							// queryMap and the handler, the later line wins.
							parseQueryParameter((pt == null ? globalParameters : pt), newLine.toString(), true, queryName, currentHandler);
						}
          }
        }
      }
    } catch (Exception e) {
      logging.error("Error parsing query file:" + queryFile, e);
      throw new RuntimeException("No QueryFile: " + e);
    } finally {
      // The reader is closed on the error path too.
      try {
        if (in != null)
          in.close();
      } catch (IOException closeException) {
        logging.error("Error closing query file:" + queryFile, closeException);
      }
    }
  }

  private void parseQueryParameter(Properties table, String s, String name, BaseQueryHandler bqh) {
    int i = s.indexOf('=');
    String p = s.substring(0, i).trim();
    String v = s.substring(i + 1).trim();
    if (name != null) {
      queryMap.put(name, v);
      if (bqh != null) {
        bqh.addQuery(name, v);
        handlerMap.put(name, bqh);
      }
    }
    if (p.equalsIgnoreCase("database")) {
      // Parameter references are resolved before the type is read.
      String realVal = Parameters.replaceParameters(v);
      dbType = getDBType(realVal);
    }
    // The first value wins, so arguments, initial globals and a section's cloned globals are never
    // replaced by later plain lines.
    if (!table.containsKey(p)) {
      table.put(p, v);
    }
  }

	/**
	 *Method override to allow for parsing out the database specific query property
	 */
	private void parseQueryParameter(Properties table, String s, boolean dbSpecific, String name, BaseQueryHandler bqh) {
		int i = s.indexOf('=');
		String p = s.substring(0, i).trim();
		String v = s.substring(i + 1).trim();
		if (name != null) {
			queryMap.put(name, v);
			if (bqh != null) {
				bqh.addQuery(name, v);
				handlerMap.put(name, bqh);
			}
		}
		if (dbSpecific) {
			table.put(p, v);
		}

	}

  /**
   * Method to actually execute a SQL query. If the SQL query is a SELECT
   * statement, then each row of the result will be passed to
   * #processRow(Object[] row) method of the query handler. Otherwise the
   * number of affected rows will be passed to #processUpdate(int rows) on
   * the query handler.
   */
  public void executeSQL(String sql, BaseQueryHandler qh) throws SQLException {
    Connection conn = null;
    ResultSet rset = null;
    Statement statement = null;
    try {
      conn = getConnection();
      statement = conn.createStatement();

      String type = "";
      // Matching is case-sensitive and anchored at index 0, so "SELECT ..." or SQL with leading
      // spaces goes to executeUpdate.
      if (sql.indexOf("select") == 0) {
        type = BaseQueryHandler.SELECT_TYPE;
      } else if (sql.indexOf("insert") == 0) {
        type = BaseQueryHandler.UPDATE_TYPE;
      } else if (sql.indexOf("update") == 0) {
        type = BaseQueryHandler.UPDATE_TYPE;
      } else if (sql.indexOf("delete") == 0) {
        type = BaseQueryHandler.DELETE_TYPE;
      }

      if (type.equals(BaseQueryHandler.SELECT_TYPE)) {
        rset = statement.executeQuery(sql);
        ResultSetMetaData md = rset.getMetaData();
        int ncols = md.getColumnCount();
        // One array is reused for every row, so a handler keeping values past processRow must copy
        // them.
        Object row[] = new Object[ncols];
        while (rset.next()) {
          for (int i = 0; i < ncols; i++) {
            row[i] = rset.getObject(i + 1);
          }
          qh.processRow(row);
        }
      } else {
        qh.processUpdate(statement.executeUpdate(sql));
      }
      statement.close();

    } catch (SQLException sqe) {
      logging.error("executeQuery failed: " + sqe + "\n" + sql);
      throw sqe;
    } finally {
      // Make sure we close the connection.
      try {
        // Close errors are logged, not thrown, so a query that succeeded still returns normally.
        if(rset != null)
          rset.close();
        if (statement != null)
          statement.close();
        if (conn != null)
          conn.close();
      } catch (SQLException connException) {
        logging.error(
                "Error closing connection",
                connException);
      }
    }
  }

  /**
   * This method will read the format: jdbc:DBTYPE:xxxx and return DBTYPE as a
   * string.
   */
  private String getDBType(String databaseVal) {
    // The value needs at least two colons, e.g. jdbc:xyz:rest gives xyz; with fewer, substring
    // throws.
    int colonIndex1 = databaseVal.indexOf(':');
    int colonIndex2 = databaseVal.indexOf(':', colonIndex1 + 1);
    return databaseVal.substring(colonIndex1 + 1, colonIndex2);
  }

  /**
   * Get the query handler which parsed the named query.
   * @param queryName Name of the query to get the handler of.
   * @return BaseQueryHandler for the named query. 
   */
  protected BaseQueryHandler getHandlerForQuery(String queryName) {
    // Returns null for unknown names and for queries declared outside a handler section. If
    // several handlers declare one name, the last one wins.
    return (BaseQueryHandler) handlerMap.get(queryName);
  }
}
