/*
 * Adapts the project explorer viewer for the recent-files view. The cool bar is replaced by the
 * recent-file one, with no filter area. The detail table adds a name filter and re-sorts its input
 * by operation time on each refresh. The context menu drops the new and import entries and adds an
 * item that empties the recent list. The detail table and its name filter are created inside the
 * viewer's init callbacks and stored in outer fields, so their getters return null until those
 * callbacks run.
 */
package com.drametia.workbench.project.composite.recentfile;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.project.composite.DetailComposite;
import com.drametia.workbench.project.composite.ProjectExplorerTreeComposite;
import com.drametia.workbench.project.composite.ProjectExplorerViewerComposite;
import com.drametia.workbench.project.composite.RightTopComposite;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.composite.comparator.FileComparator;
import com.drametia.workbench.project.composite.comparator.SortField;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.provider.NameViewerFilter;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class ProjectExplorerViewerForRecentFileComposite extends ProjectExplorerViewerComposite{
  public static String className = ProjectExplorerViewerForRecentFileComposite.class.getName();

  /**
   * Assigned in the detail table's addFilter override; null before that runs.
   */
  private NameViewerFilter nameViewerFilter;

  private DetailComposite detailComposite;

  public NameViewerFilter getNameViewerFilter() {
		return nameViewerFilter;
	}

	public ProjectExplorerViewerForRecentFileComposite(Composite parent, int style) {
    super(parent, style);
  }

  @Override
  public void createRightTopComposite(Composite parent) {
    rightTopComposite = new RightTopComposite(parent, SWT.NULL) {

      @Override
      public void setRightCoolBarComposite(Composite composite) {
        // Puts the recent-file cool bar in place of the default one.
        this.rightCoolBarComposite = new RightCoolBarForRecentFileComposite(composite, SWT.NULL);
      }

      @Override
      public boolean shouldCreateFilterArea() {
        // This view builds no filter area above the table.
        return false;
      }

    };
  }

  @Override
  protected void createViewerContent(Composite parent) {
    viewerComposite = new WindowsViewerHolderComposite(parent) {

      @Override
      protected void createFolder() {
        ProjectExplorerViewerForRecentFileComposite.this.treeComposite.createFolder();
      }

      @Override
      protected void initFileViewer() {
        fileViewer = new DetailComposite(this) {
          @Override
          protected void addFilter() {
            super.addFilter();
            // The filter is kept on the outer instance so getNameViewerFilter returns the same
            // filter that is attached to this table.
            ProjectExplorerViewerForRecentFileComposite.this.nameViewerFilter = new NameViewerFilter();
            tableViewer.addFilter(ProjectExplorerViewerForRecentFileComposite.this.nameViewerFilter);
          }

          @Override
          public void refreshAll() {
            // 排序功能
            List<FileWrapper> subFiles = (List<FileWrapper>) tableViewer.getInput();
            FileComparator comparator = SortField.OPTTIME.newInstance();
            // A fresh comparator is switched exactly once per refresh, so every refresh sorts the
            // same way instead of alternating.
            comparator.switchSortType();
            // A null input skips sorting but still refreshes the table.
            if (subFiles != null) Collections.sort(subFiles, comparator);
            tableViewer.refresh();
          }
        };
        // fileViewer was just set to a DetailComposite, so the cast holds. The stored reference
        // backs getDetailComposite.
        ProjectExplorerViewerForRecentFileComposite.this.detailComposite = (DetailComposite) fileViewer;
      }

      @Override
      protected void createFileMenu(Menu menu) {
        this.menu = menu;
        createOpenDirMenuItem(menu);
        WidgetFactory.createSeparatorMenu(menu);
        createOpenFileMenuItem(menu);
        createExportFileMenuItem(menu);
        createSaveAsTemplateFileMenuItem(menu);
        // Adds the clear-list item between the save-as-template and clean items.
        ProjectExplorerViewerForRecentFileComposite.this.cleanRecentFileList(menu);
        createCleanFileMenuItem(menu);
        setMenuBackground(menu);
        addMenuToCache(); // cache 这个menu以便以后使用
      }

      @Override
      public void createViewerMenu(Menu parent) {
        createRefreshMenuItem(parent);
      }

      // Left empty so this view offers no new-item group.
      @Override
      protected void createNewMenuGroup(Menu parent) {

      }

      // Left empty so this view offers no import item.
      @Override
      protected void createImportMenuItem(Menu parent) {

      }

      @Override
      protected String getClassName() {
        return ProjectExplorerViewerForRecentFileComposite.className;
      }
    };
  }

  /**
   * Builds the clear-list menu item, wired to the listener from the no-argument overload below.
   */
  protected void cleanRecentFileList(Menu menu) {
    WidgetFactory.createMenuItem(menu, "清空列表",
        ResourceManager.getImage(ProjectExplorerTreeComposite.class, "icons/清空.png"), cleanRecentFileList());
  }

  public SelectionListener cleanRecentFileList() {
    SelectionAdapter adapter = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Empties the recent list, then reloads the viewer for the selected folder so the table
        // shows the emptied list.
        RecentProjectManager.removeAll();
        viewerComposite.refreshFileViewer(viewerComposite.getSelectedFolder());
      }

    };
    return adapter;
  }

	public DetailComposite getDetailComposite() {
		return detailComposite;
	}

}
