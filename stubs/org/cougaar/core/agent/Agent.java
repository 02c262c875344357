/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.agent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;

import org.cougaar.core.blackboard.Blackboard;
import org.cougaar.core.blackboard.EnvelopeTuple;
import org.cougaar.core.component.Component;
import org.cougaar.core.component.ServiceBroker;
import org.cougaar.core.domain.DomainAdapter;
import org.cougaar.core.domain.DomainBindingSite;
import org.cougaar.core.domain.Factory;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.mobility.ldm.MobilityFactory;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.node.Node;
import org.cougaar.core.plugin.ComponentPlugin;
import org.cougaar.core.service.AgentContainmentService;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.DomainService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.core.service.ServletService;
import org.cougaar.core.service.UIDService;
import org.cougaar.core.util.UID;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.asset.Asset;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.Expansion;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.TaskImpl;
import org.cougaar.planning.ldm.plan.Workflow;
import org.cougaar.planning.service.PrototypeRegistryService;

/**
 * One agent of the node, started from AGENT.ini: "domain = a.b.Class" lines load first, then
 * "plugin = a.b.Class(p1, p2=v)" lines; "community = NAME" lines make it a member.
 */
public class Agent implements DomainBindingSite, ServiceBroker, UIDService, DomainService,
    AgentContainmentService, PrototypeRegistryService, ServletService {
  private final Node node;
  private final MessageAddress address;
  private final List config;
  private final Blackboard blackboard = new Blackboard(this);
  private final LoggingService logging;
  private final PlanningFactory planningFactory = new PlanningFactory(this, this);
  private final MobilityFactory mobilityFactory = new MobilityFactory(this);
  private final List xplans = new ArrayList();
  private final List components = new ArrayList();
  private final Map prototypes = new HashMap();
  private long lastUID;

  public Agent(Node node, String name, List config) {
    this.node = node;
    this.address = MessageAddress.getMessageAddress(name);
    this.config = config;
    logging = new LoggingService(name);
    xplans.add(blackboard);
  }

  public Node getNode() {
    return node;
  }

  public Blackboard getBlackboard() {
    return blackboard;
  }

  public MessageAddress getMessageAddress() {
    return address;
  }

  public List getConfig(String key) {
    List values = new ArrayList();
    for (Iterator i = config.iterator(); i.hasNext();) {
      String[] line = (String[]) i.next();
      if (line[0].equals(key)) {
        values.add(line[1]);
      }
    }
    return values;
  }

  /** Loads the domains, then the plugins. */
  public void load() throws Exception {
    for (Iterator i = getConfig("domain").iterator(); i.hasNext();) {
      DomainAdapter domain = (DomainAdapter) Class.forName((String) i.next()).getDeclaredConstructor().newInstance();
      domain.setBindingSite(this);
      domain.load();
      if (domain.getXPlan() != null) {
        xplans.add(domain.getXPlan());
      }
      for (Iterator j = domain.getLogicProviders().iterator(); j.hasNext();) {
        blackboard.addLogicProvider((org.cougaar.core.domain.LogicProvider) j.next());
      }
    }
    for (Iterator i = getConfig("plugin").iterator(); i.hasNext();) {
      add((String) i.next());
    }
  }

  public void unload() {
    for (Iterator i = new ArrayList(components).iterator(); i.hasNext();) {
      remove(i.next().getClass().getName());
    }
  }

  public boolean add(String component) {
    int open = component.indexOf('(');
    List parameters = new ArrayList();
    if (open >= 0) {
      String[] values = component.substring(open + 1, component.lastIndexOf(')')).split(",");
      for (int i = 0; i < values.length; i++) {
        if (values[i].trim().length() > 0) {
          parameters.add(values[i].trim());
        }
      }
    }
    String className = (open < 0 ? component : component.substring(0, open)).trim();
    try {
      Component c = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
      c.setBindingSite(this);
      c.setParameter(parameters);
      c.load();
      components.add(c);
      if (c instanceof ComponentPlugin) {
        ((ComponentPlugin) c).precycle();
      }
      return true;
    } catch (Exception e) {
      logging.error("Could not load " + component, e);
      return false;
    }
  }

  public boolean remove(String className) {
    for (Iterator i = components.iterator(); i.hasNext();) {
      Component c = (Component) i.next();
      if (c.getClass().getName().equals(className)) {
        i.remove();
        c.unload();
        blackboard.drop(c);
        return true;
      }
    }
    return false;
  }

  /**
   * Only BlackboardService and LoggingService get dedicated objects here; any other class this
   * agent or its node implements is answered by the agent or node itself, and all else gives null.
   * Cougaar's ServiceBroker instead looks the class up among registered service providers.
   */
  public Object getService(Object requestor, Class serviceClass, Object listener) {
    if (serviceClass == BlackboardService.class) {
      return blackboard.getSubscriber(requestor);
    } else if (serviceClass == LoggingService.class) {
      return logging;
    }
    return serviceClass.isInstance(this) ? this : serviceClass.isInstance(node) ? node : null;
  }

  public ServiceBroker getServiceBroker() {
    return this;
  }

  public Collection getXPlans() {
    return xplans;
  }

  public RootPlan getRootPlan() {
    return blackboard;
  }

  public PlanningFactory getPlanningFactory() {
    return planningFactory;
  }

  public LoggingService getLoggingService() {
    return logging;
  }

  public synchronized UID nextUID() {
    return new UID(address.getAddress(), ++lastUID);
  }

  /**
   * Only "planning" and "mobility" are known in this stub and any other name gives null, whereas
   * Cougaar's DomainService returns the factory of any loaded domain.
   */
  public Factory getFactory(String domainName) {
    return "planning".equals(domainName) ? planningFactory : "mobility".equals(domainName) ? mobilityFactory : null;
  }

  public void cachePrototype(String name, Asset prototype) {
    prototypes.put(name, prototype);
  }

  public Asset getPrototype(String name) {
    return (Asset) prototypes.get(name);
  }

  public void register(String path, Servlet servlet) throws Exception {
    node.addServlet("/" + address + path, servlet);
  }

  /**
   * The planning logic run for each published object: a plan element is linked to its task, and
   * an expansion reports the aggregate of its workflow once every task in it has a result.
   */
  public void observe(int action, Object o) {
    if (!(o instanceof PlanElement)) {
      return;
    }
    PlanElement pe = (PlanElement) o;
    TaskImpl task = (TaskImpl) pe.getTask();
    if (action == EnvelopeTuple.REMOVE) {
      if (task.getPlanElement() == pe) {
        task.setPlanElement(null);
      }
      return;
    } else if (action == EnvelopeTuple.ADD) {
      task.setPlanElement(pe);
    }
    Workflow workflow = task.getWorkflow();
    PlanElement parent = workflow == null || workflow.getParentTask() == null ? null : workflow.getParentTask().getPlanElement();
    if (parent instanceof Expansion) {
      AllocationResult result = workflow.getAllocationResultAggregator().calculate(workflow);
      AllocationResult old = parent.getReportedResult();
      if (result != null && (old == null || old.isSuccess() != result.isSuccess()
          || old.getConfidenceRating() != result.getConfidenceRating())) {
        parent.setReportedResult(result);
        blackboard.change(parent, null);
      }
    }
  }
}
