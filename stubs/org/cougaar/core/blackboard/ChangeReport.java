/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

/** Says what a publishChange changed, so that those who see the change can tell. */
public interface ChangeReport extends java.io.Serializable {
}
