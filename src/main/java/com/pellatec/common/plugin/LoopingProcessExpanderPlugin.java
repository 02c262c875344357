/*
 * Base class for expanding a parent task into a workflow that holds one end-process task and a
 * loop task that is renewed each time it completes. On each execute it first expands newly added
 * parent tasks that have no plan element yet. It then replaces completed loop tasks with fresh
 * ones until the parent is completed. Finally, when the end-process task completes, it removes the
 * other tasks in its workflow and marks the parent completed. Subclasses supply the three
 * subscription predicates, the two task factories and the expansion of each loop task.
 */
package com.pellatec.common.plugin;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.planning.ldm.plan.AllocationResultAggregator;
import org.cougaar.planning.ldm.plan.Expansion;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.NewWorkflow;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.util.UnaryPredicate;

public abstract class LoopingProcessExpanderPlugin extends AdvancedComponentPlugin {
	/**
	 * The three subscriptions are null until setupSubscriptions runs.
	 */
	protected IncrementalSubscription parentTaskSubscription;
	protected IncrementalSubscription loopTaskPlanElementSubscription;
	protected IncrementalSubscription endProcessTaskSubscription;

	protected abstract UnaryPredicate parentTaskPredicate();
	protected abstract UnaryPredicate loopTaskPlanElementPredicate();
	protected abstract UnaryPredicate endProcessTaskPredicate();

	protected void setupSubscriptions() {
		parentTaskSubscription = (IncrementalSubscription) getBlackboardService().subscribe(parentTaskPredicate());
		loopTaskPlanElementSubscription = (IncrementalSubscription) getBlackboardService().subscribe(loopTaskPlanElementPredicate());
		endProcessTaskSubscription = (IncrementalSubscription) getBlackboardService().subscribe(endProcessTaskPredicate());
	}

	public void execute() {
		if(logging.isDebugEnabled()) {
			logging.debug("Executing");
		}
		// New parents are expanded first, so their loop and end tasks exist before completions are
		// checked in the same run.
		checkForNewParentTasks();
		checkForCompleteLoopTasks();
		checkForEndProcessTasks();
	}
	
	private void checkForEndProcessTasks() {
		// Every changed end process task of the transaction is handled.
		Enumeration enumeration = endProcessTaskSubscription.getChangedList();
		while(enumeration.hasMoreElements()) {
			Task endProcessTask = (Task)enumeration.nextElement();
			if(logging.isDebugEnabled()) {
				logging.debug("Received change to end process task");
			}
			if(isCompleted(endProcessTask)) {
				// The query matches every task sharing the end task's workflow except the end task
				// itself, so the end task is left in place.
				Collection workflowTasks = getBlackboardService().query(new TasksInWorkflowPredicate(endProcessTask));
				Iterator iterator = workflowTasks.iterator();
				while(iterator.hasNext()) {
					Task t = (Task) iterator.next();
					if(logging.isDebugEnabled()) {
						logging.debug("Removing task " + t);
					}
					((NewWorkflow)t.getWorkflow()).removeTask(t);
					getBlackboardService().publishRemove(t);
				}
				// The workflow's parent is the original parent task, set in buildProcessExpansion.
				Task rootExpTask = endProcessTask.getWorkflow().getParentTask();
				setCompleted(rootExpTask);
				getBlackboardService().publishChange(rootExpTask);
			}
		}
	}

	private void checkForCompleteLoopTasks() {
		// A loop task's completion is detected through a change to its plan element rather than to
		// the task.
		Enumeration enumeration = loopTaskPlanElementSubscription.getChangedList();
		while(enumeration.hasMoreElements()) {
			PlanElement completedTaskPE = (PlanElement)enumeration.nextElement();
			Task completedTask = completedTaskPE.getTask();
			if(isCompleted(completedTask)) {
				processCompletedProcessLoop(completedTask);
			}
		}
	}

	private void checkForNewParentTasks() {
		Enumeration enumeration = parentTaskSubscription.getAddedList();
		while(enumeration.hasMoreElements()) {
			Task parentTask = (Task)enumeration.nextElement();
			// A parent that already has a plan element is skipped, so it is never expanded twice.
			if(parentTask.getPlanElement() == null) { //not processing or processed this one
				processNewParentTask(parentTask);
			}
		}
	}
	
	protected abstract NewTask createEndProcessTaskFromParent(Task parentTask);
	protected abstract  NewTask createLoopTaskFromParent(Task parentTask);

	private void processNewParentTask(Task parentTask) {
		NewTask endTask = createEndProcessTaskFromParent(parentTask);
		NewTask loopTask = createLoopTaskFromParent(parentTask);
		// The workflow and its expansion are published before any task is added to the workflow.
		NewWorkflow processwf = buildProcessExpansion(parentTask);			
		//hook loop and end together
		loopTask.setParentTask(parentTask);
		loopTask.setWorkflow(processwf);
		processwf.addTask(loopTask);
		endTask.setParentTask(parentTask);
		endTask.setWorkflow(processwf);
		processwf.addTask(endTask);
		getBlackboardService().publishAdd(loopTask);
		getBlackboardService().publishAdd(endTask);
		buildLoopingExpansion(loopTask,processwf);
	}

	private void processCompletedProcessLoop(Task loopTask) {
		NewWorkflow processwf = (NewWorkflow)loopTask.getWorkflow();
		// The loop task leaves the workflow before it is removed from the blackboard, and the
		// workflow change is published.
		processwf.removeTask(loopTask);
		getBlackboardService().publishChange(processwf);
		getBlackboardService().publishRemove(loopTask);
		Task parentTask = loopTask.getWorkflow().getParentTask();
		// Once the parent is completed no new loop task is made, which ends the loop; otherwise a
		// fresh loop task is added and expanded.
		if(!isCompleted(parentTask)) {
			NewTask newloopTask = createLoopTaskFromParent(parentTask);
			newloopTask.setParentTask(parentTask);
			newloopTask.setWorkflow(processwf);
			processwf.addTask(newloopTask);
			// Published like the first loop task, before buildLoopingExpansion.
			getBlackboardService().publishAdd(newloopTask);
			buildLoopingExpansion(newloopTask,processwf);
		}
	}
	protected abstract void buildLoopingExpansion(Task loopTask, NewWorkflow processwf);

	private NewWorkflow buildProcessExpansion(Task parentTask) {
		NewWorkflow processwf = getPlanningFactory().newWorkflow(); 
		processwf.setAllocationResultAggregator(AllocationResultAggregator.DEFAULT);
		processwf.setParentTask(parentTask);
		// The expansion is created with a null estimated allocation result.
		Expansion processExp = getPlanningFactory().createExpansion(parentTask.getPlan(), parentTask,	processwf, null);
		getBlackboardService().publishAdd(processwf); //adding tasks later will update
		getBlackboardService().publishAdd(processExp);
		return processwf;
	}

	private class TasksInWorkflowPredicate implements UnaryPredicate {
		final Task siblingTask; 
		
		public TasksInWorkflowPredicate(Task task) {
			this.siblingTask = task;
		}
		
		public boolean execute(Object o) {
			if(o instanceof Task) {
				Task t = (Task)o;
				// Workflows are compared by identity, and the sibling task itself is excluded.
				return t.getWorkflow() == siblingTask.getWorkflow() && siblingTask != t;
			}
			return false;
		}
		
	}
	
}
