/*
 * Tests the application ID panel by driving it through its own registered listeners. Each test
 * builds a MacroApplicationIDPanel, finds its text fields and radio buttons by walking the
 * component tree, then sets a component's state and calls that component's listeners with
 * synthetic events. Counting listeners on OK and Cancel record how often each fires. The
 * AllowAlternateAddress system property decides whether the SSO panel gets an address field, so it
 * is cleared after every test to keep one test's setting out of the next.
 */
package com.ibm.eNetwork.beans.HOD.macro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.eNetwork.HOD.common.gui.HRadioButton;
import com.ibm.eNetwork.HOD.common.gui.HTextField;
import com.ibm.eNetwork.HOD.msg.NCoDMsgLoader;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the panel through the listeners it registers, as AWT would deliver typing, keys and
 * radio clicks. Needs a display (Xvfb).
 */
public class MacroApplicationIDPanelTest {

	private final NCoDMsgLoader nls = new NCoDMsgLoader();

	/**
	 * Runs after each test, including one that fails after setting the property.
	 */
	@After
	public void clearParameter() {
		System.clearProperty("AllowAlternateAddress");
	}

	/**
	 * Walks depth first and adds a match before its children, so the list follows component order;
	 * the tests rely on that order, with the ID field before the address field and the first radio
	 * before the second.
	 */
	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	private static List<HTextField> fields(MacroApplicationIDPanel panel) {
		return find(panel, HTextField.class, new ArrayList<HTextField>());
	}

	/**
	 * setText alone does not run the panel's reaction in this thread, so each TextListener is
	 * called directly and the button state can be asserted on the next line.
	 */
	private static void type(HTextField field, String text) {
		field.setText(text);
		for (TextListener l : field.getTextListeners())
			l.textValueChanged(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
	}

	/**
	 * Delivers only KEY_PRESSED, with no modifiers and no key char, to the listeners on that
	 * component alone.
	 */
	private static void press(Component c, int keyCode) {
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(e);
	}

	/**
	 * setState on a grouped checkbox clears the other radio; the ItemEvent then lets the panel
	 * react to the new choice.
	 */
	private static void select(HRadioButton rb) {
		rb.setState(true);
		for (ItemListener l : rb.getItemListeners())
			l.itemStateChanged(new ItemEvent(rb, ItemEvent.ITEM_STATE_CHANGED, rb, ItemEvent.SELECTED));
	}

	/**
	 * A one-element array lets the anonymous listener increment a count that the test reads after
	 * each press.
	 */
	private static int[] count(Button b) {
		final int[] n = new int[1];
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				n[0]++;
			}
		});
		return n;
	}

	@Test
	public void asksForApplicationID() {
		MacroApplicationIDPanel panel = new MacroApplicationIDPanel(nls);
		assertEquals(nls.get("KEY_OK"), panel.btnOK.getLabel());
		assertEquals(nls.get("KEY_CANCEL"), panel.btnCancel.getLabel());
		assertEquals(nls.get("KEY_HELP"), panel.btnHelp.getLabel());

		// A single text field means the panel shows no alternate-address part.
		List<HTextField> fields = fields(panel);
		assertEquals("no destination panel", 1, fields.size());
		HTextField id = fields.get(0);

		int[] ok = count(panel.btnOK);
		int[] cancel = count(panel.btnCancel);
		// With the field empty, OK is disabled, Enter does not fire it, and getApplicationID is
		// expected to return one space.
		assertFalse(panel.btnOK.isEnabled());
		press(id, KeyEvent.VK_ENTER);
		assertEquals(0, ok[0]);
		assertEquals(" ", panel.getApplicationID());

		type(id, "APPL1");
		assertTrue(panel.btnOK.isEnabled());
		press(id, KeyEvent.VK_ENTER);
		assertEquals(1, ok[0]);
		assertEquals("APPL1", panel.getApplicationID());

		// Blanks alone count as empty, yet Escape still fires Cancel.
		type(id, "   ");
		assertFalse(panel.btnOK.isEnabled());
		press(id, KeyEvent.VK_ESCAPE);
		assertEquals(1, cancel[0]);
	}

	@Test
	public void enterOnAButtonFiresOnlyThatButton() {
		MacroApplicationIDPanel panel = new MacroApplicationIDPanel(nls);
		int[] ok = count(panel.btnOK);
		int[] cancel = count(panel.btnCancel);
		type(fields(panel).get(0), "APPL1");

		// Enter fires only the focused button, so Enter on Cancel leaves the OK count at 1, while
		// Escape fires Cancel even from the OK button.
		press(panel.btnOK, KeyEvent.VK_ENTER);
		assertEquals(1, ok[0]);
		press(panel.btnCancel, KeyEvent.VK_ENTER);
		assertEquals(1, cancel[0]);
		assertEquals(1, ok[0]);
		press(panel.btnOK, KeyEvent.VK_ESCAPE);
		assertEquals(2, cancel[0]);
	}

	@Test
	public void ssoLogonAsksForAlternateAddress() {
		// SSO logon alone adds no address field; the property must also be "true".
		assertEquals("no destination panel without the parameter", 1,
				fields(new MacroApplicationIDPanel(nls, true)).size());

		System.setProperty("AllowAlternateAddress", "true");
		MacroApplicationIDPanel panel = new MacroApplicationIDPanel(nls, true);
		List<HTextField> fields = fields(panel);
		assertEquals(2, fields.size());
		HTextField id = fields.get(0), addr = fields.get(1);
		List<HRadioButton> radios = find(panel, HRadioButton.class, new ArrayList<HRadioButton>());
		assertFalse(addr.isEnabled());
		assertFalse(panel.isAlternateAddressSelected());

		type(id, "APPL1");
		assertTrue(panel.btnOK.isEnabled());
		// Choosing the second radio enables the address field and disables OK until an address is
		// typed; the empty address is again expected as one space.
		select(radios.get(1));
		assertTrue(panel.isAlternateAddressSelected());
		assertTrue(addr.isEnabled());
		assertFalse("OK needs an address", panel.btnOK.isEnabled());
		assertEquals(" ", panel.getAlternateAddress());

		type(addr, "host.example");
		assertTrue(panel.btnOK.isEnabled());
		// OK needs both values, so clearing the ID disables it even though an address is set.
		type(id, "");
		assertFalse(panel.btnOK.isEnabled());

		select(radios.get(0));
		assertFalse(addr.isEnabled());
		assertFalse(panel.isAlternateAddressSelected());
	}
}
