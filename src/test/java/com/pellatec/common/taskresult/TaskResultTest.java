/*
 * Checks that the Answerer plugin's result for an "Ask" task reaches the asking task, both inside
 * agent B alone and across agents A and B. The nested domains differ only in create, which picks
 * the logic provider: TaskResultLP on both sides, or SendTaskResultLP on B with
 * ReceiveTaskResultLP on A. B always loads its domain and the Answerer, while each test supplies
 * A's setup, publishes tasks and then checks blackboards and captured log text.
 */
package com.pellatec.common.taskresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;
import com.pellatec.common.plugin.AdvancedComponentPlugin;

import java.util.Collection;
import java.util.Iterator;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.core.domain.DomainAdapter;
import org.cougaar.core.domain.DomainBindingSite;
import org.cougaar.core.domain.LogicProvider;
import org.cougaar.core.node.Node;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.glm.ldm.asset.Organization;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.Allocation;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.Role;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.util.UnaryPredicate;
import org.junit.Test;

public class TaskResultTest {
	/** Registers TaskResultLP; its subclasses register the other logic providers. */
	public static class Domain extends DomainAdapter {
		protected void loadFactory() {
		}

		protected void loadXPlan() {
		}

		protected void loadLPs() {
			// The cast holds when Agent.load binds the domain, since Agent implements
			// DomainBindingSite.
			DomainBindingSite site = (DomainBindingSite) getBindingSite();
			addLogicProvider(create(site));
		}

		/**
		 * Hook that subclasses override to choose the logic provider; each one gets the site's
		 * root plan, planning factory and logging service.
		 */
		protected LogicProvider create(DomainBindingSite site) {
			return new TaskResultLP(site.getRootPlan(), site.getPlanningFactory(), site.getLoggingService());
		}
	}

	public static class SendDomain extends Domain {
		protected LogicProvider create(DomainBindingSite site) {
			return new SendTaskResultLP(site.getRootPlan(), site.getPlanningFactory(), site.getLoggingService());
		}
	}

	public static class ReceiveDomain extends Domain {
		protected LogicProvider create(DomainBindingSite site) {
			return new ReceiveTaskResultLP(site.getRootPlan(), site.getPlanningFactory(), site.getLoggingService());
		}
	}

	/** Answers each "Ask" task it is given. */
	public static class Answerer extends AdvancedComponentPlugin {
		private IncrementalSubscription asks;

		protected void setupSubscriptions() {
			asks = getBlackboardService().subscribe(NodeFixture.verb("Ask"));
		}

		protected void execute() {
			// Only tasks added since the plugin last ran, so each Ask is answered once even when
			// execute runs again.
			for(Iterator i = asks.getAddedCollection().iterator(); i.hasNext();) {
				TaskResultUtil.createTaskResult((Task) i.next(), "answer", getPlanningFactory(), getBlackboardService(), getUIDService());
			}
		}
	}

	/**
	 * Binary-name prefix of the nested classes: Class.forName needs the $ separator, as in
	 * TaskResultTest$Domain.
	 */
	private static final String PACKAGE = "com.pellatec.common.taskresult.TaskResultTest$";
	private static final UnaryPredicate RESULT_TASKS = NodeFixture.verb(TaskResultUtil.RESULT_TASK);
	private Node node;

