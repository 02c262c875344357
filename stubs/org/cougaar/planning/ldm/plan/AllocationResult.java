/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public class AllocationResult {
  private final double confidence;
  private final boolean success;
  private final AspectValue[] values;

  public AllocationResult(double confidence, boolean success, AspectValue[] values) {
    this.confidence = confidence;
    this.success = success;
    this.values = values;
  }

  public double getConfidenceRating() {
    return confidence;
  }

  public boolean isSuccess() {
    return success;
  }

  public String toString() {
    return (success ? "success " : "failure ") + confidence + " " + java.util.Arrays.asList(values);
  }
}
