/*
 * A radio-style menu action labelled with a table column's text. Running it fetches the
 * EnterpriseSpaceFileTableSortExecutor stored on that column under the key "SortExecutor" and runs
 * it.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceFileTableSortExecutor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 类描述：列排序
 * 
 */
public class TableColumnSortAction extends Action {
	private TableColumn tableColumn;

	public TableColumnSortAction(TableColumn tableColumn) {
		setText(tableColumn.getText());
		this.tableColumn = tableColumn;
		
	}

	public int getStyle() {
		return IAction.AS_RADIO_BUTTON;
	}

	public void run() {

		Object data = tableColumn.getData("SortExecutor");
		// If no executor is attached, or the data has another type, the action does nothing.
		if (!(data instanceof EnterpriseSpaceFileTableSortExecutor)) {
			return;
		}
		EnterpriseSpaceFileTableSortExecutor executor = (EnterpriseSpaceFileTableSortExecutor) data;
		executor.run();
	}
}
