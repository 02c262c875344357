package com.pellatec.common.relay;

import com.pellatec.common.plugin.AdvancedComponentPlugin;

import java.util.Iterator;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.multicast.AttributeBasedAddress;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.util.UnaryPredicate;

/**
 * This plugin listens-for/creates-shared-object relays that will 
 * share objects from one agent to other agents. This is done by listening
 * for "CreateShare" tasks that have a content object and an
 * ("OfType","Community Name") PrepositionalPhrase. It will create a relay
 * with its content set to the content object, addressed to the members of
 * the community. When the response of a relay changes, the response is
 * moved into the content of the relay.
 */
public class SharedDataRelayCreatorPlugin extends AdvancedComponentPlugin{
        
    //This predicate matches shared relay objects
    private static UnaryPredicate relayPredicate =    
        new UnaryPredicate()
    {
        public boolean execute(Object o)
        {
            return (o instanceof SharedDataRelay);
        }
    };

    //This predicate matches task where an object is to be shared.
    private static UnaryPredicate createSharePredicate =    
        new UnaryPredicate()
    {
        public boolean execute(Object o)
        {
            // Check to see if this object is a task.
            if (o instanceof Task)
            {
                Task t = (Task) o;
                //Check to see if each task's verb matches the create share verb.
                return t.getVerb().equals(SharedDataRelayConstants.Verb.CreateShare);
            }
            else
            {
                return false;
            }
        }
    };
        
    //Bb interest in shared data relays.
    private IncrementalSubscription relaySubscription;
    //Bb interest in CreateShare tasks.
    private IncrementalSubscription createShareSubscription;
    //Message address of to be used by the completed relay.
    MessageAddress source;

    /**
     * setupSubscriptions used by the plugin framework to setup
     * all of the bb subscriptions for this current plugin.
     */
    public void setupSubscriptions() {
        // The node's address is used as the source of every relay this plugin creates.
        this.source = nodeIDService.getMessageAddress();
        relaySubscription = (IncrementalSubscription) getBlackboardService()
        .subscribe( relayPredicate );
        createShareSubscription = (IncrementalSubscription) getBlackboardService()
        .subscribe( createSharePredicate );
    }

    /**
     *  The method that gets called on a repeated basis to drive this
     *  plugin. 
     */
    public void execute() {
        if (logging.isDebugEnabled()) {
            logging.debug( "Executing" );
        }
        //Handle the shared object request (tasks) 
        handleShareRequests();
        //Handle any relays that have changed contents.
        handleChangedRelays();
    }

    /**
     * Logs added relays and, for changed relays with a response, moves the
     * data from the relays response slot to its content slot. Reset the
     * response so that future change can be detected as well.
     */
    protected void handleChangedRelays() {
        // check for added relays and log them
        Iterator iter = relaySubscription.getAddedCollection().iterator();
        while (iter.hasNext()) {
            SharedDataRelay relay = (SharedDataRelay) iter.next();
            if (logging.isDebugEnabled()) {
                logging.debug( "Added Relay=" + relay );
            }
        }
        // process changed data, the assumption is that if a relay is
        // here and has a non-null response,
        // its because the agent has modified the response
        // and wants to propogate it back up
        iter = relaySubscription.getChangedCollection().iterator();
        while (iter.hasNext()) {
            SharedDataRelay relay = (SharedDataRelay) iter.next();
            // A null response means there is nothing to move, so a relay whose change came from
            // the move below is skipped and does not loop.
            if (relay.getResponse() != null) {
                if (logging.isDebugEnabled()) {
                    logging.debug( "Found response-changed Relay=" + relay );
                }
                //Move new contents in response to content and set response to null
                relay.updateContent( relay.getResponse(), null );
                relay.updateResponse( null, null );
                // This publishChange reaches SharedDataLP without its change reports and, since it
                // is a relay change, drives handleRelay on this agent.
                getBlackboardService().publishChange(relay);
            }
        }

    }

    /**
     * Actually creates a data relay that the interested agents can subscribe too.
     * To create a relay we need a content object and an interested agent 
     * set operation. This can be done through the addition of a pair of 
     * prepositional phrases.
     */
    public void handleShareRequests() {
        // check for added task and create the appropriate relays
        Iterator iter = createShareSubscription.getAddedCollection().iterator();
        // Only newly added tasks create relays; changing or removing a CreateShare task does not
        // update or withdraw a relay already published.
        while (iter.hasNext()) {
            Task shareTask = (Task) iter.next();

            //Read the share target community and the object to share
            //from the prepositional phrases of the task.
            String community =  (String) shareTask.getPrepositionalPhrase( SharedDataRelayConstants.Preposition.OFTYPE)
            .getIndirectObject();
            // Any object may be shared; the relay holds this same instance as its content.
            Object data =  shareTask.getPrepositionalPhrase( SharedDataRelayConstants.Preposition.SHARED_DATA)
            .getIndirectObject();

            //Grab logging info.
            if (logging.isDebugEnabled()) {
                logging.debug( "Creating a relay for community=" + community+ 
                        " for data=" + data);
            } //end if (logging...)

            //Build up the target attribute based address using the community from
            //the task.
            MessageAddress target = AttributeBasedAddress.getAttributeBasedAddress(
                    community, "Role", "Member" ); 
            //Create the actual relay
            SharedDataRelay  relay = new SharedDataRelay( getUIDService().nextUID(),
                    source, target, data, null );
            //Publish the relay.
            getBlackboardService().publishAdd(relay);
            if (logging.isDebugEnabled()) {
                logging.debug( "Relay created." );
            }
        }
    }

}
