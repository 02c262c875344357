/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public class LongAspectValue extends AspectValue {
  private final long value;

  private LongAspectValue(int type, long value) {
    super(type);
    this.value = value;
  }

  public static LongAspectValue create(int type, Object value) {
    return new LongAspectValue(type, ((Number) value).longValue());
  }

  public long longValue() {
    return value;
  }
}
