/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.glm.ldm.asset;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.planning.ldm.asset.Asset;

/** An agent as an asset: every blackboard holds one for each agent of the node. */
public class Organization extends Asset {
  private ClusterPG clusterPG;

  public Organization() {
  }

  public Organization(MessageAddress address) {
    clusterPG = new ClusterPG(address);
  }

  public ClusterPG getClusterPG() {
    return clusterPG;
  }
}
