package com.ibm.eNetwork.HOD.common.gui;

import java.awt.Checkbox;

/**
 * A radio button of an HCheckboxGroup, with an accessible description.
 */
public class HRadioButton extends Checkbox {

	public HRadioButton(String label, boolean state, HCheckboxGroup group) {
		// The group makes this button exclusive with the others in it.
		super(label, state, group);
	}

	public void setAccessDesc(String desc) {
		getAccessibleContext().setAccessibleDescription(desc);
	}
}
