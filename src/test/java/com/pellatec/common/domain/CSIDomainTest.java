/*
 * Starts agent A with two CSIDomain subclasses, the second extending the first, and checks that
 * both use one LogPlan between them. It also checks that the aspect type registered for
 * Constants.AspectType.COMPLETED_ASPECT is kept, not replaced, when a second node starts and the
 * domains load again.
 */
package com.pellatec.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pellatec.NodeFixture;
import com.pellatec.util.Constants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.cougaar.core.node.Node;
import org.cougaar.planning.ldm.LogPlan;
import org.cougaar.planning.ldm.plan.AspectType;
import org.cougaar.planning.ldm.plan.AspectValue;
import org.cougaar.planning.ldm.plan.LongAspectValue;
import org.junit.Test;

public class CSIDomainTest {
	public static class First extends CSIDomain {
		public String getDomainName() {
			return "first";
		}

		/**
		 * Left empty so the test domains add no factory of their own.
		 */
		protected void loadFactory() {
		}
	}

	public static class Second extends First {
		public String getDomainName() {
			return "second";
		}
	}

	private Node start() throws Exception {
		return NodeFixture.start(new String[] {"NODE.ini", "cluster = A", "A.ini",
			"domain = com.pellatec.common.domain.CSIDomainTest$First\ndomain = com.pellatec.common.domain.CSIDomainTest$Second"});
	}

	@Test
	public void domainsShareOneLogPlanAndRegisterTheCompletionAspectOnce() throws Exception {
		Node node = start();
		// the second domain shares the log plan the first one made
		Set logPlans = new HashSet();
		for(Iterator i = node.getAgent("A").getXPlans().iterator(); i.hasNext();) {
			Object plan = i.next();
			if(plan instanceof LogPlan) {
				logPlans.add(plan);
			}
		}
		assertEquals(1, logPlans.size());
		AspectType.Factory factory = AspectType.registry.get(Constants.AspectType.COMPLETED_ASPECT);
		assertEquals("COMPLETED_ASPECT", factory.getName());
		// Starting the node again loads both domains a second time.
		start();
		// assertSame requires that the factory found under 201 is the very object found before the
		// restart.
		assertSame(factory, AspectType.registry.get(201));
		// The registered factory must turn type 201 with value 1 into a LongAspectValue holding 1.
		AspectValue value = AspectValue.newAspectValue(201, 1);
		assertEquals(LongAspectValue.class, value.getClass());
		assertEquals(201, value.getAspectType());
		assertEquals(1, value.longValue());
	}
}
