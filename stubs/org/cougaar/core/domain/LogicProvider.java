/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

public interface LogicProvider {
  void init();
}
