package com.pellatec.common.relay;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.cougaar.core.blackboard.ChangeReport;
import org.cougaar.core.blackboard.EnvelopeTuple;
import org.cougaar.core.domain.EnvelopeLogicProvider;
import org.cougaar.core.domain.LogicProvider;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.util.UnaryPredicate;

/**
 * Abstract implementation of an EnvelopeLogicProvider that keeps shared objects
 * and the relays carrying them in step. When a relay is added or changed, its
 * content is added to this agents bb, or the matching object already on the bb
 * is marked as changed. When an interesting object changes, every relay holding
 * it as content gets the object set as its response and is marked as changed.
 */
public abstract class SharedDataLP implements EnvelopeLogicProvider,
    LogicProvider {
    
    /**
     * The logger is used without null checks, so the constructor must be given a non-null
     * LoggingService.
     */
    private transient LoggingService logging;
    
    private final RootPlan rootplan;

    private final PlanningFactory ldmf;

    
    public SharedDataLP(RootPlan rootplan,
            PlanningFactory ldmf, LoggingService log) {
        this.rootplan = rootplan;
        this.ldmf = ldmf;
        logging = log;
    }

    private void handleRelay(SharedDataRelay relay) {
        if (logging.isDebugEnabled()) {
            logging.debug("Examining a relay:" +
                          relay);
        }
        
        //Attempt to find the relay content on the bb.
        Enumeration enumeration = rootplan.searchBlackboard(
                new SpecificObjectPredicate(relay.getContent()));
        // Each blackboard object that equals the content is marked changed and tagged with a relay
        // change report, which lets examine skip the echo that this change causes.
        if (enumeration.hasMoreElements()) {
            //The content has been found in the blackboard.
            while (enumeration.hasMoreElements()) {
                Object object = enumeration.nextElement();
                if (logging.isDebugEnabled()) {
                    logging
                    .debug("Found Object contained in a Relay, updating Blackboard");
                }
                rootplan.change(object, Collections
                        .singleton(new SharedDataLPRelayChangeReport()));
               
            }
        } else {
            //The content is not on the bb, so add it to the bb.
            if (logging.isDebugEnabled()) {
                logging.debug("Found a Relay without its content on the Blackboard, adding to Blackboard");
            }

            // The relay's own content object is added, not a copy, so the relay and the blackboard
            // share that one instance.
            rootplan.add(relay.getContent());
        }
    }
    
    private void handleChangedObject(Object obj) {
        if (logging.isDebugEnabled()) {
            logging.debug("Examining an object that could be shared:" +
                          obj);
        }
        // put the changed object into the response of relays holding it
        Enumeration relayEnum = rootplan
                .searchBlackboard(new RelayContentPredicate(obj));
        while (relayEnum.hasMoreElements()) {
            SharedDataRelay relay = (SharedDataRelay) relayEnum.nextElement();
            if (logging.isDebugEnabled()) {
                logging.debug("Found relay containing Object, updating relay");
            }

            // The changed object is placed in the response slot; the creator plugin later moves it
            // into the content slot and clears the response.
            relay.updateResponse(null, obj);
            // The object change report lets examine skip the change notification caused by this
            // relay update, which would otherwise loop back through handleRelay.
            rootplan.change(relay, Collections
                    .singleton(new SharedDataLPObjectChangeReport()));
        }
    }
    
    public void execute(EnvelopeTuple envelope, Collection changes) {
        Object obj = envelope.getObject();
        // A bulk envelope carries a Collection of objects; each one is examined under the same
        // envelope and change reports.
        if (envelope.isBulk()) {
            Collection c = (Collection) obj;
            for (Iterator iterator = c.iterator(); iterator.hasNext();) {
                examine(envelope, iterator.next(), changes);
            }

        } else {
            examine(envelope, obj, changes);
        }
    }

    /**
     * Implementors should return true for objects that should be shared between agents. 
     * @param obj Object that may be shared 
     * @return  true if the object should be shared
     */
    public abstract boolean isInterestingObject(Object obj);
    
    public void examine(EnvelopeTuple envelope, Object obj, Collection changes) {

        // A report of one kind returns early only for the matching object kind, so an interesting
        // object changed by handleRelay does not get pushed back into its relays.
        if (changes != null) {
            for (Iterator iter = changes.iterator(); iter.hasNext();) {
                ChangeReport report = (ChangeReport) iter.next();
                if (report instanceof SharedDataLPRelayChangeReport) {
                    // ignore changes we made
                    if (isInterestingObject(obj)) {
                        return;
                    }
                } else if (report instanceof SharedDataLPObjectChangeReport) {
                    // ignore changes we made
                    if (obj instanceof SharedDataRelay) {
                        return;
                    }
                }
            }
        }

        // Interesting objects are checked first, so an object that is both interesting and a
        // SharedDataRelay is never handled as a relay on change.
        if (isInterestingObject(obj) && envelope.isChange()) {
            handleChangedObject(obj);
        } else if (obj instanceof SharedDataRelay && (envelope.isAdd() || envelope.isChange())) {
            /*We have a relay (that isn't one of ours). It contains
             *something that should be added to our bb.
             */
            SharedDataRelay relay = (SharedDataRelay) obj;
            handleRelay(relay);
        }
    }

    public void init() {}

    class RelayContentPredicate implements UnaryPredicate {
        
        final Object obj;

        public RelayContentPredicate(Object obj) {
            this.obj = obj;
        }

        public boolean execute(Object o) {
            if (o instanceof SharedDataRelay) {
                SharedDataRelay relay = (SharedDataRelay) o;
                // Relies on equals of the object passed in; a null object throws here.
                return obj.equals(relay.getContent());
            }
            return false;
        }
    }

    class SpecificObjectPredicate implements UnaryPredicate {

        final Object obj;

        public SpecificObjectPredicate(Object obj) {
            this.obj = obj;
        }

        public boolean execute(Object o) {
            // Matches by equals, not identity, so any equal object on the blackboard counts as the
            // content.
            return obj.equals(o);
        }
    }

}
