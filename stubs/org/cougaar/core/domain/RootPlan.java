/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

import java.util.Collection;
import java.util.Enumeration;

import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;
import org.cougaar.util.UnaryPredicate;

/** The blackboard as logic providers see it while a transaction closes. */
public interface RootPlan extends XPlan {
  void add(Object o);

  void change(Object o, Collection changes);

  void remove(Object o);

  Enumeration searchBlackboard(UnaryPredicate predicate);

  UniqueObject findUniqueObject(UID uid);
}
