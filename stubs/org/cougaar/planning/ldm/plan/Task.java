/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;

public interface Task extends UniqueObject {
  Verb getVerb();

  MessageAddress getSource();

  UID getParentTaskUID();

  Workflow getWorkflow();

  PlanElement getPlanElement();

  PrepositionalPhrase getPrepositionalPhrase(String preposition);

  Plan getPlan();
}
