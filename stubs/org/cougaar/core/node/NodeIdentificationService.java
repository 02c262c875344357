/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.node;

import org.cougaar.core.mts.MessageAddress;

public interface NodeIdentificationService {
  MessageAddress getMessageAddress();
}
