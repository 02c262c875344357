/*
 * Exercises LoopingProcessExpanderPlugin through Expander, which defines its task predicates and
 * factories by verb: Process for parents, Loop for the repeated task, End for the closing task,
 * and Step for the work of one round. Agent A runs only the Expander, so tests complete Steps
 * themselves through NodeFixture. Agent W also runs Worker, which completes each Step as soon as
 * it is added, so a published process runs through all its rounds within that publish. The tests
 * check the round count, replacement of a finished Loop task, and cases where no new Loop may
 * appear.
 */
package com.pellatec.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.core.node.Node;
import org.cougaar.planning.ldm.plan.Expansion;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.NewWorkflow;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.util.UnaryPredicate;
import org.junit.Before;
import org.junit.Test;

public class LoopingProcessExpanderPluginTest {
	/**
	 * Expands "Process" tasks; each "Loop" task is expanded into one "Step". After ROUNDS rounds
	 * the process's "End" task is completed instead.
	 */
	public static class Expander extends LoopingProcessExpanderPlugin {
		public static final int ROUNDS = 3;
		/**
		 * Rounds are counted separately for each process workflow, keyed by the workflow object,
		 * and live as long as this plugin instance.
		 */
		private final Map rounds = new HashMap();

		protected UnaryPredicate parentTaskPredicate() {
			return NodeFixture.verb("Process");
		}

		/**
		 * Matches plan elements, such as the expansions made below, whose task has the verb Loop.
		 */
		protected UnaryPredicate loopTaskPlanElementPredicate() {
			return new UnaryPredicate() {
				public boolean execute(Object o) {
					return o instanceof PlanElement && NodeFixture.verb("Loop").execute(((PlanElement) o).getTask());
				}
			};
		}

		protected UnaryPredicate endProcessTaskPredicate() {
			return NodeFixture.verb("End");
		}

		protected NewTask createEndProcessTaskFromParent(Task parentTask) {
			return task("End");
		}

		protected NewTask createLoopTaskFromParent(Task parentTask) {
			return task("Loop");
		}

		private NewTask task(String verb) {
			NewTask task = getPlanningFactory().newTask();
			task.setVerb(org.cougaar.planning.ldm.plan.Verb.getVerb(verb));
			return task;
		}

		protected void buildLoopingExpansion(Task loopTask, NewWorkflow processwf) {
			Integer round = (Integer) rounds.get(processwf);
			// The first call for a workflow gives 1 and each later call adds 1; with ROUNDS = 3,
			// calls 1 to 3 expand the Loop, and the fourth takes the branch below.
			round = new Integer(round == null ? 1 : round.intValue() + 1);
			rounds.put(processwf, round);
			// Past the last round, no Step is made; instead every task in the process workflow
			// matching the End predicate is completed and published as changed.
			if(round.intValue() > ROUNDS) {
				Enumeration tasks = processwf.getTasks();
				while(tasks.hasMoreElements()) {
					Task task = (Task) tasks.nextElement();
					if(endProcessTaskPredicate().execute(task)) {
						setCompleted(task);
						getBlackboardService().publishChange(task);
					}
				}
				return;
			}
			// Each round gives the Loop task a workflow holding exactly one Step, published
			// together with the expansion that links them; the expansion gets a null estimated
			// result.
			NewWorkflow workflow = getPlanningFactory().newWorkflow();
			workflow.setParentTask(loopTask);
			NewTask step = task("Step");
			// The Step points to its workflow and the workflow lists the Step, so each can find
			// the other.
			step.setWorkflow(workflow);
			workflow.addTask(step);
			getBlackboardService().publishAdd(step);
			getBlackboardService().publishAdd(getPlanningFactory().createExpansion(loopTask.getPlan(), loopTask, workflow, null));
		}
	}

	/** Completes each "Step" task as it arrives. */
	public static class Worker extends AdvancedComponentPlugin {
		private IncrementalSubscription steps;

		/**
		 * Only tasks with the verb Step are watched.
		 */
		protected void setupSubscriptions() {
			steps = (IncrementalSubscription) getBlackboardService().subscribe(NodeFixture.verb("Step"));
		}

