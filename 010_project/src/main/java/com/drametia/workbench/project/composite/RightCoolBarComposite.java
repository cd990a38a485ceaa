/*
 * Builds the right-hand tool bar of the workbench cool bar and forwards each button's action to a
 * WindowsViewerHolderComposite. createToolItem adds items in a fixed order: one new-project button
 * per tool project type, an open drop-down, an optional audit-open drop-down placed right after
 * it, and then the configurable buttons named in a global workbench parameter.
 * removeControlFromToolBar depends on that order, keeping the leading items and disposing
 * everything after them when the configurable set changes. Every listener reads viewerComposite
 * when clicked, so setViewerComposite must run before any button is used. The open menu's items
 * are also copied into the overflow menu by createDropDownMenu.
 */
package com.drametia.workbench.project.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * <工作台右工具栏组合框面板>
 */
public class RightCoolBarComposite extends CoolBarComposite {

    private ToolItem newItem;//新建按钮

    private ToolItem openItem;//打开按钮

    private ToolItem auditOpenItem;//审核打开按钮

    /**
     * Drop-down of the open item, filled by buildOpenMenu and read again by createDropDownMenu and
     * getOpenMenu.
     */
    private Menu openMenu;

    private Menu newMenu;

    /**
     * Drop-down of the audit-open item; a new one is created each time createAuditOpenItem adds
     * the item.
     */
    private Menu auditOpenMenu;

    /**
     * Target of every button action; it stays null until setViewerComposite is called, and each
     * listener dereferences it only when clicked.
     */
    public WindowsViewerHolderComposite viewerComposite;

    /**
     * Only stored and returned by its accessors; no code shown here reads it.
     */
    private MenuManager mgrRecent;

    /**
     * This array and the next form one FileDialog filter: name and extension pattern are paired by
     * index, and the pattern lists several extensions separated by semicolons.
     */
    private final String[] localFilterName = { "常用文件(*.mqd,*.mps)" };

    private final String[] localFilterExtensions = { "*.mqd;*.mps;" };

    /**
     * Filter pair for the single-extension dialog used by openBAProject.
     */
    private final String[] baFilterName = { "备案工程文件" };

    private final String[] baFilterExtensions = { "*.ba" };

    /**
     * Used as the audit-open item's tool tip; it has the same text as the open item's label.
     */
    private static final String AUDIT_OPEN_EVENT = "审核打开";

    /**
     * Label of the only entry in the audit-open drop-down.
     */
    private static final String AUDIT_EQD_FILE = "审核海迈08清单文件";

    public void setViewerComposite(WindowsViewerHolderComposite viewerComposite) {
        this.viewerComposite = viewerComposite;
    }

    /**
     * Packing and then resizing the cool item makes it fit the items already on the tool bar once
     * the superclass constructor has run.
     */
    public RightCoolBarComposite(Composite parent, int style) {
        super(parent, style);
        toolBar.pack();
        updateCoolItemSize();

    }

    /**
     * Also used as the prefix of the action keys removed in removeControlFromToolBar.
     */
    @Override
    protected String getClassName() {
        return RightCoolBarComposite.class.getName();
    }

    /**
     * Left empty, so no separators are placed between this bar's items.
     */
    @Override
    protected void createSeparator(Composite composite) {

    }

    /**
     * The order matters: removeControlFromToolBar counts the new and open items, plus the audit
     * item, from the front and treats every later item as configurable.
     */
    @Override
    protected void createToolItem(ToolBar toolBar) {
        //新建菜单
        createNewItem(toolBar);

        //打开菜单
        createOpenItem(toolBar);

        //审核打开按钮
        createAuditOpenItem();

        createOtherItem();
    }

    /**
     * Builds the configurable buttons from the saved parameter string, split into names by
     * CollectionUtil.split.
     */
    public void createOtherItem() {
        String buttonsStr = WorkbenchGlobalParamsUtils.getWorkbenchButons();

        List<String> listButtons = CollectionUtil.split(buttonsStr);
        createShowButtons(listButtons);
    }

