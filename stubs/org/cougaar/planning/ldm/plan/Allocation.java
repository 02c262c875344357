/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import org.cougaar.planning.ldm.asset.Asset;

/** A task given to an asset; given to another agent's Organization, the node carries it there. */
public class Allocation extends PlanElement {
  private final Asset asset;
  private final Role role;

  public Allocation(Task task, Asset asset, AllocationResult estimated, Role role) {
    super(task, estimated);
    this.asset = asset;
    this.role = role;
  }

  public Asset getAsset() {
    return asset;
  }
}
