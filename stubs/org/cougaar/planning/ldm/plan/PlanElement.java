/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** What was planned for a task, with its estimated, reported and observed results. */
public abstract class PlanElement {
  private final Task task;
  private AllocationResult estimated;
  private AllocationResult reported;
  private AllocationResult observed;

  protected PlanElement(Task task, AllocationResult estimated) {
    this.task = task;
    this.estimated = estimated;
  }

  public Task getTask() {
    return task;
  }

  public AllocationResult getEstimatedResult() {
    return estimated;
  }

  public AllocationResult getReportedResult() {
    return reported;
  }

  public void setReportedResult(AllocationResult reported) {
    this.reported = reported;
  }

  public AllocationResult getObservedResult() {
    return observed;
  }

  public void setObservedResult(AllocationResult observed) {
    this.observed = observed;
  }

  public String toString() {
    return getClass().getSimpleName() + " of " + task;
  }
}
