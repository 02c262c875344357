/*
 * Delivers a task's result object back to the agent that sent the task, using the blackboard. When
 * the sender is this same agent, a TaskResult keyed by the task's UID is published and the task is
 * marked completed. Otherwise, a new task carrying the result and the received task's UID as
 * prepositional phrases is created and allocated to the sender's Organization. Readers fetch a
 * result by querying for the TaskResult whose task UID matches. Completion is recorded as a
 * successful observed AllocationResult, on a new Disposition or on the task's existing plan
 * element.
 */
package com.pellatec.common.taskresult;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.UIDService;
import org.cougaar.core.util.UID;
import org.cougaar.glm.ldm.asset.Organization;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.Allocation;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.AspectType;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.Disposition;
import org.cougaar.planning.ldm.plan.NewPrepositionalPhrase;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Role;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.Verb;
import org.cougaar.util.UnaryPredicate;

public class TaskResultUtil {
    public static final String RESULT_TASK = "com.pellatec.common.taskresult.ResultTask";
    public static final Verb RESULT_TASK_VERB = new Verb(RESULT_TASK);
    public static final String TASK_WITH_RESULT_PREPOSITION =
            "com.pellatec.common.taskresult.TaskWithResult";
    public static final String TASK_RESULT_OBJECT_PREPOSTION =
            "com.pellatec.common.taskresult.TaskResultObject";

    private TaskResultUtil() {
    }

    /**
     * The path is chosen by comparing the sending agent's address string with this agent's address
     * string. On the local path the TaskResult is keyed by the received task's own UID. On the
     * remote path it is keyed by the received task's parent UID, and the received task's UID
     * travels in a separate phrase.
     */
    public static void createTaskResult(Task receivedTask, Object resultObject, PlanningFactory planningFactory, BlackboardService bb, UIDService uidService) {
        String completingAddress = uidService.getMessageAddress().getAddress();
        String callerName = receivedTask.getSource().getAddress();
        // check for the same agent completing the task for the allocation task
        if (Objects.equals(callerName, completingAddress)) {
            TaskResult result = new TaskResult(resultObject, receivedTask.getUID());
            // Every TaskResult gets its own fresh UID before it is published, separate from the
            // task UID it refers to.
            result.setUID(uidService.nextUID());
            bb.publishAdd(result);
            // The plan element is completed first, and then the task itself is marked changed so
            // that its subscribers see the new state.
            setTaskCompleted(receivedTask, planningFactory, bb);
            bb.publishChange(receivedTask);
        } else { // different agent assigned the task
            // create a new result task
            NewTask task = planningFactory.newTask();
            task.setVerb(RESULT_TASK_VERB);
            // find the organization that we need to allocate to
            Organization callerOrg = null;
            // The query matches Organizations whose message address string equals the sender's
            // address, and only the first match from the iterator is used.
            Collection collection = bb.query(getCallerOrgPredicate(callerName));
            Iterator iter = collection.iterator();
            if (iter.hasNext()) {
                callerOrg = (Organization) iter.next();
            }
            // find the parent task of the allocation task
            UID uid = receivedTask.getParentTaskUID();
            TaskResult result = new TaskResult(resultObject, uid);
            result.setUID(uidService.nextUID());
            Vector prepPhrases = new Vector();
            // set the TaskResult
            NewPrepositionalPhrase resultPhrase = planningFactory.newPrepositionalPhrase();
            resultPhrase.setPreposition(TASK_RESULT_OBJECT_PREPOSTION);
            resultPhrase.setIndirectObject(result);
            prepPhrases.add(resultPhrase);
            // store the UID of the received task
            NewPrepositionalPhrase uidPhrase = planningFactory.newPrepositionalPhrase();
            uidPhrase.setPreposition(TASK_WITH_RESULT_PREPOSITION);
            uidPhrase.setIndirectObject(receivedTask.getUID());
            prepPhrases.add(uidPhrase);

            // The phrases are handed over as an Enumeration over the Vector, in insertion order:
            // result first, then the received task's UID.
            task.setPrepositionalPhrases(prepPhrases.elements());

            // The task is published before the allocation that refers to it; the allocation uses
            // role ASSIGNED and passes no estimated result.
            bb.publishAdd(task);
            Allocation allocation = planningFactory.createAllocation(task.getPlan(), task, callerOrg, null, Role.ASSIGNED);
            bb.publishAdd(allocation);
        }
    }

    public static Object getTaskResult(Task allocatedTask, BlackboardService bb) {
        UID taskUID = allocatedTask.getUID();
        return getTaskResult(taskUID, bb);
    }

    /**
     * Returns the payload of the first matching TaskResult the query yields, or null when none is
     * on the blackboard.
     */
    public static Object getTaskResult(UID uid, BlackboardService bb) {
        UnaryPredicate findResultPredicate = getFindResultPredicate(uid);
        Collection results = bb.query(findResultPredicate);
        if (results.size() > 0) {
            Iterator iter = results.iterator();
            return ((TaskResult) iter.next()).getResult();
        } else {
            return null;
        }
    }
    
    /**
     * The match is on the UID the TaskResult refers to, not on the TaskResult's own UID.
     */
    static UnaryPredicate getFindResultPredicate(final UID allocatedTaskUID) {
        return new UnaryPredicate() {
            public boolean execute(Object o) {
                if (o instanceof TaskResult) {
                    TaskResult result = (TaskResult) o;
                    return result.getTaskWithResultUID().equals(allocatedTaskUID);
                } else return false;
            }
        };
    }

    private static UnaryPredicate getCallerOrgPredicate(final String callerName) {
        return new UnaryPredicate() {
            public boolean execute(Object o) {
                if (o instanceof Organization) {
                    Organization org = (Organization) o;
                    // The organization's message address is compared in string form, because the
                    // sender's address was taken as a string from the task's source.
                    return org.getClusterPG().getMessageAddress().toString().equals(callerName);
                } else return false;
            }
        };
    }

    /**
     * Builds a success result with confidence 1.0 and two aspects, END_TIME and START_TIME. Each
     * is set from its own read of the current clock.
     */
    public static void setTaskCompleted(Task task, PlanningFactory planFactory, BlackboardService bb) {
        AspectValue[] values = new AspectValue[2];
        values[0] = AspectValue.newAspectValue(AspectType.END_TIME, System.currentTimeMillis());
        values[1] = AspectValue.newAspectValue(AspectType.START_TIME, System.currentTimeMillis());
        AllocationResult result = planFactory.newAllocationResult(1.0, true, values);
        // With no plan element yet, a Disposition is created carrying the result as its estimate,
        // is given the same result as observed, and is added. Otherwise the existing plan
        // element's observed result is replaced and the element is published as changed with a
        // null change list.
        if (task.getPlanElement() == null) {
            Disposition disposition = planFactory.createDisposition(task.getPlan(), task, result);
            disposition.setObservedResult(result);
            bb.publishAdd(disposition);
        } else {
            PlanElement pe = task.getPlanElement();
            pe.setObservedResult(result);
            bb.publishChange(pe, null);
        }
    }

}
