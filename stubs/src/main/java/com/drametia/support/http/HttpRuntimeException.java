/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.http;

import com.drametia.atom.comm.RemoteBusinessException;

/**
 * An HTTP call that failed (unchecked). It is a RemoteBusinessException, so callers that guard RequestInvoker.post
 * with that type catch it as well.
 */
public class HttpRuntimeException extends RemoteBusinessException {

	private static final long serialVersionUID = 1L;

	private final String source;
	private final String description;

	public HttpRuntimeException(String source, String description, String message) {
		super(message);
		this.source = source;
		this.description = description;
	}

	/** Where it failed (a URL or a method name). */
	public String getSource() {
		return source;
	}

	/** The text for the user. */
	public String getDescription() {
		return description;
	}
}
