/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.util;

import java.io.Serializable;

/** Identifies a blackboard object: the owning agent and a number. */
public class UID implements Serializable {
  private final String owner;
  private final long id;

  public UID(String owner, long id) {
    this.owner = owner;
    this.id = id;
  }

  public String toString() {
    return owner + "/" + id;
  }

  public boolean equals(Object o) {
    return o instanceof UID && ((UID) o).id == id && ((UID) o).owner.equals(owner);
  }

  public int hashCode() {
    return owner.hashCode() + (int) id;
  }
}
