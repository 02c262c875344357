/*
 * Checks that disabling a container reaches nested components, clearing their text and graying
 * fields, that enabling restores them, and how getDisplayableString treats padded text.
 */
package com.pellatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class GUIUtilitiesTest {
	@Test
	public void disableThenEnableNestedContainers() {
		JPanel panel = new JPanel();
		JPanel nested = new JPanel();
		JTextField field = new JTextField("a");
		JTextField nestedField = new JTextField("b");
		JButton button = new JButton("ok");
		panel.add(field);
		panel.add(nested);
		nested.add(nestedField);
		nested.add(button);
		GUIUtilities.disableContainer(panel);
		assertEquals("", field.getText() + nestedField.getText());
		// The nested field is Color.lightGray while disabled and Color.white after enabling.
		assertEquals(Color.lightGray, nestedField.getBackground());
		assertFalse(field.isEnabled() || nested.isEnabled() || nestedField.isEnabled() || button.isEnabled());
		GUIUtilities.enableContainer(panel);
		assertTrue(field.isEnabled() && nested.isEnabled() && nestedField.isEnabled() && button.isEnabled());
		assertEquals(Color.white, nestedField.getBackground());
	}

	@Test
	public void displayableString() {
		// Surrounding spaces are dropped, and text reading null shows as an empty string.
		assertEquals("", GUIUtilities.getDisplayableString(" null "));
		assertEquals("x", GUIUtilities.getDisplayableString(" x "));
	}
}
