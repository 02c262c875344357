/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

/** A value of one aspect of a result. */
public abstract class AspectValue {
  private final int type;

  protected AspectValue(int type) {
    this.type = type;
  }

  /** Made by the registered factory of the type; an unregistered type is refused. */
  public static AspectValue newAspectValue(int type, long value) {
    AspectType.Factory factory = AspectType.registry.get(type);
    if (factory == null) {
      throw new IllegalArgumentException("No aspect type " + type + " is registered");
    }
    return factory.newAspectValue(Long.valueOf(value));
  }

  public int getAspectType() {
    return type;
  }

  public abstract long longValue();

  public String toString() {
    return type + "=" + longValue();
  }
}
