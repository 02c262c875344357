/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.Enumeration;

public interface NewTask extends Task {
  void setVerb(Verb verb);

  void setParentTask(Task parent);

  void setWorkflow(Workflow workflow);

  void setPrepositionalPhrases(Enumeration phrases);
}
