/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.cougaar.util.UnaryPredicate;

/** The objects that match a predicate, with what was added, changed or removed since its client last ran. */
public class IncrementalSubscription {
  private final UnaryPredicate predicate;
  private final Set members = Collections.newSetFromMap(new IdentityHashMap());
  private final List added = new ArrayList();
  private final List changed = new ArrayList();
  private final List removed = new ArrayList();

  IncrementalSubscription(UnaryPredicate predicate) {
    this.predicate = predicate;
  }

  /** Takes in one add, change or remove; true when it concerns this subscription. */
  boolean apply(int action, Object o) {
    if (members.contains(o)) {
      if (action == EnvelopeTuple.REMOVE) {
        members.remove(o);
        added.remove(o);
        changed.remove(o);
        return removed.add(o);
      }
      if (action == EnvelopeTuple.CHANGE && !changed.contains(o)) {
        changed.add(o);
      }
      return action == EnvelopeTuple.CHANGE;
    }
    if (action != EnvelopeTuple.REMOVE && predicate.execute(o)) {
      members.add(o);
      return added.add(o);
    }
    return false;
  }

  void clear() {
    added.clear();
    changed.clear();
    removed.clear();
  }

  public boolean hasChanged() {
    return !(added.isEmpty() && changed.isEmpty() && removed.isEmpty());
  }

  public Enumeration getAddedList() {
    return Collections.enumeration(new ArrayList(added));
  }

  public Enumeration getChangedList() {
    return Collections.enumeration(new ArrayList(changed));
  }

  public Collection getAddedCollection() {
    return new ArrayList(added);
  }

  public Collection getChangedCollection() {
    return new ArrayList(changed);
  }
}
