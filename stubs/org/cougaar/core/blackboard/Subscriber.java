/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.cougaar.core.plugin.ComponentPlugin;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.util.UnaryPredicate;

/** The blackboard service of one client, holding that client's subscriptions. */
class Subscriber implements BlackboardService {
  private final Blackboard blackboard;
  final Object client;
  private final List subscriptions = new ArrayList();
  private boolean dirty;

  Subscriber(Blackboard blackboard, Object client) {
    this.blackboard = blackboard;
    this.client = client;
  }

  public void openTransaction() {
    blackboard.openTransaction();
  }

  public void closeTransaction() {
    blackboard.closeTransaction();
  }

  private void publish(int action, Object o, Collection changes) {
    if (!blackboard.inTransaction()) {
      throw new IllegalStateException("publish outside a transaction: " + o);
    }
    blackboard.publish(action, o, changes);
  }

  public void publishAdd(Object o) {
    publish(EnvelopeTuple.ADD, o, null);
  }

  public void publishChange(Object o) {
    publish(EnvelopeTuple.CHANGE, o, null);
  }

  public void publishChange(Object o, Collection changes) {
    publish(EnvelopeTuple.CHANGE, o, changes);
  }

  public void publishRemove(Object o) {
    publish(EnvelopeTuple.REMOVE, o, null);
  }

  public Collection query(UnaryPredicate predicate) {
    return blackboard.query(predicate);
  }

  public IncrementalSubscription subscribe(UnaryPredicate predicate) {
    IncrementalSubscription subscription = new IncrementalSubscription(predicate);
    for (Iterator i = blackboard.query(predicate).iterator(); i.hasNext();) {
      dirty |= subscription.apply(EnvelopeTuple.ADD, i.next());
    }
    subscriptions.add(subscription);
    if (!blackboard.subscribers.contains(this)) {
      blackboard.subscribers.add(this);
    }
    return subscription;
  }

  void deliver(int action, Object o) {
    for (Iterator i = subscriptions.iterator(); i.hasNext();) {
      dirty |= ((IncrementalSubscription) i.next()).apply(action, o);
    }
  }

  /** Runs a plugin client whose subscriptions changed, in a transaction of its own. */
  boolean run() {
    // Only a ComponentPlugin client is run here, and synchronously, when run is called. Cougaar
    // itself schedules plugin cycles on threads of its own.
    if (!dirty || !(client instanceof ComponentPlugin)) {
      return false;
    }
    dirty = false;
    blackboard.openTransaction();
    try {
      ((ComponentPlugin) client).cycle();
    } finally {
      for (Iterator i = subscriptions.iterator(); i.hasNext();) {
        ((IncrementalSubscription) i.next()).clear();
      }
      blackboard.closeTransaction();
    }
    return true;
  }
}
