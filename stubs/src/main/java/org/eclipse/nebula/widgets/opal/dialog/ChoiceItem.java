/* Replacement for org.eclipse.nebula.widgets.opal (Nebula Opal, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.dialog;

/** One answer of Dialog.choice: a short instruction and a longer explanation. */
public class ChoiceItem {

	private final String instruction;
	private final String text;

	public ChoiceItem(String instruction, String text) {
		this.instruction = instruction;
		this.text = text;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getText() {
		return text;
	}
}
