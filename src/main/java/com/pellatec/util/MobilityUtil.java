/*
 * Static helpers that change what runs in a node. Plugins are added to or removed from the running
 * agent through the agent containment service, and the outcome is logged. Agents are added or
 * removed by building an AgentControl from the "mobility" factory and publishing it to the
 * blackboard. addAgent and removeAgent both go through requestAgentControl and differ only in the
 * add flag; it brackets the publish in its own transaction unless the caller already holds one,
 * then logs the request's status.
 */
package com.pellatec.util;

import org.cougaar.core.mobility.ldm.AgentControl;
import org.cougaar.core.mobility.ldm.MobilityFactory;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.AgentContainmentService;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.DomainService;
import org.cougaar.core.service.LoggingService;

/**
 * Adds plugins to, and removes them from, the running agent, and asks the node
 * to bring agents up or take them down.
 */
public class MobilityUtil {

    /**
     * Only static methods are offered, so no instance is made.
     */
    private MobilityUtil() {
    }

    public static void addPlugin(String pluginName, LoggingService logging, AgentContainmentService agentContainmentService) {
        // The boolean from add decides between an info and an error log line; nothing is thrown in
        // either case.
        if (agentContainmentService.add(pluginName)) {
            logging.info("Added plugin " + pluginName);
        } else {
            logging.error("Could not add plugin " + pluginName);
        }
    }

    public static void removePlugin(String pluginName, LoggingService logging, AgentContainmentService agentContainmentService) {
        if (agentContainmentService.remove(pluginName)) {
            logging.info("Removed plugin " + pluginName);
        } else {
            logging.error("Could not remove plugin " + pluginName + ": it is not loaded");
        }
    }

    /**
     * inTransaction must be true only when the caller already has an open blackboard transaction;
     * node is the node address the control is made against.
     */
    public static void addAgent(String agentName, LoggingService logging, DomainService domainService, BlackboardService blackboardService, boolean inTransaction, MessageAddress node) {
        requestAgentControl(agentName, true, logging, domainService, blackboardService, inTransaction, node);
    }

    public static void removeAgent(String agentName, LoggingService logging, DomainService domainService, BlackboardService blackboardService, boolean inTransaction, MessageAddress node) {
        requestAgentControl(agentName, false, logging, domainService, blackboardService, inTransaction, node);
    }

    /**
     * Publishes the mobility request; outside a transaction of the caller's the
     * node has carried it out by the time the transaction closes.
     */
    private static void requestAgentControl(String agentName, boolean add, LoggingService logging, DomainService domainService, BlackboardService blackboardService, boolean inTransaction, MessageAddress node) {
        MobilityFactory mobilityFactory = (MobilityFactory) domainService.getFactory("mobility");
        // Without the mobility factory no request can be built, so the method logs and returns
        // before touching the blackboard.
        if (mobilityFactory == null) {
            logging.error("No mobility factory, cannot " + (add ? "add" : "remove") + " agent " + agentName);
            return;
        }
        // The add flag picks between bringing the named agent up (true) and taking it down
        // (false).
        AgentControl control = mobilityFactory.createAgentControl(MessageAddress.getMessageAddress(agentName), node, add);
        // A caller inside its own transaction publishes within it; otherwise the method opens a
        // transaction here and closes it below.
        if (!inTransaction) {
            blackboardService.openTransaction();
        }
        try {
            blackboardService.publishAdd(control);
        } finally {
            // The finally block closes a transaction this method opened even when publishAdd
            // throws, so the blackboard is not left holding it.
            if (!inTransaction) {
                blackboardService.closeTransaction();
            }
        }
        // FAILED is logged as an error; SUCCEEDED is logged with "Done:", and any other status
        // with "Requested:".
        if (control.getStatusCode() == AgentControl.FAILED) {
            logging.error("Failed to " + control);
        } else {
            logging.info((control.getStatusCode() == AgentControl.SUCCEEDED ? "Done: " : "Requested: ") + control);
        }
    }
}
