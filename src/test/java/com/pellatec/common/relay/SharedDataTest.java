/*
 * Shares a Thing from agent S with the members of community Team, agents M1 and M2, and checks how
 * changes spread. Every agent loads a Domain whose only logic provider is LP, which takes an
 * interest only in Thing objects, and a Watcher that marks the agent when a Thing it sees is
 * changed. Before each test, S publishes a task whose verb is
 * SharedDataRelayConstants.Verb.CREATE_SHARE_STRING, naming Team and the Thing in its phrases, for
 * SharedDataRelayCreatorPlugin to act on. One test expects a change made in M1 to reach S and M2.
 * The other expects changes that carry the LP's own change reports not to be handled again.
 */
package com.pellatec.common.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;
import com.pellatec.common.plugin.AdvancedComponentPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.cougaar.core.blackboard.IncrementalSubscription;
import org.cougaar.core.domain.DomainAdapter;
import org.cougaar.core.domain.DomainBindingSite;
import org.cougaar.core.domain.RootPlan;
import org.cougaar.core.node.Node;
import org.cougaar.core.service.BlackboardService;
import org.cougaar.core.service.LoggingService;
import org.cougaar.planning.ldm.PlanningFactory;
import org.cougaar.planning.ldm.plan.NewPrepositionalPhrase;
import org.cougaar.planning.ldm.plan.NewTask;
import org.cougaar.util.UnaryPredicate;
import org.junit.Before;
import org.junit.Test;

public class SharedDataTest {
	/**
	 * Has no state; the tests compare it only by identity.
	 */
	static class Thing {
	}

	private static final UnaryPredicate THINGS = new UnaryPredicate() {
		public boolean execute(Object o) {
			return o instanceof Thing;
		}
	};

	private static final UnaryPredicate RELAYS = new UnaryPredicate() {
		public boolean execute(Object o) {
			return o instanceof SharedDataRelay;
		}
	};

	/**
	 * Passes its arguments to SharedDataLP unchanged and marks only Thing objects as of interest.
	 */
	public static class LP extends SharedDataLP {
		public LP(RootPlan rootplan, PlanningFactory ldmf, LoggingService log) {
			super(rootplan, ldmf, log);
		}

		public boolean isInterestingObject(Object obj) {
			return obj instanceof Thing;
		}
	}

	/**
	 * Adds no factory and no XPlan; the binding site is cast to reach the root plan, planning
	 * factory and logging service that the LP needs.
	 */
	public static class Domain extends DomainAdapter {
		protected void loadFactory() {
		}

		protected void loadXPlan() {
		}

		protected void loadLPs() {
			DomainBindingSite site = (DomainBindingSite) getBindingSite();
			addLogicProvider(new LP(site.getRootPlan(), site.getPlanningFactory(), site.getLoggingService()));
		}
	}

	/** Counts, for each agent, the changes to things it sees. */
	public static class Watcher extends AdvancedComponentPlugin {
		/**
		 * Static, so one map is shared by every Watcher in the node, keyed by agent address; a
		 * key's presence is all the tests check.
		 */
		static Map changes = new HashMap();
		private IncrementalSubscription things;

		protected void setupSubscriptions() {
			things = getBlackboardService().subscribe(THINGS);
		}

		protected void execute() {
			// Only changes count; Things that are added do not mark the agent.
			if(!things.getChangedCollection().isEmpty()) {
				changes.put(getAgentIdentifier().getAddress(), "changed");
			}
		}
	}

	private static final String MEMBER = "community = Team\ndomain = com.pellatec.common.relay.SharedDataTest$Domain\n"
		+ "plugin = com.pellatec.common.relay.SharedDataTest$Watcher";
	private Node node;
	private Thing thing = new Thing();

	@Before
	public void share() throws Exception {
		// S shares the data but is not in community Team; M1 and M2 get the same member
		// configuration.
		node = NodeFixture.start(new String[] {"NODE.ini", "cluster = S\ncluster = M1\ncluster = M2", "M1.ini", MEMBER, "M2.ini", MEMBER,
			"S.ini", "domain = com.pellatec.common.relay.SharedDataTest$Domain\nplugin = com.pellatec.common.relay.SharedDataTest$Watcher\n"
			+ "plugin = com.pellatec.common.relay.SharedDataRelayCreatorPlugin"});
		NewTask share = NodeFixture.task(node, "S", SharedDataRelayConstants.Verb.CREATE_SHARE_STRING);
		Vector phrases = new Vector();
		phrases.add(phrase(SharedDataRelayConstants.Preposition.OFTYPE, "Team"));
		phrases.add(phrase(SharedDataRelayConstants.Preposition.SHARED_DATA, thing));
		share.setPrepositionalPhrases(phrases.elements());
		NodeFixture.publishAdd(node, "S", new Object[] {share});
		// Cleared after the share is set up, so only changes made by each test are counted.
		Watcher.changes.clear();
	}

	private NewPrepositionalPhrase phrase(String preposition, Object o) {
		NewPrepositionalPhrase phrase = node.getAgent("S").getPlanningFactory().newPrepositionalPhrase();
		phrase.setPreposition(preposition);
		phrase.setIndirectObject(o);
		return phrase;
	}

	private void change(String agent, Object o, Collection reports) {
		BlackboardService bb = NodeFixture.blackboard(node, agent);
		bb.openTransaction();
		// The reports travel with the change; null means no reports.
		bb.publishChange(o, reports);
		bb.closeTransaction();
	}

	@Test
	public void memberChangeReachesTheOthers() {
		assertSame(thing, NodeFixture.query(node, "M1", THINGS).iterator().next());
		assertSame(thing, NodeFixture.query(node, "M2", THINGS).iterator().next());
		// A change made in M1 must show up in both S and M2.
		change("M1", thing, null);
		assertTrue(Watcher.changes.containsKey("S") && Watcher.changes.containsKey("M2"));
		SharedDataRelay relay = (SharedDataRelay) NodeFixture.query(node, "S", RELAYS).iterator().next();
		// After the change has gone round, the relay in S must have no pending response and must
		// still hold the same Thing.
		assertEquals(null, relay.getResponse());
		assertSame(thing, relay.getContent());
	}

	@Test
	public void changesWithTheLPsOwnReportsAreNotHandledAgain() {
		Object copy = NodeFixture.query(node, "M2", RELAYS).iterator().next();
		// Changing M2's relay copy with an object-change report must cause no Thing change in any
		// agent.
		change("M2", copy, Collections.singleton(new SharedDataLPObjectChangeReport()));
		assertEquals("{}", Watcher.changes.toString());
		// A Thing change in M2 with a relay-change report is seen by M2's own Watcher but goes no
		// further.
		change("M2", thing, Collections.singleton(new SharedDataLPRelayChangeReport()));
		assertEquals("{M2=changed}", Watcher.changes.toString());
	}
}
