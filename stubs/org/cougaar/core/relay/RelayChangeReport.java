/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.relay;

import org.cougaar.core.blackboard.ChangeReport;

/** Carried by the changes the relay transport makes, which it passes over in turn. */
public class RelayChangeReport implements ChangeReport {
}