		public void execute() {
			// Only Steps added since the last run are taken, so each is completed once.
			Enumeration enumeration = steps.getAddedList();
			while(enumeration.hasMoreElements()) {
				Task step = (Task) enumeration.nextElement();
				setCompleted(step);
				getBlackboardService().publishChange(step);
			}
		}
	}

	private Node node;

	@Before
	public void start() throws Exception {
		// Agent A has only the Expander; agent W adds the Worker, so W's processes finish without
		// help from the test.
		node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A\ncluster = W",
			"A.ini", "plugin = com.pellatec.common.plugin.LoopingProcessExpanderPluginTest$Expander",
			"W.ini", "plugin = com.pellatec.common.plugin.LoopingProcessExpanderPluginTest$Expander\n"
				+ "plugin = com.pellatec.common.plugin.LoopingProcessExpanderPluginTest$Worker"});
	}

	private Collection tasks(String verb) {
		return NodeFixture.query(node, "A", NodeFixture.verb(verb));
	}

	private Task only(String verb) {
		Collection tasks = tasks(verb);
		assertEquals(verb, 1, tasks.size());
		return (Task) tasks.iterator().next();
	}

	private Task process() {
		Task parent = NodeFixture.task(node, "A", "Process");
		NodeFixture.publishAdd(node, "A", new Object[] {parent});
		return parent;
	}

	private void completeStepOf(Task loop) {
		Expansion expansion = (Expansion) loop.getPlanElement();
		// The Loop's expansion holds exactly one Step, so the first element of its workflow is
		// that Step.
		NodeFixture.complete(node, "A", new Task[] {(Task) expansion.getWorkflow().getTasks().nextElement()});
	}

	@Test
	public void processesRunEveryRoundWhenAPluginOfTheAgentCompletesTheSteps() {
		Task first = NodeFixture.task(node, "W", "Process");
		Task second = NodeFixture.task(node, "W", "Process");
		NodeFixture.publishAdd(node, "W", new Object[] {first, second});
		// Two processes at three rounds each give six Steps; no Loop may be left, and both parents
		// must end completed.
		assertEquals(2 * Expander.ROUNDS, NodeFixture.query(node, "W", NodeFixture.verb("Step")).size());
		assertEquals(0, NodeFixture.query(node, "W", NodeFixture.verb("Loop")).size());
		assertTrue(NodeFixture.isCompleted(first) && NodeFixture.isCompleted(second));
	}

	@Test
	public void finishedLoopTaskIsReplacedOnTheBlackboard() {
		process();
		Task loop = only("Loop");
		completeStepOf(loop);
		// After its Step completes, exactly one Loop must still exist, but as a different object
		// from the finished one.
		assertNotSame(loop, only("Loop"));
	}

	@Test
	public void parentWithPlanElementIsNotExpanded() {
		Task parent = NodeFixture.task(node, "A", "Process");
		// The parent and its disposition are published in the same transaction, and the test
		// expects the parent to get no Loop.
		NodeFixture.publishAdd(node, "A", new Object[] {parent,
			node.getAgent("A").getPlanningFactory().createDisposition(parent.getPlan(), parent, null)});
		assertEquals(0, tasks("Loop").size());
	}

	@Test
	public void twoEndTasksInOneTransactionBothEnd() {
		Task first = process();
		Task second = process();
		// Both End tasks are completed in one transaction; both processes must still finish,
		// leaving no Loop.
		NodeFixture.complete(node, "A", (Task[]) tasks("End").toArray(new Task[0]));
		assertEquals(0, tasks("Loop").size());
		assertTrue(NodeFixture.isCompleted(first) && NodeFixture.isCompleted(second));
	}

	@Test
	public void loopOfCompletedParentIsNotReplaced() {
		Task parent = process();
		Task loop = only("Loop");
		// The parent is completed while its Step is still open, so when the Step finishes no
		// replacement Loop may appear.
		NodeFixture.complete(node, "A", new Task[] {parent});
		completeStepOf(loop);
		assertEquals(0, tasks("Loop").size());
	}
}
