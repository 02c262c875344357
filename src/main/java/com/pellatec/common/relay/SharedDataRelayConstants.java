package com.pellatec.common.relay;

import org.cougaar.planning.Constants;

/**
 * Defines preposition and verb constants used with a shared data relay.
 */
public class SharedDataRelayConstants  implements Constants{
    
    private SharedDataRelayConstants(){};
    
    /**
     * Constants for Verbs used with SharedDataRelays.
     */
    public static interface Verb extends Constants.Verb {
        /* Create a task for creating a relay to share objects
         * with another agent. */
        static final public String  CREATE_SHARE_STRING = 
                "DataShareCreateShare";  

        /**
         * Resolved once when the class loads; the plugin compares task verbs against this instance
         * with equals.
         */
        static final public org.cougaar.planning.ldm.plan.Verb CreateShare = 
                org.cougaar.planning.ldm.plan.Verb.getVerb(CREATE_SHARE_STRING);
    } //end Verb Interface
    
    /**
     * Prepositions used with SharedDataRelays.
     */
    public static interface Preposition extends Constants.Preposition {

        /*
         * Prepositional phrase to indicate the community with which
         * the data is shared.
         */
        static final public String OFTYPE = 
            "OfType";
        /*Prepositional phrase to indicate the data to be shared.*/
        static final public String SHARED_DATA = 
            "DataShareSharedData";
    } //end Preposition interface
    
}
