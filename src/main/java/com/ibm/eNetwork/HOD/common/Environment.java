package com.ibm.eNetwork.HOD.common;

/**
 * The program's start-up parameters. In this library they are Java system properties, so
 * -DAllowAlternateAddress=true sets the parameter AllowAlternateAddress.
 */
public class Environment {

	public static Environment createEnvironment() {
		return new Environment();
	}

	/**
	 * Returns the parameter's value, or null when it is not set.
	 */
	public String getParameter(String name) {
		// Read on each call, so a property set after creation is still seen.
		return System.getProperty(name);
	}
}
