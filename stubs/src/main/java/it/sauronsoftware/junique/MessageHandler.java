/* Replacement for JUnique (outside library, not served): only the members this project calls. */
package it.sauronsoftware.junique;

public interface MessageHandler {

	String handle(String message);
}
