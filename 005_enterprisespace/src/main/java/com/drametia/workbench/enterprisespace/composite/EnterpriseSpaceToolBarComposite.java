/*
 * Builds the explorer's action bar and connects one set of action objects to a left toolbar, a
 * right toolbar, the file table's context menu, and the table's mouse and key events. The
 * constructor only sets the layout. buildToolBar must then be called once with the explorer,
 * because it creates every action, both toolbars, the popup menu and the table listeners.
 * Selections in the file table, and in a tree passed to addTreeListener, feed checkActionState,
 * which enables or disables the actions. Toolbar items and menu entries wrap the same action
 * objects, so both follow the same enabled state.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.enterprisespace.action.DeleteAction;
import com.drametia.workbench.enterprisespace.action.DownLoadEnterpriseSpaceFileAction;
import com.drametia.workbench.enterprisespace.action.OpenAction;
import com.drametia.workbench.enterprisespace.action.RefreshAction;
import com.drametia.workbench.enterprisespace.action.SashControlAction;
import com.drametia.workbench.enterprisespace.action.SortAction;
import com.drametia.workbench.enterprisespace.action.SyncSpaceFileAction;
import com.drametia.workbench.enterprisespace.action.UndoEnterpriseSpaceFileAction;
import com.drametia.workbench.enterprisespace.action.UploadEnterpriseSpaceFileAction;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class EnterpriseSpaceToolBarComposite extends Composite {
    /*
     * 打开动作
     */
    protected OpenAction actOpen;
    /*
     * 上传动作
     */
    protected UploadEnterpriseSpaceFileAction actUpLoad;
    /*
     * 下载动作
     */
    protected DownLoadEnterpriseSpaceFileAction actDownLoad;
    /*
     * 同步动作
     */
    protected SyncSpaceFileAction actSyn;
    /*
     * 删除动作
     */
    protected DeleteAction actDel;
    /*
     *撤消上载动作(丢弃修改)
     */
    protected UndoEnterpriseSpaceFileAction actUndo;
    /*
     * 工具栏
     */
    protected ToolBarManager tbMgr;
    /*
     * 右键菜单
     */
    protected MenuManager menuMgr;
    /*
     * 主界面
     */
    protected IEnterpriseSpaceExplor explor;
    /*
     * 分栏控制动作
     */
    protected SashControlAction actSash;

    /**
     * Sort action, shown in the right-hand toolbar next to the split control.
     */
    protected SortAction actSort;
    /*
     * 刷新动作
     */
    protected RefreshAction actRefresh;
    /*
     *表格文件菜单
     */
    protected Menu popMenu;
    /**
     * Second toolbar, placed in the right grid column and holding only the split and sort actions.
     */
    protected ToolBarManager tbRight;

    /**
     * The explorer is stored first because addFileTableListener reads its viewers through this
     * field. The actions are built before the toolbar and menu fill methods run, since those
     * methods only wrap existing instances. actOpen is never put in a bar or menu; it is used only
     * for double-click and enablement.
     */
    public void buildToolBar(IEnterpriseSpaceExplor explor) {
        this.explor = explor;
        tbMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        actOpen = new OpenAction(explor.getTblViewFile(), explor);
        actUpLoad = new UploadEnterpriseSpaceFileAction(explor.getExplorerViewr(), explor);
        actDownLoad = new DownLoadEnterpriseSpaceFileAction(explor.getTblViewFile(), explor);
        actDel = new DeleteAction(explor.getTblViewFile(), explor);
        actSyn = new SyncSpaceFileAction(explor.getTblViewFile(), explor);
        actSash = new SashControlAction(explor.getSsfContainer());
        actSort = new SortAction(explor.getTblViewFile(), explor);
        actUndo = new UndoEnterpriseSpaceFileAction(explor.getTblViewFile(), explor);
        actRefresh = new RefreshAction(explor.getExplorerViewr(), explor);

        addAction2ToolbarManager();
        // The left toolbar takes the first grid column and stretches over the spare width, which
        // pushes tbRight to the right end of the second column.
        tbMgr.createControl(this).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        tbRight = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        tbRight.add(createActionContributionItem(actSash));
        tbRight.add(createActionContributionItem(actSort));
        tbRight.createControl(this).setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));

        addPopMenu2FileTable(explor);
        addFileTableListener();
        // The popup menu belongs to the file table rather than to this composite, so it is
        // disposed here when this composite goes. popMenu is set by addPopMenu2FileTable above,
        // before this listener can ever fire.
        addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                popMenu.dispose();
            }
        });
    }

    /**
     * Overridable hook that runs after all actions exist. The left toolbar order is upload,
     * download, sync, undo, delete.
     */
    protected void addAction2ToolbarManager() {

        tbMgr.add(createActionContributionItem(actUpLoad));
        tbMgr.add(createActionContributionItem(actDownLoad));

        tbMgr.add(createActionContributionItem(actSyn));
        tbMgr.add(createActionContributionItem(actUndo));
        tbMgr.add(createActionContributionItem(actDel));
    }

    /**
     * The manager is filled before createContextMenu. The table receives the menu, and this
     * composite keeps a reference only to dispose it.
     */
    private void addPopMenu2FileTable(IEnterpriseSpaceExplor explor) {
        menuMgr = new MenuManager();

        addAction2PopMenuFileTable();

        Table tblFiles = explor.getTblViewFile().getTable();
        popMenu = menuMgr.createContextMenu(tblFiles);
        tblFiles.setMenu(popMenu);
    }

    /**
     * Same five actions as the left toolbar, plus refresh after a separator.
     */
    protected void addAction2PopMenuFileTable() {
        menuMgr.add(createActionContributionItem(actUpLoad));
        menuMgr.add(createActionContributionItem(actDownLoad));

        menuMgr.add(createActionContributionItem(actSyn));
        menuMgr.add(createActionContributionItem(actUndo));
        menuMgr.add(createActionContributionItem(actDel));
        menuMgr.add(new Separator());
        menuMgr.add(createActionContributionItem(actRefresh));
    }

    /**
     * MODE_FORCE_TEXT makes an item show the action's text even when the action also has an image,
     * so toolbar buttons carry labels.
     */
    protected ActionContributionItem createActionContributionItem(IAction action) {
        ActionContributionItem actionContributionItem = new ActionContributionItem(action);
        actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        return actionContributionItem;
    }

    private void addFileTableListener() {
        TableViewer tblViewFile = explor.getTblViewFile();
        //selection listener
        tblViewFile.getTable().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Table table = (Table) e.widget;
                // Only the first selected row drives enablement. With no row selected the previous
                // state is kept, unlike the tree listener, which passes null.
                TableItem[] selection = table.getSelection();
                if (selection == null || selection.length == 0){
                	return;
                }
                BaseSpaceModel dataModel = (BaseSpaceModel) selection[0].getData();
                checkActionState(dataModel);
            }
        });
        //key listener
        tblViewFile.getTable().addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Delete and F5 call run() directly, so these keys do not consult the enabled
                // state set by checkActionState.
                if (e.keyCode == SWT.DEL) {
                    actDel.run();
                } else if (e.keyCode == SWT.F5) {
                    actRefresh.run();
                }
                super.keyPressed(e);
            }
        });
        //double click listener
        tblViewFile.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                doTableFileDoubleClick();
            }
        });
    }

    /**
     * Root or null disables all six actions. Otherwise every action except undo starts enabled,
     * and a folder then loses download and sync. For a file model, sync needs isLocal or
     * isLocalModify, and undo needs isLocalModify without isLocal. Examples: isLocal=false with
     * isLocalModify=true gives sync on and undo on; isLocal=true gives sync on and undo off; both
     * false gives sync off and undo off. Models that are neither folders nor file models keep the
     * default set.
     */
    protected void checkActionState(BaseSpaceModel dataModel) {
        if (dataModel instanceof EnterpriseSpaceFileRootModel || dataModel == null) {
            actUpLoad.setEnabled(false);
            actDownLoad.setEnabled(false);
            actSyn.setEnabled(false);
            actOpen.setEnabled(false);
            actUndo.setEnabled(false);
            actDel.setEnabled(false);

        } else {
        	
    		actUpLoad.setEnabled(true);
    		actDownLoad.setEnabled(true);
    		actSyn.setEnabled(true);
    		actOpen.setEnabled(true);
    		actUndo.setEnabled(false);
    		actDel.setEnabled(true);
    		
            if (dataModel.isFolder()) {
                actDownLoad.setEnabled(false);
                actSyn.setEnabled(false);
            } else if (dataModel instanceof EnterpriseSpaceFileModel) {
                EnterpriseSpaceFileModel synLocal = (EnterpriseSpaceFileModel) dataModel;
                    actDownLoad.setEnabled(true);
                    actSyn.setEnabled(synLocal.isLocal() || synLocal.isLocalModify());
                    actUndo.setEnabled(!synLocal.isLocal() && synLocal.isLocalModify());
            }
        }
    }

    /**
     * 文件双击动作
     */
    protected void doTableFileDoubleClick() {
        // The selection is read from actOpen, not from the event. Only folder file models are
        // opened, so double-clicking a plain file or a root does nothing here.
        BaseSpaceModel selectFileModel = actOpen.getSelectFileModel();
        if (selectFileModel instanceof EnterpriseSpaceFileModel) {
            if (selectFileModel.isFolder()) {
                actOpen.openFolder((EnterpriseSpaceFileModel) selectFileModel);
            }
        }
    }

    /**
     * Two columns with no spacing or margins, one for each toolbar that buildToolBar adds later.
     */
    public EnterpriseSpaceToolBarComposite(Composite parent) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);
    }

    /**
     * Lets a folder tree drive the same enablement. The cast assumes the viewer reports a
     * TreeSelection.
     */
    public void addTreeListener(TreeViewer trvFolder) {
        trvFolder.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {

                TreeSelection selection = (TreeSelection) event.getSelection();
                // getFirstElement yields null for an empty selection, and checkActionState turns
                // null into all actions disabled.
                BaseSpaceModel firstElement = (BaseSpaceModel) selection.getFirstElement();
                checkActionState(firstElement);
            }
        });
    }

}
