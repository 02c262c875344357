/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.Enumeration;

/** The tasks a parent task is expanded into, in the order they were added. */
public interface Workflow {
  Enumeration getTasks();

  Task getParentTask();

  AllocationResultAggregator getAllocationResultAggregator();
}
