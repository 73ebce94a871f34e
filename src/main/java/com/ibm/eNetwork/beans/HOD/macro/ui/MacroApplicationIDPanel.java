/*
 * Builds a panel that collects an application ID and, for SSO logons when the
 * AllowAlternateAddress parameter is true, an alternate destination address chosen with radio
 * buttons. Both constructors run initPanel, which lays out the fields and the OK, Cancel and Help
 * buttons and then registers the panel as text, key and item listener. Each text change or radio
 * selection runs checkButtonEnablement, which enables OK only when the required fields hold
 * non-blank text. Enter and Escape become OK and Cancel action events through EventButton. Callers
 * read the results through the package-level getters.
 */
package com.ibm.eNetwork.beans.HOD.macro.ui;

import com.ibm.eNetwork.HOD.awt.LabelPanel;
import com.ibm.eNetwork.HOD.awt.MultiLineLabel;
import com.ibm.eNetwork.HOD.common.Environment;
import com.ibm.eNetwork.HOD.common.PkgCapability;
import com.ibm.eNetwork.HOD.common.gui.HButton;
import com.ibm.eNetwork.HOD.common.gui.HCheckboxGroup;
import com.ibm.eNetwork.HOD.common.gui.HPanel;
import com.ibm.eNetwork.HOD.common.gui.HRadioButton;
import com.ibm.eNetwork.HOD.common.gui.HTextField;
import com.ibm.eNetwork.HOD.msg.NCoDMsgLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

// macros and e port APPLID dialog

