/*
 * Shows a modal, paged table of the project files stored through HyCloudUtil, with a search box
 * and actions that upload a local file or download the selected one. Every search, refresh,
 * page-bar action and successful upload goes through refreshTableData, which queries HyCloudUtil
 * into the shared searchResult field and then redraws the table and page bar from it. The upload
 * and download run inside a ProgressDialog. Their runnables write the outcome text to backMessage,
 * which is read after run returns to pick a follow-up refresh and to show a message. Columns come
 * from a saved grid scheme, and an EasyDataViewer subclass formats the date, size and path fields.
 */
package com.drametia.workbench.hycloud.dialog;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.TableCompositeLabelProvider;
import com.drametia.basic.ui.grid.TableGenerator;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HToolBar;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.composite.WindowsFileManagerFileTreeComposite;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog is built by CommonDialog's dialog-area hook. It has no button bar, and its title and
 * shell style are set by the overrides at the end of the class.
 */
public class HyCloudFilesDialog extends CommonDialog {

	private TableViewer tableTreeViewer;// 表对象
	private Table table;// 表
	protected PageBarComposite pageBar; // 分页栏
	private Combo searchValueCombo;// 查询请求
	/**
	 * This is held as Object and cast to WindowsFileManagerFileTreeComposite only when a download
	 * lands inside the default work folder, so that its tree can be refreshed.
	 */
	private Object fileManager;
	
	/**
	 * The upload and download runnables write this field and the UI code reads it afterwards.
	 * Success is detected by searching this text for the success word, not by a separate flag.
	 */
	private String backMessage;
	/**
	 * This holds the last page returned by HyCloudUtil, with the page number already shifted to
	 * start at 1. It keeps its previous value when a search throws.
	 */
	private Pageable<HyCloudFileModel> searchResult;
	/**
	 * This is passed to WindowsExplorerUtil.getDefaultPath to find the local folder the file
	 * dialogs open in and against which downloads are compared.
	 */
	private WindowsExplorerParams params;
	
