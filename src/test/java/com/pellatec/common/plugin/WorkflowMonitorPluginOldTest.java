/*
 * Tests WorkflowMonitorPluginOld through Monitor, which appends each hook call to a static list.
 * Each test builds tasks and workflows in agent A, publishes them all at once, and then completes
 * chosen tasks with NodeFixture.complete. It compares the recorded calls after each step with the
 * expected sequence. calls either publishes everything gathered so far (when given null) or
 * completes the given tasks, then returns the record and clears it so each assertion sees only its
 * own step.
 */
package com.pellatec.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;

import java.util.ArrayList;
import java.util.List;

import org.cougaar.core.node.Node;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.NewWorkflow;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.Verb;
import org.cougaar.util.UnaryPredicate;
import org.junit.Before;
import org.junit.Test;

public class WorkflowMonitorPluginOldTest {
	/** Records its hooks; the verb of the first task is its "first" parameter. */
	public static class Monitor extends WorkflowMonitorPluginOld {
		static List calls = new ArrayList();

		public void load() {
			super.load();
			// Runs after super.load; with the parameter first=T1 the verb becomes T1.
			parentTaskVerb = Verb.getVerb(pluginParameters.getProperty("first"));
		}

		protected UnaryPredicate setUpWorkflowTasksPredicate() {
			return new UnaryPredicate() {
				public boolean execute(Object o) {
					// Every task except one with startVerb counts as a workflow task.
					return o instanceof Task && !((Task) o).getVerb().equals(startVerb);
				}
			};
		}

		protected void handleCompletedWorkflowTask(Task completedTask) {
			calls.add("completed " + completedTask.getVerb());
		}

		protected void advanceCurrentTaskPreProccessing() {
			calls.add("pre");
		}

		protected void advanceCurrentTaskPostProcessing() {
			calls.add("post");
		}

		protected void doProcessingForNextTask(Task nextTask) {
			// A task with verb Fail throws here so the tests can exercise the failure path.
			if(nextTask.getVerb().toString().equals("Fail")) {
				throw new IllegalStateException("cannot process");
			}
			calls.add("next " + nextTask.getVerb());
		}
	}

	private Node node;
	/**
	 * Collects tasks and expansions as they are built so calls(null) can publish them in one
	 * transaction.
	 */
	private List published = new ArrayList();

	@Before
	public void start() throws Exception {
		node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A",
			"A.ini", "plugin = com.pellatec.common.plugin.WorkflowMonitorPluginOldTest$Monitor(first=T1)"});
		Monitor.calls.clear();
	}

	private Task task(String verb) {
		Task task = NodeFixture.task(node, "A", verb);
		published.add(task);
		return task;
	}

	/** The tasks in a workflow of the parent, which is expanded into it when there is one. */
	private void workflow(Task parent, Task[] tasks) {
		PlanningFactory factory = node.getAgent("A").getPlanningFactory();
		NewWorkflow workflow = factory.newWorkflow();
		workflow.setParentTask(parent);
		for(int i = 0; i < tasks.length; i++) {
			((NewTask) tasks[i]).setWorkflow(workflow);
			workflow.addTask(tasks[i]);
		}
		if(parent != null) {
			// Only a workflow with a parent gets an expansion; one built with null stands on its
			// own.
			published.add(factory.createExpansion(parent.getPlan(), parent, workflow, null));
		}
	}

	private String calls(Task[] completed) {
		if(completed == null) {
			NodeFixture.publishAdd(node, "A", published.toArray());
		} else {
			NodeFixture.complete(node, "A", completed);
		}
		String calls = Monitor.calls.toString();
		Monitor.calls.clear();
		return calls;
	}

	@Test
	public void workflowAdvancesAsItsTasksComplete() {
		// Parent is expanded into T1, T2 and T3, and T2 is itself expanded into S1 and S2.
		Task t1 = task("T1"), t2 = task("T2"), t3 = task("T3"), s1 = task("S1"), s2 = task("S2");
		workflow(task("Parent"), new Task[] {t1, t2, t3});
		workflow(t2, new Task[] {s1, s2});
		task("StartWorkflow");
		assertEquals("[pre, next T1, post]", calls(null));
		assertEquals("[completed T1, pre, next S1, post]", calls(new Task[] {t1}));
		assertEquals("[completed S1, pre, next S2, post]", calls(new Task[] {s1}));
		// Completing S2 finishes T2's workflow, so T2 is reported completed too before the monitor
		// moves on to T3.
		assertEquals("[completed S2, completed T2, pre, next T3, post]", calls(new Task[] {s2}));
	}

	@Test
	public void taskWithoutWorkflowIsNotAdvanced() {
		Task lone = task("Lone");
		calls(null);
		// A task outside any workflow is only reported completed; no pre, next or post calls
		// follow.
		assertEquals("[completed Lone]", calls(new Task[] {lone}));
	}

	@Test
	public void failureIsLoggedAndNextTaskStillHandled() {
		Task a = task("A"), b = task("B");
		workflow(null, new Task[] {a, task("Fail")});
		workflow(null, new Task[] {b, task("B2")});
		calls(null);
		NodeFixture.capture();
		// A and B complete in one transaction; A's next task throws, and the log must show the
		// error while B's workflow still moves on to B2.
		String calls = calls(new Task[] {a, b});
		assertTrue(NodeFixture.stopCapture().contains("Error processing current task: java.lang.IllegalStateException: cannot process"));
		assertEquals("[completed A, pre, completed B, pre, next B2, post]", calls);
	}
}