    /**
     * Replaces the configurable buttons and saves the choice. Old trailing items go first, then
     * the list is turned into the stored string: [导入, 删除] becomes "[导入, 删除]", then "[导入,删除]" with
     * spaces removed, then "导入,删除" with the brackets cut off. An empty list is stored as "".
     * Because every space is removed, a space inside a name is lost too. Pack and resize run after
     * the new items exist, so the cool item matches the new width.
     */
    public void createOtherItem(List<String> names) {
        removeControlFromToolBar(getToolBar());
        String buttonsStr = names.toString();
        buttonsStr = buttonsStr.replaceAll(" ", "");
        buttonsStr = buttonsStr.substring(1, buttonsStr.length() - 1);
        WorkbenchGlobalParamsUtils.setWorkbenchButons(buttonsStr);
        createShowButtons(names);
        toolBar.pack();
        updateCoolItemSize();
        addToolItemToCache();
    }

    /**
     * Each known name adds at most one button, so duplicate entries have no effect and unknown
     * names are ignored. Buttons always appear in this method's order, not in the list's order.
     * Each tool tip equals the name; removeControlFromToolBar builds its action key from that tool
     * tip.
     */
    public void createShowButtons(List<String> names) {
        if (CollectionUtil.isEmpty(names)) {
            return;
        }
        if (names.contains("导入")) {
            WidgetFactory.createToolItem(toolBar,
                    "导入",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/导入.png"),
                    importProject()).setToolTipText("导入");
        }

        if (names.contains("导出")) {
            WidgetFactory.createToolItem(toolBar,
                    "导出",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/导出.png"),
                    exportProject()).setToolTipText("导出");
        }

        if (names.contains("复制")) {
            WidgetFactory.createToolItem(toolBar,
                    "复制",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/复制.png"),
                    copyProject()).setToolTipText("复制");
        }

        if (names.contains("删除")) {
            WidgetFactory.createToolItem(toolBar,
                    "删除",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/删除.png"),
                    deleteProject()).setToolTipText("删除");
        }

        if (names.contains("重命名")) {
            WidgetFactory.createToolItem(toolBar,
                    "重命名",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/重命名.png"),
                    renameProject()).setToolTipText("重命名");
        }

        if (names.contains("还原")) {
            WidgetFactory.createToolItem(toolBar,
                    "还原",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/还原.png"),
                    revertProject()).setToolTipText("还原");
        }

        if (names.contains("清理台账")) {
            WidgetFactory.createToolItem(toolBar,
                    "清理台账",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/清理台账.png"),
                    cleanFileContent()).setToolTipText("清理台账");
        }

        // The visible label is shorter than the configured name, but the tool tip still equals the
        // name.
        if (names.contains("保存为模板")) {
            WidgetFactory.createToolItem(toolBar,
                    "模板",
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class,
                            "icons/保存为模板.png"),
                    saveAsTemp()).setToolTipText("保存为模板");
        }
    }

    /**
     * Reads the tool bar's current size, so toolBar.pack must run before this for the cool item to
     * get the packed width.
     */
    public void updateCoolItemSize() {
        Point size = toolBar.getSize();
        Point preferred = coolItem.computeSize(size.x, size.y);
        coolItem.setPreferredSize(preferred);
    }

    /**
     * Keeps the first actionCout items and disposes the rest. Example: with 3 tool project types
     * and a live audit item, actionCout is 1 + 3 + 1 = 5, so items from index 5 on are removed.
     * The count is read again from ProjectTypeManager, so it matches the bar only if the number of
     * types has not changed since the bar was built.
     */
    public void removeControlFromToolBar(ToolBar toolBar) {
        ToolItem[] items = toolBar.getItems();
        int actionCout = 1;
        List<ProjectType> projectTypes = ProjectTypeManager.getToolProjectTypes();
        if (!CollectionUtil.isEmpty(projectTypes)) {
            actionCout = actionCout + projectTypes.size();
        }
        if (auditOpenItem != null && !auditOpenItem.isDisposed()) {
            actionCout++;
        }
        // A bar holding fewer items than the fixed part has nothing configurable to remove.
        if (items.length < actionCout) {
            return;
        }

        for (int i = actionCout; i < items.length; i++) {
            ToolItem item = items[i];
            // The action registered under this class name plus the tool tip is dropped before its
            // item is disposed.
            WorkbenchActionUtil.removeAction(getClassName() + item.getToolTipText());
            item.dispose();
        }
    }

    /**
     * The open item is a drop-down whose menu belongs to the shell; its listener shows that menu
     * or opens the workspace selection.
     */
    protected void createOpenItem(ToolBar toolBar) {
        this.openMenu = WidgetFactory.createMenu(getShell());
        this.openItem = WidgetFactory.createToolItem(toolBar,
                "打开",
                SWT.DROP_DOWN,
                ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开.png"),
                openMenuAdapter(this.openMenu, false));
        this.openItem.setToolTipText("打开");
        buildOpenMenu(this.openMenu);
        removeMenuOnDispose(this.openMenu);
        setMenuBackground(this.openMenu);
    }

    //创建审核模式打开按钮
    protected void createAuditOpenItem() {
        // The item exists only while the privilege service grants the audit status.
        IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);

        // Without the privilege, an existing item is disposed and the method stops. The field
        // keeps the disposed item, and the check below treats a disposed item as absent, so a
        // later call can create it again.
        if (!service.canUseStatus("厦门审核版", false)) {
            if (auditOpenItem != null) {
                this.auditOpenItem.dispose();
            }
            return;
        }
        // A live item means nothing needs doing, so repeated calls never add a second item.
        if (this.auditOpenItem != null && !this.auditOpenItem.isDisposed()) {
            return;
        }
        // The new item is inserted at the position right after the open item.
        int indexOpen = toolBar.indexOf(this.openItem);
        this.auditOpenMenu = WidgetFactory.createMenu(getShell());
        this.auditOpenItem = WidgetFactory.createToolItem(toolBar,
                "打开",
                SWT.DROP_DOWN,
                indexOpen + 1,
                auditOpenMenuAdapter(auditOpenMenu));
        // This factory overload takes an index instead of an image, so the image is set
        // afterwards.
        this.auditOpenItem.setImage(ResourceManager.getImage(ProjectExplorerTreeComposite.class,
                "icons/审核模式打开.png"));
        this.auditOpenItem.setToolTipText(AUDIT_OPEN_EVENT);
        buildAuditOpenMenu(this.auditOpenMenu);
        removeMenuOnDispose(this.auditOpenMenu);
        setMenuBackground(this.auditOpenMenu);

    }

    // 审核模式打开功能
    public void setAuditOpenButtonVisible() {
        createAuditOpenItem();
        toolBar.pack();
        updateCoolItemSize();
    }

    // 审核模式打开功能
    private void buildAuditOpenMenu(Menu openenu) {
        WidgetFactory.createMenuItem(openenu,
                AUDIT_EQD_FILE,
                ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开08.png"),
                audit08Project());

    }

    /**
     * The privilege is checked again at click time, because the item may have been built under an
     * earlier state.
     */
    private SelectionListener audit08Project() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
                if (!service.canUseStatus("厦门审核版", false)) {
                    WorkbenchDialogAssistant.openInfomation("无操作权限，请检查!");
                    return;
                }
                FileWrapper workSpace = viewerComposite.getTreeComposite().getSelectedFile();
                String defaltPath = workSpace.getPath();
                // When the selected tree node carries the recent-files name, the default workspace
                // is used as the start path instead of that node's path.
                if ("最近文件".equals(workSpace.getName())) {
                    defaltPath = viewerComposite.getTreeComposite().getDefaultWorkspace();
                }
                viewerComposite.getFileViewer().tryToAudit08ListingFile(defaltPath);
            }
        };
    }

    //构建标准模式打开菜单
    private void buildOpenMenu(Menu openenu) {
        WidgetFactory.createMenuItem(openenu,
                "磁盘工程",
                ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开.png"),
                openExternalProject());
        WidgetFactory.createMenuItem(openenu,
                "备案工程",
                ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/打开ba文件.png"),
                openBAProject());
        createOpenItem(openenu);
    }

    /**
     * Uses getProjectTypes, while the new buttons use getToolProjectTypes, so the two lists can
     * differ. No types means no per-type entries.
     */
    private void createOpenItem(Menu openenu) {
        List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
        if (CollectionUtil.isEmpty(projectTypes)) {
            return;
        }

        for (final ProjectType projectType : projectTypes) {
            WidgetFactory.createMenuItem(openenu,
                    projectType.getName(),
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class,
                            "icons/" + getIconName(projectType)),
                    openProjectByType(projectType));
        }
    }

    /**
     * The captured type is passed on when the item is clicked, so each entry opens files of its
     * own type.
     */
    private SelectionListener openProjectByType(final ProjectType projectType) {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doingOpenFileByProjectType(projectType);
            }
        };
    }

    //构建新建按钮
    protected void createNewItem(ToolBar toolBar) {
        buildNewMenu(toolBar);
    }

    /**
     * For the open item, which is created with isNew false, a click on the arrow drops the menu
     * below the item. A click on the body, where detail is 0, opens the workspace selection
     * instead.
     */
    private SelectionListener openMenuAdapter(final Menu newMenu, final boolean isNew) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ToolItem item = isNew ? newItem : openItem;
                if (isNew) {
                    Rectangle bounds = item.getBounds();
                    newMenu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
                    newMenu.setVisible(true);
                    return;
                }
                if (e.detail == SWT.ARROW) {
                    Rectangle bounds = item.getBounds();
                    // bounds.y + bounds.height is the item's bottom edge; toDisplay turns that
                    // point into screen coordinates so the menu opens just below the button.
                    newMenu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
                    newMenu.setVisible(true);
                } else if (e.detail == 0) {
                    openWorkSpaceProject().widgetSelected(e);
                }
            }
        };
    }

    /**
     * Works like the open item: the arrow shows the audit menu, and a click on the body re-checks
     * the privilege before audit-opening the selected file.
     */
    private SelectionListener auditOpenMenuAdapter(final Menu openMenu) {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.detail == SWT.ARROW) {
                    Rectangle bounds = auditOpenItem.getBounds();
                    openMenu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
                    openMenu.setVisible(true);
                } else if (e.detail == 0) {
                    IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
                    if (!service.canUseStatus("厦门审核版", false)) {
                        WorkbenchDialogAssistant.openInfomation("无操作权限，请检查!");
                        return;
                    }
                    viewerComposite.doAuditOpenSelectedFile();
                }
            }
        };
    }

    /**
     * Adds one tool item per tool project type, each with the tool tip 新建 followed by the type
     * name. No types means no new buttons, which also lowers the count used in
     * removeControlFromToolBar.
     */
    private void buildNewMenu(ToolBar toolBar) {
        List<ProjectType> projectTypes = ProjectTypeManager.getToolProjectTypes();
        if (CollectionUtil.isEmpty(projectTypes)) {
            return;
        }

        for (final ProjectType projectType : projectTypes) {

            WidgetFactory.createToolItem(toolBar,
                    projectType.getName(),
                    ResourceManager.getImage(ProjectExplorerTreeComposite.class,
                            "icons/" + getIconName(projectType)),
                    newProject(projectType)).setToolTipText("新建" + projectType.getName());
        }
    }

    /**
     * Inserts 24 between the base name and the extension returned by FileUtil. For example, if
     * those are "x" and ".png", the result is "x24.png".
     */
    private String getIconName(ProjectType projectType) {
        String name = projectType.getIconName();
        String iconName = FileUtil.getTrueFileName(name);
        String ext = FileUtil.getFileExtension(name);
        return iconName + "24" + ext;
    }

    private SelectionListener newProject(final ProjectType projectType) {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.newProject(projectType);
            }
        };

    }

    /**
     * Fills the superclass's overflow menu with copies of a stored drop-down's items. The item is
     * matched by its text, so any item labelled 打开, the audit-open item included, gets copies of
     * the standard open menu.
     */
    @Override
    public Menu createDropDownMenu(ToolItem toolItem) {

        Menu dropMenu = super.createDropDownMenu(toolItem);

        Menu openMenu = null;

        String selectionName = toolItem.getText();

        if (selectionName.equals("新建")) {
            openMenu = this.newMenu;
        } else if (selectionName.equals("打开")) {
            openMenu = this.openMenu;
        }
        if (openMenu == null) {
            return dropMenu;
        }

        // Each copy gets the source item's text, image and every selection listener, so choosing
        // it runs the same action as the original entry.
        MenuItem[] items = openMenu.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return dropMenu;
        }
        for (MenuItem menuItem : items) {
            MenuItem newMenuItem = WidgetFactory.createMenuItem(dropMenu, menuItem.getText());
            newMenuItem.setImage(menuItem.getImage());
            Listener[] listeners = menuItem.getListeners(SWT.Selection);
            if (!CollectionUtil.isEmpty(listeners)) {
                for (Listener listener : listeners) {
                    newMenuItem.addListener(SWT.Selection, listener);
                }
            }

        }
        setMenuBackground(dropMenu);
        return dropMenu;
    }

    /**
     * Opens a chosen filing-project file. The file's cache is cleared before the open, which
     * openExternalProject does not do.
     */
    protected SelectionListener openBAProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                String filePath = chooseExternalFile(baFilterName, baFilterExtensions);
                if (StringUtil.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                FileWrapper fileWrapper = WindowsExplorerUtil.wrapFile(null, file);
                WindowsExplorerUtil.cleanCache(file);
                viewerComposite.getFileViewer().tryToOpenSelectedFile(fileWrapper);
            }
        };
    }

    /**
     * A cancelled or missing choice returns null and nothing is opened; otherwise the file is
     * wrapped without a parent and handed to the file viewer.
     */
    protected SelectionListener openExternalProject() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String filePath = chooseExternalFile(localFilterName, localFilterExtensions);
                if (StringUtil.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                FileWrapper fileWrapper = WindowsExplorerUtil.wrapFile(null, file);
                viewerComposite.getFileViewer().tryToOpenSelectedFile(fileWrapper);
            }
        };
    }

    /**
     * Returns null when the dialog is cancelled or the chosen file does not exist; only one file
     * can be chosen.
     */
    protected String chooseExternalFile(String[] filterName, String[] filterExtensions) {
        FileDialog openDialog = new FileDialog(getShell(), SWT.OPEN | SWT.SINGLE);
        openDialog.setText("选择工程文件");
        openDialog.setFilterNames(filterName);
        openDialog.setFilterExtensions(filterExtensions);
        String realPath = openDialog.open();
        if (StringUtil.isStringEmptyOrNull(realPath)) {
            return null;
        }

        if (!checkFile(realPath)) {
            return null;
        }

        return realPath;
    }

    /**
     * The path is lowercased before the existence check. A missing file shows an error dialog and
     * returns false.
     */
    private boolean checkFile(String realPath) {
        realPath = realPath.toLowerCase();
        File file = new File(realPath);
        if (!file.exists()) {
            WorkbenchDialogAssistant.openError("选中的工程不存在，请重新选择！");
            return false;
        }

        return true;
    }

    /**
     * Runs for a body click on the open item, through openMenuAdapter.
     */
    protected SelectionListener openWorkSpaceProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doingOpenFileOrFolder();
            }
        };
    }

    /**
     * This and the factories below each return a fresh listener that delegates a single action to
     * viewerComposite.
     */
    protected SelectionListener importProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doImportProject();
            }
        };
    }

    protected SelectionListener exportProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.exportProject();
            }
        };
    }

    protected SelectionListener copyProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doingCopyProject();
            }
        };
    }

    protected SelectionListener deleteProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doingDelete();
            }
        };
    }

    protected SelectionListener renameProject() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doingRename();
            }
        };
    }

    // 一键清理台账
    public SelectionListener cleanFileContent() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doCleanFile();
            }
        };
    }

    // 还原工程文件
    private SelectionListener revertProject() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doRevertProjectFile();
            }
        };
    }

    // 保存为模板
    protected SelectionListener saveAsTemp() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                viewerComposite.doSaveAsTemp();
            }
        };
    }

    /**
     * Returns whatever setMgrRecent last stored, or null if it was never called.
     */
    public MenuManager getMgrRecent() {
        return mgrRecent;
    }

    public void setMgrRecent(MenuManager mgrRecent) {
        this.mgrRecent = mgrRecent;
    }

    /**
     * Exposes the standard open drop-down built in createOpenItem.
     */
    public Menu getOpenMenu() {
        return openMenu;
    }
}
