/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.glm.ldm.asset;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.planning.ldm.asset.PropertyGroup;

/** The agent an Organization stands for. */
public class ClusterPG implements PropertyGroup {
  private final MessageAddress address;

  public ClusterPG(MessageAddress address) {
    this.address = address;
  }

  public MessageAddress getMessageAddress() {
    return address;
  }
}
