/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.asset;

public class ItemIdentificationPGImpl implements NewItemIdentificationPG {
  private String itemIdentification;

  public String getItemIdentification() {
    return itemIdentification;
  }

  public void setItemIdentification(String itemIdentification) {
    this.itemIdentification = itemIdentification;
  }
}
