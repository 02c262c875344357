/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.mobility.ldm;

import org.cougaar.core.domain.Factory;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.UIDService;

/** Makes the agent's mobility requests. */
public class MobilityFactory implements Factory {
  private final UIDService uids;

  public MobilityFactory(UIDService uids) {
    this.uids = uids;
  }

  public AgentControl createAgentControl(MessageAddress agent, MessageAddress node, boolean add) {
    return new AgentControl(uids.nextUID(), agent, node, add);
  }
}
