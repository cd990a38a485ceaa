/*
 * Holds a set of function names that is empty after construction; setEncryptedProperty sets the
 * JVM-wide system property encrypted to a fixed value.
 */
package com.drametia.workbench.commui.util;

import java.util.HashSet;
import java.util.Set;

public class FunctionAuthority {

	private Set<String> functions = new HashSet<String>();
	
	public FunctionAuthority() {
		functions.clear();
	}
	
	public static final void setEncryptedProperty() {
        System.setProperty("encrypted", "aHltYWtlbWVtZWJlcmVuY3J5cHQ=");
	}
}
