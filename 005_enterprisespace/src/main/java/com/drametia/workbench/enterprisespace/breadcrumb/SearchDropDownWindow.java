/*
 * Drop-down window that adds a search field before the inherited tree content and filters the tree
 * by the typed name. Each edit passes the trimmed text to a DropDownTreeFilter and refreshes the
 * viewer, so the matching is redone on every keystroke.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import nu.bibi.breadcrumb.BreadcrumbItemArrow;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 带查找功能的明细展开窗口
 * 
 * 
 */
public class SearchDropDownWindow extends BreadcrumbItemArrow.DropDownWindow {

	private Text searchText;
	private DropDownTreeFilter treeFilter = new DropDownTreeFilter();

	public SearchDropDownWindow(BreadcrumbItemArrow breadcrumbItemArrow, Shell shell) {
		// DropDownWindow is an inner class of BreadcrumbItemArrow, so the arrow must be supplied
		// as the enclosing instance.
		breadcrumbItemArrow.super(shell);
	}

	@Override
	protected void createContentArea(Composite content) {
		searchText = new Text(content, SWT.BORDER);
		searchText.setMessage("请输入名称查找");
		GridDataFactory.fillDefaults().grab(true, false).applyTo(searchText);
		searchText.addModifyListener(addTextModifyListener());
		super.createContentArea(content);
		// The tree viewer is read only after the superclass has built its content.
		getTreeViewer().addFilter(treeFilter);
	}

	private ModifyListener addTextModifyListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String value = searchText.getText().trim();
				treeFilter.setName(value);
				getTreeViewer().refresh();
			}
		};
	}

}
