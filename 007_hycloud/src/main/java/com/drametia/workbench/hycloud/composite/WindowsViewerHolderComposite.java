/*
 * A Windows-style file viewer for hycloud projects. It narrows the inherited context menu: the
 * "新建" group holds only a folder item and a project-file item, and import, copy, export, delete,
 * refreshOld and audit-open are overridden with empty bodies. A "搜索" item is added that opens
 * FindProjectDialog on the selected folder. Rename and open are passed to a
 * FileContentCompositeOperation, which must be set through setOperation before those actions run.
 * Opening a project file starts an OpenProjectAction using the file's project type.
 */
package com.drametia.workbench.hycloud.composite;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.hycloud.projectmanager.FileContentCompositeOperation;
import com.drametia.workbench.project.action.CreateFolderAction;
import com.drametia.workbench.project.action.OpenProjectAction;
import com.drametia.workbench.project.composite.ViewerHolderComposite;
import com.drametia.workbench.project.dialog.FindProjectDialog;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * the windows style for viewer
 * 
 */
public class WindowsViewerHolderComposite extends ViewerHolderComposite {

	public WindowsViewerHolderComposite(Composite parent) {
		super(parent);
	}

	/**
	 * create the new menu group, such as folder and project file
	 */
	@Override
	protected void createNewMenuGroup(Menu menu) {
		Menu newMenu = WidgetFactory.createMenuGroup(menu, "icons/新建s.png", "新建");
		
		/**
		 * create the new folder
		 */
		WidgetFactory.createMenuItem(newMenu, "文件夹", "icons/文件夹16.png", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CreateFolderAction createFolderAction = new CreateFolderAction();
				// The viewer refreshes only when CreateFolderAction reports success, so a
				// cancelled or failed create leaves the view as it was.
				if(createFolderAction.run(selectedFolder)) 
					changedListener.notifyRefresh(); 
			}
		});
		
		/**
		 * open the selected project file
		 */
		WidgetFactory.createMenuItem(newMenu, "工程文件", "icons/工程文件16.png", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileWrapper selectedFile = getSelectedFile();
				// Opening is skipped when nothing is selected, but the refresh below runs either
				// way.
				if(selectedFile != null) {
					getFileViewer().openSelectedFileOrFolder();
				}
				changedListener.notifyRefresh(); 
			}
		});
	}
	
	/**
	 * 不创建右击菜单中的导入文件和导入文件夹
	 */
	@Override
	protected void createImportMenuItem(Menu menu) {
	}
	
	/**
	 * no copy file menu in this view
	 */
	protected void createCopyFileMenuItem(Menu menu){}
	
	/**
	 * no export menu item in this view
	 */
	protected void createExportFileMenuItem(Menu menu) {
	}
	
	/**
	 * the delete file operation is not supported here
	 */
	@Override
	public void doingDelete() {
	}
	
	@Override
	protected void doingRename() {
		// Uses the injected operation; it is null until setOperation is called.
		operation.renameFolderOrFile();
	}
	
	private FileContentCompositeOperation operation;
	
	public void setOperation(FileContentCompositeOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public void doingOpenFileOrFolder() {
		operation.openFolderOrFile();
	}
	
	public void doingOpenFile() {
		operation.openFolderOrFile();
	}
	
	private static String EXPORT = "导出";
	private static String REVERSE = "还原";
	private static String COPY = "复制";
	private static String SAVE_AS_TEMPLATE = "保存为模板";
	private static String HY_UPLOAD = "上传到云盘";
	/**
	 * App type passed to OpenProjectAction for files found through the search dialog.
	 */
	private static int APP_TYPE = 1;
	
	/**
	 * the menu list for file
	 */
	private List<String> menuListValid4File = CollectionUtil.createList(EXPORT, REVERSE,
												COPY, SAVE_AS_TEMPLATE, HY_UPLOAD);
	/**
	 * set the menu item status for viewer
	 * @param menu
	 * @param selectedFileWrapper
	 */
	@Override
	protected void setViewerMenuStatus(Menu menu, FileWrapper selectedFileWrapper) {
		// Runs after the parent has set item states, and can override them.
		super.setViewerMenuStatus(menu, selectedFileWrapper);
		MenuItem[] menuItems = menu.getItems();
		File selectedFile = selectedFileWrapper.getFile();
		// If the selected path no longer exists on disk, the parent's states are kept as they are.
		if(selectedFile.exists()) { //if file exist
			boolean isFile = selectedFile.isFile();
			for(MenuItem menuItem : menuItems) {
				// A file enables every item, even ones the parent disabled; for a directory, items
				// whose text is in menuListValid4File are disabled and all others are enabled. For
				// example, "导出" is disabled for a folder and enabled for a file.
				menuItem.setEnabled(isFile || (!menuListValid4File.contains(menuItem.getText())));
			}
		}
	}

	@Override
	protected void refreshOld() {
	}

	@Override
	public void createViewerMenu(Menu menu) {
		super.createViewerMenu(menu);
		// The search item is added after the parent's items, so it is last in the menu.
		createSearchMenuItem(menu);
	}
	
	/**
	 * create the search function on the content viewer
	 * @param menu
	 */
	private void createSearchMenuItem(Menu menu){
		WidgetFactory.createMenuItem(menu, "搜索", "icons/search.png", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				doMenuSearchAction();
			}
		});
	}
		
	
	private void doMenuSearchAction(){
		// Nothing happens unless the selected folder exists as a directory on disk.
		if(!FileUtil.directoryExist(selectedFolder.getFile())) return ;
		FindProjectDialog dialog = new FindProjectDialog(getShell(), selectedFolder.getFile());
		if(dialog.open() == Dialog.OK) {
			File selectFile = dialog.getSelectOpenFile();
			if(selectFile != null) {
				// Only a confirmed dialog with a chosen file opens a project, always with APP_TYPE
				// and a final argument of 0.
				new OpenProjectAction(APP_TYPE, selectFile.getPath(), 0).run();
			}
		 }
	}
	
	public FileContentCompositeOperation getOperation() {
		return operation;
	}

	@Override
	public void doingOpenFile(FileWrapper fileWrapper) {
		ProjectType projectType = fileWrapper.getProjectType();
		// A wrapper with no project type cannot be opened and shows an information message
		// instead.
		if(projectType == null){
			DialogAssistant.openInfomation("工程的类型有误，无法打开！");
  			return ;
  		}
		new OpenProjectAction(projectType.getAppType(), fileWrapper.getPath(), 0).run();
	}

	@Override
	public void doingAuditOpenFile(FileWrapper file, int page) {
		
	}
	
	@Override
	protected String getClassName(){
		return this.getClass().getName();
	}
}
