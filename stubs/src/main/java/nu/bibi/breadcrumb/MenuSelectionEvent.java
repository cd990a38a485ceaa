/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb;

import java.util.EventObject;

import org.eclipse.jface.viewers.ISelection;

/** The element picked in a drop-down (an IStructuredSelection, empty when nothing was picked). */
public class MenuSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ISelection selection;

	public MenuSelectionEvent(Object source, ISelection selection) {
		super(source);
		this.selection = selection;
	}

	public ISelection getSelection() {
		return selection;
	}
}
