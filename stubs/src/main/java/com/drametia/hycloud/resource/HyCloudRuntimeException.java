/* Replacement for com.drametia.hycloud (outside library, not served): only the members this project calls. */
package com.drametia.hycloud.resource;

/** A failed cloud drive call (unchecked): getMessage for the log, getDescription for the user. */
public class HyCloudRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String description;

	public HyCloudRuntimeException(String message, String description) {
		super(message);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
