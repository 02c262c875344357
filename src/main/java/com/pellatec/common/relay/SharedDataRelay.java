package com.pellatec.common.relay;

import java.util.Collections;
import java.util.Set;

import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.relay.Relay;
import org.cougaar.core.util.UID;

/**
 * Relay carrying a shared object to the agents of its target address. It is
 * both the source, in the sharing agent, and the target copy, in each member:
 * a member's change comes back as the response, and the sharing agent moves it
 * into the content.
 */
public class SharedDataRelay implements Relay.Source, Relay.Target {

    // Makes the copy a target agent holds: same UID and content, no targets.
    private static final Relay.TargetFactory targetFactory = new Relay.TargetFactory() {
        // Builds the copy a target agent holds. Its target is null, so the copy relays to no one
        // and starts with no response.
        public Relay.Target create(UID uid, MessageAddress source, Object content, Relay.Token token) {
            return new SharedDataRelay(uid, source, null, content, null);
        }
    };

    private UID uid;
    private final MessageAddress source;
    private final MessageAddress target;
    private Object content;
    private Object response;

    public SharedDataRelay(UID uid, MessageAddress source, MessageAddress target, Object content, Object response) {
        this.uid = uid;
        this.source = source;
        this.target = target;
        this.content = content;
        this.response = response;
    }

    public UID getUID() {
        return uid;
    }

    public void setUID(UID uid) {
        this.uid = uid;
    }

    public MessageAddress getSource() {
        return source;
    }

    public Set getTargets() {
        // A null target gives an empty set, which is what stops a member's copy from acting as a
        // source.
        return target == null ? Collections.EMPTY_SET : Collections.singleton(target);
    }

    public Object getContent() {
        return content;
    }

    public Object getResponse() {
        return response;
    }

    public Relay.TargetFactory getTargetFactory() {
        return targetFactory;
    }

    /**
     * CONTENT_CHANGE is returned even when the same object comes back, so the change is always
     * published.
     */
    public int updateContent(Object content, Relay.Token token) {
        this.content = content;
        return Relay.CONTENT_CHANGE;
    }

    /**
     * The target argument is ignored: the last response from any member wins.
     */
    public int updateResponse(MessageAddress target, Object response) {
        this.response = response;
        return Relay.RESPONSE_CHANGE;
    }

    public String toString() {
        return "SharedDataRelay " + uid + " to " + target + ": " + content;
    }
}
