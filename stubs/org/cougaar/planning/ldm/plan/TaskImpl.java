/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.util.UID;

public class TaskImpl implements NewTask {
  private UID uid;
  private MessageAddress source;
  private Verb verb;
  private UID parentTaskUID;
  private Workflow workflow;
  private PlanElement planElement;
  private List phrases = new ArrayList();

  public TaskImpl(UID uid, MessageAddress source) {
    this.uid = uid;
    this.source = source;
  }

  public UID getUID() {
    return uid;
  }

  public void setUID(UID uid) {
    this.uid = uid;
  }

  public MessageAddress getSource() {
    return source;
  }

  public Verb getVerb() {
    return verb;
  }

  public void setVerb(Verb verb) {
    this.verb = verb;
  }

  public UID getParentTaskUID() {
    return parentTaskUID;
  }

  public void setParentTaskUID(UID parentTaskUID) {
    this.parentTaskUID = parentTaskUID;
  }

  public void setParentTask(Task parent) {
    parentTaskUID = parent.getUID();
  }

  public Workflow getWorkflow() {
    return workflow;
  }

  public void setWorkflow(Workflow workflow) {
    this.workflow = workflow;
  }

  public PlanElement getPlanElement() {
    return planElement;
  }

  /** Linked by the blackboard when the plan element is published, unlinked when it is removed. */
  public void setPlanElement(PlanElement planElement) {
    this.planElement = planElement;
  }

  public Enumeration getPrepositionalPhrases() {
    return Collections.enumeration(phrases);
  }

  public void setPrepositionalPhrases(Enumeration e) {
    phrases = Collections.list(e);
  }

  public PrepositionalPhrase getPrepositionalPhrase(String preposition) {
    for (Iterator i = phrases.iterator(); i.hasNext();) {
      PrepositionalPhrase pp = (PrepositionalPhrase) i.next();
      if (preposition.equals(pp.getPreposition())) {
        return pp;
      }
    }
    return null;
  }

  /**
   * This stub always returns the one plan, whereas the Cougaar TaskImpl returns the plan that
   * setPlan stored.
   */
  public Plan getPlan() {
    return Plan.REALITY;
  }

  public String toString() {
    return "Task " + uid + " " + verb;
  }
}
