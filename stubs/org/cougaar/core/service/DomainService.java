/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

import org.cougaar.core.domain.Factory;

/** Gives the agent's domain factories by domain name ("planning", "mobility"). */
public interface DomainService {
  Factory getFactory(String domainName);
}
