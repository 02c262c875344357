/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public interface PrepositionalPhrase {
  String getPreposition();

  Object getIndirectObject();
}
