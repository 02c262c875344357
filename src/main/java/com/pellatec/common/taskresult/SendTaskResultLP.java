/*
 * Completes tasks on the blackboard when the allocations of their result tasks change. execute
 * receives each envelope tuple, unpacks bulk tuples, and passes every object to examine. examine
 * acts only on changed Allocations of root tasks that carry the result verb, whatever the
 * allocation's reported result is. It reads the referenced task's UID from the TaskWithResult
 * phrase, looks that task up through the RootPlan, publishes a successful Disposition for it, and
 * then removes the result task. Lookup failures are logged and leave the blackboard unchanged.
 */
package com.pellatec.common.taskresult;

import java.util.Collection;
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
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.Disposition;
import org.cougaar.planning.ldm.plan.PrepositionalPhrase;
import org.cougaar.planning.ldm.plan.Task;

/**
 * When the allocation of a result task changes, marks the task it refers
 * to completed and removes the result task.
 * 
 */
public class SendTaskResultLP implements EnvelopeLogicProvider, LogicProvider {

    /**
     * Set only by the constructor and used for error and info messages.
     */
    private transient LoggingService logging;
    private final RootPlan rootplan;
    /**
     * Supplies the message address for log prefixes and builds the allocation results and
     * dispositions.
     */
    private final PlanningFactory ldmf;

    public SendTaskResultLP(RootPlan rootplan, PlanningFactory ldmf, LoggingService log) {
        this.rootplan = rootplan;
        this.ldmf = ldmf;
        logging = log;
    }

    /**
     * A bulk tuple carries a Collection, and each member is examined against that same tuple, so
     * the bulk's add, change or remove kind applies to every member.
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
    public void examine(EnvelopeTuple te, Object o, Collection changes) {

        // Look for changed allocations
        if (o instanceof Allocation && te.isChange()) {
            Allocation alloc = (Allocation) o;
            Task task = alloc.getTask();

            // Only result tasks without a parent UID are handled here.
            if (task.getVerb().equals(TaskResultUtil.RESULT_TASK_VERB) && task.getParentTaskUID() == null) {
                PrepositionalPhrase pp = task.getPrepositionalPhrase("com.pellatec.common.taskresult.TaskWithResult");
                // instanceof is false for null, so a missing indirect object and a non-UID one
                // both end here.
                if (pp == null || !(pp.getIndirectObject() instanceof UID)) {
                    if (logging.isErrorEnabled()) {
                        logging.error("[" + ldmf.getMessageAddress() + "]No UID in prep phrase for task:" + task);
                    }
                    return;
                }
                UID allocatedTaskUID = (UID) pp.getIndirectObject();
                
                UniqueObject uobj = rootplan.findUniqueObject(allocatedTaskUID);
                // A UID that resolves to a non-Task object is rejected the same way as one that
                // finds nothing.
                if (uobj == null || !(uobj instanceof Task)) {
                    if (logging.isErrorEnabled()) {
                        logging.error("[" + ldmf.getMessageAddress() + "]Specified UID didn't find a task, can't set it complete.");
                    }
                    return;
                }
                // The referenced task is completed before the result task is removed, and an
                // earlier return keeps the result task on the blackboard.
                Task allocatedTask = (Task) uobj;
                // mark the allocatedTask completed
                setAllocatedTaskCompleted(allocatedTask);

                if (logging.isInfoEnabled()) {
                    logging.info("[" + ldmf.getMessageAddress() + "]Removing task:" + task);
                }
                // take the result task off the plate
                rootplan.remove(task);
            }
        }
    }

    /**
     * Builds a result with confidence 1.0, success true and no aspect values, and publishes it as
     * a new Disposition on the task's plan.
     */
    private void setAllocatedTaskCompleted(Task t) {
        if (logging.isInfoEnabled()) {
            logging.info("[" + ldmf.getMessageAddress() + "]Setting task complete:" +  t);
        }
        AspectValue values[] = new AspectValue[0];
        AllocationResult allocResult = ldmf.newAllocationResult(1.0, true, values);

        Disposition disp = ldmf.createDisposition(t.getPlan(), t, allocResult);
        rootplan.add(disp);
    }

    /**
     * Nothing to initialise, because all state comes from the constructor.
     */
    public void init() {
    }
}
