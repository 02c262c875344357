package com.pellatec.common.taskresult;

import java.util.Collection;
import java.util.Iterator;

import org.cougaar.core.blackboard.EnvelopeTuple;
import org.cougaar.core.domain.EnvelopeLogicProvider;
import org.cougaar.core.domain.LogicProvider;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.Disposition;
import org.cougaar.planning.ldm.plan.PrepositionalPhrase;
import org.cougaar.planning.ldm.plan.Task;

/**
 * Receives result tasks, adds their payload to the blackboard and sets
 * them completed by putting a disposition on the blackboard.
 * 
 */
public class ReceiveTaskResultLP implements EnvelopeLogicProvider, LogicProvider {

    private transient LoggingService logging;
    private final RootPlan rootplan;
    private final PlanningFactory ldmf;

    public ReceiveTaskResultLP(RootPlan rootplan, PlanningFactory ldmf, LoggingService log) {
        this.rootplan = rootplan;
        this.ldmf = ldmf;
        logging = log;
    }

    /**
     * A bulk envelope carries a Collection. Each element is examined with the same tuple, so the
     * add flag applies to all of them.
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
     * looking for added result tasks.
     */
    public void examine(EnvelopeTuple te, Object o, Collection changes) {
        // Added result tasks
        if (o instanceof Task && te.isAdd()) {
            Task task = (Task) o;

            // Only result tasks with a parent task UID are handled here; parentless result tasks
            // are handled by SendTaskResultLP.
            if (task.getVerb().equals(TaskResultUtil.RESULT_TASK_VERB) && task.getParentTaskUID() != null) {
                PrepositionalPhrase pp = task.getPrepositionalPhrase("com.pellatec.common.taskresult.TaskResultObject");
                // A missing phrase or null payload is logged, and the task gets no disposition.
                if (pp == null || pp.getIndirectObject() == null) {
                    if (logging.isErrorEnabled()) {
                        logging.error("[" + ldmf.getMessageAddress() + "]Result task payload was empty:");
                    }
                    return;
                }
                // Payloads that are not a TaskResult are skipped with no log and no disposition.
                if (pp.getIndirectObject() instanceof TaskResult) {
                    // add result to blackboard
                    if (logging.isInfoEnabled()) {
                        logging.info("[" + ldmf.getMessageAddress() + "]Adding task result to black board:" +  pp.getIndirectObject());
                    }
                    rootplan.add(pp.getIndirectObject());
                    setTaskResultTaskCompleted(task);
                }
            }
        }
    }

    /**
     * Mark the argument result task completed by adding a disposition
     * with a successful allocation result.
     */
    private void setTaskResultTaskCompleted(Task t) {
        if (logging.isInfoEnabled()) {
            logging.info("[" + ldmf.getMessageAddress() + "]Setting task complete:" +  t);
        }
        // The aspect array is empty, so the result carries only confidence 1.0 and success true.
        AspectValue values[] = new AspectValue[0];
        AllocationResult allocResult = ldmf.newAllocationResult(1.0, true, values);

        Disposition disp = ldmf.createDisposition(t.getPlan(), t, allocResult);
        rootplan.add(disp);
    }

    public void init() {
    }
}
