/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

import java.util.HashMap;
import java.util.Map;

/** Aspect types, and the registry of the factories that make their values. */
public interface AspectType {
  int START_TIME = 0;
  int END_TIME = 1;

  Registry registry = new Registry();

  interface Factory {
    int getKey();

    String getName();

    AspectValue newAspectValue(Object value);
  }

  class Registry {
    private final Map factories = new HashMap();

    Registry() {
      registerFactory(new LongFactory(START_TIME, "START_TIME"));
      registerFactory(new LongFactory(END_TIME, "END_TIME"));
    }

    public synchronized Factory get(int key) {
      return (Factory) factories.get(Integer.valueOf(key));
    }

    public synchronized void registerFactory(Factory factory) {
      factories.put(Integer.valueOf(factory.getKey()), factory);
    }
  }

  /** Makes long values, as the time aspects have. */
  class LongFactory implements Factory {
    private final int key;
    private final String name;

    LongFactory(int key, String name) {
      this.key = key;
      this.name = name;
    }

    public int getKey() {
      return key;
    }

    public String getName() {
      return name;
    }

    public AspectValue newAspectValue(Object value) {
      return LongAspectValue.create(key, value);
    }
  }
}
