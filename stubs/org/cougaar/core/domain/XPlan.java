/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

/** A domain's view of the blackboard. */
public interface XPlan {
}
