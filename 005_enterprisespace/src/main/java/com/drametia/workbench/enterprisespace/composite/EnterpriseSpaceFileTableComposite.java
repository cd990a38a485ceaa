/*
 * Builds the file list of the file chooser: a single-selection table inside a JFace viewer with
 * name, size, modify date, path and status columns. Clicking a sortable header runs the sort
 * executor stored on that column. configFileTableViewer must run before setTableInput or
 * doSearchFile, because it creates the content provider and the name filter those methods use.
 * Double-clicking a folder passes it to the explorer's breadcrumb viewer and folder tree.
 * doSearchFile stores the filter text and then asks the explorer to refresh.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceContentProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileBreadcrumbViewer;
import com.drametia.workbench.enterprisespace.control.WidgetUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * @描述 文档云-文件选择界面-文件列表控件 
 */
public class EnterpriseSpaceFileTableComposite extends Composite {
	//文件列表
	private Table table;
	
	/**
	 * Created in ceateFileTable before any column, because each column's sort executor is built
	 * around this viewer.
	 */
	private TableViewer tblViewFile;
	
	/**
	 * Null until configFileTableViewer runs; setTableInput uses it to switch name search off.
	 */
	private EnterpriseSpaceTableContentProvider tablViewerContentProvider;
	
	/**
	 * Provides the breadcrumb viewer and folder tree for double-click navigation, and receives the
	 * refresh call after a search.
	 */
	private IEnterpriseSpaceExplor explor;
	
	/**
	 * Key under which createTableColumn stores each sortable column's executor in the column data,
	 * so ceateFileTable can fetch one back.
	 */
	public static final String SORTEXECUTOR_TAG = "SortExecutor" ;
	
	public static final String MODIFYDATE_TITLE = "修改日期";
	
	/**
	 * Null until configFileTableViewer runs, so this getter returns null before that call.
	 */
	private TableCompositeFilter tableCompositeFilter ;
	
	public TableCompositeFilter getTableCompositeFilter() {
		return tableCompositeFilter;
	}

	/**
	 * @方法描述 Create the composite.
	 * @param parent
	 */
	public EnterpriseSpaceFileTableComposite(Composite parent,IEnterpriseSpaceExplor explor) {
		super(parent, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);
		this.explor = explor;
		ceateFileTable(this);
	}

