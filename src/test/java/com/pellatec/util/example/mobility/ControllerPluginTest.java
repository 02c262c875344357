/*
 * Runs agent C with ControllerPlugin and drives it over HTTP to load and unload plugins and the
 * agent Mobile, checking the order of the log lines this produces. Mobile.ini is given but not
 * listed as a cluster, so Mobile exists only after it is added.
 */
package com.pellatec.util.example.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pellatec.NodeFixture;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import org.cougaar.core.node.Node;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ControllerPlugin served by AdvancedSimpleServletComponent, reached through HTTP. */
public class ControllerPluginTest {
	private Node node;
	private int port;

	@Before
	public void start() throws Exception {
		// Free port, released before the node's web server binds it.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		System.setProperty("org.cougaar.lib.web.http.port", String.valueOf(port));
		node = NodeFixture.start(new String[] {"NODE.ini", "cluster = C",
			"C.ini", "plugin = com.pellatec.util.example.mobility.ControllerPlugin",
			"Mobile.ini", "plugin = com.pellatec.util.example.mobility.PluginB"});
	}

	@After
	public void stop() throws Exception {
		node.stop();
	}

	private String get(String query) throws Exception {
		// The path begins with the agent name, since Agent.register prefixes "/" plus the agent's
		// address.
		InputStream in = new URL("http://127.0.0.1:" + port + "/C/Controller?" + query).openStream();
		String answer = new String(in.readAllBytes());
		in.close();
		return answer;
	}

	@Test
	public void addsAndRemovesPluginsAndAgents() throws Exception {
		NodeFixture.capture();
		get("action=add&plugin=com.pellatec.util.example.mobility.PluginA");
		get("action=remove&plugin=com.pellatec.util.example.mobility.PluginA");
		get("action=add&agent=Mobile");
		assertNotNull(node.getAgent("Mobile"));
		get("action=remove&agent=Mobile");
		assertNull(node.getAgent("Mobile"));
		assertEquals("Setting up PluginA|Unloading PluginA|Setting up PluginB|Unloading PluginB|",
			NodeFixture.stopCapture().replaceAll("(?m)^(?!Setting|Unloading).*\n", "").replace('\n', '|'));
	}

	@Test
	public void noActionAnswersInvalidParameters() throws Exception {
		assertEquals("Invalid parameters, example:\t?action=add&plugin=com.pellatec.util.example.mobility.PluginA\n", get(""));
	}
}
