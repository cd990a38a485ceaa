/*
 * A file-browser panel that builds the right-click menus for project files and folders and sends
 * each menu action to WindowFileCompositeOperation, to project actions (new, open, audit open,
 * new-from-file) or to dialogs, then refreshes the view. It reads the selection and the current
 * folder, selectedFolder and fileViewer, from ViewerHolderComposite. The explorer and tree panels
 * are set from outside, and must be set before the new-folder and search-clearing paths can work.
 * The constructor registers the instance with RefreshServiceManager, so callers outside the panel
 * can use refreshFile, saveRecentFile and deleteFile to update the listing.
 */
package com.drametia.workbench.project.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchConstants;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IRefeshService;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.model.SurveyItem;
import com.drametia.workbench.extend.parse.ProjectHeadParser;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;
import com.drametia.workbench.project.action.CheckPasswordAction;
import com.drametia.workbench.project.action.NewProjectAction;
import com.drametia.workbench.project.action.NewProjectByProjectPathAction;
import com.drametia.workbench.project.action.OpenProjectAction;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;
import com.drametia.workbench.project.composite.manager.WindowFileCompositeOperation;
import com.drametia.workbench.project.dialog.FileCleanDialog;
import com.drametia.workbench.project.dialog.SaveAsTemplateDialog;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;
import com.drametia.workbench.service.RefreshServiceManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class WindowsViewerHolderComposite extends ViewerHolderComposite implements IRefeshService {
	/**
	 * Public, static and not final; getClassName returns whatever value it holds when called.
	 */
	public static String className = WindowsViewerHolderComposite.class.getName(); 
	protected static String EXPORT = "导出"; 
	private static String REVERSE = "还原"; 
	private static String COPY = "复制"; 
	private static String SAVE_AS_TEMPLATE = "保存为模板"; 
	private static String HY_UPLOAD = "上传到云盘";
	
	/**
	 * setViewerMenuStatus matches menu item text against these labels. An item whose label is
	 * listed is disabled when the selection is a folder, so a label constant and its menu item
	 * text must stay identical. "清理台账" is not listed and stays enabled for folders.
	 */
	protected List<String> menuListValid4File = CollectionUtil.createList( EXPORT, REVERSE, COPY, SAVE_AS_TEMPLATE, HY_UPLOAD);
	/**
	 * Only files with these extensions are returned by refreshInputBySearch.
	 */
	private static final String[] FILEEXTENTIONS = { ".mqd", ".mps" };//搜索文件的扩展名
	private WindowFileCompositeOperation fileOperation = new WindowFileCompositeOperation(this);
	private RightCoolBarComposite rightCoolBarComposite;
	private ProjectExplorerComposite projectExplorerComposite;
	/**
	 * createFolder calls this directly, so setTreeComposite must run before either "new folder"
	 * menu item is used.
	 */
	private FileTreeComposite treeComposite;//新建文件夹用 
	//设置projectexplorercompsite 
	public void setProjectExplorerComposite(
			ProjectExplorerComposite projectExplorerComposite){
		this.projectExplorerComposite = projectExplorerComposite;
	}
	
	/**
	 * The instance registers as a refresh service right after the base composite is built, so
	 * outside refresh calls can reach it from then on.
	 */
	public WindowsViewerHolderComposite(Composite parent) {
		super(parent);
		RefreshServiceManager.addRefeshServices(this);		
	}
	
	public void setTreeComposite(FileTreeComposite treeComposite){
		this.treeComposite = treeComposite;
	}

	public FileTreeComposite getTreeComposite() {
		return treeComposite;
	}
	
	@Override
	//新建文件夹  工程
	protected void createNewMenuGroup(Menu parent) {
		Menu menuGroup = WidgetFactory.createMenuGroup(parent, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/新建.png"),
				"新建");
		WidgetFactory.createMenuItem(menuGroup, "文件夹", ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/文件夹24.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createFolder();
					}
				});
		Menu fileGroup = WidgetFactory.createMenuGroup(menuGroup, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/工程文件.png"),
				"工程文件");		
		createFileItem(fileGroup);	
		
		setMenuBackground(menuGroup);
	}
	
	protected void createFolder() {//新建文件夹
		treeComposite.createFolder();
	}
	
	/**
	 * Creates one item per project type, using the icon "icons/" plus the type's icon name. With
	 * no types it returns before setting the background, leaving the group empty.
	 */
	public void createFileItem(Menu fileGroup) {
		//从项目类型里面拿数据显示
		List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
		if (CollectionUtil.isEmpty(projectTypes)) {
			return;
		}

		for (final ProjectType projectType : projectTypes) {
			WidgetFactory.createMenuItem(fileGroup, projectType.getName(),
					ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/" + projectType.getIconName()),
					new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							newProject(projectType);
						}
					});
		}
		setMenuBackground(fileGroup);
	}
	
	/**
	 * A folder must be selected; the project is created in that folder's current path with the
	 * type's appType.
	 */
	public void newProject(ProjectType projectType) {
		if (projectType == null) {
			return;
		}

		FileWrapper selectedFolder = getSelectedFolder();
		if (selectedFolder == null) {
			WorkbenchDialogAssistant.openInfomation("请选择创建工程所在的文件目录路径!");
			return;
		}

		int appType = projectType.getAppType();
		new NewProjectAction(appType, WindowsExplorerUtil.getCurrentPath(selectedFolder)).run();
		
	}
	
	/**
	 * The listener refresh runs after deleteFolderOrFile returns, whatever the outcome of the
	 * delete.
	 */
	public void doingDelete() {
		FileWrapper fileWrapper = getSelectedFile();
		if (fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return;
		}
		fileOperation.deleteFolderOrFile(fileWrapper);
			
		this.getFileViewer().getListener().notifyRefresh();
	}
	
	protected void createImportMenuItem(Menu parent) {
		WidgetFactory.createMenuItem(parent, "导入", ResourceManager.getImage(WindowsViewerHolderComposite.class, "icons/导入.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doImportProject();
					}
				});
	}
	
	/**
	 * The import path is cleared and then set to the selected folder's path before
	 * importProjectFile runs; the view is refreshed afterwards.
	 */
	public void doImportProject() {
		WorkbenchSystemPathInfo.clearImportPath();
		WorkbenchSystemPathInfo.setImportPath(WindowsExplorerUtil.getCurrentPath(selectedFolder));
		fileOperation.importProjectFile();
		this.getFileViewer().getListener().notifyRefresh();
	}
	
	
	@Override
	protected void createFileMenu(Menu menu) {
		super.createFileMenu(menu);
		//新建
		createNewFolderMenuItem(menu);		
		WidgetFactory.createSeparatorMenu(menu);
		
		createReverseFileMenuItem(menu);
		createCleanFileMenuItem(menu);
		createSaveAsTemplateFileMenuItem(menu);
		createExtendMenuItem(menu);
		
		setMenuBackground(menu);
		addMenuToCache();
	}
	
	@Override
	protected void createOpenFileMenuItem(Menu menu) {
		super.createOpenFileMenuItem(menu);
		createOpenTypeMenu(menu);
	}
	
	/**
	 * Adds an "打开方式" submenu with one item per project type, using the 24-size icon variant. If
	 * there are no types, no submenu is added.
	 */
	private void createOpenTypeMenu(Menu menu) {
		List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
		if (CollectionUtil.isEmpty(projectTypes)) {
			return;
		}

		Menu menuGroup = WidgetFactory.createMenuGroup(menu, ResourceManager.getImage(ViewerHolderComposite.class, "icons/打开.png"),
				"打开方式");

		for (ProjectType projectType : projectTypes) {

			WidgetFactory.createMenuItem(menuGroup, projectType.getName(),
					ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/" + getIconName(projectType)),
					menuOpenFileByProjectType(projectType));
		}
		setMenuBackground(menuGroup);
	}
	
	//打开文件菜单
	private SelectionListener menuOpenFileByProjectType(final ProjectType projectType) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doingOpenFileByProjectType(projectType);
			}
		};
	}

	/**
	 * Inserts "24" between the base name and the extension. If the helpers split "x.png" into "x"
	 * and ".png", the result is "x24.png".
	 */
	private String getIconName(ProjectType projectType) {
		String name = projectType.getIconName();
		String iconName = FileUtil.getTrueFileName(name);
		String ext = FileUtil.getFileExtension(name);

		return iconName + "24" + ext;
	}
	
	private void createNewFolderMenuItem(Menu menu) {//新建
		WidgetFactory.createMenuItem(menu, "新建文件夹", ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/文件夹24.png"), new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createFolder();
			}
		});
	}
	
	/**
	 * Returns false with a message when nothing is selected. When the selected file no longer
	 * exists on disk it also refreshes the table, so the stale entry goes away.
	 */
	protected boolean checkSelectedFileExist() {
		FileWrapper fileWrapper = getSelectedFile();
		if (fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择对象，请选择一个对象后执行当前操作");
			return false;
		}

		if (!fileWrapper.getFile().exists()) {
			WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
			refreshTableViewer();
			return false;
		}

		return true;
	}
	
	/**
	 * Plugin items are added only for a non-directory selection. Each "popMenu" element with a
	 * class attribute is instantiated, and only ExtensionPointWidgetFactory instances add items. A
	 * CoreException is printed and the loop moves to the next element.
	 */
	private void createExtendMenuItem(Menu menu){
		//提供界面菜单菜单项扩展
		FileWrapper fileWrapper = getSelectedFile();
		if(StringUtil.isEmpty(fileWrapper) || fileWrapper.isDirectory()){
			return;
		}
		
		final List<IConfigurationElement> conElements = BaseUIFuncExtendUtil.getMenuConfigurationElement("popMenu");
		if(CollectionUtil.isEmpty(conElements)) return;
		for(IConfigurationElement configurationElement:conElements){
			String priCls = configurationElement.getAttribute("class");
			if(StringUtil.isStringEmptyOrNull(priCls)) continue;
			try {
				Object compClass = configurationElement.createExecutableExtension("class");
				if(compClass instanceof ExtensionPointWidgetFactory){
					ExtensionPointWidgetFactory factory = (ExtensionPointWidgetFactory) compClass;
					factory.createMenuItem(menu, configurationElement, this);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void createCopyFileMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, COPY, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/复制.png"), new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doingCopyProject();
			}
		});
	}

	public void doingOpenFileOrFolder() {
		getFileViewer().openSelectedFileOrFolder();
	}
	
	/**
	 * Opens the file as its own detected project type; a file with no type is refused with a
	 * message.
	 */
	public void doingOpenFile(FileWrapper selectedFile) {
		ProjectType projectType = selectedFile.getProjectType();
		if (projectType == null) {
			WorkbenchDialogAssistant.openInfomation("工程的类型有误，无法打开！");
			return;
		}

		OpenFileByType(selectedFile, projectType);
	}
	
	/**
	 * The lock check runs only when the main application does not already have the path open, so a
	 * file the application already holds is not refused as locked. Before OpenProjectAction runs
	 * with audit mode 0, the file is added to the recent list.
	 */
	private void OpenFileByType(FileWrapper selectedFile, ProjectType projectType) {
		File file = selectedFile.getFile();
		if (file == null) {
			return;
		}
		String path = file.getPath();
		if(!((IMainAppComm)ServiceFactory.createService(IMainAppComm.class)).isFileOpen(path)){
			if(FileUtil.isFileLock(file)){
				WorkbenchDialogAssistant.openInfomation("工程文件被占用，无法打开!");
				return;
			}
		}
				

		if (projectType == null) {
			return;
		}

		//保存最近打开项目路径
		RecentProjectManager.addRecentProject(WindowsExplorerUtil.genProjectModel(selectedFile));

		new OpenProjectAction(projectType.getAppType(), selectedFile.getPath(), 0).run();
		// In the recent-files node the tree is refreshed and, for a DetailComposite, row 0 is
		// selected; otherwise only the table is refreshed.
		if(projectExplorerComposite != null && projectExplorerComposite.isInRecentFileNode()){//从最近文件节点操作时刷新并选中第一行
			refreshTreeViewer();
			if(this.getFileViewer() instanceof DetailComposite){
				((DetailComposite)this.getFileViewer()).setTableSelection(0);
			}
		}else{
			refreshTableViewer();
		}
	}
	
	//auditType 审核方式  0：不审核 ，1：审核，2：复审   
	public void doingAuditOpenFile(FileWrapper selectedFile,int auditType) {
		if(selectedFile == null) return;
		File file = selectedFile.getFile();
		if(file == null) return;
		String path = file.getPath();
		if(auditType == 1){
			if(!((IMainAppComm)ServiceFactory.createService(IMainAppComm.class)).isFileOpen(path)){
				if(FileUtil.isFileLock(file)){
					WorkbenchDialogAssistant.openInfomation("工程文件被占用，无法打开!");
					return;
				}
			}
			//只有预算工程才能审核
			ProjectType projectType = selectedFile.getProjectType();
			if (projectType == null) {
				WorkbenchDialogAssistant.openInfomation("工程的类型有误，无法打开！");
				return;
			}
			if(1 != projectType.getAppType()){
				WorkbenchDialogAssistant.openInfomation("请选择预算工程后再执行审核打开！");
				return;
			}
		}
		if(auditType == 1 && !file.isFile()) { 
			WorkbenchDialogAssistant.openInfomation("您尚未选择工程，请选择一个工程后执行当前操作。");
			return;
		}
		if(auditType == 2 && file.isFile()) { 
			WorkbenchDialogAssistant.openInfomation("您尚未选择目录，请选择一个目录后执行当前操作。");
			return;
		}
		if(auditType ==1 ){
			//保存最近打开项目路径
			RecentProjectManager.addRecentProject(WindowsExplorerUtil.genProjectModel(selectedFile));
		}
		new OpenProjectAction(1, selectedFile.getPath(), auditType).run();
		this.refreshTableViewer();
	}
	
	protected void createExportFileMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, EXPORT, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/导出.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						exportProject();
					}
				});
	}

	/**
	 * The whole multi-selection is passed on; handling of an empty list is left to fileOperation.
	 */
	public void exportProject() {
		List<FileWrapper> selectedFiles = getFileViewer().getSelectedFiles();
		fileOperation.exportProject(selectedFiles);
	}
	
	protected void createSaveAsTemplateFileMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, SAVE_AS_TEMPLATE, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/保存为模板.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doSaveAsTemp();
					}
				});
	}
	
	protected void createReverseFileMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, REVERSE, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/还原.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doRevertProjectFile();
					}
				});
	}
	
	/**
	 * Unlike doingDelete, no refresh follows the rename here.
	 */
	protected void doingRename() {
		FileWrapper fileWrapper = getSelectedFile();
		if (fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return;
		}
		fileOperation.renameFolderOrFile(fileWrapper);
	}
	
	@Override
	protected void setViewerMenuStatus(Menu menu, FileWrapper fileWrapper) {
		super.setViewerMenuStatus(menu, fileWrapper);
		MenuItem[] items = menu.getItems();
		File file = fileWrapper.getFile();
		if (!fileWrapper.fileExists()) return;

		boolean isFile = file.isFile();
		for (MenuItem menuItem : items) {
			menuItem.setEnabled(isFile || !menuListValid4File.contains(menuItem.getText()));
		}
	}
	
	@Override
	protected void refreshOld() {
		// 无用
	}
	
	public void createViewerMenu(Menu menu) {
		super.createViewerMenu(menu);
		setMenuBackground(menu);	
	}
	protected void createCleanFileMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, "清理台账", ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/清理台账.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doCleanFile();
					}
				});
	}
	
	/**
	 * Files are wrapped with a null parent here.
	 */
	protected FileWrapper wrapFile(File file) {
		return WindowsExplorerUtil.wrapFile(null, file);
	}

	/**
	 * Refreshes the viewer itself through refreshAll.
	 */
	public void refreshTableViewer() {
		getFileViewer().refreshAll();
	}
	
	/**
	 * Refreshes through the viewer's listener rather than the viewer, the same call doingDelete
	 * and doImportProject use.
	 */
	public void refreshTreeViewer() {
		getFileViewer().getListener().notifyRefresh();
	}
	
	protected void doCleanFile() {
		//打开清理台帐对话框
		FileCleanDialog fileCleanDialog = new FileCleanDialog(getShell());
		fileCleanDialog.open();
	}
	
	
	/**
	 * The steps are: checkSelection, read the header password into the wrapper, ask for it if it
	 * is non-empty, choose a path, then copy. A wrong password or a cancelled dialog stops the
	 * action. A failed copy shows no message.
	 */
	public void doSaveAsTemp() {
		FileWrapper fileWrapper = getSelectedFile();
		if(!checkSelection(fileWrapper)){
			return;
		}
		//检查是否需要密码授权
		getPassword(fileWrapper);
		if(!StringUtil.isEmpty(fileWrapper.getPassword())){
			CheckPasswordAction passwordAction = new CheckPasswordAction();
			if(!passwordAction.run(fileWrapper.getPassword())){
				return;
			}
		}
		String path = selectTemplatePath(getShell(), fileWrapper.getName());
		if (path == null) {
			return;
		}
		if (FileUtil.copyFile(fileWrapper.getPath(), path)) {
			WorkbenchDialogAssistant.openInfomation("模板保存成功！");
		}
	}
	
	/**
	 * Reads the "密码" item from the file header survey into the wrapper. With no survey, no such
	 * item, or any exception (logged), the wrapper's password is left unchanged.
	 */
	private void getPassword(FileWrapper fileWrapper) {
		try {
			File file  = fileWrapper.getFile();
			Survey survey = ProjectHeadParser.getFileHeaderSurvey(file);
			if(survey == null){
				HyLogUtil.logInfo(
						WindowsExplorerUtil.class,
						file.getPath() + "parseFile 退出:没获取到survey");
				return;
			}
			
			SurveyItem item = survey.getItemByName("密码");
			if(item != null){
				String password = item.getValue();
				fileWrapper.setPassword(password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			HyLogUtil.logError(e.getMessage());
		}
	}

	/**
	 * Returns the chosen template path only when the dialog closes with OK, and null otherwise.
	 */
	private String selectTemplatePath(Shell shell, String fileName) {
		SaveAsTemplateDialog dialog = new SaveAsTemplateDialog(shell,fileName);
		int result = dialog.open();
		if (result == Window.OK) {
			return dialog.getTemplatePath();
		}

		return null;
	}
	
	protected void doingCopyProject() {
		FileWrapper fileWrapper = getSelectedFile();
		if(!checkSelection(fileWrapper)){
			return;
		}
		fileOperation.copyProject(fileWrapper);
	}

	/**
	 * Rejects a missing selection, a directory, or a file WindowsExplorerUtil reports as open,
	 * each with its own message.
	 */
	private boolean checkSelection(FileWrapper fileWrapper) {
		if (fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return false;
		}
		
		if(fileWrapper.isDirectory()){
			WorkbenchDialogAssistant.openInfomation("请选择工程文件再执行操作！");
			return false;
		}
		
		if(WindowsExplorerUtil.hasFileOpen(fileWrapper)){
			WorkbenchDialogAssistant.openInfomation("选择的文件可能被打开，请关闭后再执行操作！");
			return false;
		}
		return true;
	}
	
	//检查只能选择一个工程文件
	public boolean checkSelectOneProject() {
		boolean result = false;
		List<FileWrapper> selectedFiles = getFileViewer().getSelectedFiles();
		if(CollectionUtil.isEmpty(selectedFiles)){
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return result;
		}
		if(selectedFiles.size() > 1){
			WorkbenchDialogAssistant.openInfomation("您选择了多个工程，请选择一个工程后执行当前操作");
			return result;
		}
		
		FileWrapper projectFile = selectedFiles.get(0);
		if(projectFile.isDirectory()){
			WorkbenchDialogAssistant.openInfomation("请选择工程文件再执行操作！");
			return result;
		}
		if(!FileUtil.fileExist(projectFile.getFile())){
			WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
			refreshTreeViewer();
			return result;
		}
		
		return true;
	}
	
	protected void doRevertProjectFile() {
		if(!checkSelectOneProject()) return;
		fileOperation.revertProjectFile();
	}
	
	public RightCoolBarComposite getRightCoolBarComposite() {
		return rightCoolBarComposite;
	}

	public void setRightCoolBarComposite(RightCoolBarComposite rightCoolBarComposite) {
		this.rightCoolBarComposite = rightCoolBarComposite;
	}
	
	//刷新表格   不刷新树
	public void refreshFile(int appType, String filePath,double total,String createDate){
		if(!WindowsExplorerUtil.refreshFile(appType, filePath, total, createDate, this)){
			return;
		}
		
		if(fileViewer == null || fileViewer.isDisposed()){
			return;
		}
		this.refreshFileViewer(this.selectedFolder);
	}

	public void doAuditOpenSelectedFile() {
		getFileViewer().tryToAuditOpenSelectedFile();
	}
	
	public void doAudit08ListingFile() {
		getFileViewer().tryToAudit08ListingFile("");
	}

	//搜索选中文件夹中的对象
	public void refreshInputBySearch(String searchValue) {
		if(StringUtil.isEmpty(searchValue)){
			this.refreshFileViewer(selectedFolder);
			return;
		}
		String currentWorkSpace = WindowsExplorerUtil.getCurrentWorkSpace(selectedFolder);
		File workSpaceDir =  new File(currentWorkSpace);
		if(!FileUtil.directoryExist(workSpaceDir)) return;
		List<File> searchFiles = FileUtil.searchFileslsIgnoreCase(workSpaceDir, searchValue, FILEEXTENTIONS,true);
		List<FileWrapper> fileWrappers = WindowsExplorerUtil.wrapFiles(null, searchFiles.toArray(new File[0]));
		fileViewer.refreshFiles(fileWrappers);
		
	}
	
	/**
	 * Every folder refresh through this class first tells the explorer to clear its search state,
	 * then runs the base refresh.
	 */
	public void refreshFileViewer(final FileWrapper selectedFolder){
		cleanSearchMessage(selectedFolder);
		super.refreshFileViewer(selectedFolder);
	}
	
	/**
	 * Fires CLEAN_PRO with fileViewer as the source, null as the old value and the folder as the
	 * new value. It does nothing until setProjectExplorerComposite has been called.
	 */
	public void cleanSearchMessage(FileWrapper selectedFolder){
		if(projectExplorerComposite == null) return;
		PropertyChangeEvent event=new PropertyChangeEvent(fileViewer, WorkbenchConstants.CLEAN_PRO, null, selectedFolder);
		projectExplorerComposite.firePropertyChangeListener(event);
	}
	
	public ProjectExplorerComposite getProjectExplorerComposite() {
		return projectExplorerComposite;
	}

	protected String getClassName() {
		return className;
	}
	
	//提供刷新接口
	public void saveRecentFile(int appType, String filePath){
		HyLogUtil.logInfo("前台saveRecentFile，刷新最近文件列表信息");
		addRecentProjectByFilePath(appType, filePath);
		if(selectedFolder == null) return;
		if(!"最近文件".equals(selectedFolder.getName()) || selectedFolder.isDirectory()) return;//最近文件的情况下才刷新
		this.refreshFileViewer(this.selectedFolder);
	}
	
	/**
	 * Does nothing for a path that does not exist. When the wrapper has no detected type, the type
	 * is looked up by appType, which can still leave it null before the project model is built.
	 */
	public static void addRecentProjectByFilePath(int appType, String targetFullPath){
		File file = new File(targetFullPath);
		if(!file.exists()) return;
		FileWrapper fileWrapper = WindowsExplorerUtil.wrapFile(null, file);
		if(fileWrapper.getProjectType() == null){//设项目类型
			fileWrapper.setProjectType(ProjectTypeManager.getProjectTypeByAppType(appType));
		}
		RecentProjectManager.addRecentProject(WindowsExplorerUtil.genProjectModel(fileWrapper));
	}
	
	/**
	 * Returns true on every path, including when the file is already gone, so the result does not
	 * show whether deleteFileFromApp removed anything.
	 */
	public boolean deleteFile(String filePath){
		HyLogUtil.logInfo("前台deleteFile，删除文件");
		File file = new File(filePath);
		if(!file.exists()) return true;
		FileWrapper fileWrapper = WindowsExplorerUtil.wrapFile(null, file);
		fileOperation.deleteFileFromApp(fileWrapper);
		if(selectedFolder == null) return true;
		// As in saveRecentFile: the view is refreshed only while the selected node is the "最近文件"
		// entry, the only holder RefreshServiceManager hands deletes to.
		if(!"最近文件".equals(selectedFolder.getName()) || selectedFolder.isDirectory()) return true;//最近文件的情况下才刷新
		
		this.refreshFileViewer(this.selectedFolder);
		return true;
	}

	/**
	 * Exactly one item must be selected and it must not be a directory; both failures show the
	 * same message.
	 */
	public void doingOpenFileByProjectType(ProjectType projectType) {
		if (getFileViewer().getSelectedCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("请选择需要打开的工程文件!");
			return;
		}
		FileWrapper selectedFile = getFileViewer().getSelectedFiles().get(0);
		if(selectedFile.isDirectory()){
			WorkbenchDialogAssistant.openInfomation("请选择需要打开的工程文件!");
			return;
		}
		
		openProjectByType(projectType, selectedFile);
	}

	/**
	 * Dispatches on the file's own appType (1, 2 or 3), and each handler then branches on the
	 * requested type; any other file type is silently ignored. Example: a type-2 file opened as
	 * type 3 goes to openCreateProject, and checkProject then requires a "费用定额" value containing
	 * "17".
	 */
	private void openProjectByType(ProjectType projectType, FileWrapper selectedFile) {
		if (projectType == null) {
			return;
		}

		ProjectType type = selectedFile.getProjectType();
		if (type == null) {
			WorkbenchDialogAssistant.openInfomation("工程的类型有误，无法打开！");
			return;
		}

		int appType = type.getAppType();
		switch (appType) {
		case 1:
			openMoleProject(selectedFile, projectType);
			break;
		case 2:
			openBidProject(selectedFile, projectType);
			break;
		case 3:
			openPSProject(selectedFile, projectType);
			break;
		}

	}

	/**
	 * Same type opens directly. Requested type 2 needs checkFileState, then opens as that type.
	 * Any other type creates a project from the file.
	 */
	private void openMoleProject(FileWrapper selectedFile, ProjectType projectType) {
		int appType = projectType.getAppType();
		if (appType == 1) {
			doingOpenFile(selectedFile);
		} else if (appType == 2) {
			if (!checkFileState(selectedFile)) {
				return;
			}

			OpenFileByType(selectedFile, projectType);
		} else {
			openCreateProject(selectedFile, projectType);
		}
	}

	/**
	 * Returns true only when the main application does not have the path open and the file is not
	 * locked. This is stricter than OpenFileByType, which lets a file already open in the
	 * application through.
	 */
	private boolean checkFileState(FileWrapper selectedFile) {
		File file = selectedFile.getFile();
		if (file == null) {
			WorkbenchDialogAssistant.openInfomation("文件不存在，无法打开!");
			return false;
		}
		String path = file.getPath();

		if (!((IMainAppComm) ServiceFactory.createService(IMainAppComm.class)).isFileOpen(path)
				&& !FileUtil.isFileLock(file)) {
			return true;
		}
		
		WorkbenchDialogAssistant.openInfomation("工程文件被占用，无法打开!");
		return false;

	}

	/**
	 * Requested type 1 goes to OpenFileByType without checkFileState, relying on that method's own
	 * lock check. Same type opens directly; any other type creates a project.
	 */
	private void openBidProject(FileWrapper selectedFile, ProjectType projectType) {
		int appType = projectType.getAppType();
		if (appType == 1) {
			OpenFileByType(selectedFile, projectType);
		} else if (appType == 2) {
			doingOpenFile(selectedFile);
		} else {
			openCreateProject(selectedFile, projectType);
		}
	}

	/**
	 * A type-3 file is refused for types 1 and 2 with a message; any other requested type opens it
	 * directly.
	 */
	private void openPSProject(FileWrapper selectedFile, ProjectType projectType) {
		int appType = projectType.getAppType();
		if (appType == 1) {
			WorkbenchDialogAssistant.openInfomation("无法以计价的方式打开结算工程!");
		} else if (appType == 2) {
			WorkbenchDialogAssistant.openInfomation("无法以投标的方式打开结算工程!");
		} else {
			doingOpenFile(selectedFile);
		}
	}
	
	/**
	 * The parent path comes from the wrapper's supFolder when set, otherwise from the file's
	 * parent directory. An empty path stops the action. Otherwise NewProjectByProjectPathAction
	 * gets the type, the parent path and the source file path.
	 */
	private void openCreateProject(FileWrapper selectedFile, ProjectType projectType) {
	    if(projectType == null) return;
        if(!checkProject(selectedFile, projectType)) return;
		String parentPath = null;
		FileWrapper supFolder = selectedFile.getSupFolder();
		if (supFolder != null) {
			parentPath = supFolder.getFile().getPath();
		} else {
			parentPath = selectedFile.getFile().getParent();
		}

		if (StringUtil.isEmpty(parentPath)) {
			return;
		}

		new NewProjectByProjectPathAction(projectType, parentPath, selectedFile.getPath()).run();
	}
	
	/**
	 * After checkFileState, requested appType 3 also needs the header's "费用定额" value to contain
	 * "17". A null survey returns false with no message, and an IOException returns true, so
	 * creation goes ahead. Other types pass once the file state is acceptable.
	 */
	private boolean checkProject(FileWrapper selectedFile,ProjectType projectType) {
		if (!checkFileState(selectedFile)) {
			return false;
		}
		if(projectType.getAppType() == 3){
			try {
				Survey survey = ProjectHeadParser.getFileHeaderSurvey(selectedFile.getFile());
				if(survey == null) return false;
				String costQuotaName = getSurveyItemValue(survey, "费用定额");
				boolean accept = (!StringUtil.isEmpty(costQuotaName) && costQuotaName.contains("17")); //$NON-NLS-1$ 
				if (accept){
					return accept;
				}
				WorkbenchDialogAssistant.openInfomation("结算版目前只支持17取费工程，请重新选择工程文件。");
				return false;
			} catch (IOException e) {
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Returns "" for a null survey or a missing item; otherwise the item's value is returned as it
	 * is.
	 */
	public static String getSurveyItemValue(Survey survey,String itemName) {
		if (survey == null) {
			return "";
		}

		SurveyItem item = survey.getItemByName(itemName);
		
        if (item != null) {
            return item.getValue();
        }
        
		return "";
	}
}
