/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.planning.ldm;

import org.cougaar.core.domain.Factory;
import org.cougaar.core.mts.MessageAddress;
import org.cougaar.core.service.UIDService;
import org.cougaar.planning.ldm.asset.Asset;
import org.cougaar.planning.ldm.asset.PropertyGroup;
import org.cougaar.planning.ldm.plan.Allocation;
import org.cougaar.planning.ldm.plan.AllocationResult;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.Disposition;
import org.cougaar.planning.ldm.plan.Expansion;
import org.cougaar.planning.ldm.plan.NewPrepositionalPhrase;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.planning.ldm.plan.NewWorkflow;
import org.cougaar.planning.ldm.plan.Plan;
import org.cougaar.planning.ldm.plan.PrepositionalPhraseImpl;
import org.cougaar.planning.ldm.plan.Role;
import org.cougaar.planning.ldm.plan.Task;
import org.cougaar.planning.ldm.plan.TaskImpl;
import org.cougaar.planning.ldm.plan.Workflow;
import org.cougaar.planning.ldm.plan.WorkflowImpl;
import org.cougaar.planning.service.PrototypeRegistryService;

/** One agent's maker of planning objects and assets. */
public class PlanningFactory implements Factory {
  /** Where short asset and property group names are looked for. */
  private static final String[] ASSET_PACKAGES = {"org.cougaar.planning.ldm.asset.", "org.cougaar.glm.ldm.asset."};
  private final UIDService uids;
  private final PrototypeRegistryService prototypes;

  public PlanningFactory(UIDService uids, PrototypeRegistryService prototypes) {
    this.uids = uids;
    this.prototypes = prototypes;
  }

  public MessageAddress getMessageAddress() {
    return uids.getMessageAddress();
  }

  public NewTask newTask() {
    return new TaskImpl(uids.nextUID(), uids.getMessageAddress());
  }

  public NewPrepositionalPhrase newPrepositionalPhrase() {
    return new PrepositionalPhraseImpl();
  }

  public NewWorkflow newWorkflow() {
    return new WorkflowImpl();
  }

  /**
   * The plan argument is dropped in this stub and by the other create methods below, unlike
   * Cougaar's factory, whose plan elements keep the plan passed in.
   */
  public Expansion createExpansion(Plan plan, Task task, Workflow workflow, AllocationResult estimated) {
    return new Expansion(task, workflow, estimated);
  }

  public Allocation createAllocation(Plan plan, Task task, Asset asset, AllocationResult estimated, Role role) {
    return new Allocation(task, asset, estimated, role);
  }

  public Disposition createDisposition(Plan plan, Task task, AllocationResult result) {
    return new Disposition(task, result);
  }

  public AllocationResult newAllocationResult(double confidence, boolean success, AspectValue[] values) {
    return new AllocationResult(confidence, success, values);
  }

  /** A new asset of the class, named fully or by its short name in the asset packages. */
  public Asset createPrototype(String assetClass, String name) throws Exception {
    return (Asset) findClass(assetClass).getDeclaredConstructor().newInstance();
  }

  /** A new asset of the class of the prototype cached under that name. */
  public Asset createInstance(String prototypeName) throws Exception {
    Asset prototype = prototypes.getPrototype(prototypeName);
    if (prototype == null) {
      throw new IllegalArgumentException("No prototype " + prototypeName);
    }
    return prototype.getClass().getDeclaredConstructor().newInstance();
  }

  /** For "XPG", a new XPGImpl of the asset packages. */
  public PropertyGroup createPropertyGroup(String name) throws Exception {
    return (PropertyGroup) findClass(name + "Impl").getDeclaredConstructor().newInstance();
  }

  /** For an a.b.NewXPG interface, a new a.b.XPGImpl. */
  public PropertyGroup createPropertyGroup(Class newInterface) throws Exception {
    String name = newInterface.getName();
    int dot = name.lastIndexOf('.') + 1;
    String impl = name.substring(0, dot) + name.substring(dot).replaceFirst("^New", "") + "Impl";
    return (PropertyGroup) Class.forName(impl).getDeclaredConstructor().newInstance();
  }

  private static Class findClass(String name) throws ClassNotFoundException {
    if (name.indexOf('.') < 0) {
      for (int i = 0; i < ASSET_PACKAGES.length; i++) {
        try {
          return Class.forName(ASSET_PACKAGES[i] + name);
        } catch (ClassNotFoundException e) {
          // look in the next package
        }
      }
    }
    return Class.forName(name);
  }
}
