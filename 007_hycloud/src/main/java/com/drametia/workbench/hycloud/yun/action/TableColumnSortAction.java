/*
 * A radio-style menu entry, labelled with a table column's title, sorts by that column through the
 * SortExecutor stored in the column's data.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.workbench.hycloud.yun.HmYunFileTableSortExecutor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.TableColumn;

public class TableColumnSortAction extends Action {
	private TableColumn tableColumn;

	public TableColumnSortAction(TableColumn tableColumn) {
		setText(tableColumn.getText());
		this.tableColumn = tableColumn;

	}

	/**
	 * 8 is IAction.AS_RADIO_BUTTON.
	 */
	public int getStyle() {
		return 8;
	}

	public void run() {
		Object data = this.tableColumn.getData("SortExecutor");
		// If the column has no executor of this type, the action does nothing.
		if (!(data instanceof HmYunFileTableSortExecutor)) {
			return;
		}
		((HmYunFileTableSortExecutor) data).run();
	}
}
