/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.service;

import org.cougaar.planning.ldm.asset.Asset;

/** The agent's prototypes, by name. */
public interface PrototypeRegistryService {
  void cachePrototype(String name, Asset prototype);

  Asset getPrototype(String name);
}
