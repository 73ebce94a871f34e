package com.ibm.eNetwork.HOD.common;

/**
 * Tells whether the installed package includes a capability.
 */
public class PkgCapability {

	/**
	 * This build ships every capability, so every id is supported.
	 */
	public static boolean hasSupport(int id) {
		// The id is ignored; this never returns false.
		return true;
	}
}
