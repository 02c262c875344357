/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.util;

public interface UnaryPredicate {
  boolean execute(Object o);
}
