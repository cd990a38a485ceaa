/*
 * Template-file table holder that narrows the inherited explorer behaviour. Its context menus
 * offer only "New > Folder", sorting and refresh on empty space, and open, delete, rename, export
 * and open-folder on files. Import and export are filtered to "*.mqt" files. Opening a template
 * only shows an info message. The methods share the inherited selectedFolder, fileViewer, menu and
 * changedListener fields, and each successful change is pushed out through
 * changedListener.notifyRefresh so the owning view can refresh.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.action.CreateFolderAction;
import com.drametia.workbench.project.action.ExportAction;
import com.drametia.workbench.project.action.ImportAction;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.composite.comparator.SortField;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * 模板文件表格容器类
 * 
 *
 */
@SuppressWarnings("restriction")
public class TemplateViewerHolderComposite extends WindowsViewerHolderComposite {

	/**
	 * Public, static and not final; getClassName returns it so the parent container can tell this
	 * holder apart from others.
	 */
	public static String className = TemplateViewerHolderComposite.class.getName();
	
	public TemplateViewerHolderComposite(Composite parent) {
		super(parent);
		// Fills and grabs space in both directions, with a 2-pixel vertical indent.
		GridDataFactory.fillDefaults().grab(true, true).indent(0, 2).applyTo(this);
	}

	/**
	 * 右键_新建_
	 */
	@Override
	protected void createNewMenuGroup(Menu parent) {
		Menu menuGroup = WidgetFactory.createMenuGroup(parent, 
				ResourceManager.getImage(TemplateViewerHolderComposite.class, "icons/新建.png"), "新建");
		
		WidgetFactory.createMenuItem(menuGroup, "文件夹", 
				ResourceManager.getImage(TemplateViewerHolderComposite.class, "icons/文件夹.png"), new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Refreshes only when the folder action returns true, so a cancelled or
						// failed creation triggers no refresh.
						if(new CreateFolderAction().run(selectedFolder)) {
							changedListener.notifyRefresh();
						}
					}
				});

		setMenuBackground(menuGroup);
	}

	@Override
	public void doImportProject() {
		// Imports into the currently selected folder; the refresh on the next line runs whatever
		// the import returns.
		new ImportAction().run(selectedFolder, "*.mqt", "远帆工程模板文件(*.mqt)");
		changedListener.notifyRefresh();
	}
	
	@Override
	public void exportProject() {
		// Exports the files currently selected in the detail table, not the selected folder.
		new ExportAction().run(fileViewer.getSelectedFiles(), "*.mqt", "远帆工程模板文件(*.mqt)");
	}

	@Override
	protected void refreshOld() {
	}

	@Override
	public void doingOpenFile(FileWrapper selectedFile) {
		WorkbenchDialogAssistant.openInfomation("不允许打开模板文件");
	}

	/**
	 * 右键_菜单加载_
	 */
	@Override
	public void createViewerMenu(Menu parent) {
		createSortMenuGroup(parent);
		createRefreshMenuItem(parent);
		WidgetFactory.createSeparatorMenu(parent);//-------分隔-------------

		setMenuBackground(parent);
	}
	
	@Override
	protected void createFileMenu(Menu menu) {
		// Stores the menu in the inherited field before any items are added to it.
		this.menu = menu;

		createOpenFileMenuItem(menu);
		createDeletFileMenuItem(menu);
		createRenameFileMenuItem(menu);
		WidgetFactory.createSeparatorMenu(menu);////////分隔
		createExportFileMenuItem(menu);
		createOpenDirMenuItem(menu);
		
		addMenuToCache();	
	}

	@Override
	protected void createReverseFileMenuItem(Menu menu) {
	}
	
	@Override
	protected void createSaveAsTemplateFileMenuItem(Menu menu) {
	}
	
	
	/********************以下是菜单绘制函数****************************/
	/**
	 * 菜单组_排列图标_
	 * @param parent
	 */
	private void createSortMenuGroup(Menu parent) {
		Menu menuGroup = WidgetFactory.createMenuGroup(parent, 
				ResourceManager.getImage(TemplateViewerHolderComposite.class, "icons/排序.png"),
				"排列图标");
		
		createSortMenuItem(menuGroup, SortField.NAME);
		createSortMenuItem(menuGroup, SortField.LENGTH);
		createSortMenuItem(menuGroup, SortField.DATE);
		
		setMenuBackground(menuGroup);
	}
	
	/**
	 * 排列菜单_名称_
	 * @param parent
	 * @param sortField
	 */
	private void createSortMenuItem(Menu parent, final SortField sortField) {
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT fires selection on both the radio item being unchecked and the one being
				// checked, so this test switches the comparator once, for the newly checked field
				// only.
				if(((MenuItem)e.widget).getSelection()) {
					switchFileComparator(sortField);
				}
			}
		};
		
		// The menu label comes from the sort field itself, so NAME, LENGTH and DATE each show
		// their own name.
		String text = sortField.getName();
		WidgetFactory.createRadioMenuItem(parent, text, listener);
	}
	
	/********************以下是可能需要重写的函数****************************/
	@Override
	protected void initFileViewer() {
		// Uses the template detail table as the file viewer.
		fileViewer = new TemplateDetailComposite(this);//windows管理器要细节显示表格
	}

	@Override
	public void doingDelete() {
		FileWrapper fileWrapper = getSelectedFile();
		// With nothing selected, shows a prompt and returns without opening a confirm dialog.
		if(fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的文件或文件夹");
			return ;
		}

		boolean confirmFlag = WorkbenchDialogAssistant.openConfirm("确认要删除当前选中的文件？");
		if(confirmFlag) {
			// Deletes what the file viewer has selected, and only after the user confirms.
			fileViewer.deleteSelectedFile();
		}
	}

	/**
	 * 父容器需要做区分
	 */
	@Override
	protected String getClassName() {
		return className;
	}
	
}
