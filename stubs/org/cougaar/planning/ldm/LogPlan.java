/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm;

import org.cougaar.core.domain.XPlan;

/** The planning domain's XPlan. */
public interface LogPlan extends XPlan {
}
