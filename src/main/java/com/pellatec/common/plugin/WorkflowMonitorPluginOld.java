package com.pellatec.common.plugin;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.planning.ldm.plan.Expansion;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.Verb;
import org.cougaar.planning.ldm.plan.Workflow;
import org.cougaar.util.UnaryPredicate;

/**
 * WorkflowMonitorPlugin is a base class for plugins who need to
 * monitor the execution of a workflow. This class is abstract.
 */
public abstract class WorkflowMonitorPluginOld extends AdvancedComponentPlugin {

    //Defined methods must be implented by extensions of this class. 
    
    /**
     * Unary predicate for collecting the workflow tasks
     * that the plugin is interested in monitoring.
     *
     * @return UnaryPredicate defining the condition upon which
     * a workflow task should be collected.
     */
    protected abstract UnaryPredicate setUpWorkflowTasksPredicate();
    
    /**
     * Method for handling completed workflow task.
     *
     * @param completedTask The completed workflow task.
     */
    protected abstract void handleCompletedWorkflowTask(Task completedTask);

    /**
     * Method for doing some pre-processing of a task where one or
     * more next tasks needs to be advanced.
     */ 
    protected abstract void advanceCurrentTaskPreProccessing();

    /**
     * Method for doing some post-processing of a task where one or
     * more next tasks needs to be advanced.
     */
    protected abstract void advanceCurrentTaskPostProcessing();

    /**
     * Method for doing processing on the next task.
     *
     * @param nextTask The next task to be processed.
     */
    protected abstract void doProcessingForNextTask(Task nextTask);

    //State instance protected varialbes.
    //Name of plugin.
    protected String pluginName = "WorkflowMonitorPlugin";
    
    //Workflow subscription to be used by extensions of this class.
    private IncrementalSubscription workflowTasksSubscription;

    //Verb for task for which will kick off the first task of the workflow.
    public static final Verb startVerb = Verb.getVerb("StartWorkflow");
    //Workflow subscription to monitor for the start of the workflow.
    private IncrementalSubscription  startWorkflowSubscription;

    //Verb for getting the first task.
    protected Verb parentTaskVerb;

    //Predicate for getting the workflow task that directs the start
    //of the workflow.
    private UnaryPredicate parentWorkflowTaskPredicate(final Verb v){
        // The parameter v is ignored; matching uses the parentTaskVerb field as it stands when
        // execute runs, so a null field matches nothing and a later change to the field changes
        // what this predicate selects.
        return new UnaryPredicate() {
            public boolean execute(Object o) {
                if (o instanceof Task) {
                    Task task = (Task)o;
                    return task.getVerb().equals(parentTaskVerb);
                }
                return false;
            }
        };
    }

    //Predicate for determining if kick off of workflow is detected.
    private UnaryPredicate startPredicate = new UnaryPredicate(){
            // Selects any task whose verb equals startVerb; only its arrival is used, as a trigger
            // to look up the parent task.
            public boolean execute(Object o) {
                if (o instanceof Task) {
                    Task task = (Task)o;
                    if (task.getVerb().equals(startVerb)) return true;
                }
                return false;
            }
        };

	/**
     * Load the plugin.
     */
	public void load() {
        // The superclass load runs first, and only then are the plugin parameters read.
        super.load();
        pluginParameters = readParameters();
        if (logging.isDebugEnabled()) {
            logging.debug("Plugin " + pluginName + "loaded.");
        }
	}

    /**
     * Setup subscriptions for this plugin.
     */
	public void setupSubscriptions() {

        // The subclass predicate is built once here; changing what it returns later has no effect
        // on this subscription.
        workflowTasksSubscription = (IncrementalSubscription) 
            getBlackboardService().subscribe(setUpWorkflowTasksPredicate());

        startWorkflowSubscription =  (IncrementalSubscription) 
            getBlackboardService().subscribe(startPredicate);
        
        if (logging.isDebugEnabled()) {
            logging.debug("Plugin " + pluginName + 
                          "completed setupSubscriptions.");
        }
        
	}

