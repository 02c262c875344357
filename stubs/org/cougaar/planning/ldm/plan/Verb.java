/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.io.Serializable;

/** A task's verb; verbs of one name are equal. */
public class Verb implements Serializable {
  private final String name;

  public Verb(String name) {
    this.name = name;
  }

  public static Verb getVerb(String name) {
    return new Verb(name);
  }

  public String toString() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof Verb && ((Verb) o).name.equals(name);
  }

  public int hashCode() {
    return name.hashCode();
  }
}
