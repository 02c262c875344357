/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

/** Loads components into, or unloads them from, the running agent. */
public interface AgentContainmentService {
  /** Loads the component "a.b.Class" or "a.b.Class(p1, p2=v)"; false when it could not. */
  boolean add(String component);

  /** Unloads the component of that class; false when none was loaded. */
  boolean remove(String className);
}
