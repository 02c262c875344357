/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

/** The node's name service; no member of it is called here. */
public interface NamingService {
}