	/**
	 * A's .ini contents come verbatim from a, while B always gets domain b and the Answerer;
	 * start("", "Domain") leaves A bare and gives B the line "domain =
	 * com.pellatec.common.taskresult.TaskResultTest$Domain".
	 */
	private Node start(String a, String b) throws Exception {
		return node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A\ncluster = B",
			"A.ini", a, "B.ini", "domain = " + PACKAGE + b + "\nplugin = " + PACKAGE + "Answerer"});
	}

	/**
	 * Fails unless exactly one object on the agent's blackboard matches, then returns it as a
	 * Task.
	 */
	private Task only(String agent, UnaryPredicate predicate) {
		Collection found = NodeFixture.query(node, agent, predicate);
		assertEquals(1, found.size());
		return (Task) found.iterator().next();
	}

	/** A asks B, by allocating a task to B's Organization. */
	private Task askB() {
		Task ask = NodeFixture.task(node, "A", "Ask");
		// Finds, on A's blackboard, the Organization whose message address is "B"; next() throws
		// when there is none.
		Organization b = (Organization) NodeFixture.query(node, "A", new UnaryPredicate() {
			public boolean execute(Object o) {
				return o instanceof Organization && ((Organization) o).getClusterPG().getMessageAddress().getAddress().equals("B");
			}
		}).iterator().next();
		NodeFixture.publishAdd(node, "A", new Object[] {ask, node.getAgent("A").getPlanningFactory().createAllocation(ask.getPlan(), ask, b, null, Role.ASSIGNED)});
		return ask;
	}

	/**
	 * Beyond the result value on A, the ask and the answerer's single copy of it must both be
	 * completed, and no result task may be left on the answerer.
	 */
	private void assertAnswered(Task ask, String answerer) {
		assertEquals("answer", TaskResultUtil.getTaskResult(ask, NodeFixture.blackboard(node, "A")));
		assertTrue(NodeFixture.isCompleted(ask));
		assertTrue(NodeFixture.isCompleted(only(answerer, NodeFixture.verb("Ask"))));
		assertEquals(0, NodeFixture.query(node, answerer, RESULT_TASKS).size());
	}

	@Test
	public void resultWithinOneAgent() throws Exception {
		start("", "Domain");
		Task ask = NodeFixture.task(node, "B", "Ask");
		NodeFixture.publishAdd(node, "B", new Object[] {ask});
		assertEquals("answer", TaskResultUtil.getTaskResult(ask.getUID(), NodeFixture.blackboard(node, "B")));
		assertTrue(NodeFixture.isCompleted(ask));
		// removing the task removes its result
		BlackboardService bb = NodeFixture.blackboard(node, "B");
		// The remove takes effect when this outermost transaction closes, so the null check below
		// sees it.
		bb.openTransaction();
		bb.publishRemove(ask);
		bb.closeTransaction();
		assertNull(TaskResultUtil.getTaskResult(ask, bb));
	}

	@Test
	public void resultAcrossAgentsWithTaskResultLP() throws Exception {
		start("domain = " + PACKAGE + "Domain", "Domain");
		assertAnswered(askB(), "B");
	}

	@Test
	public void resultAcrossAgentsWithSendAndReceiveLP() throws Exception {
		start("domain = " + PACKAGE + "ReceiveDomain", "SendDomain");
		assertAnswered(askB(), "B");
	}

	@Test
	public void incompleteResultTasksAreLeftAlone() throws Exception {
		start("domain = " + PACKAGE + "ReceiveDomain", "Domain");
		PlanningFactory factory = node.getAgent("B").getPlanningFactory();
		NewTask noPayload = NodeFixture.task(node, "A", TaskResultUtil.RESULT_TASK);
		// A self-parented result task with no payload is the first malformed case; noPayloadB
		// repeats it on B.
		noPayload.setParentTask(noPayload);
		NewTask noPayloadB = NodeFixture.task(node, "B", TaskResultUtil.RESULT_TASK);
		noPayloadB.setParentTask(noPayloadB);
		Task noUID = NodeFixture.task(node, "B", TaskResultUtil.RESULT_TASK);
		// The allocation to a null asset gives this result task a plan element whose reported
		// result can be set below.
		Allocation allocation = factory.createAllocation(noUID.getPlan(), noUID, null, null, Role.ASSIGNED);
		// Log text is captured from here until stopCapture returns it.
		NodeFixture.capture();
		NodeFixture.publishAdd(node, "A", new Object[] {noPayload});
		NodeFixture.publishAdd(node, "B", new Object[] {noPayloadB, noUID, allocation});
		// A successful result with confidence 1.0 and no aspect values, made visible to the logic
		// provider by the publishChange below.
		allocation.setReportedResult(new AllocationResult(1.0, true, new AspectValue[0]));
		BlackboardService bb = NodeFixture.blackboard(node, "B");
		bb.openTransaction();
		bb.publishChange(allocation);
		bb.closeTransaction();
		String log = NodeFixture.stopCapture();
		assertNull(noPayload.getPlanElement());
		assertNull(noPayloadB.getPlanElement());
		assertTrue(log, log.contains("[A]Result task payload was empty"));
		assertTrue(log, log.contains("[B]No UID in prep phrase for task:" + noUID));
		// B holds noPayloadB and noUID, so a count of 2 shows neither was removed.
		assertEquals(2, NodeFixture.query(node, "B", RESULT_TASKS).size());
	}
}
