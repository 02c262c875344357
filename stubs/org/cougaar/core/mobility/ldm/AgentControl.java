/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.mobility.ldm;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;

/** A request, published on a blackboard, that a node bring an agent up or take it down. */
public class AgentControl implements UniqueObject {
  public static final int NONE = 0, SUCCEEDED = 1, FAILED = 2;
  private UID uid;
  private final MessageAddress agent;
  private final MessageAddress node;
  private final boolean add;
  private int status = NONE;

  AgentControl(UID uid, MessageAddress agent, MessageAddress node, boolean add) {
    this.uid = uid;
    this.agent = agent;
    this.node = node;
    this.add = add;
  }

  public UID getUID() {
    return uid;
  }

  public void setUID(UID uid) {
    this.uid = uid;
  }

  public MessageAddress getAgent() {
    return agent;
  }

  public MessageAddress getNode() {
    return node;
  }

  public boolean isAdd() {
    return add;
  }

  public int getStatusCode() {
    return status;
  }

  public void setStatusCode(int status) {
    this.status = status;
  }

  public String toString() {
    return (add ? "add " : "remove ") + agent + " on " + node;
  }
}