	/**
	 * 构造函数
	 * @param parentShell 父shell
	 * @param manager 文件管理器
	 */
	public HyCloudFilesDialog(Shell parentShell,Object manager) {
		super(parentShell);
		this.fileManager = manager;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new HComposite(parent, SWT.NONE);
		{
			GridLayout gridLayout = LayOutUtil.createFillGridLayout();
			gridLayout.numColumns = 1;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		// The search bar, the table and the page bar must all exist before the first load, because
		// refreshTableData reads searchValueCombo, table, tableTreeViewer and
		// pageBar.getRowCount().
		createFindContentPart(composite);
		createTablePart(composite);
		createPageBar(composite);
		
		//载入数据
		refreshTableData(1);
		
		return composite;
	}
	
	/**
	 * 创建搜索内容部分
	 * @param parent
	 */
	private void createFindContentPart(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		{
			GridLayout gridLayout = LayOutUtil.createFillGridLayout();
			gridLayout.numColumns = 2;
			gridLayout.makeColumnsEqualWidth = true;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		//上传、下载、刷新按钮
		createLeftToolTip(composite);
		//搜索部分
		createRightToolTip(composite);
	}
	
	private void createLeftToolTip(Composite parent){
		Composite composite = new Composite(parent, SWT.LEFT);
		{
			GridLayout gridLayout = LayOutUtil.createFillGridLayout();
			gridLayout.numColumns = 4;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		Label tipLabel = new Label(composite, SWT.NONE);
		tipLabel.setText(" ");
		
		// The first of the four grid cells holds the blank spacer label, and the toolbar sits next
		// to it.
		ToolBar toolbar = new HToolBar(composite,SWT.FLAT | SWT.RIGHT);
		toolbar.setFont(ResourceManager.getFont("宋体",9,SWT.NORMAL));
		//上传
		final ToolItem tipUpload = new ToolItem(toolbar, SWT.NONE);
		tipUpload.setText("上传");
		tipUpload.setImage(ShareIcons.getIcons("上移.png"));
		//下载
		final ToolItem tipDownLoad = new ToolItem(toolbar, SWT.NONE);
		tipDownLoad.setText("下载");
		tipDownLoad.setImage(ShareIcons.getIcons("下移.png"));
		//刷新
		final ToolItem tipRefresh = new ToolItem(toolbar, SWT.NONE);
		tipRefresh.setText("刷新");
		tipRefresh.setImage(ShareIcons.getIcons("refresh.png"));
		toolbar.pack();
		
		// Each toolbar item only delegates. Refresh reloads from page 1 with whatever text is
		// currently in the search box.
		tipUpload.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				uploadCurrentFile();
			}
		});
		tipDownLoad.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				downLoadHyCldFile();
			}
		});
		tipRefresh.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				refreshTableData(1);
			}
		});
	}
	
	private void createRightToolTip(Composite parent){
		Composite composite = new Composite(parent, SWT.RIGHT);
		{
			GridLayout gridLayout = LayOutUtil.createFillGridLayout();
			gridLayout.numColumns = 2;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		searchValueCombo = new Combo(composite, SWT.NONE);
		searchValueCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		searchValueCombo.setToolTipText("搜索海迈云上的mqd文件");
		// The combo is seeded with one blank item. Choosing it trims to an empty key, which lists
		// all files, and it stays at index 0 because addOptionIfPossible inserts new keys at index
		// 1.
		searchValueCombo.setItems(new String[]{" "});
		
		ToolBar toolbar = new HToolBar(composite,SWT.FLAT | SWT.RIGHT);
		toolbar.setFont(ResourceManager.getFont("宋体",9,SWT.NORMAL));
		//查找
		final ToolItem tipRefresh = new ToolItem(toolbar, SWT.RIGHT);
		tipRefresh.setText(" ");
		tipRefresh.setImage(ShareIcons.getIcons("查找.png"));
		toolbar.pack();
		
		tipRefresh.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				refreshTableData(1);
			}
		});
		
		// Pressing Enter in the search box runs the same page-1 search as the find button.
		searchValueCombo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR){
					refreshTableData(1);
				}
			}
		});
	}
	
	private void createPageBar(Composite parent) {
		pageBar = new PageBarComposite(parent, SWT.NONE);
		pageBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		// Every navigation resolves to a concrete page number that is passed to refreshTableData.
		// The page bar itself is only updated afterwards from the returned searchResult.
		pageBar.addPageSelectionListener(new IPageSelectionListener() {
			public void firstPageSelection(PageBarComposite pageBarComposite) {
				//默认查询第一页
				refreshTableData(1);
			}
			public void previousPageSelection(PageBarComposite composite) {
				// Previous and next step from the page bar's current page. For example, on page 3,
				// previous asks for page 2 and next asks for page 4.
				refreshTableData(composite.getCurrentPage()-1);
			}
			public void nextPageSelection(PageBarComposite composite) {
				refreshTableData(composite.getCurrentPage()+1);
			}
			public void lastPageSelection(PageBarComposite pageBarComposite) {
				refreshTableData(pageBarComposite.getTotalPage());
			}
			public void gotoPageSelection(PageBarComposite composite) {
				// Asking to go to the page already shown does nothing, which avoids a repeat
				// query.
				int toPage = composite.getGotoPage();
				if(toPage != composite.getCurrentPage()){
					refreshTableData(toPage);
				}
			}
			// A new row count changes how records map to pages, so the search starts again from
			// page 1.
			public void rowCountSelection(PageBarComposite pageBarComposite) {
				//默认查询第一页
				refreshTableData(1);
			}
		});
	}
	
	/**
	 * 刷新表格数据
	 */
	private void refreshTableData(int pageNo){
		// Any exception from the query or the redraw is only printed. HyCloudRuntimeException is
		// handled earlier in searchWithPage with a message box.
		try {
			searchWithPage(pageNo);
			updateTableAndPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void searchWithPage(int pageNo){
		// The key is trimmed, so a text of spaces, including the seeded blank item, counts as
		// empty and lists every file.
		String key = searchValueCombo.getText().trim();
		addOptionIfPossible(key);
		try {
			// An empty key lists all files, and anything else runs a keyword search. Both use the
			// page bar's row count as the page size.
			if(StringUtil.isStringEmptyOrNull(key)){
				searchResult = HyCloudUtil.listAllJJFiles(pageNo,pageBar.getRowCount());
			}else{
				searchResult = HyCloudUtil.searchJJFiles(key,pageNo,pageBar.getRowCount());
			}
			// The service numbers pages from 0 while the page bar counts from 1. A returned
			// current page of 0 therefore becomes 1 here, before updateTableAndPage copies it into
			// the page bar.
			if(searchResult != null){
				//返回的页码从0开始，转换为从1开始
				searchResult.setCurPage(searchResult.getCurPage() + 1);
			}
		} catch (HyCloudRuntimeException e) {
			// After a service error the message is shown and searchResult is left unchanged, so
			// the redraw that follows shows the previous result again.
			DialogAssistant.openInfomation(e.getDescription());
		}
	}
	
	/**
	 * 更新内容
	 */
	private void updateTableAndPage(){
		// A null result or an empty contents list clears the rows and sets both total and current
		// page to 0.
		if(searchResult == null 
				|| CollectionUtil.isEmpty(searchResult.getContents())){
			table.removeAll();
			this.pageBar.setTotalPage(0);
			this.pageBar.setCurrentPage(0);
			return;
		}
		table.removeAll();
		tableTreeViewer.setInput(searchResult.getContents());
		// The first row is selected after each load so that download and the mouse-wheel handler
		// have a starting row.
		if(table.getItems().length > 0){
			table.setSelection(0);
		}
		this.pageBar.setTotalPage(searchResult.getTotalPages());
		this.pageBar.setCurrentPage(searchResult.getCurPage());
	}
	
	/**
	 * 控制上传文件
	 */
	protected void uploadCurrentFile() {
		// The file dialog opens in the default local work folder and is filtered to the project
		// file extension from FileExtension.
		String workCatalog = WindowsExplorerUtil.getDefaultPath(params);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
		fileDialog.setText("请选择需要上传的工程");
		fileDialog.setFilterExtensions(new String[] {FileExtension.getFileFilter()});
		fileDialog.setFilterNames(new String[] { FileExtension.getFileFilterName() });
		fileDialog.setFilterPath(workCatalog + File.separator);
		fileDialog.setOverwrite(true);
		// A cancelled dialog returns null or empty, and the upload stops with no message.
		String fileName = fileDialog.open();
		if(StringUtil.isStringEmptyOrNull(fileName)){
			return;
		}
		File file = new File(fileName);
		String name = file.getName();
		boolean isFileExits = false;
		try {
			// The same category string is passed to both fileExists and uploadFile, so the name
			// check and the upload target the same place. Only the file name, not the full path,
			// is checked.
			isFileExits = HyCloudUtil.fileExists(name,"计价");
		} catch (HyCloudRuntimeException e) {
			DialogAssistant.openInfomation(e.getDescription());
			return;
		}
		if(isFileExits){
			// A clash with an existing cloud file needs confirmation. Only a return of 0 from
			// openQuestion goes on to upload, and any other answer drops it silently.
			int result = DialogAssistant.openQuestion("海迈云存在同名工程，是否要覆盖？");
			if(result == 0){
				uploadWithProgressDialog(fileName);
			}
		}else{
			uploadWithProgressDialog(fileName);
		}
	}

	/**
	 * 将检索关键字加入下拉列表，已存在则不重复加入
	 * @param key 检索关键字
	 */
	private void addOptionIfPossible(String key) {
		if(StringUtil.isStringEmptyOrNull(key)){
			return;
		}
		// Duplicates are matched by exact string equality. For example, with items [" ", "abc"],
		// searching "def" gives [" ", "def", "abc"], while searching "abc" again adds nothing.
		if(searchValueCombo.getItemCount() > 0){
			//如果key已经存在，不放入到列表中，否则放入列表
			String[] items = searchValueCombo.getItems();
			boolean find = false;
			for(String item : items){
				if(key.equals(item)){
					find = true;
					break;
				}
			}
			if(!find){
				searchValueCombo.add(key,1);
			}
		}else{
			searchValueCombo.add(key,0);
		}
	}
	
	/**
	 * 创建表格部分
	 * @param parent
	 */
	private void createTablePart(Composite parent) {
		Composite composite = new HComposite(parent, SWT.NONE);
		{
			composite.setLayout(LayOutUtil.createFillGridLayout());
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		// SWT.MULTI lets several rows be selected, which is why downLoadHyCldFile has to reject
		// more than one.
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL;
		tableTreeViewer = new TableViewer(composite,style);
		table = tableTreeViewer.getTable();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		addMenu2Table();
		tableTreeViewer.setContentProvider(new CommonContentProvider());
		
		// The registered viewer overrides three display fields and passes all others to the
		// default lookup. Field names must match those in the grid scheme file.
		generateGridTreeViewer(HyCloudFileModel.class,new EasyDataViewer(){
			@Override
			public Object getFieldValue(Object obj,String fieldName){
				if("uploadTime".equals(fieldName) && obj instanceof HyCloudFileModel){
					Date uploadTime = ((HyCloudFileModel)obj).getModifyDate();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					return sdf.format(uploadTime);
				}
				if("size".equals(fieldName) && obj instanceof HyCloudFileModel){
					HyCloudFileModel model = (HyCloudFileModel)obj;
					// The size is cut to whole KB by integer division and shown in MB from 1024 KB
					// up. For example, 5,000,000 bytes gives 4882 KB, which is shown as "4 MB",
					// and 800 bytes shows as "0 KB".
					long b2kb = model.getSize()/1024;
					if(b2kb < 1024){
						return b2kb + " KB";
					}else{
						return b2kb/1024 + " MB";
					}
				}
				if("hyLocation".equals(fieldName) && obj instanceof HyCloudFileModel){
					HyCloudFileModel model = (HyCloudFileModel)obj;
					String hyLocation = model.getPath();
					if(StringUtil.isStringEmptyOrNull(hyLocation)){
						return "";
					}
					// Path separators become breadcrumb arrows, so "a/b/c" is displayed as "a > b
					// > c". A null or empty path shows as an empty cell.
					if(hyLocation.indexOf("/") !=-1){
						hyLocation = hyLocation.replaceAll("/", " > ");
					}
					return hyLocation;
				}
				return super.getFieldValue(obj,fieldName);
			}
		},"hyCldFileGridScheme.xml");
		// This must run after the viewer is built, because the listener reads the table field.
		handleTableViewerMouseWheelEvent();
	}
	
	private void addMenu2Table(){
		Menu menu = new Menu(table);
		
		MenuItem loadMenu = new MenuItem(menu, SWT.NONE);
		loadMenu.setText("下载");
		loadMenu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				downLoadHyCldFile();
			}
		});
		MenuItem refreshMenu = new MenuItem(menu, SWT.NONE);
		refreshMenu.setText("刷新");
		refreshMenu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refreshTableData(1);
			}
		});
		// The context menu repeats the toolbar's download and refresh actions on the table itself.
		table.setMenu(menu);
	}
	
	/**
	 * 控制下载海迈工程
	 */
	protected void downLoadHyCldFile() {
		// Selected rows are gathered in display order. Exactly one row is required, with a
		// separate message for none and for several.
		final List<TableItem> lstItems = getSelectedItemsByUIOrder(tableTreeViewer);
		if(lstItems.isEmpty()){
			DialogAssistant.openInfomation("请选择需要下载的工程文件！");
			return;
		}
		if(lstItems.size() > 1){
			DialogAssistant.openInfomation("不好意思！只能下载一个工程文件。");
			return;
		}
		TableItem tableItem = lstItems.get(0);
		Object data = tableItem.getData();
		// A row whose data is not a HyCloudFileModel is ignored with no message.
		if(!(data instanceof HyCloudFileModel)){
			return;
		}
		final HyCloudFileModel hyCldModel = (HyCloudFileModel)data;
		String workCatalog = WindowsExplorerUtil.getDefaultPath(params);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setText("工程下载到本地的路径");
		fileDialog.setFilterExtensions(new String[] {FileExtension.getFileFilter()});
		fileDialog.setFilterNames(new String[] { FileExtension.getFileFilterName() });
		fileDialog.setFilterPath(workCatalog + File.separator);
		fileDialog.setOverwrite(true);
		// The save dialog proposes the cloud file's own name inside the default work folder.
		fileDialog.setFileName(hyCldModel.getName());
		String fileName = fileDialog.open();
		if(StringUtil.isStringEmptyOrNull(fileName)){
			return;
		}
		
		// workCatalog is passed on so that, after a successful download, the code can tell whether
		// the file landed under the folder the file tree shows.
		downLoadWithProgressDialog(hyCldModel, fileName, workCatalog);
	}

	private void downLoadWithProgressDialog(final HyCloudFileModel hyCldModel, final String fileName, String workCatalog) {
		// The progress dialog cannot be cancelled. The runnable reports success, failure or the
		// service error text through backMessage.
		ProgressDialog progress = new ProgressDialog(null, "下载工程");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("下载中...", IProgressMonitor.UNKNOWN);
					try {
						// A false return and a thrown HyCloudRuntimeException both end up only as
						// message text, never as an exception to the caller.
						boolean uploadFileSuccess = HyCloudUtil.downloadFile(hyCldModel, fileName);
						if (uploadFileSuccess) {
							backMessage = "已成功下载工程";
						} else {
							backMessage = "不好意思，下载工程失败";
						}
					} catch (HyCloudRuntimeException e) {
						backMessage = e.getDescription();
					}
					monitor.done();
				}
			});
			// The file tree is refreshed only if all of these hold: the message contains the
			// success word, a work folder is known, the saved path starts with that folder, and a
			// file manager was supplied.
			if(backMessage != null 
					&& backMessage.indexOf("成功") != -1
						&& !StringUtil.isStringEmptyOrNull(workCatalog)
						&& fileName.startsWith(workCatalog)
						&& !StringUtil.isEmpty(fileManager)){
				WindowsFileManagerFileTreeComposite manager = (WindowsFileManagerFileTreeComposite)fileManager;
				manager.refresh();
			}
			
			// The outcome message is shown in every case, whether or not a refresh happened.
			DialogAssistant.openInfomation(backMessage);
		} catch (Exception e) {
			// Exceptions thrown by progress.run itself, such as interruption or a wrapped runnable
			// error, are reported by their message text.
			DialogAssistant.openInfomation(e.getMessage());
		}
	}
	
	private void uploadWithProgressDialog(final String fileName) {
		ProgressDialog progress = new ProgressDialog(null, "上传工程");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("上传中...", IProgressMonitor.UNKNOWN);
					try {
						HyCloudFileModel uploadFile = HyCloudUtil.uploadFile(fileName,"计价");
						if(uploadFile != null){
							backMessage = "已成功上传工程";
						}else{
							backMessage = "不好意思，上传失败，请您重新上传";
						}
					} catch (HyCloudRuntimeException e) {
						backMessage = e.getDescription();
					}
					monitor.done();
				}
			});
			// A successful upload reloads page 1 so that the new file appears. Failures leave the
			// table as it was.
			if(backMessage != null && backMessage.indexOf("成功") !=-1){
				refreshTableData(1);
			}
			DialogAssistant.openInfomation(backMessage);
		} catch (Exception e) {
			DialogAssistant.openInfomation(e.getMessage());
		}
	}
	
	/**
	 * 组装选中的记录 
	 * @param tableViewer 视图
	 * @return 组装后的结果
	 */
	private List<TableItem> getSelectedItemsByUIOrder(TableViewer tableViewer){
		// A null viewer yields an empty list, which the caller reports as "nothing selected".
		List<TableItem> items = CollectionUtil.createList(new TableItem[0]);
		if(tableViewer == null){
			return items;
		}
		Table grid = tableViewer.getTable();
		// Scanning by row index, rather than asking the table for its selection, keeps the list in
		// the order rows are displayed.
		for(int i=0;i<grid.getItemCount();i++){
			if(grid.isSelected(i)){
				items.add(grid.getItem(i));
			}
		}
		return items;
	}
	
	private void handleTableViewerMouseWheelEvent(){
		table.addMouseWheelListener(new MouseWheelListener() {
			public void mouseScrolled(MouseEvent e) {
				// getSelectionIndex gives -1 when no row is selected, and the clamp below turns
				// that into row 0.
				int index = table.getSelectionIndex();
				int newSelectIndex = 0;
				// For each scroll direction the offset is computed as written. For example, with
				// row 5 selected, a count of 3 gives 5-3+2=4 and a count of -3 gives 5+3-2=6.
				if (e.count > 0) {
					newSelectIndex = index - e.count + 2;
				} else {
					newSelectIndex = index - e.count - 2;
				}
				// Results below 0 are clamped to the first row, while results past the last row
				// leave the selection unchanged.
				newSelectIndex = newSelectIndex >= 0 ? newSelectIndex : 0;
				if(newSelectIndex > table.getItemCount() - 1){
					return;
				}
				table.setSelection(newSelectIndex);
				// A Selection event is fired by hand because setSelection does not notify
				// selection listeners.
				table.notifyListeners(SWT.Selection,new Event());
			}
		});
	}
	
	/**
	 * 产生表格部分
	 * @param clazz 表格对应的类型
	 * @param dataViewer 数据显示控制
	 * @param schemeName 方案名称
	 */
	private void generateGridTreeViewer(Class<?> clazz,AbstractDataViewer dataViewer,String schemeName){
		//读取列布局方案
		ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
		// The column layout, including field names and style names, is read from the named scheme
		// file.
		GridProperty gridProperty = columnPersist.readScheme(schemeName);
		List<ColumnProperty> columnList = gridProperty.getColumns();
		
		TableGenerator tableGenerator = new TableGenerator(tableTreeViewer,columnList);
		//注册用户定制的DataViewer，做精确的样式控制
		tableGenerator.registDataViewer(clazz, dataViewer);
		// The data viewer must be registered before the label providers are built, because each
		// provider is given tableGenerator.getDataViewers().
		tableGenerator.generateColumns();
		//为各列关联labelProvider，以设置指定样式
		Map<String, TableViewerColumn> columnViewers = tableGenerator.getColumnViewers();
		if(!columnViewers.isEmpty()){
			for(Map.Entry<String, TableViewerColumn> colViewer : columnViewers.entrySet()){
				String fieldName = colViewer.getKey();
				//从列表中获取定义的样式
				String defStyle = getColumnStyle(columnList,fieldName);
				// Each column gets its own label provider keyed by field name. A style from the
				// scheme is applied only when one is defined for that field.
				TableCompositeLabelProvider labelProvider = new TableCompositeLabelProvider(fieldName,tableTreeViewer,tableGenerator.getDataViewers());
				if(defStyle != null){
					labelProvider.setStyleName(defStyle);
				}
				colViewer.getValue().setLabelProvider(labelProvider);
			}
		}
	}
	
	/**
	 * This returns the style of the first column whose field name matches, or null when the list
	 * is null, empty or has no match.
	 */
	private String getColumnStyle(List<ColumnProperty> colList,String fieldName){
		if(colList == null || colList.isEmpty()){
			return null;
		}
		for(ColumnProperty colp : colList){
			if(fieldName.equals(colp.getFieldName())){
				return colp.getStyleName();
			}
		}
		return null;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null means the dialog shows no button row. It is closed through the shell's
		// close control.
		return null;
	}
	
	protected Point getInitialSize() {
		// The dialog opens at 800 by 500 pixels.
		return new Point(800, 500);
	}

	@Override
	protected void configureShell(Shell newShell) {
		// The title is set before the superclass configures the shell.
		newShell.setText("海迈云");
		super.configureShell(newShell);
	}

	@Override
	protected int getShellStyle() {
		// The dialog is application-modal, so the workbench cannot be used while it is open. The
		// user can still resize, maximize and close it.
		return SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE;
	}
}
