/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Opens JDBC connections; each call opens a new one, which the caller closes. */
public class DBConnectionPool {
  public static void registerDriver(String driverClass) throws ClassNotFoundException {
    Class.forName(driverClass);
  }

  /**
   * Nothing is pooled here, unlike Cougaar's pool, which reuses connections.
   */
  public static Connection getConnection(String database, String user, String password) throws SQLException {
    return DriverManager.getConnection(database, user, password);
  }
}
