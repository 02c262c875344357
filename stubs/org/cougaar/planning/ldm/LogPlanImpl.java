/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm;

public class LogPlanImpl implements LogPlan {
}
