/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.asset;

/** A thing that plans use; its properties come in property groups. */
public class Asset {
  private ItemIdentificationPG itemIdentificationPG;

  public ItemIdentificationPG getItemIdentificationPG() {
    return itemIdentificationPG;
  }

  public void setItemIdentificationPG(PropertyGroup pg) {
    itemIdentificationPG = (ItemIdentificationPG) pg;
  }

  public String toString() {
    return getClass().getSimpleName() + " " + (itemIdentificationPG == null ? "" : itemIdentificationPG.getItemIdentification());
  }
}
