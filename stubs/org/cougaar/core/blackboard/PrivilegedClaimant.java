/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

/** Marks a client that may claim any plan element. */
public interface PrivilegedClaimant {
}
