/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.util;

public interface UniqueObject {
  UID getUID();

  void setUID(UID uid);
}
