/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm.asset;

/** Marks a group of an asset's properties. */
public interface PropertyGroup {
}
