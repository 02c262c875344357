/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.Servlet;

import org.cougaar.core.agent.Agent;
import org.cougaar.core.blackboard.Blackboard;
import org.cougaar.core.blackboard.EnvelopeTuple;
import org.cougaar.core.mobility.ldm.AgentControl;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.relay.Relay;
import org.cougaar.core.relay.RelayChangeReport;
import org.cougaar.core.service.LoggingService;
import org.cougaar.core.service.NamingService;
import org.cougaar.glm.ldm.asset.Organization;
import org.cougaar.multicast.AttributeBasedAddress;
import org.cougaar.planning.ldm.plan.Allocation;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.TaskImpl;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A node: -Dorg.cougaar.node.name=NAME reads NAME.ini through the config finder and starts an
 * agent for each "cluster = AGENT" line. Its agents run one at a time; it carries relays,
 * allocated tasks and their results between them, carries out mobility requests, and serves
 * servlets on 127.0.0.1 at the port org.cougaar.lib.web.http.port (8800).
 */
public class Node implements NodeIdentificationService, NamingService {
  private static final Collection TRANSPORT = Collections.singleton(new RelayChangeReport());
  private final MessageAddress address;
  private final LoggingService logging;
  private final Map agents = new LinkedHashMap();
  private final ReentrantLock lock = new ReentrantLock();
  private final List posts = new ArrayList();
  private final CountDownLatch stopped = new CountDownLatch(1);
  private boolean settling;
  private Server server;
  private ServletContextHandler servlets;

  public Node(String name) {
    address = MessageAddress.getMessageAddress(name);
    logging = new LoggingService(name);
  }

  public static void main(String[] args) throws Exception {
    Node node = new Node(System.getProperty("org.cougaar.node.name"));
    node.start();
    node.stopped.await();
  }

  public MessageAddress getMessageAddress() {
    return address;
  }

  public Agent getAgent(String name) {
    return (Agent) agents.get(name);
  }

  public void start() throws Exception {
    List names = new ArrayList();
    for (Iterator i = readConfig(address + ".ini").iterator(); i.hasNext();) {
      String[] line = (String[]) i.next();
      if (line[0].equals("cluster")) {
        names.add(line[1]);
      }
    }
    startAgents(names);
  }

  public synchronized void stop() throws Exception {
    if (server != null) {
      server.stop();
    }
    stopped.countDown();
  }

