/*
 * Cool bar for the recent-files view. Its tool bar gets only the new, open and audit-open items.
 * creatOtherItems adds separate export, clear and save-as-template buttons. The clear button's
 * listener empties the recent list and refreshes the viewer for its selected folder. It relies on
 * the viewerComposite passed in through setViewerComposite.
 */
package com.drametia.workbench.project.composite.recentfile;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.project.composite.ProjectExplorerTreeComposite;
import com.drametia.workbench.project.composite.RightCoolBarComposite;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class RightCoolBarForRecentFileComposite extends RightCoolBarComposite {

  public RightCoolBarForRecentFileComposite(Composite parent, int style) {
    super(parent, style);
  }

  @Override
  protected String getClassName() {
    return RightCoolBarForRecentFileComposite.class.getName();
  }

  @Override
  protected void createToolItem(ToolBar toolBar) {
    createNewItem(toolBar);
    createOpenItem(toolBar);
    createAuditOpenItem();
  }

  @Override
  public void setViewerComposite(WindowsViewerHolderComposite viewerComposite) {
    // Only stores the reference. The clear listener reads it later, when the button is clicked.
    this.viewerComposite = viewerComposite;
  }

  public void creatOtherItems(ToolBar toolBar) {

    // Each button pairs a label, an icon loaded relative to ProjectExplorerTreeComposite and a
    // listener, then sets its tooltip.
    WidgetFactory
        .createToolItem(toolBar, "导出",
            ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/导出.png"), exportProject())
        .setToolTipText("导出");

    WidgetFactory
        .createToolItem(toolBar, "清空",
            ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/清空.png"), cleanRecentFileList())
        .setToolTipText("清空列表");

    WidgetFactory
        .createToolItem(toolBar, "模板",
            ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/保存.png"), saveAsTemp())
        .setToolTipText("保存为模板");
  }

  /**
   * Same behaviour as the viewer's clear-list menu listener: the list is cleared before the
   * refresh so the viewer reloads with no entries.
   */
  public SelectionListener cleanRecentFileList() {
    SelectionAdapter adapter = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        RecentProjectManager.removeAll();
        viewerComposite.refreshFileViewer(viewerComposite.getSelectedFolder());

      }

    };
    return adapter;

  }

}
