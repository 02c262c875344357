/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

import java.util.Collection;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.util.UnaryPredicate;

/** A client's view of its agent's blackboard; publishing needs an open transaction. */
public interface BlackboardService {
  void openTransaction();

  void closeTransaction();

  void publishAdd(Object o);

  void publishChange(Object o);

  void publishChange(Object o, Collection changes);

  void publishRemove(Object o);

  Collection query(UnaryPredicate predicate);

  IncrementalSubscription subscribe(UnaryPredicate predicate);
}
