package com.pellatec.common.servlet;

import com.pellatec.util.MobilityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cougaar.core.blackboard.BlackboardClient;
import org.cougaar.core.blackboard.PrivilegedClaimant;
import org.cougaar.core.component.ServiceBroker;
import org.cougaar.core.node.NodeIdentificationService;
import org.cougaar.core.service.AgentContainmentService;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.DomainService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.core.service.NamingService;
import org.cougaar.core.service.UIDService;
import org.cougaar.core.servlet.BaseServletComponent;

/**
 * Extensible servlet component base class that provides useful services
 * and supporting methods for getting Cougaar busy.
 * 
 */
public abstract class AdvancedSimpleServletComponent extends BaseServletComponent implements BlackboardClient, PrivilegedClaimant {

    /**
     * Assigned by createServlet and null until the base class asks for the servlet.
     */
    protected ComponentServlet componentServlet = null;

    // Cougaar services obtained when the component loads.
    protected NodeIdentificationService nodeIdService;
    protected AgentContainmentService agentContainmentService;
    protected ServiceBroker serviceBroker;
    protected BlackboardService blackboardService;
    protected DomainService domainService;
    protected NamingService namingService;
    protected UIDService uidService;
    protected LoggingService logging;

    /**
     * Which path are you bound to?
     *
     * @return path the component will respond to
     */
    protected abstract String getPath();

    /**
     * Over-ride this method to do the real work of the servlet
     *
     * @param request user request of servlet
     * @param response servlet response
     */
    protected abstract void execute(HttpServletRequest request, HttpServletResponse response);

    /**
     * When loading retrieve the Cougaar services
     */
    public void load() {
        // All cougaar components have a service broker, so let's get the basic 
        // services you might want right now.
        serviceBroker = bindingSite.getServiceBroker();
        domainService = (DomainService) serviceBroker.getService(this, DomainService.class, null);
        blackboardService = (BlackboardService) serviceBroker.getService(this, BlackboardService.class, null);
        agentContainmentService = (AgentContainmentService) serviceBroker.getService(this, AgentContainmentService.class, null);
        namingService = (NamingService) serviceBroker.getService(this, NamingService.class, null);
        uidService = (UIDService) serviceBroker.getService(this, UIDService.class, null);
        nodeIdService = (NodeIdentificationService) serviceBroker.getService(this, NodeIdentificationService.class, null);
        logging = (LoggingService) serviceBroker.getService(this, LoggingService.class, null);
        // Runs after the lookups, so every service field is already assigned when the base class
        // load runs.
        super.load();
    }

    /**
     * Called by BaseServletComponent to know what your servlet is
     *
     * @return servlet you want to bind in the Cougaar web server
     */
    protected Servlet createServlet() {
        // Keeps a reference to the same servlet that is handed to the base class.
        return componentServlet = new ComponentServlet(this);
    }

    /**
     * Provide the current time.
     *
     * @return current system time in milliseconds
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Return something that sort of makes sense in case you want to use
     * an instance of this class against a blackboard that demands a
     * blackboard client.
     *
     * @return a string that is effectively the name of the class.
     */
    public String getBlackboardClientName() {
        return getClass().getName();
    }

    /**
     * Make the blackboard happy by not failing to answer the question
     * boolean triggerEvent(Object)
     *
     * @return always false
     */
    public boolean triggerEvent(Object o) {
        // This component never reports a triggered event.
        return false;
    }

    /**
     * Adds a plugin to the running Cougaar agent.
     *
     * @param pluginName name of plugin class (fully-qualified) to add to a running Cougaar agent
     */
    protected void addPlugin(String pluginName) {
        MobilityUtil.addPlugin(pluginName, logging, agentContainmentService);
    }

    /**
     * Removes a plugin from the running Cougaar agent.
     *
     * @param pluginName name of plugin class (fully-qualified) to remove from a running Cougaar agent
     */
    protected void removePlugin(String pluginName) {
        MobilityUtil.removePlugin(pluginName, logging, agentContainmentService);
    }

    /**
     * This method will bring the named agent to the current node.
     *
     * @param agentName name of agent to mobilize to current node
     * @param inTransaction whether the caller is already in a blackboard transaction
     */
    protected void addAgent(String agentName, boolean inTransaction) {
        // nodeIdService must be set by load; the local node's address is passed along with the
        // agent name.
        MobilityUtil.addAgent(agentName, logging, domainService, blackboardService, inTransaction, nodeIdService.getMessageAddress());
    }

    /**
     * This method will remove an agent from the current node.
     *
     * @param agentName name of agent to remove from current node
     * @param inTransaction whether the caller is already in a blackboard transaction
     */
    protected void removeAgent(String agentName, boolean inTransaction) {
        // Same precondition as addAgent: nodeIdService must be set by load.
        MobilityUtil.removeAgent(agentName, logging, domainService, blackboardService, inTransaction, nodeIdService.getMessageAddress());
    }

    //
    // Parameter Methods
    //
    //
    private Object parameter = null;

    /**
     * Set an object to make available as the component's parameter
     *
     * @param param parameter to make available
     */
    public void setParameter(Object param) {
        parameter = param;
    }

    public Object getParameter() {
        return parameter;
    }

    /**
     * A null parameter gives a new empty list. A Collection is returned as the same object, so
     * changes to it show through. Any other object is wrapped in a new one-element list.
     */
    public Collection getParameters() {
        if (parameter == null) {
            return new ArrayList(0);
        }
        if (parameter instanceof Collection) {
            return (Collection)parameter;
        }
        List list = new ArrayList(1);
        list.add(parameter);
        return list;
    }

    //
    // Nested servlet that hands requests to the component's execute method
    //
    //
    private static class ComponentServlet extends HttpServlet {

        private final AdvancedSimpleServletComponent component;

        private ComponentServlet(AdvancedSimpleServletComponent component) {
            this.component = component;
        }

        /**
         * GET and POST both go to execute; other HTTP methods keep the HttpServlet defaults.
         */
        public void doGet(HttpServletRequest request,
                HttpServletResponse response) {
            component.execute(request, response);
        }

        public void doPost(HttpServletRequest request,
                HttpServletResponse response) {
            component.execute(request, response);
        }
    }
}
