/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.Enumeration;

/** Makes a workflow's result from its tasks' results. */
public interface AllocationResultAggregator {
  /**
   * Once every task has a result (observed where set, else reported): a success when all
   * succeeded, with the lowest confidence; before that, null.
   */
  AllocationResultAggregator DEFAULT = new AllocationResultAggregator() {
    public AllocationResult calculate(Workflow workflow) {
      boolean success = true;
      double confidence = 1.0;
      for (Enumeration e = workflow.getTasks(); e.hasMoreElements();) {
        PlanElement pe = ((Task) e.nextElement()).getPlanElement();
        AllocationResult result = pe == null ? null
            : pe.getObservedResult() != null ? pe.getObservedResult() : pe.getReportedResult();
        if (result == null) {
          return null;
        }
        success &= result.isSuccess();
        confidence = Math.min(confidence, result.getConfidenceRating());
      }
      return new AllocationResult(confidence, success, new AspectValue[0]);
    }
  };

  AllocationResult calculate(Workflow workflow);
}
