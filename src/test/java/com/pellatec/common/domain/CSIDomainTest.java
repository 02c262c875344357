package com.pellatec.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pellatec.NodeFixture;
import com.pellatec.util.Constants;

import java.util.Iterator;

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
	public void domainsLoadAndRegisterTheCompletionAspectOnce() throws Exception {
		Node node = start();
		int logPlans = 0;
		for(Iterator i = node.getAgent("A").getXPlans().iterator(); i.hasNext();) {
			logPlans += i.next() instanceof LogPlan ? 1 : 0;
		}
		assertEquals(2, logPlans);
		AspectType.Factory factory = AspectType.registry.get(Constants.AspectType.COMPLETED_ASPECT);
		assertEquals("COMPLETED_ASPECT", factory.getName());
		start();
		assertSame(factory, AspectType.registry.get(201));
		AspectValue value = AspectValue.newAspectValue(201, 1);
		assertEquals(LongAspectValue.class, value.getClass());
		assertEquals(201, value.getAspectType());
		assertEquals(1, value.longValue());
	}
}
