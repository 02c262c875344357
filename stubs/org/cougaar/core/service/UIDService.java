/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.util.UID;

/** Hands out UIDs owned by the agent. */
public interface UIDService {
  UID nextUID();

  MessageAddress getMessageAddress();
}
