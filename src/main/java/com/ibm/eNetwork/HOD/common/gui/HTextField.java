package com.ibm.eNetwork.HOD.common.gui;

import java.awt.TextField;

/**
 * A text field of the program's panels.
 */
public class HTextField extends TextField {

	public HTextField(int columns) {
		// Columns set only the preferred width; they do not limit the text's length.
		super(columns);
	}
}
