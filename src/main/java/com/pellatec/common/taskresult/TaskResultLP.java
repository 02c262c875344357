package com.pellatec.common.taskresult;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.cougaar.core.blackboard.EnvelopeTuple;
import org.cougaar.core.domain.EnvelopeLogicProvider;
import org.cougaar.core.domain.LogicProvider;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.service.LoggingService;
import org.cougaar.core.util.UID;
import org.cougaar.core.util.UniqueObject;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.Allocation;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.AspectType;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.Disposition;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.PrepositionalPhrase;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.util.UnaryPredicate;

/**
 * Logic provider for result tasks.  When the allocation of a result
 * task reports full success, the task it refers to (TaskWithResult
 * prepositional phrase) is set complete and the result task removed.
 * When a result task arrives, its TaskResultObject payload is added
 * to the blackboard and the result task is set complete.  When a task
 * is removed, the task results belonging to it are removed as well.
 * 
 */
public class TaskResultLP implements EnvelopeLogicProvider, LogicProvider {

    private transient LoggingService logging;
    private final RootPlan rootplan;
    private final PlanningFactory ldmf;

    public TaskResultLP(RootPlan rootplan, PlanningFactory ldmf, LoggingService log) {
        this.rootplan = rootplan;
        this.ldmf = ldmf;
        logging = log;
    }

    /**
     * Bulk envelopes are unpacked element by element, and the tuple's add, change and remove flags
     * apply to each one.
     */
    public void execute(EnvelopeTuple te, Collection changes) {
        Object o = te.getObject();

        if (te.isBulk()) {
            Collection coll = (Collection) o;
            for (Iterator tes = coll.iterator(); tes.hasNext();) {
                // For each member of the bulk, look and possibly modify
                examine(te, tes.next(), changes);
            }
            return;
        }

        examine(te, o, changes);
    }

    /** Examine each object on the blackboard's envelope,
     * a chance to modify allocations, etc that changed.
     */
    private void examine(EnvelopeTuple te, Object o, Collection changes) {
        // Look for changed allocations of result tasks
        if (o instanceof Allocation && te.isChange()) {
            Allocation alloc = (Allocation) o;
            Task task = alloc.getTask();

            // Completion needs a reported result that is a success with a confidence of exactly
            // 1.0. A null or lower result waits for a later change.
            if (task.getVerb().equals(TaskResultUtil.RESULT_TASK_VERB) && task.getParentTaskUID() == null) {
                AllocationResult allocResult = alloc.getReportedResult();

                if (allocResult != null && allocResult.isSuccess() && allocResult.getConfidenceRating() == 1.0) {
                    handleCompletedTaskResultTasks(task);
                }
            }
        } // Added result tasks
        else if (o instanceof Task && te.isAdd()) {
            Task task = (Task) o;

            if (task.getVerb().equals(TaskResultUtil.RESULT_TASK_VERB) && task.getParentTaskUID() != null) {
                handleAddedTaskResultTasks(task);
            }
        } else if (o instanceof Task && te.isRemove()) {
            Task task = (Task) o;
            handleRemovedTask(task);
        }
    }

    /** When a task is removed, look for task results that belong to
     * that task and remove them.
     */
    private void handleRemovedTask(Task t) {
        UnaryPredicate resultPred = TaskResultUtil.getFindResultPredicate(t.getUID());
        Enumeration resultEnum = rootplan.searchBlackboard(resultPred);
        while (resultEnum.hasMoreElements()) {
            Object obj = resultEnum.nextElement();
            if (obj instanceof TaskResult) {
                if (logging.isDebugEnabled()) {
                    logging.debug("[" + ldmf.getMessageAddress() + "]Removing TaskResult[" + obj + "] as task was removed:" +  t);
                }
                rootplan.remove(obj);
            } else {
                if (logging.isErrorEnabled()) {
                    logging.error("[" + ldmf.getMessageAddress() + "]Predicate found unknown object[" + obj + "] for removed task and will ignore it:" + t);
                }
            }
        }
    }

    /**
     * When a task result task gets added, unpack the payload and add
     * the value to blackboard, while setting the task complete.
     */
    private void handleAddedTaskResultTasks(Task t) {
        PrepositionalPhrase pp = t.getPrepositionalPhrase("com.pellatec.common.taskresult.TaskResultObject");
        // A missing payload returns silently, with no log, and the task is not completed.
        if (pp == null || pp.getIndirectObject() == null) {
            return;
        }
        if (pp.getIndirectObject() instanceof TaskResult) {
            // add result to blackboard
            if (logging.isInfoEnabled()) {
                logging.info("[" + ldmf.getMessageAddress() + "]Adding task result to black board:" +  pp.getIndirectObject());
            }
            rootplan.add(pp.getIndirectObject());
            setTaskCompleted(t);
        }
    }

    private void handleCompletedTaskResultTasks(Task t) {
        PrepositionalPhrase pp = t.getPrepositionalPhrase("com.pellatec.common.taskresult.TaskWithResult");
        if (pp == null || !(pp.getIndirectObject() instanceof UID)) {
            if (logging.isErrorEnabled()) {
                logging.error("[" + ldmf.getMessageAddress() + "]No UID in prep phrase for task:" + t);
            }
            return;
        }
        UID allocatedTaskUID = (UID) pp.getIndirectObject();

        UniqueObject uobj = rootplan.findUniqueObject(allocatedTaskUID);
        // If the UID does not resolve to a Task, this logs and returns, and the result task stays
        // on the blackboard.
        if (uobj == null || !(uobj instanceof Task)) {
            if (logging.isErrorEnabled()) {
                logging.error("[" + ldmf.getMessageAddress() + "]Specified UID didn't find a task, can't set it complete.");
            }

            return;
        }
        Task allocatedTask = (Task) uobj;
        // mark the allocatedTask completed
        setTaskCompleted(allocatedTask);

        if (logging.isInfoEnabled()) {
            logging.info("[" + ldmf.getMessageAddress() + "]Removing task:" +  t);
        }
        // take the result task off the plate
        rootplan.remove(t);
    }

    /**
     * Set the argument task's disposition/allocation result so it is
     * marked completed.
     */
    private void setTaskCompleted(Task t) {
        if (logging.isInfoEnabled()) {
            logging.info("[" + ldmf.getMessageAddress() + "]Setting task complete:" +  t);
        }
        // END_TIME and START_TIME are each stamped by a separate clock read. values[1] is read
        // later, so its time is at least that of values[0].
        AspectValue values[] = new AspectValue[2];
        values[0] = AspectValue.newAspectValue(AspectType.END_TIME, System.currentTimeMillis());
        values[1] = AspectValue.newAspectValue(AspectType.START_TIME, System.currentTimeMillis());
        AllocationResult allocResult = ldmf.newAllocationResult(1.0, true, values);

        // With no plan element, a new Disposition is published with the same result as its
        // observed result. With an existing plan element, only its observed result is replaced and
        // the change is published.
        if (t.getPlanElement() == null) {
            Disposition disp = ldmf.createDisposition(t.getPlan(), t, allocResult);
            disp.setObservedResult(allocResult);
            rootplan.add(disp);
        } else {
            PlanElement pe = t.getPlanElement();
            pe.setObservedResult(allocResult);
            // Publish the change to the existing plan element
            rootplan.change(pe, null);
        }
    }

    public void init() {
	  }
}
