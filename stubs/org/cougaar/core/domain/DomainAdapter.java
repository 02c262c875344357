/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.cougaar.core.component.BindingSite;

/** A domain: load makes its factory, its XPlan and its logic providers, in that order. */
public abstract class DomainAdapter {
  private BindingSite bindingSite;
  private XPlan xplan;
  private final List logicProviders = new ArrayList();

  public void setBindingSite(BindingSite bindingSite) {
    this.bindingSite = bindingSite;
  }

  public BindingSite getBindingSite() {
    return bindingSite;
  }

  public void load() {
    loadFactory();
    loadXPlan();
    loadLPs();
  }

  protected abstract void loadFactory();

  protected abstract void loadXPlan();

  protected abstract void loadLPs();

  protected void setXPlan(XPlan xplan) {
    this.xplan = xplan;
  }

  public XPlan getXPlan() {
    return xplan;
  }

  protected void addLogicProvider(LogicProvider lp) {
    lp.init();
    logicProviders.add(lp);
  }

  public List getLogicProviders() {
    return logicProviders;
  }
}
