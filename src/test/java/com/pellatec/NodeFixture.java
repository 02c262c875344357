package com.pellatec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collection;

import com.pellatec.common.taskresult.TaskResultUtil;

import org.cougaar.core.node.Node;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.Verb;
import org.cougaar.util.UnaryPredicate;

/**
 * Starts a node from files written to a new folder, and reaches its agents'
 * blackboards as a client of their own.
 */
public class NodeFixture {
	/**
	 * Saved when the class loads, so stopCapture restores the real stream even after several
	 * captures.
	 */
	private static PrintStream originalErr = System.err;
	private static ByteArrayOutputStream err;

	/** Writes the files (name, content, name, content...) and starts node NODE from NODE.ini. */
	public static Node start(String[] files) throws Exception {
		File dir = Files.createTempDirectory("node").toFile();
		// The array alternates name and content, so an odd length throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < files.length; i += 2) {
			Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes());
		}
		// The new folder is searched before "configs", so the files written here override
		// same-named ones there.
		System.setProperty("org.cougaar.config.path", dir.getPath() + ";configs");
		Node node = new Node("NODE");
		node.start();
		return node;
	}

	public static BlackboardService blackboard(Node node, String agent) {
		// Each call passes a new requestor, so the test gets a blackboard client of its own, apart
		// from the plugins.
		return (BlackboardService) node.getAgent(agent).getService(new Object(), BlackboardService.class, null);
	}

	/** Publishes the objects added to the agent's blackboard in one transaction. */
	public static void publishAdd(Node node, String agent, Object[] objects) {
		BlackboardService bb = blackboard(node, agent);
		// All adds go into one transaction, so subscribers see them together in one execute. There
		// is no finally: a failing add leaves the transaction open.
		bb.openTransaction();
		for(int i = 0; i < objects.length; i++) {
			bb.publishAdd(objects[i]);
		}
		bb.closeTransaction();
	}

	/** Sets the tasks completed and publishes them changed, in one transaction. */
	public static void complete(Node node, String agent, Task[] tasks) {
		BlackboardService bb = blackboard(node, agent);
		bb.openTransaction();
		for(int i = 0; i < tasks.length; i++) {
			TaskResultUtil.setTaskCompleted(tasks[i], node.getAgent(agent).getPlanningFactory(), bb);
			// setTaskCompleted does not publish, so the change is published here.
			bb.publishChange(tasks[i]);
		}
		bb.closeTransaction();
	}

	public static NewTask task(Node node, String agent, String verb) {
		NewTask task = node.getAgent(agent).getPlanningFactory().newTask();
		task.setVerb(Verb.getVerb(verb));
		return task;
	}

	public static boolean isCompleted(Task task) {
		PlanElement pe = task.getPlanElement();
		// Same rule as AdvancedComponentPlugin.isCompleted, usable without a plugin instance.
		AllocationResult result = pe == null ? null : pe.getObservedResult() != null ? pe.getObservedResult() : pe.getReportedResult();
		return result != null && result.isSuccess() && result.getConfidenceRating() == 1.0;
	}

	public static Collection query(Node node, String agent, UnaryPredicate predicate) {
		return node.getAgent(agent).getBlackboard().query(predicate);
	}

	public static UnaryPredicate verb(final String verb) {
		return new UnaryPredicate() {
			public boolean execute(Object o) {
				return o instanceof Task && ((Task)o).getVerb().toString().equals(verb);
			}
		};
	}

	/** Standard error from now until stopCapture. */
	public static void capture() {
		err = new ByteArrayOutputStream();
		// Autoflush is on so everything written before stopCapture is already in the buffer.
		System.setErr(new PrintStream(err, true));
	}

	public static String stopCapture() {
		System.setErr(originalErr);
		// Calling this without capture first throws NullPointerException.
		return err.toString();
	}
}
