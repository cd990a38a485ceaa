/*
 * Builds the action strip above a cloud file table and wires the file table to the same actions.
 * buildToolBar must run once after construction. It creates every action from the explorer's
 * viewers, fills a left toolbar with transfer and delete actions and a right toolbar with sash and
 * sort items, attaches a context menu to the file table, and hooks selection, key and double-click
 * listeners. The selection listener enables or disables actions from the first selected row's
 * local and modified flags. Subclasses can override the protected add methods to change which
 * actions appear.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.yun.action.DeleteAction;
import com.drametia.workbench.hycloud.yun.action.DownLoadYunFileAction;
import com.drametia.workbench.hycloud.yun.action.OpenAction;
import com.drametia.workbench.hycloud.yun.action.RefreshAction;
import com.drametia.workbench.hycloud.yun.action.RenameAction;
import com.drametia.workbench.hycloud.yun.action.SashControlAction;
import com.drametia.workbench.hycloud.yun.action.SortAction;
import com.drametia.workbench.hycloud.yun.action.SyncYunFileAction;
import com.drametia.workbench.hycloud.yun.action.UndoYunFileAction;
import com.drametia.workbench.hycloud.yun.action.UploadYunFileAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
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

public class HmYunToolBarComposite extends Composite
{
  protected OpenAction actOpen;
  protected UploadYunFileAction actUpLoad;
  protected DownLoadYunFileAction actDownLoad;
  protected SyncYunFileAction actSyn;
  protected DeleteAction actDel;
  protected UndoYunFileAction actUndo;
  protected RenameAction actRename;
  protected ToolBarManager tbMgr;
  protected MenuManager menuMgr;
  protected IHmYunExplor explor;
  protected SashControlAction actSash;
  protected SortAction actSort;
  protected RefreshAction actRefresh;
  protected Menu popMenu;
  protected ToolBarManager tbRight;
  
  /**
   * The explorer is kept in a field because addFileTableListener reads it later. Order matters
   * here: the actions must exist before the toolbars, the menu and the listeners reference them.
   */
  public void buildToolBar(final IHmYunExplor explor) {
    this.explor = explor;
    tbMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
    actOpen = new OpenAction(explor.getTblViewFile(), explor);
    actRename = new RenameAction(explor.getTblViewFile(), explor);
    actUpLoad = new UploadYunFileAction(explor.getExplorerViewr(), explor);
    actDownLoad = new DownLoadYunFileAction(explor.getTblViewFile(), explor);
    actDel = new DeleteAction(explor.getTblViewFile(), explor);
    actSyn = new SyncYunFileAction(explor.getTblViewFile(), explor);
    actSash = new SashControlAction(explor.getSsfContainer());
    actSort = new SortAction(explor.getTblViewFile(), explor);
    actUndo = new UndoYunFileAction(explor.getTblViewFile(), explor);
    actRefresh = new RefreshAction(explor.getExplorerViewr(), explor);
    addAction2ToolbarManager();
    // Fills the two-column grid set in the constructor: this left toolbar grabs the free width,
    // and the right one is pushed to the end.
    tbMgr.createControl(this).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    //右侧布局
    tbRight = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
    tbRight.add(createActionContributionItem(actSash));
    tbRight.add(createActionContributionItem(actSort));
    tbRight.createControl(this).setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
    addPopMenu2FileTable(explor);
    addFileTableListener();
    // Ties the popup's lifetime to this composite. popMenu is assigned by addPopMenu2FileTable
    // earlier in buildToolBar, so it is set by the time disposal fires.
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        popMenu.dispose();
      }
    });
  }
  
  protected void addAction2ToolbarManager() {
    tbMgr.add(createActionContributionItem(actUpLoad));
    tbMgr.add(createActionContributionItem(actDownLoad));
    tbMgr.add(createActionContributionItem(actSyn));
    tbMgr.add(createActionContributionItem(actUndo));
    tbMgr.add(createActionContributionItem(actDel));
  }
  
  /**
   * Rename and refresh appear in this menu but not on the toolbar.
   */
  private void addPopMenu2FileTable(final IHmYunExplor explor) {
    menuMgr = new MenuManager();
    addAction2PopMenuFileTable();
    Table tblFiles = explor.getTblViewFile().getTable();
    popMenu = menuMgr.createContextMenu(tblFiles);
    tblFiles.setMenu(popMenu);
  };
  
  protected void addAction2PopMenuFileTable() {
    menuMgr.add(createActionContributionItem(actUpLoad));
    menuMgr.add(createActionContributionItem(actDownLoad));
    menuMgr.add(createActionContributionItem(actSyn));
    menuMgr.add(createActionContributionItem(actUndo));
    menuMgr.add(createActionContributionItem(actRename));
    menuMgr.add(createActionContributionItem(actDel));
    menuMgr.add(new Separator());
    menuMgr.add(createActionContributionItem(actRefresh));
  }
  
  protected ActionContributionItem createActionContributionItem(IAction action) {
    ActionContributionItem createActionContributionItem = new ActionContributionItem(action);
    // MODE_FORCE_TEXT shows each action's text label on its item even when the action has an
    // image.
    createActionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
    return createActionContributionItem;
  }
  
  
  
  private void addFileTableListener() {
    final TableViewer tblViewFile = explor.getTblViewFile();
    tblViewFile.getTable().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        Table table = (Table)e.widget;
        TableItem[] selection = table.getSelection();
        //按第一个选中项更新按钮状态
        if (selection != null && selection.length != 0) {
          TableItem tableItem = selection[0];
          HyCloudFileModel dataModel = (HyCloudFileModel) tableItem.getData();
          //文件夹
          if (dataModel.getIsFolder()) {
            actDownLoad.setEnabled(false);
            actSyn.setEnabled(dataModel.isLocal());
          } 
          //文件
          else {
            HyCloudFileModel synLocal = dataModel;
            actDownLoad.setEnabled(true);
            // Example: a file with isLocal false and isLocalModify true enables download, sync and
            // undo. With isLocal true, sync is on and undo is off.
            actSyn.setEnabled(synLocal.isLocal() || synLocal.isLocalModify());
            actUndo.setEnabled(!synLocal.isLocal() && synLocal.isLocalModify());
          }
        }
      }
    });
    tblViewFile.getTable().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Delete, F2 and F5 call run on the same action objects the menu uses, without consulting
        // their enabled state.
        if (e.keyCode == SWT.DEL) {
          actDel.run(); 
        } else if (e.keyCode == SWT.F2) {
          actRename.run();
        } else if (e.keyCode == SWT.F5) {
          actRefresh.run();
        }
        super.keyPressed(e);
     }
    });
    
    tblViewFile.addDoubleClickListener(new IDoubleClickListener() {
      @Override
      public void doubleClick(DoubleClickEvent event) {
        doTableFileDoubleClick();
      }
    });
  }
  
  /**
   * Opens the selected row only when it is a folder. A null selection is also passed on to
   * openFolder. Double-clicking a plain file does nothing here.
   */
  protected void doTableFileDoubleClick() {
    HyCloudFileModel selectFileModel = actOpen.getSelectFileModel();
    //双击文件夹，进入文件夹
    if (selectFileModel == null || selectFileModel.getIsFolder()) {
      actOpen.openFolder(selectFileModel);
    }
  }
  
  /**
   * Zero spacing and margins on a two-column grid let the left and right toolbars sit flush in one
   * row.
   */
  public HmYunToolBarComposite(Composite parent) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    setLayout(layout);
  }
}
