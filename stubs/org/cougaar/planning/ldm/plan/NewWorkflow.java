/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public interface NewWorkflow extends Workflow {
  void addTask(Task task);

  /** Takes the task out of the workflow; the task keeps its reference to it. */
  void removeTask(Task task);

  void setParentTask(Task parent);

  void setAllocationResultAggregator(AllocationResultAggregator aggregator);
}
