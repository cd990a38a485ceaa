/*
 * Shows the configured workspace folders as the roots of a lazily filled tree, with a recent-files
 * root appended last, and keeps the current choice in selectedFileWrapper and selectedItem, which
 * every menu action reads. A tree selection runs through handleSelectionEvent to changeControl,
 * which swaps the right-hand view in the enclosing ProjectExplorerComposite, then to
 * setSelectedFile, which notifies the single listener, and finally to the changeActiveWorkspace
 * hook. initTreeInput must be called after construction, because the tree stays empty until then
 * and refresh returns early while treeInput is empty. Context menu actions check that the
 * selection still exists on disk, then call refresh, which reconciles treeInput with the freshly
 * computed workspace list. Subclasses supply behaviour through the protected hooks for the content
 * provider, the workspace source, file wrapping, deletion and the collapsible area.
 */
package com.drametia.workbench.project.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.tree.TreeUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.action.CreateFolderAction;
import com.drametia.workbench.project.action.RenameAction;
import com.drametia.workbench.project.composite.recentfile.ProjectExplorerViewerForRecentFileComposite;
import com.drametia.workbench.project.listener.ITreeChangedListener;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.provider.FileTreeContentProvider;
import com.drametia.workbench.project.provider.FileTreeLabelProvider;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;
import com.drametia.workbench.utils.InvokeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FileTreeComposite extends Composite{
	/**
	 * Prefixed to each menu item's text to form the key under which the item is registered in
	 * WorkbenchActionUtil, so addMenuToCache and removeMenuFromCache must build the same key.
	 */
	public static String className=FileTreeComposite.class.getName();
	/**
	 * Name of the pseudo root appended after the workspaces; changeControl, deleteSelectedFile and
	 * createFolder recognise that root by this name.
	 */
	private static final String RECENTFILE = "最近文件";
	private ITreeChangedListener listener;
	/**
	 * Set together with selectedItem only through setSelectedFile or setSelectedItem; null until
	 * the first selection or initTreeInput.
	 */
	protected FileWrapper selectedFileWrapper;
	private TreeItem selectedItem;
	protected TreeViewer treeViewer;
	protected Tree tree;
	protected WindowsExplorerParams params;
	private MenuItem itemNewFolder;
	private MenuItem itemDelete;
	private MenuItem itemRename;
	/**
	 * The same list object is the viewer input and is changed in place by refresh,
	 * deleteSelectedFile and addWorkspace, so a viewer refresh shows those edits.
	 */
	protected List<FileWrapper> treeInput;
	private Menu menu;
	public List<FileWrapper> getTreeInput() {
		return treeInput;
	}
	
	public FileWrapper getSelectedFile() {
		return selectedFileWrapper;
	}


	/**
	 * Uses zero margins and fills the parent; the tree has no input until initTreeInput is called.
	 */
	public FileTreeComposite(Composite parent, WindowsExplorerParams params) {
		super(parent, SWT.NONE);
		this.params = params;
		GridLayout glThis = new GridLayout();
		glThis.marginWidth = 0;
		glThis.marginHeight = 0;
		setLayout(glThis);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		createTreeViewer(this);
		createCollapsible(this);
	}
	
	private void createTreeViewer(Composite parent) {
		// With SWT.VIRTUAL, items are created on demand, and hash lookup lets the viewer map
		// elements to items for the expandToLevel(file, 1) calls made throughout.
		treeViewer = new TreeViewer(parent, SWT.VIRTUAL);
		createContentProviderForTreeViewer();
		treeViewer.setLabelProvider(new FileTreeLabelProvider());
		treeViewer.setUseHashlookup(true);
		tree = treeViewer.getTree();
		Font font = tree.getFont();
		FontData fontData = font.getFontData()[0];
		// The tree font is the default font one point larger, keeping its name and style.
		tree.setFont(new Font(getDisplay(), new FontData(fontData.getName(),
				fontData.getHeight() + 1, fontData.getStyle())));
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		addListnerToTree();
		createTreeMenu();
	}

	protected void createContentProviderForTreeViewer() {
		treeViewer.setContentProvider(new FileTreeContentProvider(treeViewer));
	}

	private void addListnerToTree() {
		tree.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleSelectionEvent();
			}
		});
		tree.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// The Delete key takes the same path as the Delete menu item.
				if (e.character == SWT.DEL) {
					deleteSelectedFile();
				}
			}
		});
	}

	/**
	 * Only single selections are handled; items without data are ignored. If the chosen file has
	 * vanished, a message is shown and the tree is refreshed instead of selecting it. Otherwise
	 * the order is: expand one level, swap the right view, store the selection and notify the
	 * listener, then run the workspace hook.
	 */
	protected void handleSelectionEvent() {
		if (tree.getSelectionCount() == 1) {
			TreeItem item = tree.getSelection()[0];
			Object data = item.getData();
			if (data == null) {
				return;
			}
			FileWrapper file = (FileWrapper) data;
			if (!file.getFile().exists()) {
				WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
				refresh();
				return;
			}
			treeViewer.expandToLevel(file, 1);
			// 切换右边viewer
			changeControl(file);
			// 设置选中对象
			setSelectedFile(file, item);
			// 改变活动工作区
			changeActiveWorkspace(file);
		}
	}
	
	/**
	 * Does nothing unless a ProjectExplorerComposite is found above the tree. It swaps only when
	 * the shown view does not match the file: choosing the recent-files root while the normal
	 * viewer is on top brings up the recent-file viewer, and choosing anything else while that
	 * viewer is on top brings back the normal one. In every other case only refreshButton on the
	 * current top control runs.
	 */
	public void changeControl(FileWrapper file){
		Composite comp = getExplorerComposite(tree);
		if(!(comp instanceof ProjectExplorerComposite)){
			return;
		}
		// 右边构件切换
		ProjectExplorerComposite contentComposite = (ProjectExplorerComposite)comp;
		ProjectExplorerTreeComposite treeComposite = contentComposite.getTreeComposite();
		Control composite = null;
		Control topControl = contentComposite.getStackLayout().topControl;
		refreshButton(topControl);
		// The recent-files root is recognised by name only when no real directory exists at its
		// path, so a workspace folder with that name still gets the normal viewer.
		if(file != null && file.getName().equals(RECENTFILE) &&!FileUtil.directoryExist(file.getPath())){
			if(topControl instanceof ProjectExplorerViewerForRecentFileComposite){
				return;
			}
			composite = contentComposite.getRecentFileViewerComposite();
		}else{
			if(!(topControl instanceof ProjectExplorerViewerForRecentFileComposite)){
				return;
			}
			composite = contentComposite.getViewerComposite();
		}
		refreshButton(composite);
		// Both views are handled as ProjectExplorerViewerComposite; the tree composite is pointed
		// at the inner viewer of the one about to be shown.
		treeComposite.setViewerHolderComposite(((ProjectExplorerViewerComposite)composite).getViewerComposite());
		contentComposite.getStackLayout().topControl = composite;
		contentComposite.getMainComposite().layout();
	}
	
	/**
	 * Recreates the audit-open item on the right cool bar; null or any control of another type is
	 * ignored.
	 */
	public void refreshButton(Control composite){
		if(!(composite instanceof ProjectExplorerViewerComposite)){
			return;
		}
		((ProjectExplorerViewerComposite)composite).getViewerComposite().getRightCoolBarComposite().createAuditOpenItem();
	}
	
	/**
	 * The search starts at the child's parent, so the child itself never matches; once the parent
	 * chain runs out, null is returned.
	 */
	private Composite getExplorerComposite(Composite child){
		if(child == null){
			return null;
		}
		Composite parent = child.getParent();
		if(!(parent instanceof ProjectExplorerComposite)){
			return getExplorerComposite(parent);
		}else{
			return parent;
		}
	}

	/**
	 * Empty here; subclasses override it to react to a new selection.
	 */
	protected void changeActiveWorkspace(FileWrapper file) {

	}

	/**
	 * Element 0 of treeInput is the first top-level item, so tree.getItem(0) pairs with
	 * treeInput.get(0) when the first root is selected.
	 */
	public void initTreeInput() {
		treeInput = getFileTreeInput();
		treeViewer.setInput(treeInput);
		treeViewer.expandToLevel(1);
		if (!CollectionUtil.isEmpty(treeInput)) {
			FileWrapper file = treeInput.get(0);
			changeControl(file);
			treeViewer.expandToLevel(file, 1);
			setSelectedFile(file, tree.getItem(0));
		}
	}

	/**
	 * Blank entries are skipped, and missing folders are dropped unless they equal the default
	 * workspace, which is then created. Example: for entries "", a missing folder a and a missing
	 * default, the result is the default folder (now created) followed by the recent-files root.
	 */
	protected List<FileWrapper> getFileTreeInput() {
		String[] workspaceArray = getWorkspace();
		List<FileWrapper> roots = new ArrayList<FileWrapper>();
		for (int i = 0; i <= workspaceArray.length - 1; i++) {
			String workspace = workspaceArray[i];
			if (StringUtil.isStringEmptyOrNull(workspace)) {
				continue;
			}
			File fileWorkspace = new File(workspace);
			if (!fileWorkspace.exists()) {
				if (workspace.equals(getDefaultWorkspace())) {
					fileWorkspace.mkdirs();
					roots.add(wrapFile(fileWorkspace));
				}
			} else {
				roots.add(wrapFile(fileWorkspace));
			}
		}
		insertRecentFile(roots);
		return roots;
	}
	
	/**
	 * Appended after every workspace, so the recent-files root is always the last element.
	 */
	protected void insertRecentFile(List<FileWrapper> roots) {
		FileWrapper recentFilesWrapper = WindowsExplorerUtil
				.getRecentFileRootWrapper(RECENTFILE);
		roots.add(recentFilesWrapper);
	}

	protected String[] getWorkspace() {
		return WindowsExplorerUtil.getWorkspace(params);
	}

	protected String getDefaultWorkspace() {
		return WindowsExplorerUtil.getDefaultPath(params);
	}

	protected FileWrapper wrapFile(File file) {
		return WindowsExplorerUtil.wrapFile(null, file);
	}
	
	/**
	 * Searches under the current selection.
	 */
	public void locateSubFolder(FileWrapper subFolder) {
		locateSubFolder(selectedFileWrapper, selectedItem, subFolder);
	}

	
	/**
	 * Returns at once unless supFolder contains subFolder. Expanding supFolder first makes its
	 * child items exist; only direct children of parentItem are searched, and the stored selection
	 * changes only when a child equals subFolder.
	 */
	protected void locateSubFolder(FileWrapper supFolder, TreeItem parentItem,
			FileWrapper subFolder) {
		if(!supFolder.contains(subFolder)){
			return;
		}
		treeViewer.expandToLevel(supFolder, 1);
		for (TreeItem item : parentItem.getItems()) {
			tree.setSelection(item);
			FileWrapper file = (FileWrapper) item.getData();
			if (subFolder.equalTo(file)) {
				setSelectedFile(file, item);
				return;
			}
		}
	}
	
	/**
	 * Removes only roots whose paths are missing from the recomputed list; new roots are added to
	 * treeInput by addWorkspace instead. selectedFileWrapper must be non-null here, since its file
	 * is passed on to clear cached children before the viewer refresh.
	 */
	public void refresh() {
		if (CollectionUtil.isEmpty(treeInput)) {
			return;
		}
		List<FileWrapper> correctWorkspaceList = getFileTreeInput();
		// Walking backwards means a removal never shifts an index that is still to be visited.
		for (int i = treeInput.size() - 1; i >= 0; i--) {
			FileWrapper fileWrapper = treeInput.get(i);
			String path = fileWrapper.getPath();
			boolean exist = false;
			for (FileWrapper correctWrapper : correctWorkspaceList) {
				if (path.equals(correctWrapper.getPath())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				treeInput.remove(fileWrapper);
			}
		}
		WindowsExplorerUtil.cleanCacheWithChild(selectedFileWrapper.getFile());
		refreshTreeViewer();
	}

	
	/**
	 * Empty hook, called by the refresh menu item and by addWorkspace.
	 */
	public void refreshOld(){
		
	}
	
	/**
	 * Keeps the stored selection while its item is undisposed and still shows the same path;
	 * otherwise the first root is selected. For example, after a selected workspace is removed,
	 * its item is disposed, so the first root becomes the selection.
	 */
	public void refreshTreeViewer() {
		if (treeViewer == null	|| treeViewer.getTree().isDisposed()) {
			return;
		}
		treeViewer.refresh();
		//如果selectitem不为空，保持选择集，否则设置第一个工作区为选择集
		if(selectedFileWrapper != null && selectedItem != null && !selectedItem.isDisposed() && 
				selectedItem.getData() != null && ((FileWrapper)selectedItem.getData()).getPath().equals(selectedFileWrapper.getPath())){
			setSelectedFile(selectedFileWrapper, selectedItem);
		}else if(treeViewer.getTree().getItemCount() > 0){
			setSelectedFile(treeInput.get(0), tree.getItem(0));
		}
	}

	public TreeItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(TreeItem selectedItem) {
		this.selectedItem = selectedItem;
	}
	
	/**
	 * Tree.indexOf only finds top-level items, so the widget selection is set here only for roots;
	 * for nested items, callers such as locateSubFolder and doDeleteFile set it themselves. The
	 * listener is notified on every call, even if the file has not changed.
	 */
	protected void setSelectedFile(FileWrapper file, TreeItem item) {
		selectedFileWrapper = file;
		selectedItem = item;
		if(tree.indexOf(item) >= 0){
			tree.setSelection(item);
		}
		if(listener != null){
			listener.fileSelected(selectedFileWrapper);
		}

	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addTreeChangedListener(ITreeChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Menu order is: open directory, refresh, separator, add workspace and new folder, separator,
	 * delete and rename. The items must exist before addMenuToCache reads them.
	 */
	private void createTreeMenu() {
		menu = new Menu(tree);
		tree.setMenu(menu);
		createOpenDirMenuItem(menu);
		createRefreshMenuItem(menu);
		WidgetFactory.createSeparatorMenu(menu);
		createNewMenuGroup(menu);
		WidgetFactory.createSeparatorMenu(menu);
		createDeleteMenuGroup(menu);
		addListenerToMenu(menu);
		setMenuBackground(menu);
		addMenuToCache(menu);
	}
	
	
	/**
	 * Each item is registered under className plus its text, so two items with the same text share
	 * one key.
	 */
	public void addMenuToCache(Menu menu) {
		if(menu == null){
			return;
		}
		MenuItem[] items = menu.getItems();
		if(CollectionUtil.isEmpty(items)){
			return;
		}
		for(MenuItem menuItem : items){
			WorkbenchActionUtil.addAction(className + menuItem.getText(), 13, menuItem);
		}
	}

	/**
	 * Uses the same keys as addMenuToCache.
	 */
	public void removeMenuFromCache() {
		if(menu == null){
			return;
		}
		MenuItem[] items = menu.getItems();
		if(CollectionUtil.isEmpty(items)){
			return;
		}
		for(MenuItem menuItem : items){
			WorkbenchActionUtil.removeAction(className + menuItem.getText());
		}
	}
	
	protected void setMenuBackground(Menu menu) {
		// The background is set by method name through InvokeUtil rather than by a direct call.
		InvokeUtil.invoke("setBackground", menu, new Class[]{Color.class}, new Color[]{WorkbenchColorConstants.WHITE_COLOR});
	}

	private void createOpenDirMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, "打开所在目录",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						openDir();
					}
				});
	}

	/**
	 * Opens the system file explorer at the selected path through the OS support service; does
	 * nothing without a selection.
	 */
	private void openDir() {
		if(selectedFileWrapper == null){
			return;
		}
		File f = selectedFileWrapper.getFile();
		IOSSupportService os = (IOSSupportService) ServiceFactory
				.createService(IOSSupportService.class);
		os.openInExplorer(f.getPath());
	}

	private void addListenerToMenu(final Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			// Enablement is worked out again each time the menu opens; without a selection, the
			// items keep their previous state. New folder needs an existing file, delete is off
			// for the default workspace (compared case-insensitively), and rename is off for
			// roots.
			public void menuShown(MenuEvent e) {
				if (selectedFileWrapper == null) {
					return;
				}
				File file = selectedFileWrapper.getFile();
				boolean exists = file.exists();
				itemNewFolder.setEnabled(exists);
				if (exists) {
					String path = selectedFileWrapper.getFile().getPath();
					itemDelete.setEnabled(!path
							.equalsIgnoreCase(getDefaultWorkspace()));
					itemRename
							.setEnabled(selectedFileWrapper.getSupFolder() != null);
				} else {
					itemDelete.setEnabled(false);
					itemRename.setEnabled(false);
				}
			}
		});
	}

	private void createRefreshMenuItem(Menu menu) {
		WidgetFactory.createMenuItem(menu, "刷新",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/refresh.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// The hook runs before the reconciling refresh.
						refreshOld();
						refresh();
					}
				});
	}

	private void createNewMenuGroup(Menu parent) {
		WidgetFactory.createMenuItem(parent, "添加" + params.getTypeName(),
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/工作空间.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						addWorkspace();
					}
				});
		itemNewFolder = WidgetFactory.createMenuItem(parent, "新建文件夹",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/文件夹24.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createFolder();
					}
				});
	}

	private void createDeleteMenuGroup(Menu menu) {
		itemDelete = WidgetFactory.createMenuItem(menu, "删除",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/删除.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						deleteSelectedFile();
					}
				});
		itemRename = WidgetFactory.createMenuItem(menu, "重命名",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/重命名.png"),
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						renameSelectedFile();
					}
				});
	}

	/**
	 * Roots, which have no parent folder, are removed from the configured list and from treeInput
	 * after confirmation; the default workspace and roots with open files are refused. Nested
	 * entries go to doDeleteFile once the open-file check passes.
	 */
	public void deleteSelectedFile() {
		if (selectedFileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("请选择一个"
					+ params.getTypeName());
			return;
		}
		if (!checkSelectedFileExist()) {
			return;
		}
		// The recent-files guard applies only when the selection is not a directory.
		if (!selectedFileWrapper.isDirectory()) {
			if (RECENTFILE.equals(selectedFileWrapper.getName())) {
				WorkbenchDialogAssistant.openInfomation("不允许移除默认的最近文件项");
				return;
			}
		}
		FileWrapper supFolder = selectedFileWrapper.getSupFolder();
		if (supFolder == null) {
			String path = selectedFileWrapper.getFile().getPath();
			if (path.equalsIgnoreCase(getDefaultWorkspace())) {
				WorkbenchDialogAssistant.openInfomation("不允许移除默认的"
						+ params.getTypeName());
				return;
			}
			
			if(WindowsExplorerUtil.hasFileOpen(selectedFileWrapper)){
				WorkbenchDialogAssistant.openInfomation("存在已经打开的工程，请关闭打开的工程后再进行这次操作");
				return;
			}
			String temp = "(所有文件不会被删除)";
			if (WorkbenchDialogAssistant.openConfirm("确定要移除选中的"
					+ params.getTypeName() + "?" + temp)) {
				deleteWorkspace(path);
				String workspaceToDel = selectedFileWrapper.getPath();
				// The loop stops right after the first match is removed, so iteration never
				// continues over the list it just changed.
				for (FileWrapper fileWrapper : treeInput) {
					if (workspaceToDel.equals(fileWrapper.getPath())) {
						treeInput.remove(fileWrapper);
						break;
					}
				}
				refresh();
			}
		} else {
			if(WindowsExplorerUtil.hasFileOpen(selectedFileWrapper)){
				WorkbenchDialogAssistant.openInfomation("存在已经打开的工程，请关闭打开的工程后再进行这次操作");
				return;
			}
			doDeleteFile(supFolder);
		}
	}
	
	/**
	 * Folders that still have children are refused. The next selection is the following sibling,
	 * or the parent when the deleted entry was last. Example: for siblings [a, b, c], deleting b
	 * (index 1, size 3) selects c, while deleting c (index 2 = size - 1) selects the parent. The
	 * cache is cleared only after a successful delete, because both failure paths return first.
	 */
	private void doDeleteFile(FileWrapper supFolder) {
		File file = selectedFileWrapper.getFile();
		File[] listFiles = file.listFiles();
		if(!CollectionUtil.isEmpty(listFiles)){
			WorkbenchDialogAssistant.openInfomation("该文件夹下含有子文件，请先将子文件清空再删除！");
			return;
		}
		List<FileWrapper> subFolders = supFolder.getSubFolders();
		int size = subFolders.size();
		int index = subFolders.indexOf(selectedFileWrapper);

		if (size == 1 || size == index + 1) {
			// The parent item is read before the viewer refresh, which may dispose selectedItem.
			TreeItem parentItem = selectedItem.getParentItem();
			boolean delete = false;
			delete = file.delete();
			if(!delete){
				WorkbenchDialogAssistant.openInfomation("操作失败，工作区文件夹拒绝访问！");
				return;
			}
			treeViewer.refresh();
			setSelectedFile(supFolder, parentItem);
		} else {
			FileWrapper nextFile = subFolders.get(index + 1);
			TreeItem parentItem = selectedItem.getParentItem();
			boolean delete = file.delete();
			if(!delete){
				WorkbenchDialogAssistant.openInfomation("操作失败，工作区文件夹拒绝访问！");
				return;
			}
			treeViewer.refresh();
			// The sibling is searched among the children of the parent item. When nothing matches,
			// the parent is selected instead.
			TreeItem item = TreeUtil.findItemByData(parentItem.getItems(), nextFile);
			if(item != null){
				tree.setSelection(item);
				setSelectedFile(nextFile, item);
			}else{
				setSelectedFile(supFolder, parentItem);
			}
		}
		WindowsExplorerUtil.cleanCache(file);
	}

	protected void deleteFile() {

	}

	/**
	 * The path is removed from the list kept for params; subclasses may override this.
	 */
	protected void deleteWorkspace(String fullpath) {
		WindowsExplorerUtil.deletePath(fullpath, params);
	}

	/**
	 * Roots cannot be renamed, and a folder that is a parent of a workspace is skipped without a
	 * message. The parent item is captured before doingRename refreshes the tree.
	 */
	public void renameSelectedFile() {
		if (selectedFileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("请选择一个"
					+ params.getTypeName());
			return;
		}
		if (!checkSelectedFileExist()) {
			return;
		}
		FileWrapper supFolder = selectedFileWrapper.getSupFolder();
		if (supFolder == null) {
			WorkbenchDialogAssistant.openInfomation(params.getTypeName() + "不能重命名。");
			return;
		}
		if(WindowsExplorerUtil.isParentFolderOfWorkspace(selectedFileWrapper.getPath())){
			return;
		}
		TreeItem parentItem = selectedItem.getParentItem();
		doingRename(supFolder, parentItem);
	}
	
	/**
	 * RenameAction returns the renamed wrapper, or null when nothing was renamed; after the
	 * refresh, the new entry is searched for under the old parent and selected.
	 */
	protected void doingRename(FileWrapper supFolder, TreeItem parentItem) {
		if(WindowsExplorerUtil.hasFileOpen(selectedFileWrapper)){
			WorkbenchDialogAssistant.openInfomation("存在已经打开的工程，请关闭打开的工程后再进行这次操作");
			return;
		}
		FileWrapper newFile = new RenameAction().run(selectedFileWrapper);
		if (newFile == null) {
			return;
		}
		refresh();
		this.locateSubFolder(supFolder, parentItem, newFile);
	}

	/**
	 * The dialog returns null when cancelled. The chosen path is compared case-insensitively with
	 * each root; on a match, the existing top-level item is selected and nothing is added.
	 * Otherwise the path is stored first through addWorkspace(String), so the recomputed list in
	 * refresh contains it and keeps the new root inserted at index 0.
	 */
	public void addWorkspace() {
		DirectoryDialog dialog = new DirectoryDialog(getShell());
		dialog.setText("添加" + params.getTypeName());
        dialog.setMessage("请选择一个" + params.getTypeName());
		String workspace = dialog.open();
		if(workspace == null || (!new File(workspace).exists())){
			return;
		}
		for(FileWrapper fileWrapper : treeInput){
			if(fileWrapper.getFile().getPath().equalsIgnoreCase(workspace)){
				WorkbenchDialogAssistant.openInfomation("该" + params.getTypeName() + "已存在列表中");
				for (TreeItem treeItem : tree.getItems()) {
					if (fileWrapper.equals(treeItem.getData())) {
						tree.select(treeItem);
					}
				}
				return;
			}
		}
		addWorkspace(workspace);
		treeInput.add(0, wrapFile(new File(workspace)));
		refresh();
		refreshOld();
	}

	protected void addWorkspace(String workspace) {
		WindowsExplorerUtil.addPath(workspace, params);
	}

	/**
	 * The recent-files guard applies only when the selection is a regular file; the tree is
	 * refreshed only if CreateFolderAction reports success.
	 */
	public void createFolder() {
		if (selectedFileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("请选择一个"
					+ params.getTypeName());
			return;
		}
		if (!checkSelectedFileExist()) {
			return;
		}
		if(selectedFileWrapper.getFile().isFile()){
			if(RECENTFILE.equals(selectedFileWrapper.getName())){
				WorkbenchDialogAssistant.openInfomation("不允许在" + RECENTFILE + "项中新建文件夹");
				return;
			}
		}
		if (new CreateFolderAction().run(selectedFileWrapper)) {
			refresh();
		}
	}
	
	/**
	 * Empty here; subclasses can add a collapsible area below the tree.
	 */
	protected void createCollapsible(Composite parent) {
	}
	
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * A missing file triggers a refresh, so its entry is dropped or redrawn before the caller
	 * gives up.
	 */
	protected boolean checkSelectedFileExist() {
		if(selectedFileWrapper == null){
			WorkbenchDialogAssistant.openInfomation("您尚未选择对象，请选择一个对象后执行当前操作");
			return false;
		}
		if(!selectedFileWrapper.getFile().exists()){
			WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
			refresh();
			return false;
		}
		return true;
	}

}
