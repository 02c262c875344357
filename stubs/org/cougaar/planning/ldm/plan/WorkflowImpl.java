/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class WorkflowImpl implements NewWorkflow {
  private final List tasks = new ArrayList();
  private Task parent;
  private AllocationResultAggregator aggregator = AllocationResultAggregator.DEFAULT;

  public Enumeration getTasks() {
    return Collections.enumeration(new ArrayList(tasks));
  }

  public void addTask(Task task) {
    tasks.add(task);
  }

  public void removeTask(Task task) {
    tasks.remove(task);
  }

  public Task getParentTask() {
    return parent;
  }

  public void setParentTask(Task parent) {
    this.parent = parent;
  }

  public AllocationResultAggregator getAllocationResultAggregator() {
    return aggregator;
  }

  public void setAllocationResultAggregator(AllocationResultAggregator aggregator) {
    this.aggregator = aggregator;
  }
}
