/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** The plan that tasks and plan elements belong to; there is only the one. */
public class Plan {
  public static final Plan REALITY = new Plan();
}
