/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** A task disposed of with a result, which it also reports. */
public class Disposition extends PlanElement {
  public Disposition(Task task, AllocationResult result) {
    super(task, result);
    setReportedResult(result);
  }
}
