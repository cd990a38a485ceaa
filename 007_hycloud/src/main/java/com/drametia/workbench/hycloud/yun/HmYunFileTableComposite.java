/*
 * Builds the cloud file table: a single-selection table with name, size, modify date and status
 * columns in a fill layout. Each column given a sort index gets a HmYunFileTableSortExecutor
 * stored under SORTEXECUTOR_TAG and run on a header click; the status column gets none.
 * configFileTableViewer must run before setTableInput or doSearchFile, because it creates the
 * content provider they both use, sharing the breadcrumb viewer's data provider and adding the
 * file filter and a modify-date ascending sorter. Double-clicking a folder row makes the
 * explorer's breadcrumb viewer and folder tree follow it.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileBreadcrumbViewer;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileContentProvider;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class HmYunFileTableComposite extends Composite {
	/**
	 * 排序凭证
	 */
	public final static String SORTEXECUTOR_TAG = "SortExecutor";
	/**
	 * 修改日期标题
	 */
	public final static String MODIFYDATE_TITLE = "修改日期";
	private Table table;
	
	/**
	 * 文件列表显示的表格
	 */
	private TableViewer tblViewFile;
	private HmYunTableContentProvider tablViewerContentProvider;
	private IHmYunExplor explor;
	public HmYunFileTableComposite(Composite parent,IHmYunExplor explor) {
		super(parent, SWT.NONE);
		this.setLayout(new FillLayout());
		this.explor = explor;
		ceateFileTable(this);
	}

	/** 描述：创建表格布局
	 * @param cmpContainer
	 */
	private void ceateFileTable(Composite cmpContainer) {
		// SWT.SINGLE limits the selection to one row, which the double-click handler reads as
		// selection[0].
		table = new Table(cmpContainer, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		tblViewFile = new TableViewer(table);
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		
		
		// 文件名列
		createTableColumn(table, "文件名", 1,SWT.LEFT,400);
		// 大小列
		createTableColumn(table, "大小", 2,SWT.RIGHT | SWT.DOWN,DPIScaleUtils.decideSize(80));
		// 修改日期列
		TableColumn dateColumn = createTableColumn(table, MODIFYDATE_TITLE, 3,SWT.CENTER,DPIScaleUtils.decideSize(140));
		// The cast relies on the date column having an executor, which holds because its sort
		// index 3 is not negative. Starting it at descending makes the first header click reverse
		// the ascending default set in configFileTableViewer, since run applies the flag and then
		// flips it.
		HmYunFileTableSortExecutor executor = (HmYunFileTableSortExecutor) dateColumn.getData(SORTEXECUTOR_TAG);
		executor.setAsc(false);
		// 状态列
		createTableColumn(table, "状态", -1,SWT.LEFT,DPIScaleUtils.decideSize(40));
		
		
		//双击到文件到子目录
		tblViewFile.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				TableItem[] selection = table.getSelection();
                 if(selection == null || selection.length ==0) {
                	 return;
                 }
                 HyCloudFileModel model = (HyCloudFileModel) selection[0].getData();
                 // Files are ignored on double-click; only folders change the viewed directory.
                 if(model.getIsFolder()){
                	 explor.getExplorerViewr().setInput(model);
                	 explor.getTrvFolder().setSelection(new StructuredSelection(model));
                 }
			}
		});
		
	}

	/** 描述：设置表格的内容
	 * @param table
	 * @param colName
	 * @param sortColumnIndex 排序的的ID
	 * @param alignment
	 * @param width
	 * @return
	 */
	private TableColumn createTableColumn(Table table, String colName, int sortColumnIndex,int alignment,int width) {
		TableColumn column = new TableColumn (table, alignment);
		column.setResizable (true);
		column.setText(colName);
		column.setWidth(width);
		// A negative index leaves the column unsortable, with no executor data and no selection
		// listener.
		if(sortColumnIndex < 0) {
			return column;
		}
		// tblViewFile must already exist here, which is why the viewer is created before any
		// column.
		final HmYunFileTableSortExecutor sortExecutor = new HmYunFileTableSortExecutor(tblViewFile,sortColumnIndex);
		column.setData(SORTEXECUTOR_TAG, sortExecutor);
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 执行排序
				sortExecutor.run();
			}
		});
		return column;
		
	}
	
	public void setTableInput(Object selElement) {
		// Clearing search mode first makes the new input show its plain children rather than
		// results for the last filter text.
		tablViewerContentProvider.setFilterName(false);
		this.tblViewFile.setInput(selElement);
	}
	/**
	 * @param fileModel
	 */
	public void selectFile(HyCloudFileModel fileModel) {
		if(fileModel == null) {
			return;
		}
		// Rows are matched by name only and the first match is selected; with no match the
		// selection stays unchanged.
		TableItem[] items = this.tblViewFile.getTable().getItems();
		for (TableItem tableItem : items) {
			Object obj = tableItem.getData();
			if(obj instanceof HyCloudFileModel) {
				String name = ((HyCloudFileModel)obj).getName();
				if(name.equals(fileModel.getName())) {
					tblViewFile.setSelection(new StructuredSelection(obj));
					return;
				}
			}
		}
	}
	public void configFileTableViewer(final HmYunFileBreadcrumbViewer explorerViewr) {
		//表格的显示提供器
		this.tblViewFile.setLabelProvider(new HmYunTableLabelProvider(this.tblViewFile));
		//表格的内容显示
		HmYunFileContentProvider contentProvider = (HmYunFileContentProvider) explorerViewr.getContentProvider();
		// Sharing the breadcrumb's data provider keeps the table and breadcrumb reading the same
		// data; the cast assumes the breadcrumb viewer uses HmYunFileContentProvider.
		tablViewerContentProvider = new HmYunTableContentProvider(contentProvider.getDataProvider());
		tablViewerContentProvider.setExplor(this.explor);
		this.tblViewFile.setContentProvider(tablViewerContentProvider);
		//表格的过虑器
		this.tblViewFile.addFilter(new HmYunMQDTblFileFilter());
		//表格的排序
		this.tblViewFile.setSorter(HmYunTableSorter.MODIFY_DATE_ASC);
	}
	
	
	public void doSearchFile() {
		// Search mode is on only when the explorer's filter name is non-null and non-empty;
		// refresh makes the viewer ask the provider for children again.
		tablViewerContentProvider.setFilterName(explor.getFilterName() != null && !explor.getFilterName().isEmpty());
		this.tblViewFile.refresh();
	}


	public TableViewer getTblViewFile() {
		return tblViewFile;
	}


	public void setTblViewFile(TableViewer tblViewFile) {
		this.tblViewFile = tblViewFile;
	}
	


}
