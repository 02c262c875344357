/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

/** Marks a component that uses a blackboard. */
public interface BlackboardClient {
}
