/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.relay;

import java.util.Set;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;

/**
 * An object that the node's transport carries between agents: a source is copied to its targets
 * and later content goes to the copies; a changed copy's response goes back to the source.
 */
public interface Relay extends UniqueObject {
  int CONTENT_CHANGE = 1, RESPONSE_CHANGE = 2;

  interface Source extends Relay {
    Set getTargets();

    Object getContent();

    TargetFactory getTargetFactory();

    int updateResponse(MessageAddress target, Object response);
  }

  interface Target extends Relay {
    MessageAddress getSource();

    Object getResponse();

    int updateContent(Object content, Token token);
  }

  interface TargetFactory {
    Target create(UID uid, MessageAddress source, Object content, Token token);
  }

  /** Passed by the transport with what it hands over. */
  final class Token {
  }
}
