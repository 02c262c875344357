/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning;

/** Holds the planning verbs and prepositions. */
public interface Constants {
  interface Verb {
  }

  interface Preposition {
  }
}
