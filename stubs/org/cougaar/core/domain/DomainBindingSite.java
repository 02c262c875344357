/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

import java.util.Collection;

import org.cougaar.core.component.BindingSite;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;

/** What a domain reaches of its agent. */
public interface DomainBindingSite extends BindingSite {
  Collection getXPlans();

  RootPlan getRootPlan();

  PlanningFactory getPlanningFactory();

  LoggingService getLoggingService();
}
