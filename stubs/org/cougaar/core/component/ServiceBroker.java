/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.component;

public interface ServiceBroker {
  Object getService(Object requestor, Class serviceClass, Object listener);
}
