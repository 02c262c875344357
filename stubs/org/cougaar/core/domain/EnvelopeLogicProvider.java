/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.domain;

import java.util.Collection;

import org.cougaar.core.blackboard.EnvelopeTuple;

/** Sees every add, change and remove of its agent's blackboard, with the change reports. */
public interface EnvelopeLogicProvider extends LogicProvider {
  void execute(EnvelopeTuple envelope, Collection changes);
}
