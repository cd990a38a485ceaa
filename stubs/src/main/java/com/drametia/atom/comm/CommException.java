/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm;

public class CommException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommException(String message) {
		super(message);
	}
}
