/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

import java.util.Collection;

/** One add, change or remove of a transaction; a bulk one adds a whole Collection. */
public class EnvelopeTuple {
  public static final int ADD = 1, CHANGE = 2, REMOVE = 3, BULK = 4;
  private final int action;
  private final Object object;
  private final Collection changes;

  public EnvelopeTuple(int action, Object object, Collection changes) {
    this.action = action;
    this.object = object;
    this.changes = changes;
  }

  public Object getObject() {
    return object;
  }

  public Collection getChangeReports() {
    return changes;
  }

  public int getAction() {
    return action;
  }

  public boolean isBulk() {
    return action == BULK;
  }

  public boolean isAdd() {
    return action == ADD || action == BULK;
  }

  public boolean isChange() {
    return action == CHANGE;
  }

  public boolean isRemove() {
    return action == REMOVE;
  }
}