    /**
     * Execute action for the plugin.
     */
	public void execute() {
		if (logging.isDebugEnabled()) {
			logging.debug("Executing");
		}

        // Only newly added start tasks trigger a start; changed or removed start tasks are
        // ignored.
        if (startWorkflowSubscription.getAddedList().hasMoreElements()) {
            handleStartWorkflow();
        }
        
        // Start handling runs before changed workflow tasks are processed within the same execute
        // call.
        if (workflowTasksSubscription.hasChanged()){
            handleWorkflowTask();
        }
	}

    /**
     * Method to handle the start of the workflow.
     */
    private void handleStartWorkflow() {
        //Get the first task.
        Collection parentWorkflowTaskCollection = 
            getBlackboardService().
            query(parentWorkflowTaskPredicate(parentTaskVerb));
        //Take the first matching parent task.
        Iterator iter = parentWorkflowTaskCollection.iterator();
        // Only the first match from the query is used; if several tasks carry parentTaskVerb,
        // which one is picked depends on the query's iteration order, and if none does the start
        // is silently dropped.
        if (iter.hasNext()){
            Task parentWorkflowTask = (Task)iter.next();
            if (logging.isDebugEnabled()) {
                logging.debug("Found parent workflow task:" + parentWorkflowTask);
                logging.debug(parentWorkflowTask.getWorkflow() + " workflow");
                logging.debug(parentWorkflowTask.getPlanElement() + " plan element");
            }
            //Advance to the next task in the workflow.
            advanceCurrentTask(parentWorkflowTask);
        }
    }

    /**
     * Method to execute logic as this plugin's workflow tasks
     * change.
     */
    private void handleWorkflowTask() {
        // Only changed tasks are examined; a task that is already complete when it is added is not
        // treated as completed here.
        Enumeration  allList = workflowTasksSubscription.getChangedList();
        while (allList.hasMoreElements()) { // for each workflow task
            //Get the next workflow task.
            Task changedTask = (Task)allList.nextElement();
            //Check to see if it has been completed.
            if (isCompleted(changedTask)) {
                //Handle the mechanics of the completed workflow task.
                //Sub classes extending this plugin should implement the method.
                handleCompletedWorkflowTask(changedTask);
                //Mark expansions done for completed tasks.
                changedTask = markExpansionsComplete(changedTask);
                //Find and start the task that follows the changed task in
                //its workflow.
                advanceCurrentTask(changedTask);
            }
            
        }
    }

