/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** The role an asset takes in an allocation. */
public class Role {
  public static final Role ASSIGNED = new Role("Assigned");
  private final String name;

  private Role(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
