/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.component;

/** What an agent loads from its file or through containment. */
public interface Component {
  void setBindingSite(BindingSite bindingSite);

  void setParameter(Object parameter);

  void load();

  void unload();
}
