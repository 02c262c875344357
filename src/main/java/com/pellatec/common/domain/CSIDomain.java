/*
 * Base Cougaar domain that, on load, adds a completed aspect type to the shared aspect registry if
 * that key has no factory yet. It then reuses the first LogPlan among the binding site's plans as
 * its own plan, or creates one if there is none. Subclasses supply the domain name and factory.
 */
package com.pellatec.common.domain;

import com.pellatec.util.Constants;

import java.util.Collection;
import java.util.Iterator;

import org.cougaar.core.domain.DomainAdapter;
import org.cougaar.core.domain.DomainBindingSite;
import org.cougaar.core.domain.XPlan;
import org.cougaar.planning.ldm.LogPlan;
import org.cougaar.planning.ldm.LogPlanImpl;
import org.cougaar.planning.ldm.plan.AspectType;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.LongAspectValue;

public abstract class CSIDomain
  extends DomainAdapter
{
  /**
   * Makes long-valued aspect values under the completed aspect key.
   */
  AspectType.Factory Completed = new AspectType.Factory() {
      public int getKey() {
          return Constants.AspectType.COMPLETED_ASPECT;
      }

      public String getName() {
          return "COMPLETED_ASPECT";
      }

      public AspectValue newAspectValue(Object obj) {
          return LongAspectValue.create(Constants.AspectType.COMPLETED_ASPECT, obj);
      }
  };

  public CSIDomain() {
    super();
  }

  public abstract String getDomainName();

  public void load() {
    super.load();
    loadCustomAspectTypes();
  }

  private void loadCustomAspectTypes() {
    // Registers only when the key is unregistered, so a factory already in place is kept.
    if (AspectType.registry.get(Constants.AspectType.COMPLETED_ASPECT) == null) {
        AspectType.registry.registerFactory(Completed);
    }
  }
  /**
   * Adds no logic providers.
   */
  protected void loadLPs() {
  }

 /**
   * Creates Factory for Domain.
   */
  protected abstract void loadFactory();

  /**
   * Creates XPlan for Domain.
   */
  protected void loadXPlan() {
    DomainBindingSite dbs = (DomainBindingSite) getBindingSite();
    Collection xpc = dbs.getXPlans();
    LogPlanImpl lp = null;
    // The loop stops at the first LogPlan, which is cast to LogPlanImpl.
    for (Iterator ix = xpc.iterator(); ix.hasNext(); ) {
      XPlan lastPlan = (XPlan) ix.next();
      if (lastPlan instanceof LogPlan) {
        lp = (LogPlanImpl) lastPlan;
        break;
      }
    }
    // Only reached when no existing plan is a LogPlan.
    if (lp == null) {
      lp = new LogPlanImpl();
    }
    setXPlan(lp);
  }
}
