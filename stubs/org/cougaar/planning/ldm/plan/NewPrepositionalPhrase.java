/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public interface NewPrepositionalPhrase extends PrepositionalPhrase {
  void setPreposition(String preposition);

  void setIndirectObject(Object indirectObject);
}
