package com.ibm.eNetwork.HOD.msg;

import java.util.ResourceBundle;

/**
 * Loads the program's messages from the NCoDMsg resource bundle.
 */
public class NCoDMsgLoader {

	private final ResourceBundle bundle;

	public NCoDMsgLoader() {
		// Uses the default locale; a missing bundle throws MissingResourceException here.
		bundle = ResourceBundle.getBundle("com.ibm.eNetwork.HOD.msg.NCoDMsg");
	}

	public String get(String key) {
		// A missing key throws MissingResourceException rather than returning null.
		return bundle.getString(key);
	}
}
