/* Replacement for nu.bibi.breadcrumb (outside library, not served): only the members this project calls. */
package nu.bibi.breadcrumb;

/** Told when an element is picked in the drop-down of a breadcrumb item. */
public interface IMenuSelectionListener {

	void menuSelect(MenuSelectionEvent event);
}
