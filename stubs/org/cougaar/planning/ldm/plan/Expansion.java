/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** A task expanded into a workflow; its reported result follows the workflow's tasks. */
public class Expansion extends PlanElement {
  private final Workflow workflow;

  public Expansion(Task task, Workflow workflow, AllocationResult estimated) {
    super(task, estimated);
    this.workflow = workflow;
  }

  public Workflow getWorkflow() {
    return workflow;
  }
}
