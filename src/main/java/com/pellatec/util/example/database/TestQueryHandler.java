/*
 * Handles rows for TestInfoQuery on behalf of a TestLDMSQLPlugin, and does nothing with a row
 * except write a debug log line.
 */
package com.pellatec.util.example.database;

import com.pellatec.common.database.BaseLDMSQLPlugin;
import com.pellatec.common.database.BaseQueryHandler;

import java.util.Properties;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;

public class TestQueryHandler extends BaseQueryHandler {
   public static final String OPLAN_ID_PARAMETER = ":oplanId";
   // query properties
   public static final String QUERY_NAME = "TestInfoQuery";
   /**
    * Holds the same query name as QUERY_NAME.
    */
   public static final String QUERY_NAME2 = "TestInfoQuery";

   // References to plugin
   TestLDMSQLPlugin myPlugin;

   /**
    * Rejects any plugin that is not a TestLDMSQLPlugin with IllegalArgumentException before
    * keeping a typed reference to it. The superclass initialize runs once before that check and
    * once again after the reference is stored.
    */
   protected void initialize(BaseLDMSQLPlugin ldmplugin,
                             MessageAddress cid,
                             PlanningFactory pf,
                             Properties params,
                             BlackboardService sub,
                             LoggingService logging) {
      super.initialize(ldmplugin, cid, pf, params, sub, logging);
      if (!(ldmplugin instanceof TestLDMSQLPlugin)) {
         throw new IllegalArgumentException("ldmplugin must be an SQLOplanBase");
      }
      this.myPlugin = (TestLDMSQLPlugin) ldmplugin;
      super.initialize(ldmplugin, cid, pf, params, sub, logging);
   }

   public void processRow(Object[] objects) {
      // The guard skips the logging call entirely when debug output is off.
      if (logging.isDebugEnabled()) {
         logging.debug("Process row......");
      }
   }

   public void processUpdate(int result) {
      // NOT USED
   }

}