	/**
	 * @param cmpContainer
	 * @方法描述 创建文件列表
	 */
	private void ceateFileTable(Composite cmpContainer) {
		final int tableStyle = 
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;

		table = WidgetUtil.getToolkit().createTable(cmpContainer, tableStyle);
		// The viewer must exist before createTableColumn runs, since every sort executor keeps a
		// reference to it.
		tblViewFile = new TableViewer(table);
		
		
		table.setLinesVisible(false);
		table.setHeaderVisible(true);

		createTableColumn(table,"文件名",EnterpriseSpaceTableSorter.NAME,SWT.LEFT,300);

		// 文件大小列
		createTableColumn(table,"大小",EnterpriseSpaceTableSorter.SIZE, SWT.RIGHT | SWT.BOTTOM,DPIScaleUtils.decideSize(40));
		
		// 修改日期列，首次点击按降序排列
		TableColumn tblColumnModifyDate = createTableColumn(table, MODIFYDATE_TITLE, EnterpriseSpaceTableSorter.MODIFY_DATE, SWT.CENTER,DPIScaleUtils.decideSize(120));
		// The viewer starts with MODIFY_DATE_ASC, so this makes the first header click install
		// MODIFY_DATE_DESC (latest dates first) and the second click switch back to ascending.
		EnterpriseSpaceFileTableSortExecutor executor = (EnterpriseSpaceFileTableSortExecutor)tblColumnModifyDate.getData(SORTEXECUTOR_TAG);
		executor.setAsc(false);

		createTableColumn(table, "路径", EnterpriseSpaceTableSorter.MODIFY_DATE, SWT.CENTER,DPIScaleUtils.decideSize(286));
				
		// A negative sort index makes createTableColumn return before it creates an executor, so
		// clicking the status header does nothing.
		createTableColumn(table,"状态",-1,SWT.LEFT,DPIScaleUtils.decideSize(40));

		// 双击文件夹时，进入该文件夹
		tblViewFile.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// With SWT.SINGLE at most one row is selected, so items[0] is the double-clicked
				// row.
				TableItem[] items = table.getSelection();
				if (items == null || items.length == 0)
					return;
				TableItem item = items[0];
				EnterpriseSpaceFileModel model = (EnterpriseSpaceFileModel) item
						.getData();
				// Only folders navigate, and files are ignored. The breadcrumb and the tree are
				// each updated only when present and not disposed, so a missing one does not block
				// the other.
				if (model.isFolder()) {
					
					EnterpriseSpaceFileBreadcrumbViewer explorerViewr = 
							EnterpriseSpaceFileTableComposite.this.explor.getExplorerViewr();
					if(explorerViewr!= null && !explorerViewr.getControl().isDisposed()){
						explorerViewr.setInput(model);
					}
					TreeViewer trvFolder = 
							EnterpriseSpaceFileTableComposite.this.explor.getTrvFolder();
					if( trvFolder != null && !trvFolder.getControl().isDisposed()){
						trvFolder.setSelection(new StructuredSelection(model));
					}
				}
			}

		});
	}
	
	/**
	 * Creates a resizable column. For a non-negative sortFieldIndex it also binds a sort executor
	 * to tblViewFile and stores it under SORTEXECUTOR_TAG. That executor then runs on every header
	 * click and keeps its own direction, so each column toggles on its own.
	 */
	private TableColumn createTableColumn(Table table, String columnName, final int sortFieldIndex ,int style, int width) {
		
		TableColumn tclmn = new TableColumn(table, style);
		tclmn.setResizable(true);
		tclmn.setText(columnName);
		tclmn.setWidth(width);
		if(sortFieldIndex<0) return tclmn;
		final EnterpriseSpaceFileTableSortExecutor sortExecutor = new EnterpriseSpaceFileTableSortExecutor(tblViewFile,sortFieldIndex);
		tclmn.setData(SORTEXECUTOR_TAG, sortExecutor);
		tclmn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sortExecutor.run();
			}
		});
				
		return tclmn;
	}


	
	/**
	 * Switches name search off before setting the input, so a newly shown element lists its normal
	 * children.
	 */
	public void setTableInput(Object selElement) {
		tablViewerContentProvider.setFilterName(false);
		tblViewFile.setInput(selElement);
	}


	/**
	 * Matches by name, not by identity. The first row whose model name equals fileModel's name is
	 * selected and later rows with the same name are skipped. Nothing changes if no name matches.
	 */
	public void selectFile(BaseSpaceModel fileModel) {
		if (fileModel == null) {
			return;
		}
		TableItem[] items = tblViewFile.getTable().getItems();
		for (TableItem tableItem : items) {
			Object obj = tableItem.getData();
			if (obj instanceof EnterpriseSpaceFileModel) {
				String name = ((BaseSpaceModel) obj).getName();
				if (name.equals(fileModel.getName())) {
					tblViewFile.setSelection(new StructuredSelection(obj));
					break;
				}
			}
		}
	}
	
	/**
	 * The table's content provider reuses the data provider behind the breadcrumb's content
	 * provider, so both read the same data. A row is shown only if both filters accept it: the
	 * file-type filter and the name filter. The initial order is ascending by modify date.
	 */
	public void configFileTableViewer(EnterpriseSpaceFileBreadcrumbViewer explorerViewr){
		tblViewFile.setLabelProvider(new EnterpriseSpaceTableLabelProvider(tblViewFile));
		EnterpriseSpaceContentProvider contentProvider = (EnterpriseSpaceContentProvider)explorerViewr.getContentProvider();
		tablViewerContentProvider = new EnterpriseSpaceTableContentProvider(contentProvider.getDataProvider());
		tablViewerContentProvider.setExplor(explor);
		tblViewFile.setContentProvider(tablViewerContentProvider);
		tblViewFile.addFilter(new EnterpriseSpaceMQDTblFileFilter());
		tblViewFile.setSorter(EnterpriseSpaceTableSorter.MODIFY_DATE_ASC);
		tableCompositeFilter = new TableCompositeFilter(); 
		tblViewFile.addFilter(tableCompositeFilter);
	}
	
	/**
	 * 搜索文件
	 * @param filterName
	 */
	public void doSearchFile(String filterName){
		// Only stores the text in the filter; updating the view is left to the explorer's refresh.
		tableCompositeFilter.setFilterName(filterName);
		explor.refresh(null);
	}
	
	public TableViewer getTblViewFile() {
		return tblViewFile;
	}

	/**
	 * Sort executors keep the viewer they were created with, so header clicks still sort the
	 * earlier viewer after it is replaced here.
	 */
	public void setTblViewFile(TableViewer tblViewFile) {
		this.tblViewFile = tblViewFile;
	}
	
	
}
