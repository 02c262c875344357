/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.plugin;

import java.util.ArrayList;
import java.util.Collection;

import org.cougaar.core.component.BindingSite;
import org.cougaar.core.component.Component;
import org.cougaar.core.component.ServiceBroker;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.UIDService;
import org.cougaar.util.ConfigFinder;

/** A plugin: its setupSubscriptions runs once after load, its execute whenever its subscriptions change. */
public abstract class ComponentPlugin implements Component {
  private BindingSite bindingSite;
  private Collection parameters = new ArrayList();
  private BlackboardService blackboard;

  public void setBindingSite(BindingSite bindingSite) {
    this.bindingSite = bindingSite;
  }

  public void setParameter(Object parameter) {
    parameters = (Collection) parameter;
  }

  public Collection getParameters() {
    return parameters;
  }

  public ServiceBroker getServiceBroker() {
    return bindingSite.getServiceBroker();
  }

  public void load() {
    blackboard = (BlackboardService) getServiceBroker().getService(this, BlackboardService.class, null);
  }

  public void unload() {
  }

  protected abstract void setupSubscriptions();

  protected abstract void execute();

  /** Called by the agent after load. */
  public void precycle() {
    blackboard.openTransaction();
    try {
      setupSubscriptions();
    } finally {
      blackboard.closeTransaction();
    }
  }

  /** Called by the blackboard, in a transaction, when the subscriptions changed. */
  public void cycle() {
    execute();
  }

  public BlackboardService getBlackboardService() {
    return blackboard;
  }

  public MessageAddress getAgentIdentifier() {
    return ((UIDService) getServiceBroker().getService(this, UIDService.class, null)).getMessageAddress();
  }

  public ConfigFinder getConfigFinder() {
    return ConfigFinder.getInstance();
  }
}