  /** The "key = value" lines of a file, '#' comments left out. */
  public static List readConfig(String file) throws IOException {
    List lines = new ArrayList();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(org.cougaar.util.ConfigFinder.getInstance().open(file)))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        line = line.trim();
        int equals = line.indexOf('=');
        if (!line.startsWith("#") && equals > 0) {
          lines.add(new String[] {line.substring(0, equals).trim(), line.substring(equals + 1).trim()});
        }
      }
    }
    return lines;
  }

  /** Every blackboard gets an Organization for every agent, then the new agents load. */
  private void startAgents(List names) throws Exception {
    lock();
    try {
      List started = new ArrayList();
      for (Iterator i = names.iterator(); i.hasNext();) {
        String name = (String) i.next();
        Agent agent = new Agent(this, name, readConfig(name + ".ini"));
        agents.put(name, agent);
        started.add(agent);
      }
      for (Iterator i = agents.values().iterator(); i.hasNext();) {
        Agent agent = (Agent) i.next();
        List organizations = new ArrayList();
        for (Iterator j = (started.contains(agent) ? agents.values() : started).iterator(); j.hasNext();) {
          organizations.add(new Organization(((Agent) j.next()).getMessageAddress()));
        }
        agent.getBlackboard().openTransaction();
        agent.getBlackboard().addAll(organizations);
        agent.getBlackboard().closeTransaction();
      }
      for (Iterator i = started.iterator(); i.hasNext();) {
        ((Agent) i.next()).load();
      }
    } finally {
      unlock();
    }
  }

  public void lock() {
    lock.lock();
  }

  public void unlock() {
    lock.unlock();
  }

  /** Delivers what the transport posted and runs the plugins that have work, until none have. */
  public void settle() {
    if (settling) {
      return;
    }
    settling = true;
    try {
      for (boolean busy = true; busy;) {
        busy = false;
        while (!posts.isEmpty()) {
          deliver((Object[]) posts.remove(0));
          busy = true;
        }
        for (Iterator i = new ArrayList(agents.values()).iterator(); i.hasNext();) {
          busy |= ((Agent) i.next()).getBlackboard().runClients();
        }
      }
    } finally {
      settling = false;
    }
  }

  /** To be added to, or changed on, the agent's blackboard; a mobility request has no flag. */
  private void post(Agent agent, Object o, boolean add, Collection changes) {
    posts.add(new Object[] {agent, o, Boolean.valueOf(add), changes});
  }

  private void deliver(Object[] post) {
    Agent agent = (Agent) post[0];
    if (post[2] == null) {
      move(agent, (AgentControl) post[1]);
      return;
    }
    Blackboard blackboard = agent.getBlackboard();
    blackboard.openTransaction();
    try {
      if (Boolean.TRUE.equals(post[2])) {
        blackboard.add(post[1]);
      } else {
        blackboard.change(post[1], (Collection) post[3]);
      }
    } finally {
      blackboard.closeTransaction();
    }
  }

  /** What one agent's transaction sends to the others; the relay changes it made itself are passed over. */
  public void transport(Agent from, EnvelopeTuple tuple) {
    Object o = tuple.getObject();
    Collection changes = tuple.getChangeReports();
    for (Iterator i = changes == null ? Collections.EMPTY_LIST.iterator() : changes.iterator(); i.hasNext();) {
      if (i.next() instanceof RelayChangeReport) {
        return;
      }
    }
    // Removes are never carried between agents here, so a removed relay source leaves its copies
    // on the targets' blackboards. Cougaar's relay logic removes those copies as well.
    if (tuple.isBulk() || tuple.isRemove()) {
      return;
    }
    if (o instanceof Relay.Source) {
      sendRelay(from, (Relay.Source) o);
    }
    if (o instanceof Relay.Target && tuple.isChange()) {
      sendResponse(from, (Relay.Target) o);
    }
    if (o instanceof Allocation && tuple.isAdd()) {
      sendTask(from, (Allocation) o);
    }
    if (o instanceof PlanElement) {
      sendResult(from, (PlanElement) o);
    }
    if (o instanceof AgentControl && tuple.isAdd()) {
      posts.add(new Object[] {from, o, null, null});
    }
  }

  /** A copy to each target the first time, later the new content to that copy. */
  private void sendRelay(Agent from, Relay.Source relay) {
    for (Iterator i = relay.getTargets().iterator(); i.hasNext();) {
      MessageAddress target = (MessageAddress) i.next();
      for (Iterator j = agents.values().iterator(); j.hasNext();) {
        Agent agent = (Agent) j.next();
        // An attribute-based address matches an agent here only by that agent's own "community"
        // config entries. Cougaar resolves such addresses through its community service instead.
        boolean addressed = target instanceof AttributeBasedAddress
            ? agent.getConfig("community").contains(((AttributeBasedAddress) target).getCommunityName())
            : agent.getMessageAddress().equals(target);
        if (addressed && agent != from) {
          Relay.Target copy = (Relay.Target) agent.getBlackboard().findUniqueObject(relay.getUID());
          if (copy == null) {
            post(agent, relay.getTargetFactory().create(relay.getUID(), from.getMessageAddress(), relay.getContent(), null), true, null);
          } else {
            copy.updateContent(relay.getContent(), null);
            post(agent, copy, false, TRANSPORT);
          }
        }
      }
    }
  }

  /** A changed copy's response goes to its source relay. */
  private void sendResponse(Agent from, Relay.Target copy) {
    Agent source = copy.getSource() == null ? null : getAgent(copy.getSource().getAddress());
    Object relay = source == null || source == from ? null : source.getBlackboard().findUniqueObject(copy.getUID());
    if (copy.getResponse() != null && relay instanceof Relay.Source) {
      ((Relay.Source) relay).updateResponse(from.getMessageAddress(), copy.getResponse());
      post(source, relay, false, TRANSPORT);
    }
  }

  /** A task allocated to another agent's Organization is given to that agent. */
  private void sendTask(Agent from, Allocation allocation) {
    Agent to = allocation.getAsset() instanceof Organization
        ? getAgent(((Organization) allocation.getAsset()).getClusterPG().getMessageAddress().getAddress()) : null;
    if (to != null && to != from) {
      TaskImpl task = (TaskImpl) allocation.getTask();
      // The task given to the other agent carries only the verb, the parent task's UID and the
      // prepositional phrases. Cougaar's allocation to an organization also passes on the task's
      // direct object and preferences.
      TaskImpl copy = new TaskImpl(to.nextUID(), from.getMessageAddress());
      copy.setVerb(task.getVerb());
      copy.setParentTaskUID(task.getUID());
      copy.setPrepositionalPhrases(task.getPrepositionalPhrases());
      post(to, copy, true, null);
    }
  }

  /** The result of a given task becomes the reported result of the allocation it came from. */
  private void sendResult(Agent from, PlanElement pe) {
    Task task = pe.getTask();
    Agent source = task.getSource() == null ? null : getAgent(task.getSource().getAddress());
    AllocationResult result = pe.getObservedResult() != null ? pe.getObservedResult() : pe.getEstimatedResult();
    if (source == null || source == from || task.getParentTaskUID() == null || result == null) {
      return;
    }
    Object parent = source.getBlackboard().findUniqueObject(task.getParentTaskUID());
    if (parent instanceof Task && ((Task) parent).getPlanElement() instanceof Allocation) {
      PlanElement allocation = ((Task) parent).getPlanElement();
      allocation.setReportedResult(result);
      post(source, allocation, false, null);
    }
  }

  /** Brings the agent up on this node from its file, or takes it down, and records how it went. */
  private void move(Agent requester, AgentControl control) {
    String name = control.getAgent().getAddress();
    boolean done = false;
    try {
      // A request naming any node but this one is refused and marked FAILED. Cougaar's mobility
      // can move a running agent between nodes.
      if (!control.getNode().equals(address)) {
        logging.error("Cannot move " + name + " to another node, " + control.getNode());
      } else if (control.isAdd() && !agents.containsKey(name)) {
        startAgents(Collections.singletonList(name));
        done = true;
      } else if (!control.isAdd() && agents.containsKey(name)) {
        ((Agent) agents.remove(name)).unload();
        done = true;
      }
    } catch (Exception e) {
      logging.error("Could not " + control, e);
    }
    control.setStatusCode(done ? AgentControl.SUCCEEDED : AgentControl.FAILED);
    post(requester, control, false, null);
  }

  public synchronized void addServlet(String path, Servlet servlet) throws Exception {
    if (server == null) {
      server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("org.cougaar.lib.web.http.port", 8800).intValue()));
      servlets = new ServletContextHandler();
      server.setHandler(servlets);
      server.start();
    }
    servlets.addServlet(new ServletHolder(servlet), path);
  }
}
