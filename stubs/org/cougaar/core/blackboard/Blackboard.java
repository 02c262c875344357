/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.blackboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.cougaar.core.agent.Agent;
import org.cougaar.core.domain.EnvelopeLogicProvider;
import org.cougaar.core.domain.LogicProvider;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;
import org.cougaar.util.UnaryPredicate;

/**
 * One agent's blackboard. When the outermost transaction closes, each add, change and remove
 * goes to the logic providers, whose own publishes follow until none remain, and to the
 * subscriptions; then the node runs the plugins whose subscriptions gained anything.
 */
public class Blackboard implements RootPlan {
  private final Agent agent;
  private final List objects = new ArrayList();
  private final List pending = new ArrayList();
  private final List logicProviders = new ArrayList();
  final List subscribers = new ArrayList();
  private int depth;

  public Blackboard(Agent agent) {
    this.agent = agent;
  }

  public void addLogicProvider(LogicProvider lp) {
    logicProviders.add(lp);
  }

  public BlackboardService getSubscriber(Object client) {
    return new Subscriber(this, client);
  }

  /** Drops the subscriptions of an unloaded client. */
  public void drop(Object client) {
    for (Iterator i = subscribers.iterator(); i.hasNext();) {
      if (((Subscriber) i.next()).client == client) {
        i.remove();
      }
    }
  }

  public void openTransaction() {
    agent.getNode().lock();
    depth++;
  }

  /**
   * In this stub one node-wide lock guards every agent, and the outermost close flushes, runs
   * logic providers and then lets the node run waiting plugins on the calling thread; Cougaar
   * schedules plugins on threads of their own.
   */
  public void closeTransaction() {
    try {
      if (--depth == 0) {
        flush();
        agent.getNode().settle();
      }
    } finally {
      agent.getNode().unlock();
    }
  }

  boolean inTransaction() {
    return depth > 0;
  }

  void publish(int action, Object o, Collection changes) {
    pending.add(new EnvelopeTuple(action, o, changes));
  }

  public void add(Object o) {
    publish(EnvelopeTuple.ADD, o, null);
  }

  public void addAll(Collection c) {
    publish(EnvelopeTuple.BULK, c, null);
  }

  public void change(Object o, Collection changes) {
    publish(EnvelopeTuple.CHANGE, o, changes);
  }

  public void remove(Object o) {
    publish(EnvelopeTuple.REMOVE, o, null);
  }

  public Collection query(UnaryPredicate predicate) {
    List found = new ArrayList();
    for (Iterator i = objects.iterator(); i.hasNext();) {
      Object o = i.next();
      if (predicate.execute(o)) {
        found.add(o);
      }
    }
    return found;
  }

  public Enumeration searchBlackboard(UnaryPredicate predicate) {
    return Collections.enumeration(query(predicate));
  }

  public UniqueObject findUniqueObject(UID uid) {
    for (Iterator i = objects.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof UniqueObject && uid.equals(((UniqueObject) o).getUID())) {
        return (UniqueObject) o;
      }
    }
    return null;
  }

  private void flush() {
    while (!pending.isEmpty()) {
      EnvelopeTuple tuple = (EnvelopeTuple) pending.remove(0);
      int action = tuple.isBulk() ? EnvelopeTuple.ADD : tuple.getAction();
      Collection elements = tuple.isBulk() ? (Collection) tuple.getObject() : Collections.singleton(tuple.getObject());
      for (Iterator i = elements.iterator(); i.hasNext();) {
        Object o = i.next();
        if (action == EnvelopeTuple.ADD) {
          objects.add(o);
        } else if (action == EnvelopeTuple.REMOVE) {
          for (Iterator j = objects.iterator(); j.hasNext();) {
            if (j.next() == o) {
              j.remove();
            }
          }
        }
        agent.observe(action, o);
        for (Iterator j = subscribers.iterator(); j.hasNext();) {
          ((Subscriber) j.next()).deliver(action, o);
        }
      }
      for (Iterator i = new ArrayList(logicProviders).iterator(); i.hasNext();) {
        Object lp = i.next();
        if (lp instanceof EnvelopeLogicProvider) {
          ((EnvelopeLogicProvider) lp).execute(tuple, tuple.getChangeReports());
        }
      }
      agent.getNode().transport(agent, tuple);
    }
  }

  /** Runs each plugin whose subscriptions gained anything; true when one ran. */
  public boolean runClients() {
    boolean ran = false;
    for (Iterator i = new ArrayList(subscribers).iterator(); i.hasNext();) {
      ran |= ((Subscriber) i.next()).run();
    }
    return ran;
  }
}
