/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm;

public class RemoteBusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RemoteBusinessException(String message) {
		super(message);
	}

	public RemoteBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