public class MacroApplicationIDPanel extends HPanel implements TextListener,
		KeyListener, ItemListener {
	private NCoDMsgLoader nls;
	private HTextField tfApplicationID;
	/**
	 * These refer to the same objects as the EventButton fields, typed as HButton.
	 */
	public HButton btnOK, btnCancel, btnHelp;
	/**
	 * The EventButton type is needed here because only EventButton makes processActionEvent
	 * callable from the panel.
	 */
	private EventButton eBtnOK, eBtnCancel, eBtnHelp;

	private HRadioButton rbUseConnectionAddr;
	private HRadioButton rbUseAlternateAddr;
	private HTextField tfDestAddr;

	public MacroApplicationIDPanel(NCoDMsgLoader nls) {
		this.nls = nls;
		initPanel(false);
	}

	public MacroApplicationIDPanel(NCoDMsgLoader nls, boolean ssoLogon) {
		this.nls = nls;
		initPanel(ssoLogon);
	}

	public void init() {
	}

	/**
	 * ssoLogon chooses the info text and is one of the two conditions for showing the destination
	 * address panel.
	 */
	void initPanel(boolean ssoLogon) {

		// Create top Label Panels
		Container panelApplID = new LabelPanel(nls
				.get("MACRO_ELF_APPL_ID_LABEL"));
		panelApplID.setLayout(new BorderLayout());

		Container panelDestAddr = new LabelPanel("Destination Address");
		panelDestAddr.setLayout(new BorderLayout());

		// Text box
		HPanel infoText;
		if (ssoLogon) {
			infoText = new MultiLineLabel(nls.get("MACRO_SSO_APPL_ID_TEXT"),
					220);
		} else {
			infoText = new MultiLineLabel(nls.get("MACRO_ELF_APPL_ID_TEXT"),
					220);
		}

		tfApplicationID = new HTextField(20);

		// Buttons
		eBtnOK = new EventButton(this, nls.get("KEY_OK"));
		eBtnCancel = new EventButton(this, nls.get("KEY_CANCEL"));
		eBtnHelp = new EventButton(this, nls.get("KEY_HELP"));

		// AccessDesc
		eBtnOK.setAccessDesc(nls.get("KEY_OK"));
		eBtnCancel.setAccessDesc(nls.get("KEY_CANCEL"));
		eBtnHelp.setAccessDesc(nls.get("KEY_HELP"));

		btnOK = eBtnOK;
		btnCancel = eBtnCancel;
		btnHelp = eBtnHelp;
		// Help is hidden before it is added. The same capability check guards adding it below, so
		// without that capability Help is neither added nor touched.
		showHelp(false);

		Container panelButtons = new HPanel();

		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		if (PkgCapability.hasSupport(105)) {
			panelButtons.add(btnHelp);
		}
		// The one gbc object is reused for every component. GridBagLayout.setConstraints stores a
		// copy, so later changes to gbc do not affect components already set. REMAINDER ends each
		// row, which stacks the components vertically.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(4, 4, 4, 4);

		HPanel applIDPanel = new HPanel(gb);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		gb.setConstraints(infoText, gbc);
		applIDPanel.add(infoText);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gb.setConstraints(tfApplicationID, gbc);

		infoText.createAssociation(tfApplicationID);
		applIDPanel.add(tfApplicationID);

		GridBagLayout gbDestAddr = new GridBagLayout();
		HPanel panelRadioButton = new HPanel(gbDestAddr);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		HCheckboxGroup cbgroup = new HCheckboxGroup();
		// Both buttons share cbgroup, so selecting one deselects the other. Connection address
		// starts selected, which matches tfDestAddr starting disabled.
		rbUseConnectionAddr = new HRadioButton("Use destination address of TN3270 connection", true, cbgroup);
		rbUseConnectionAddr.setAccessDesc("Option to use current connection address as the host address");
		rbUseConnectionAddr.addItemListener(this);

		rbUseAlternateAddr = new HRadioButton("Specify alternate address", false, cbgroup);
		rbUseAlternateAddr.setAccessDesc("Option to use a different address as the host address instead of the current connection address");
		rbUseAlternateAddr.addItemListener(this);

		gbDestAddr.setConstraints(rbUseConnectionAddr, gbc);
		panelRadioButton.add(rbUseConnectionAddr);

		gbDestAddr.setConstraints(rbUseAlternateAddr, gbc);
		panelRadioButton.add(rbUseAlternateAddr);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		tfDestAddr = new HTextField(20);
		gbDestAddr.setConstraints(tfDestAddr, gbc);
		panelRadioButton.add(tfDestAddr);
		// Only itemStateChanged enables this field, when the alternate option is selected.
		tfDestAddr.setEnabled(false);

		panelApplID.add(applIDPanel);
		panelDestAddr.add(panelRadioButton);

		// Zero rows and one column give one row per panel added.
		Container panelData = new HPanel(new GridLayout(0, 1));
		panelData.add(panelApplID);

		// The parameter must equal "true", ignoring case. Otherwise the radio buttons are never
		// shown and the user cannot leave the connection-address default.
		if (ssoLogon && "true".equalsIgnoreCase(Environment.createEnvironment()
				.getParameter("AllowAlternateAddress")))
			panelData.add(panelDestAddr);

		setLayout(new BorderLayout());
		add(panelData, "Center");
		add(panelButtons, "South");

		// Listeners are added after initial setup, so OK is set once here for the empty fields.
		checkButtonEnablement();
		tfApplicationID.addTextListener(this);
		tfApplicationID.addKeyListener(this);
		tfDestAddr.addTextListener(this);
		tfDestAddr.addKeyListener(this);
		// The panel listens to the buttons as well, so Escape works while a button has focus. A
		// button fires its own action on Enter.
		eBtnOK.addKeyListener(this);
		eBtnCancel.addKeyListener(this);
		eBtnHelp.addKeyListener(this);
	}

	// An empty field is returned as a single space
	String getApplicationID() {
		String app = tfApplicationID.getText();

		// Only the exact empty string is replaced. Text of only spaces, such as "  ", is returned
		// unchanged, and null is returned as null.
		if (app != null && app.equals(""))
			app = " ";

		return app;
	}

	void setApplicationID(String id) {
		tfApplicationID.setText(id);
	}

	// An empty field is returned as a single space
	String getAlternateAddress() {
		String addr = tfDestAddr.getText();

		// Same rule as getApplicationID: only "" becomes " ".
		if (addr != null && addr.equals(""))
			addr = " ";

		return addr;
	}

	void setAlternateAddress(String addr) {
		tfDestAddr.setText(addr);
	}

	/**
	 * checkButtonEnablement uses this to decide whether an address is required as well as the ID.
	 */
	boolean isAlternateAddressSelected() {
		return rbUseAlternateAddr.getState();
	}

	void showHelp(boolean show) {

		if (PkgCapability.hasSupport(105))
			btnHelp.setVisible(show);
	}

	/**
	 * If either getText returns null, the method returns early and leaves OK as it was. Example:
	 * with the alternate option selected, ID "APP1" and address "   ", the address trims to "" and
	 * OK is disabled. With the connection option selected, the same input enables OK because the
	 * address is not checked.
	 */
	private void checkButtonEnablement() {
		boolean result = false;
		String id;
		String addr;

		if ((id = tfApplicationID.getText()) == null) {
			return;
		}
		id = id.trim();

		if (isAlternateAddressSelected() == false) {
			if (id.length() != 0) {
				result = true;
			}
		} else {
			if ((addr = tfDestAddr.getText()) == null) {
				return;
			}
			addr = addr.trim();
			if (id.length() != 0 && addr.length() != 0) {
				result = true;
			}
		}

		btnOK.setEnabled(result);
	}

	public void textValueChanged(TextEvent event) {

		if (event.getSource() == tfApplicationID
				|| event.getSource() == tfDestAddr) {
			checkButtonEnablement();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void keyPressed(KeyEvent event) {
		// Enter in a field fires OK only while OK is enabled, so it cannot submit before the fields
		// pass checkButtonEnablement. Escape always fires Cancel, whatever the field contents.
		if ((event.getKeyCode() == KeyEvent.VK_ENTER) && !(event.getSource() instanceof EventButton)
				&& (eBtnOK.isEnabled())) {
			// Fire off enter through the button
			eBtnOK.processActionEvent(new ActionEvent(btnOK,
					ActionEvent.ACTION_PERFORMED, btnOK.getActionCommand()));
		}
		// The event carries btnCancel as its source and btnCancel's action command, so listeners
		// on Cancel see the same event as a click.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			eBtnCancel.processActionEvent(new ActionEvent(btnCancel,
					ActionEvent.ACTION_PERFORMED, btnCancel.getActionCommand()));
		}
	}

	/**
	 * Each button registers itself as its own key listener, so Enter on a focused button fires it.
	 * The panel also listens to the buttons, and that listener handles Escape.
	 */
	public static class EventButton extends HButton implements KeyListener {

		private final MacroApplicationIDPanel owner;

		/**
		 * This override widens Button's protected method to public, so the enclosing panel can
		 * fire OK and Cancel programmatically.
		 */
		public void processActionEvent(ActionEvent e) {
			super.processActionEvent(e);
		}

		public EventButton(MacroApplicationIDPanel p, String key) {
			super(key);
			owner = p;
			addKeyListener(this);
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			// The panel leaves Enter on a button to the button, so this is its only action event.
			if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
				// Fire off enter through the button
				processActionEvent(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, getActionCommand()));
			}
		}
	}

	/**
	 * Only SELECTED events change whether the address field is enabled. The DESELECTED event from
	 * the other button falls through and leaves the field as the selected button set it.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		Object radioBtn = e.getSource();
		if (radioBtn == rbUseConnectionAddr && e.getStateChange() == ItemEvent.SELECTED) {
			tfDestAddr.setEnabled(false);
		} else if (radioBtn == rbUseAlternateAddr && e.getStateChange() == ItemEvent.SELECTED) {
			tfDestAddr.setEnabled(true);
		}

		// OK is re-checked on every radio change because the set of required fields depends on it.
		// For example, switching to the alternate option with an ID filled in and an empty address
		// disables OK.
		checkButtonEnablement();
	}

}
