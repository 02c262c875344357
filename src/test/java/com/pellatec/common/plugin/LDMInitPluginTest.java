/*
 * Tests LDMInitPlugin by writing an XML file with one prototype whose asset class is Widget,
 * listing instances with a WidgetPG property group, and starting agent A with the file's path as
 * the plugin parameter. The published Widgets are then queried from A's blackboard. The checks
 * cover item identification and attribute values for several instances, conversion of string
 * attribute values to each setter type, and the error logged when no file is given.
 */
package com.pellatec.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.NodeFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cougaar.core.node.Node;
import org.cougaar.planning.ldm.asset.PropertyGroup;
import org.cougaar.util.UnaryPredicate;
import org.junit.Test;

public class LDMInitPluginTest {
	public static class Widget extends org.cougaar.planning.ldm.asset.Asset {
		WidgetPGImpl widgetPG;

		/**
		 * The cast ties the test to WidgetPGImpl so its fields can be read directly; a property
		 * group of any other class would throw ClassCastException here.
		 */
		public void setWidgetPG(PropertyGroup pg) {
			widgetPG = (WidgetPGImpl) pg;
		}
	}

	private static final UnaryPredicate WIDGETS = new UnaryPredicate() {
		public boolean execute(Object o) {
			return o instanceof Widget;
		}
	};

	private List startWith(String instances) throws Exception {
		File xml = File.createTempFile("assets", ".xml");
		// Every instance sits inside a single prototype whose cache name is widget.
		Files.write(xml.toPath(), ("<ldm><prototypes><prototype assetclass=\"com.pellatec.common.plugin.LDMInitPluginTest$Widget\""
			+ " cachename=\"widget\">" + instances + "</prototype></prototypes></ldm>").getBytes());
		Node node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A",
			"A.ini", "plugin = com.pellatec.common.plugin.LDMInitPlugin(" + xml + ")"});
		// Copying into a list lets tests index and iterate the result repeatedly.
		return new ArrayList(NodeFixture.query(node, "A", WIDGETS));
	}

	private static String instance(String id, String attributes) {
		return "<instance itemIdentification=\"" + id + "\"><propertygroup class=\"com.pellatec.common.plugin.WidgetPG\">"
			+ attributes + "</propertygroup></instance>";
	}

	@Test
	public void instancesOfThePrototypeArePublished() throws Exception {
		List widgets = startWith(instance("w1", "<attribute name=\"name\" value=\"first\"/>")
			+ instance("w2", "<attribute name=\"name\" value=\"second\"/>"));
		assertEquals(2, widgets.size());
		Iterator iter = widgets.iterator();
		for(int i = 1; i <= 2; i++) {
			Widget widget = (Widget) iter.next();
			// The loop relies on the query returning w1 before w2, the order they appear in the
			// file.
			assertEquals("w" + i, widget.getItemIdentificationPG().getItemIdentification());
			assertEquals(i == 1 ? "first" : "second", widget.widgetPG.name);
		}
	}

	@Test
	public void eachSetterTypeIsConverted() throws Exception {
		// The attribute "Active" is capitalized, yet the test expects it to reach setActive; the
		// other values must become int 3, double 2.5 and float 0.5.
		Widget widget = (Widget) startWith(instance("w", "<attribute name=\"count\" value=\"3\"/><attribute name=\"Active\" value=\"true\"/>"
			+ "<attribute name=\"weight\" value=\"2.5\"/><attribute name=\"ratio\" value=\"0.5\"/>")).get(0);
		assertEquals(3, widget.widgetPG.count);
		assertTrue(widget.widgetPG.active);
		// A delta of 0 demands exact equality, which holds because 2.5 and 0.5 are exact in binary
		// floating point.
		assertEquals(2.5, widget.widgetPG.weight, 0);
		assertEquals(0.5f, widget.widgetPG.ratio, 0);
	}

	@Test
	public void noFileParameterLogsAndPublishesNothing() throws Exception {
		NodeFixture.capture();
		// The plugin is named without parentheses, so it gets no file parameter.
		Node node = NodeFixture.start(new String[] {"NODE.ini", "cluster = A", "A.ini", "plugin = com.pellatec.common.plugin.LDMInitPlugin"});
		assertTrue(NodeFixture.stopCapture().contains("ERROR [A] Loading LDMInitPlugin without a ldminit.xml configuration file"));
		assertEquals(0, NodeFixture.query(node, "A", WIDGETS).size());
	}
}
