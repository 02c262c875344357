/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.component;

/** Where a component is bound: its agent. */
public interface BindingSite {
  ServiceBroker getServiceBroker();
}
