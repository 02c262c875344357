package com.pellatec.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;

import java.util.Collection;
import java.util.Iterator;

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
	/** Expands "Process" tasks; each "Loop" task is expanded into one "Step". */
	public static class Expander extends LoopingProcessExpanderPlugin {
		protected UnaryPredicate parentTaskPredicate() {
			return NodeFixture.verb("Process");
		}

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
			NewWorkflow workflow = getPlanningFactory().newWorkflow();
			workflow.setParentTask(loopTask);
			NewTask step = task("Step");
			step.setWorkflow(workflow);
			workflow.addTask(step);
			getBlackboardService().publishAdd(step);
			getBlackboardService().publishAdd(getPlanningFactory().createExpansion(loopTask.getPlan(), loopTask, workflow, null));
		}
	}

	private Node node;

	@Before
	public void start() throws Exception {
		node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A",
			"A.ini", "plugin = com.pellatec.common.plugin.LoopingProcessExpanderPluginTest$Expander"});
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
		NodeFixture.complete(node, "A", new Task[] {(Task) expansion.getWorkflow().getTasks().nextElement()});
	}

	@Test
	public void processLoopsUntilItsEndTaskCompletes() {
		Task parent = process();
		Task loop = only("Loop");
		assertEquals(parent, ((Expansion) parent.getPlanElement()).getWorkflow().getParentTask());
		completeStepOf(loop);
		Task secondLoop = only("Loop");
		assertNotSame(loop, secondLoop);
		assertTrue(secondLoop.getPlanElement() instanceof Expansion);
		NodeFixture.complete(node, "A", new Task[] {only("End")});
		assertEquals(0, tasks("Loop").size());
		assertTrue(NodeFixture.isCompleted(parent));
	}

	@Test
	public void parentWithPlanElementIsNotExpanded() {
		Task parent = NodeFixture.task(node, "A", "Process");
		NodeFixture.publishAdd(node, "A", new Object[] {parent,
			node.getAgent("A").getPlanningFactory().createDisposition(parent.getPlan(), parent, null)});
		assertEquals(0, tasks("Loop").size());
	}

	@Test
	public void twoEndTasksInOneTransactionBothEnd() {
		Task first = process();
		Task second = process();
		NodeFixture.complete(node, "A", (Task[]) tasks("End").toArray(new Task[0]));
		assertEquals(0, tasks("Loop").size());
		assertTrue(NodeFixture.isCompleted(first) && NodeFixture.isCompleted(second));
	}

	@Test
	public void loopOfCompletedParentIsNotReplaced() {
		Task parent = process();
		Task loop = only("Loop");
		NodeFixture.complete(node, "A", new Task[] {parent});
		completeStepOf(loop);
		assertEquals(0, tasks("Loop").size());
	}
}
