package com.pellatec.common.plugin;

import com.pellatec.common.taskresult.TaskResultUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.cougaar.core.component.ServiceBroker;
import org.cougaar.core.node.NodeIdentificationService;
import org.cougaar.core.plugin.ComponentPlugin;
import org.cougaar.core.service.DomainService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.core.service.UIDService;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.PlanElement;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.Workflow;
import org.cougaar.planning.service.PrototypeRegistryService;

/**
 * Base class of the plugins: obtains the agent's services when it loads and
 * offers the task-completion helpers the plugins share.
 */
public abstract class AdvancedComponentPlugin extends ComponentPlugin {
	protected LoggingService logging;
	protected NodeIdentificationService nodeIDService;
	protected PrototypeRegistryService prototypeRegistryService;
	protected Properties pluginParameters;
	private DomainService domainService;
	private UIDService uidService;

	/**
	 * The fields are set only here, so getPlanningFactory and getUIDService fail or return null if
	 * called before load.
	 */
	public void load() {
		super.load();
		ServiceBroker sb = getServiceBroker();
		logging = (LoggingService) sb.getService(this, LoggingService.class, null);
		nodeIDService = (NodeIdentificationService) sb.getService(this, NodeIdentificationService.class, null);
		prototypeRegistryService = (PrototypeRegistryService) sb.getService(this, PrototypeRegistryService.class, null);
		domainService = (DomainService) sb.getService(this, DomainService.class, null);
		uidService = (UIDService) sb.getService(this, UIDService.class, null);
	}

	public PlanningFactory getPlanningFactory() {
		return (PlanningFactory) domainService.getFactory("planning");
	}

	public UIDService getUIDService() {
		return uidService;
	}

	/**
	 * A task is completed when its plan element's result (the observed one where
	 * set, else the reported one) is a success with a confidence of 1.0.
	 */
	protected boolean isCompleted(Task task) {
		PlanElement pe = task.getPlanElement();
		if(pe == null) {
			return false;
		}
		// The observed result wins over the reported one whenever the plan element has one.
		AllocationResult result = pe.getObservedResult() != null ? pe.getObservedResult() : pe.getReportedResult();
		// The confidence must be exactly 1.0: a success at 0.9 does not count as completed.
		return result != null && result.isSuccess() && result.getConfidenceRating() == 1.0;
	}

	/**
	 * Gives the task a successful result; the caller publishes the task changed.
	 */
	protected void setCompleted(Task task) {
		TaskResultUtil.setTaskCompleted(task, getPlanningFactory(), getBlackboardService());
	}

	/**
	 * The first task of the workflow, in the order added, that is not completed;
	 * empty when all are.
	 */
	protected Collection findNextTasks(Workflow workflow) {
		Collection nextTasks = new ArrayList();
		Enumeration tasks = workflow.getTasks();
		// The loop stops at the first task that is not completed, so the result holds at most one
		// task.
		while(tasks.hasMoreElements() && nextTasks.isEmpty()) {
			Task task = (Task)tasks.nextElement();
			if(!isCompleted(task)) {
				nextTasks.add(task);
			}
		}
		return nextTasks;
	}

	/**
	 * The plugin's name=value parameters.
	 */
	protected Properties readParameters() {
		Properties parameters = new Properties();
		Iterator iter = getParameters().iterator();
		while(iter.hasNext()) {
			String parameter = (String)iter.next();
			int equalsIndex = parameter.indexOf('=');
			// An entry with no '=' or one that starts with '=' is skipped. Name and value are
			// trimmed, so " a = b " gives a=b, and "Password=" gives an empty value.
			if(equalsIndex > 0) {
				parameters.put(parameter.substring(0, equalsIndex).trim(), parameter.substring(equalsIndex + 1).trim());
			}
		}
		return parameters;
	}
}
