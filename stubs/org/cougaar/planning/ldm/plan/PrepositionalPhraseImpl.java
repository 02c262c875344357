/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.plan;

public class PrepositionalPhraseImpl implements NewPrepositionalPhrase {
  private String preposition;
  private Object indirectObject;

  public String getPreposition() {
    return preposition;
  }

  public void setPreposition(String preposition) {
    this.preposition = preposition;
  }

  public Object getIndirectObject() {
    return indirectObject;
  }

  public void setIndirectObject(Object indirectObject) {
    this.indirectObject = indirectObject;
  }
}
