/*
 * Runs the same named query, TestInfoQuery, twice during subscription setup. The first run goes
 * through the base plugin's handler with an oplan id bound. The second opens a JDBC connection
 * from QueryRegistry and logs the first column of every row.
 */
package com.pellatec.util.example.database;

import com.pellatec.common.database.BaseLDMSQLPlugin;
import com.pellatec.common.database.BaseQueryHandler;
import com.pellatec.common.database.QueryRegistry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class TestLDMSQLPlugin extends BaseLDMSQLPlugin {
   public void load() {
       super.load();
   }

   public void setupSubscriptions() {
      HashMap map = new HashMap();
      // Supplies the value for the :oplanId parameter key used when the named query's text is
      // built.
      map.put(":oplanId", "1202FCS");
      BaseQueryHandler testHandler = getHandlerForQuery("TestInfoQuery");
      String query = dbProperties.getQuery("TestInfoQuery", map);
      try {
         executeSQL(query, testHandler);
      }
      catch (SQLException sqlex) {
         // A failure on the handler path is logged and does not stop the direct JDBC run below.
         logging.error("Error executing sql", sqlex);
      }
      Connection conn = null;
      try {
      	// Looks up the query from the "test.q" source with no parameters; any exception on this
      	// path is logged rather than rethrown.
      	query = QueryRegistry.getInstance().getQuery("test.q", "TestInfoQuery", null);
      	conn = QueryRegistry.getInstance().getConnection("test.q");
      	Statement st = conn.createStatement();
      	ResultSet rs = st.executeQuery(query);
      	while(rs.next()) {
      		Object o1 = rs.getObject(1);
      		logging.debug("obj:" + o1);
      	}
      }
      catch(Exception e) {
      	logging.error("error", e);
      }
      finally {
      	// Closing the connection closes its statement and result set too.
      	try {
      		// conn stays null if the lookup or getConnection failed, so there is nothing to close.
      		if (conn != null)
      			conn.close();
      	}
      	catch(SQLException sqlex) {
      		logging.error("Error closing connection", sqlex);
      	}
      }
   }

   /**
    * All work happens once in setupSubscriptions; nothing runs on later blackboard activity.
    */
   public void execute() {
   }

}
