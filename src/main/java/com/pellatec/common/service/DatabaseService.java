package com.pellatec.common.service;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Executes SQL statements and queries with named parameters.
 */
public interface DatabaseService {

  /**
   * Parameters in parms are named; errors surface as SQLException.
   */
  public  void executeStatement(String sql, Map parms) throws SQLException;

  public  List executeQuery(String sql, Map parms) throws SQLException;

}
