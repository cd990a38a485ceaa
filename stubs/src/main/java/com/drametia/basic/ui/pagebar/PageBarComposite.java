/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.pagebar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Paging bar: first / previous / next / last buttons, "page x/y", a go-to-page field and the rows
 * per page. The listeners load the pages; they report back with setCurrentPage / setTotalPage.
 */
public class PageBarComposite extends Composite {

	private static final String[] ROW_COUNTS = { "10", "20", "50", "100" };
	private static final int DEFAULT_ROW_COUNT_INDEX = 1;

	private final List<IPageSelectionListener> listeners = new ArrayList<>();
	private final Composite composite;
	private final ToolBar toolBar;
	private final ToolItem tiFirst;
	private final ToolItem tiPrevious;
	private final ToolItem tiNext;
	private final ToolItem tiLast;
	private final Label lblCount;
	private final Text txtGoto;
	private final Composite cmpRowCount;
	private final Label lblRowCount;
	private final Combo cmbRowCount;
	private int currentPage;
	private int totalPage;

	public PageBarComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		composite = new Composite(this, SWT.NONE);
		GridLayout pageLayout = new GridLayout(4, false);
		pageLayout.marginWidth = 0;
		pageLayout.marginHeight = 0;
		composite.setLayout(pageLayout);
		toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
		tiFirst = createItem("首页", (l, c) -> l.firstPageSelection(c));
		tiPrevious = createItem("上一页", (l, c) -> l.previousPageSelection(c));
		tiNext = createItem("下一页", (l, c) -> l.nextPageSelection(c));
		tiLast = createItem("末页", (l, c) -> l.lastPageSelection(c));
		lblCount = new Label(composite, SWT.NONE);
		txtGoto = new Text(composite, SWT.BORDER | SWT.RIGHT);
		GridData gotoData = new GridData();
		gotoData.widthHint = 30;
		txtGoto.setLayoutData(gotoData);
		txtGoto.addVerifyListener(e -> {
			for (char c : e.text.toCharArray()) {
				if (!Character.isDigit(c)) {
					e.doit = false;
					return;
				}
			}
		});
		txtGoto.addListener(SWT.DefaultSelection, e -> fireGoto());
		ToolBar goBar = new ToolBar(composite, SWT.FLAT);
		ToolItem tiGo = new ToolItem(goBar, SWT.PUSH);
		tiGo.setText("GO");
		tiGo.addListener(SWT.Selection, e -> fireGoto());

		cmpRowCount = new Composite(this, SWT.NONE);
		GridLayout rowLayout = new GridLayout(2, false);
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;
		cmpRowCount.setLayout(rowLayout);
		lblRowCount = new Label(cmpRowCount, SWT.NONE);
		lblRowCount.setText("每页行数");
		cmbRowCount = new Combo(cmpRowCount, SWT.READ_ONLY);
		cmbRowCount.setItems(ROW_COUNTS);
		cmbRowCount.select(DEFAULT_ROW_COUNT_INDEX);
		cmbRowCount.addListener(SWT.Selection, e -> fire((l, c) -> l.rowCountSelection(c)));
		updateState();
	}

	private ToolItem createItem(String text, BiConsumer<IPageSelectionListener, PageBarComposite> action) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> fire(action));
		return item;
	}

	private void fire(BiConsumer<IPageSelectionListener, PageBarComposite> action) {
		for (IPageSelectionListener listener : new ArrayList<>(listeners)) {
			action.accept(listener, this);
		}
	}

	private void fireGoto() {
		if (getGotoPage() > 0) {
			fire((l, c) -> l.gotoPageSelection(c));
		}
	}

	private void updateState() {
		lblCount.setText(currentPage + "/" + totalPage + "页");
		tiFirst.setEnabled(currentPage > 1);
		tiPrevious.setEnabled(currentPage > 1);
		tiNext.setEnabled(currentPage < totalPage);
		tiLast.setEnabled(currentPage < totalPage);
		composite.layout(true);
		layout(true);
	}

	public void addPageSelectionListener(IPageSelectionListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Removes all listeners. */
	public void removePageSelectionListener() {
		listeners.clear();
	}

	/** Rows per page chosen in the bar. */
	public int getRowCount() {
		return Integer.parseInt(cmbRowCount.getText());
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		updateState();
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		updateState();
	}

	/** The page typed in the go-to field, kept within 1..total; 0 when empty or nothing to page. */
	public int getGotoPage() {
		String text = txtGoto.getText().trim();
		if (text.isEmpty() || totalPage <= 0) {
			return 0;
		}
		try {
			return Math.max(1, Math.min(Integer.parseInt(text), totalPage));
		} catch (NumberFormatException e) {
			return totalPage;
		}
	}

	public Composite getComposite() {
		return composite;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	public Composite getCmpRowCount() {
		return cmpRowCount;
	}

	public Label getLblRowCount() {
		return lblRowCount;
	}

	/** The "page x/y" label. */
	public Label getLblCount() {
		return lblCount;
	}
}
