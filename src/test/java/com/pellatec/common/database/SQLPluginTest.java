/*
 * Checks the query-file rules of BaseLDMSQLPlugin by adding a minimal subclass to agent A, whose
 * node folder holds the query file rules.q for an in-memory H2 database. The subclass keeps the
 * last loaded instance in a static field, so each test can reach the plugin after agent.add. The
 * Handler named in the file collects row values and update counts, which lets the test run
 * statements and see their results.
 */
package com.pellatec.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;

import java.util.ArrayList;
import java.util.List;

import org.cougaar.core.agent.Agent;
import org.junit.Before;
import org.junit.Test;

/** The rules BaseLDMSQLPlugin's query files rest on. */
public class SQLPluginTest {
	/**
	 * last is set before super.load, so it points at this instance even when the base load throws.
	 */
	public static class Plugin extends BaseLDMSQLPlugin {
		static Plugin last;

		public void load() {
			last = this;
			super.load();
		}

		protected void setupSubscriptions() {
		}

		protected void execute() {
		}
	}

	/**
	 * Keeps only the first column of each row, and each update count, in the order they arrive.
	 */
	public static class Handler extends BaseQueryHandler {
		List rows = new ArrayList();
		List updates = new ArrayList();

		public void processRow(Object[] row) {
			rows.add(row[0]);
		}

		public void processUpdate(int n) {
			updates.add(Integer.valueOf(n));
		}
	}

	/**
	 * The database URL comes from a system property, and Label refers to Owner. Items has an h2
	 * variant, and Other has only a variant for another type.
	 */
	private static final String QUERIES = "Database = ${rules.database}\nUsername = sa\nPassword =\nOwner = file\n"
		+ "%SQLPluginTest$Handler\nLabel = ${Owner}-label\n"
		+ "Items = select name from item\nItems.h2 = select name from item order by name desc\n"
		+ "Other = select name from item\nOther.oracle = select nothing\n";
	private Agent agent;

	@Before
	public void start() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections; the property
		// is set before the node starts so the file's reference can resolve.
		System.setProperty("rules.database", "jdbc:h2:mem:rules;DB_CLOSE_DELAY=-1");
		// A.ini is empty, so agent A starts with no plugins and each test adds its own.
		agent = NodeFixture.start(new String[] {"NODE.ini", "cluster = A", "A.ini", "", "rules.q", QUERIES}).getAgent("A");
	}

	@Test
	public void queryFileRules() throws Exception {
		// The first argument is the query file; Owner=argument must override the file's Owner =
		// file.
		assertTrue(agent.add("com.pellatec.common.database.SQLPluginTest$Plugin(rules.q, Owner=argument)"));
		Plugin plugin = Plugin.last;
		Handler handler = (Handler) plugin.getHandlerForQuery("Items");
		// arguments win over the file's globals; references are resolved
		assertEquals("argument", plugin.globalParameters.getProperty("Owner"));
		assertEquals("argument-label", handler.getParameter("Label"));
		assertEquals("h2", plugin.dbType);
		// a name.type query replaces the plain one for the matching type only
		assertEquals("select name from item order by name desc", plugin.queryMap.get("Items"));
		assertEquals("select name from item", plugin.queryMap.get("Other"));
		// statements that are not selects report their counts
		plugin.executeSQL("create table item(name varchar(10))", handler);
		plugin.executeSQL("insert into item values ('a'), ('b')", handler);
		// create table reports 0 rows and the two-row insert reports 2.
		assertEquals("[0, 2]", handler.updates.toString());
		plugin.executeSQL((String) plugin.queryMap.get("Items"), handler);
		// Descending order yields b before a, which is only possible when the h2 variant of Items
		// was chosen.
		assertEquals("[b, a]", handler.rows.toString());
	}

	@Test
	public void loadFailsWithoutParameterOrQueryFile() {
		NodeFixture.capture();
		assertFalse(agent.add("com.pellatec.common.database.SQLPluginTest$Plugin"));
		assertFalse(agent.add("com.pellatec.common.database.SQLPluginTest$Plugin(missing.q)"));
		String log = NodeFixture.stopCapture();
		assertTrue(log, log.contains("LDMPlugin requires at least one parameter"));
		assertTrue(log, log.contains("No QueryFile: java.io.FileNotFoundException: missing.q"));
	}
}
