package com.ibm.eNetwork.HOD.common.gui;

import java.awt.Button;

/**
 * A button with an accessible description.
 */
public class HButton extends Button {

	public HButton(String label) {
		super(label);
	}

	public void setAccessDesc(String desc) {
		// Read by assistive technology next to the label; nothing shown changes.
		getAccessibleContext().setAccessibleDescription(desc);
	}
}
