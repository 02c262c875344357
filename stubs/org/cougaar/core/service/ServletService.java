/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

import javax.servlet.Servlet;

/** Serves a servlet under /AGENT/path on the node's HTTP server. */
public interface ServletService {
  void register(String path, Servlet servlet) throws Exception;
}