    /**
     * Walks up the expansion tree from the task passed in, handling
     * each parent task whose workflow tasks are all completed.
     *
     * @param task Task whose workflow should be checked for completion.
     * @return the highest task handled as completed, or the task passed in.
     */
    private Task markExpansionsComplete(Task task){
        // With no workflow, or with an unfinished workflow, the task passed in is returned
        // unchanged.
        Task nextTask = task;
        //Get the workflow associated with the task.
        Workflow expWorkflow = task.getWorkflow();

        if (expWorkflow != null) {
            Enumeration tasks = expWorkflow.getTasks();
            // An empty workflow counts as complete, so its parent is handled as completed.
            boolean allTasksComplete = true;
            //Loop over all of the workflow tasks.
            while (tasks.hasMoreElements()) {
                //Check to see if each workflow tasks had been completed.
                Task workflowTask = (Task)tasks.nextElement();
                if (!isCompleted(workflowTask)) {
                    allTasksComplete = false;
                    // One unfinished sibling is enough to stop the walk, so later tasks are not
                    // checked.
                    break;
                }
            }
            
            //If every workflow task has completed then we can handle the
            //clean up of the parent task.
            if (allTasksComplete) {
                //Get the parent task corresonding to the workflow from which
                //we came.
                Task parentTask = expWorkflow.getParentTask();
                
                //Provide feed back to the sub class that is extending this plugin.
                handleCompletedWorkflowTask(parentTask);

                //Set the next task to be this parent task in case we are also at
                //a leaf of the tree.
                nextTask = parentTask;
                
                //Check to see if the parent task has been expanded.
                if (parentTask.getPlanElement() != null && 
                    parentTask.getPlanElement() instanceof Expansion) {

                    //Continue with the workflow containing the parent task.
                    nextTask = markExpansionsComplete(nextTask);
                    return nextTask;
                }
            }
        }
        return nextTask;
    }

    
    /**
     * Method to advance the workflow to the next task from the
     * current task that is complete.
     *
     * @param currentTask Current workflow task that has been completed.
     */
    private void advanceCurrentTask(Task currentTask) {
        // Any exception from the subclass hooks or from the next-task lookup is logged and
        // swallowed, so one failing task does not stop the rest of the changed list in the current
        // execute call.
        try {
            //Flag to indicate the need for doing pre- and post-processing on
            //the current task. 
            boolean doProcessing = false;
            //Get the workflow associated with the current task.
            Workflow wf = currentTask.getWorkflow();
            // A task with no workflow is never advanced, and the pre- and post-processing hooks
            // are not called for it.
            if (wf != null) {
                //Get all of the next tasks in the workflow.
                Collection nextTaskCollection = findNextTasks(wf);
                //Once that these next tasks have been found we know that doProcessing
                //should equal true.
                if (nextTaskCollection.size() > 0) doProcessing = true;
                //Check of the doProcessing flag
                if (doProcessing) {
                    //Pre-process the current task.
                    advanceCurrentTaskPreProccessing();
                }
                //Get an iterator to process all of the next task.
                Iterator nextTaskIterator = nextTaskCollection.iterator();
                Task newCurrentTask = null;
                //Iterate over all of the next task.
                while(nextTaskIterator.hasNext()) {
                    //Get a reference to the next task
                    newCurrentTask = (Task)nextTaskIterator.next();
                    if (logging.isDebugEnabled()) {
                        logging.debug("starting next task=" + newCurrentTask.getVerb());
                    }
                    //process the next task.
                    processNextTask(newCurrentTask);
                } //end while(nextTaskIterator.hasNext())
            } //end if (wf!= null)
            //Check to see if this workflow should be processed.
            if (doProcessing) {
                //Post-processing the current task.
                advanceCurrentTaskPostProcessing();
            } //end if (doProcessing)
        } catch (Exception pse) {
            if (logging.isErrorEnabled()){
                logging.error("Error processing current task", pse);
            } //end if (logging)
        } //end try-catch block
    }

    /**
     * Method for initiating logic to advance the work flow task to the next
     * step. Expanded tasks are descended recursively into the next tasks of
     * their expansion workflow; other tasks are handed to
     * doProcessingForNextTask.
     *
     * @param t Next task to be processed
     */
    private void processNextTask(Task t){
    	if (logging.isDebugEnabled()) { 
			logging.debug("Working in processNextTask()");
		}
    		if (t.getPlanElement() != null && 
        		t.getPlanElement() instanceof Expansion) {
    		//The task has been expanded.
        	Expansion exp = (Expansion)t.getPlanElement();
        	//Get the workflow associated with the expanions, if it exists.
        	Workflow wf = exp.getWorkflow();
        	// An expansion without a workflow is dropped: it is neither recursed into nor passed
        	// to doProcessingForNextTask.
        	if (wf != null) {
            	//Get all of the next task from the expansion.
            	Collection nextTaskCollection = findNextTasks(wf);
            	//Grab an iterator for the next task.
            	Iterator nextTaskIterator = nextTaskCollection.iterator();
            	Task newCurrentTask = null;
            	//Iterate over all of the next task from the workflow task.
            	while(nextTaskIterator.hasNext()) {
               		//Get a reference to the next task.
               		newCurrentTask = (Task)nextTaskIterator.next();
               		//Process the next task.
               		processNextTask(newCurrentTask);
            	} //end while(nextTaskIterator.hasNext())
            	return;
        	} //end if (wf != null)
        } else {
        		doProcessingForNextTask(t);
        	} 
    }
}
