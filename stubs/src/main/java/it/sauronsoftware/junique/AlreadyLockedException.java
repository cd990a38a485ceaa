/* Replacement for JUnique (outside library, not served): only the members this project calls. */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String id;

	public AlreadyLockedException(String id) {
		super("Lock already held by another process: " + id);
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
