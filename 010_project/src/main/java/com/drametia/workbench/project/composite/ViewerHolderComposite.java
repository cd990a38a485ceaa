/*
 * Hosts a file viewer for one selected folder, keeps its listing sorted, and builds the context
 * menus that act on the viewer's selection. The constructor creates the viewer through the
 * overridable initFileViewer, using a DATE comparator whose order has been switched once.
 * refreshFileViewer stores the folder, clears the selected file, sorts the sub-files and hands
 * them to the viewer. Menu items either run shared code here (sort switching, refresh, opening the
 * containing directory) or call abstract hooks that subclasses implement for open, delete, rename,
 * import and export. createFileMenu keeps the menu so its items can be registered with
 * WorkbenchActionUtil by text and later removed again.
 */
package com.drametia.workbench.project.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.project.composite.comparator.FileComparator;
import com.drametia.workbench.project.composite.comparator.SortField;
import com.drametia.workbench.project.listener.IViewerChangedListener;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.utils.InvokeUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class ViewerHolderComposite extends Composite {

    /**
     * Set by addViewerChangedListener; the refresh menu item calls it without a null check, so it
     * must be set before that item is used.
     */
    public IViewerChangedListener changedListener;
    protected AbstractViewerComposite fileViewer;

    /**
     * Comparator used for the sub-files of directories; switchFileComparator either flips it or
     * replaces it.
     */
    private FileComparator comparator;

    /**
     * The selected folder
     */
    public FileWrapper selectedFolder;

    /**
     * The selected file in a folder
     */
    private FileWrapper SelectedFileWrapper;

    protected Menu menu;

    public FileWrapper getSelectedFile() {
        return SelectedFileWrapper;
    }

    public FileWrapper getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFile(FileWrapper SelectedFileWrapper) {
        this.SelectedFileWrapper = SelectedFileWrapper;
    }

    public ViewerHolderComposite(Composite parent) {
        super(parent, SWT.NONE);
        GridLayout glThis = new GridLayout();
        glThis.marginWidth = 0;
        glThis.marginHeight = 0;
        setLayout(glThis);
        setBackground(WorkbenchColorConstants.WHITE_COLOR);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

        createDefaultFileViewer();
    }

    /**
     * Runs inside the constructor, so an initFileViewer override executes before the subclass's
     * own field initialisers have run.
     */
    private void createDefaultFileViewer() {
        // A new DATE comparator is switched once; which direction that yields depends on
        // FileComparator's default order.
        comparator = SortField.DATE.newInstance();
        comparator.switchSortType();
        initFileViewer();
        fileViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Choosing the field already in use flips the order, while choosing another field starts a new
     * comparator with its default order. Example: while sorted by DATE, choosing DATE reverses the
     * list, and choosing NAME creates a fresh NAME comparator. The current folder is then listed
     * again; if no folder has been chosen yet, refreshFileViewer returns without doing anything.
     */
    public void switchFileComparator(SortField sortField) {
        if (comparator.sortBy(sortField)) {
            comparator.switchSortType();
        } else {
            comparator = sortField.newInstance();
        }
        refreshFileViewer(selectedFolder);
    }

    /**
     * A null folder is ignored, and the previous listing and selection stay as they were.
     */
    public void refreshFileViewer(FileWrapper selectedFolder) {
        if (selectedFolder == null) {
            return;
        }
        this.selectedFolder = selectedFolder;
        // The file selection is cleared because the listing is about to be rebuilt.
        setSelectedFile(null);
        List<FileWrapper> subFiles = selectedFolder.getSubFiles();
        // Directories use the comparator chosen from the sort menu. A non-directory entry that has
        // sub-files is always sorted by an OPTTIME comparator switched once, whatever the menu
        // says. Empty or null lists go to the viewer unsorted. Sorting reorders the list returned
        // by getSubFiles in place.
        if (selectedFolder.isDirectory() && !CollectionUtil.isEmpty(subFiles)) {
            Collections.sort(subFiles, this.comparator);
        } else if (!CollectionUtil.isEmpty(subFiles)) {
            FileComparator comparator = SortField.OPTTIME.newInstance();
            comparator.switchSortType();
            Collections.sort(subFiles, comparator);
        }

        fileViewer.refreshFiles(subFiles);
        layout();
    }

    /**
     * Only the latest listener is kept in the field, although the viewer is handed every one
     * passed here.
     */
    public void addViewerChangedListener(IViewerChangedListener changedListener) {
        this.changedListener = changedListener;
        fileViewer.addViewerChangedListener(changedListener);
    }

    public void createViewerMenu(final Menu menu) {
        createSortMenuGroup(menu);
        createRefreshMenuItem(menu);
    }


    /**
     * Each time the menu opens, items are enabled or disabled according to the first selected
     * file; with nothing selected the items keep their previous states.
     */
    public MenuListener buildFileMenuListener(final Menu menu) {
        return new MenuAdapter() {
            public void menuShown(MenuEvent e) {
                List<FileWrapper> selectedFiles = fileViewer.getSelectedFiles();
                if (CollectionUtil.isEmpty(selectedFiles)) {
                    return;
                }
                setViewerMenuStatus(menu, selectedFiles.get(0));
            }
        };

    }

    /**
     * If the factory creates a radio item, SWT also reports the item that loses its check; the
     * getSelection test makes only the newly checked item switch the comparator.
     */
    private void createSortMenuItem(final Menu parent, final SortField sortField) {
        SelectionListener listener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean selection = ((MenuItem) e.widget).getSelection();
                if (selection) {
                    switchFileComparator(sortField);
                }
            }
        };
        String text = sortField.getName();
        WidgetFactory.createRadioMenuItem(parent, text, listener);
    }

    private void createSortMenuGroup(Menu parent) {
        Menu menuGroup = WidgetFactory.createMenuGroup(parent, ResourceManager.getImage(ViewerHolderComposite.class, "icons/排序.png"), "排序方式");
        createSortMenuItem(menuGroup, SortField.NAME);
        createSortMenuItem(menuGroup, SortField.TOTAL);
        createSortMenuItem(menuGroup, SortField.DATE);
        createSortMenuItem(menuGroup, SortField.CREATE_DATE);
        setMenuBackground(menuGroup);
    }

    /**
     * Sets the menu background through InvokeUtil, calling "setBackground" by name with a Color
     * argument instead of calling it directly.
     */
    protected void setMenuBackground(Menu menu) {
        InvokeUtil.invoke("setBackground", menu, new Class[]{Color.class}, new Color[]{WorkbenchColorConstants.WHITE_COLOR});
    }


    public AbstractViewerComposite getFileViewer() {
        return fileViewer;
    }


    protected void createOpenDirMenuItem(Menu menu) {
        WidgetFactory.createMenuItem(menu, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/文件夹24.png"), "打开所在目录", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                openDir();
            }
        });
    }

    protected void createRefreshMenuItem(Menu parent) {
        WidgetFactory.createMenuItem(parent, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/refresh.png"), "刷新", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The listener is notified before the subclass's refreshOld runs.
                changedListener.notifyRefresh();
                refreshOld();
            }
        });
    }

    protected abstract void refreshOld();

    protected abstract void createNewMenuGroup(Menu parent);

    protected abstract void createImportMenuItem(Menu menu);

    protected void initFileViewer() {
        fileViewer = new DetailComposite(this);
    }

    /**
     * Items appear in the order they are created; addMenuToCache has to run last so every item
     * exists when the items are registered.
     */
    protected void createFileMenu(Menu menu) {
        this.menu = menu;
        createOpenDirMenuItem(menu);
        WidgetFactory.createSeparatorMenu(menu);
        createOpenFileMenuItem(menu);
        createExportFileMenuItem(menu);
        createImportMenuItem(menu);
        createCopyFileMenuItem(menu);
        createDeletFileMenuItem(menu);
        createRenameFileMenuItem(menu);
        addMenuToCache();
    }

    /**
     * Each item is keyed by the subclass's getClassName() plus its text, so two items with the
     * same text would share one key.
     */
    protected void addMenuToCache() {
        if (menu == null) {
            return;
        }
        MenuItem[] items = menu.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        for (MenuItem menuItem : items) {
            WorkbenchActionUtil.addAction(getClassName() + menuItem.getText(), 13, menuItem);
        }
    }

    /**
     * Removes the same keys that addMenuToCache built, so an item whose text changed in between is
     * not found.
     */
    public void removeMenuFromCache() {
        if (menu == null) {
            return;
        }
        MenuItem[] items = menu.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        for (MenuItem menuItem : items) {
            WorkbenchActionUtil.removeAction(getClassName() + menuItem.getText());
        }
    }

    protected abstract String getClassName();

    protected void createCopyFileMenuItem(Menu menu) {
    }

    /**
     * The "打开所在目录" item is enabled only when the path does not start with two backslashes (a UNC
     * network path). Every other item is enabled only when the file exists. Example: an existing
     * \\host\share\a.txt disables that item and enables the rest.
     */
    protected void setViewerMenuStatus(Menu menu, FileWrapper fileWrapper) {
        MenuItem[] items = menu.getItems();
        File file = fileWrapper.getFile();
        boolean exists = fileWrapper.fileExists();
        boolean notNetPath = !file.getPath().startsWith("\\\\");
        for (MenuItem menuItem : items) {
            if (menuItem.getText().equals("打开所在目录")) {
                menuItem.setEnabled(notNetPath);
                continue;
            }
            menuItem.setEnabled(exists);
        }
    }

    protected void createRenameFileMenuItem(Menu parent) {
        WidgetFactory.createMenuItem(parent, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/重命名.png"), "重命名", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doingRename();
            }
        });
    }

    protected abstract void doingRename();

    protected void createDeletFileMenuItem(Menu parent) {
        WidgetFactory.createMenuItem(parent, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/删除.png"), "删除", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doingDelete();
            }
        });
    }

    public abstract void doingDelete();

    protected abstract void createExportFileMenuItem(Menu parent);

    protected void createOpenFileMenuItem(Menu parent) {
        WidgetFactory.createMenuItem(parent, ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开.png"), "打开", new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doingOpenFileOrFolder();
            }
        });
    }

    /**
     * Takes the first selected file and asks the IOSSupportService obtained from ServiceFactory to
     * show its path in the system file explorer; with no selection nothing happens.
     */
    private void openDir() {
        List<FileWrapper> selectedFiles = fileViewer.getSelectedFiles();
        if (CollectionUtil.isEmpty(selectedFiles)) {
            return;
        }
        File selectedFile = selectedFiles.get(0).getFile();
        IOSSupportService service = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
        service.openInExplorer(selectedFile.getPath());
    }

    public abstract void doingOpenFileOrFolder();

    /**
     * Empty default that subclasses may override.
     */
    protected void doingOpenFileByProjectType(ProjectType projectType) {
    }

    public abstract void doingOpenFile(FileWrapper fileWrapper);

    public abstract void doingAuditOpenFile(FileWrapper fileWrapper, int type);
}
