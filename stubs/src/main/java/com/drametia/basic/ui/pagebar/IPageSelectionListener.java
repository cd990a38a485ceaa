/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.pagebar;

/**
 * Told which paging button of a PageBarComposite was used; the listener loads the page.
 */
public interface IPageSelectionListener {

	void firstPageSelection(PageBarComposite composite);

	void previousPageSelection(PageBarComposite composite);

	void nextPageSelection(PageBarComposite composite);

	void lastPageSelection(PageBarComposite composite);

	/** The page typed in the bar is getGotoPage(). */
	void gotoPageSelection(PageBarComposite composite);

	/** The rows per page changed to getRowCount(). */
	void rowCountSelection(PageBarComposite composite);
}
