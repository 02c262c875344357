/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.asset;

public interface ItemIdentificationPG extends PropertyGroup {
  String getItemIdentification();
}
