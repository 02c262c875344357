/*
 * Starts the example node from configs/ with DEBUG logging captured, then checks the log for
 * PluginA's setup and for the two test query rows, and reruns that query itself.
 */
package com.pellatec.util.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;
import com.pellatec.common.database.QueryRegistry;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import org.cougaar.core.node.Node;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The example node of the README, started from configs/. */
public class ExampleNodeTest {
	private Node node;

	@Before
	public void start() throws Exception {
		// Port 0 asks for a free port, which is released before the node's web server binds it.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("org.cougaar.lib.web.http.port", String.valueOf(socket.getLocalPort()));
		socket.close();
		System.setProperty("org.cougaar.config.path", "configs");
		System.setProperty("org.cougaar.core.logging.level", "DEBUG");
		// Capturing starts before the node, so its startup log is kept.
		NodeFixture.capture();
		node = new Node("ExampleNode");
		node.start();
	}

	@After
	public void stop() throws Exception {
		NodeFixture.stopCapture();
		System.clearProperty("org.cougaar.core.logging.level");
		node.stop();
	}

	@Test
	public void agentLoadsPluginAFromItsFile() {
		assertTrue(NodeFixture.stopCapture().contains("Setting up PluginA"));
	}

	@Test
	public void testQueryRowsReachTheHandler() throws Exception {
		String log = NodeFixture.stopCapture();
		// Limit -1 keeps trailing empty pieces, so the piece count minus one counts matches even
		// at the very end: with X as the pattern, "aXbX" splits into "a", "b", "" and gives 2.
		assertEquals(2, log.split("Process row\\.\\.\\.\\.\\.\\.", -1).length - 1);
		assertTrue(log, !log.contains("ERROR"));
		HashMap map = new HashMap();
		map.put(":oplanId", "1202FCS");
		String query = QueryRegistry.getInstance().getQuery("test.q", "TestInfoQuery", map);
		assertEquals("select oplan_id, activity from oplan where oplan_id = '1202FCS'", query);
		Connection connection = QueryRegistry.getInstance().getConnection("test.q");
		ResultSet rows = connection.createStatement().executeQuery(query);
		assertTrue(rows.next() && rows.next() && !rows.next());
		connection.close();
	}
}
