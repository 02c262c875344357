package com.pellatec.common.database;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.util.Parameters;

/**
 *
 * BaseQueryHandler
 *
 * It defines the callbacks for processing SQL responses.
 *
 */
public abstract class BaseQueryHandler {

  /**
   * executeSQL tells only SELECT_TYPE apart from the rest; inserts, updates and deletes all run
   * through executeUpdate.
   */
  public static final String SELECT_TYPE = "Select";
  public static final String UPDATE_TYPE = "Update";
  public static final String DELETE_TYPE = "Delete";

  //	Type for this query handler
  protected String queryHandlerType;

  // Standard memebers for each BaseQueryHandler
  protected MessageAddress myMessageAddress;
  protected BaseLDMSQLPlugin myLDMPlugin;
  protected PlanningFactory planningFactory;
  protected Properties myParameters;
  protected BlackboardService subscriber;

  // Map of queries for this handler
  protected Map queryMap = new HashMap();

  protected LoggingService logging;

  /**
   * The plugin calls this right after construction. params is this handler's own copy of the
   * globals plus its section's entries, so changing it does not affect other handlers.
   */
  protected void initialize(
          BaseLDMSQLPlugin ldmplugin,
          MessageAddress cid,
          PlanningFactory _planningFactory,
          Properties params,
          BlackboardService sub,
          LoggingService _logging) {
    myLDMPlugin = ldmplugin;
    myMessageAddress = cid;
    planningFactory = _planningFactory;
    myParameters = params;
    subscriber = sub;
    logging = _logging;
  }

  /**
   * Get a parameter from this handler's parameter List.
   * @param parameterKey Key (or name) of parameter to retrieve.
   * @return The value of the parameter associated with the given parameter key.
   */
  public final String getParameter(String parameterKey) {
    // References in the value are resolved against this handler's own parameters.
    String val = myParameters.getProperty(parameterKey);
    return Parameters.replaceParameters(val, myParameters);
  }

  public String getQueryHandlerType() {
    return queryHandlerType;
  }

  public void setQueryHandlerType(String queryHandlerType) {
    this.queryHandlerType = queryHandlerType;
  }

  /**
   * This method will add the named query to this handler's list of queries
   * that it will execute. The querySQL should contain the entire SQL statement
   * and any intrenal parameters.
   * @param queryName Name of the query.
   * @param querySQL SQL for executing the named query.
   */
  protected void addQuery(String queryName, String querySQL) {
    queryMap.put(queryName, querySQL);
  }

  /**
   * This method will retrieve only the first query found for this Handler.
   * @return Name of the first query for this handler.
   */
  public String getQuery() {
    // queryMap is a HashMap, so with several queries it is not defined which one comes back.
    Set keys = queryMap.keySet();
    Iterator iter = keys.iterator();
    if (iter.hasNext()) {
      return (String) iter.next();
    }
    return null;
  }

  protected void publishAdd(Object o) {
    subscriber.publishAdd(o);
  }

  protected void publishRemove(Object o) {
    subscriber.publishRemove(o);
  }

  protected void publishChange(Object o) {
    subscriber.publishChange(o);
  }

  /**
   * processRow(Object [] row)
   *
   * This callback should be implemented. It is passed a SQL response
   * in the form of an Object[]
   *
   */
  public abstract void processRow(Object[] row);

  /**
   * Receives the row count from executeUpdate for every non-select statement.
   */
  public abstract void processUpdate(int n);
}
