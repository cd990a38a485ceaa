/*
 * Builds the project explorer's main view: a horizontal sash with the folder tree on the left and
 * a stacked area on the right. The stacked area holds the folder-contents viewer and the
 * recent-files viewer, and only the one set as the StackLayout's topControl is shown. Both
 * right-hand viewers are linked to the tree's FileTreeComposite and to this composite, and the
 * tree is told which viewer to refresh when a file is selected. Searches go to whichever viewer is
 * on top, and a leftover recent-files filter is cleared when the search goes elsewhere.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.composite.recentfile.ProjectExplorerViewerForRecentFileComposite;
import com.drametia.workbench.project.provider.NameViewerFilter;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * 项目浏览器主界面
 * 
 */
public class ProjectExplorerComposite extends ViewerCompositeWithListener {
	/**
	 * 
	 * 堆栈布局器
	 */
	private StackLayout stackLayout = new StackLayout();
	/**
	 * 
	 * 右侧容器
	 */
	private Composite mainComposite;
	/**
	 * 
	 * 左侧树容器
	 */
	private ProjectExplorerTreeComposite treeComposite;
	/**
	 * 
	 * 右侧列表容器
	 */
	private ProjectExplorerViewerComposite viewerComposite;
	
	/**
	 * 
	 * 右侧最近文件列表容器
	 */
	private ProjectExplorerViewerForRecentFileComposite recentFileViewerComposite;

	/**
	 * @return the recentFileViewerComposite
	 */
	public ProjectExplorerViewerForRecentFileComposite getRecentFileViewerComposite() {
		return recentFileViewerComposite;
	}

	/**
	 * @param recentFileviewerComposite the recentFileViewerComposite to set
	 */
	public void setRecentFileViewerComposite(
			ProjectExplorerViewerForRecentFileComposite recentFileviewerComposite) {
		recentFileViewerComposite = recentFileviewerComposite;
	}

	/**
	 * Lays out the sash, creates both sides, then sets the weights. The weights are set last
	 * because setWeights needs one entry per child the sash already holds.
	 */
	public ProjectExplorerComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		// 设置分隔器，两个布局，分别放置树和右侧总容器
		SashForm sashForm = new SashForm(this, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sashForm);
		sashForm.setLayout(new FormLayout());

		// The sash is two pixels wide, and its background shows through as the divider line
		// between tree and viewer.
		sashForm.setSashWidth(2);
		// 分隔器颜色
		sashForm.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);

		// createContentArea creates exactly two children of the sash, tree first and then the
		// right area, which matches the two weights below.
		createContentArea(sashForm);
		
		// 左右树的比例为1:4
		sashForm.setWeights(new int[] { 1, 4 });
	}

	/**
	 * 创建分隔器两边的内容
	 * @param parent
	 */
	private void createContentArea(Composite parent) {
		treeComposite = new ProjectExplorerTreeComposite(parent, SWT.NONE);
		
		// The right area uses stackLayout, so both viewers fill the same space and only the top
		// one is visible.
		mainComposite = WidgetFactory.createComposite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
		mainComposite.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		mainComposite.setLayout(stackLayout);
		viewerComposite = new ProjectExplorerViewerComposite(mainComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewerComposite);
		viewerComposite.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		// This must run after treeComposite is built, because the viewer needs the tree's
		// FileTreeComposite for double-click navigation and refresh.
		viewerComposite.setTreeComposite(treeComposite.getFileTreeComposite());
		viewerComposite.getViewerComposite().setProjectExplorerComposite(this);
		
		// The recent-files viewer is wired to the same tree and to this composite, just like the
		// folder viewer.
		recentFileViewerComposite = new ProjectExplorerViewerForRecentFileComposite(mainComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(recentFileViewerComposite);
		recentFileViewerComposite.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		recentFileViewerComposite.setTreeComposite(treeComposite.getFileTreeComposite());
		recentFileViewerComposite.getViewerComposite().setProjectExplorerComposite(this);
		
		// The folder viewer is shown at start. mainComposite.layout() applies the StackLayout
		// change right away.
		stackLayout.topControl = viewerComposite;
		mainComposite.layout();
		// The tree's selection listener uses this viewer, so it must be set before the first file
		// selection; initTreeInput runs only after this wiring.
		treeComposite.setViewerHolderComposite(viewerComposite.getViewerComposite());
		//初始化左侧目录树
		treeComposite.getFileTreeComposite().initTreeInput();
	}

	/**
	 * @return the stackLayout
	 */
	public StackLayout getStackLayout() {
		return stackLayout;
	}

	/**
	 * @return the mainComposite
	 */
	public Composite getMainComposite() {
		return mainComposite;
	}

	/**
	 * @return the treeComposite
	 */
	public ProjectExplorerTreeComposite getTreeComposite() {
		return treeComposite;
	}

	/**
	 * @return the viewerComposite
	 */
	public ProjectExplorerViewerComposite getViewerComposite() {
		return viewerComposite;
	}

	
	/**
	 * 执行搜索
	 * @param searchValue
	 */
	public void searchByValue(String searchValue) {
		// The filter is read from the recent-files viewer in both branches, because even a folder
		// search may need to clear it.
		NameViewerFilter nameViewerFilter = this.recentFileViewerComposite.getNameViewerFilter();
		// Reference comparison decides which viewer is visible. When recent files are shown, only
		// that list is filtered and the folder viewer is left alone.
		if (stackLayout.topControl == this.recentFileViewerComposite) {
			nameViewerFilter.setFilterText(searchValue);
			this.recentFileViewerComposite.getDetailComposite().refreshAll();
		} else {
			// For the folder viewer, the search text goes to refreshInputBySearch rather than to a
			// viewer filter.
			this.viewerComposite.getViewerComposite().refreshInputBySearch(searchValue);
			// 清除最近文件列表中残留的过滤条件
			String filterText = nameViewerFilter.getFilterText();
			// The recent-files list is refreshed only when a filter was set. For example, with
			// filter "abc" it is reset to "" and redrawn, but with an empty filter nothing
			// happens.
			if (!StringUtil.isEmpty(filterText)) {
				nameViewerFilter.setFilterText("");
			this.recentFileViewerComposite.getDetailComposite().refreshAll();
			}
			
		}
	}
	
	/**
	 *  是否正显示最近文件节点
	 * @return
	 */
	public boolean isInRecentFileNode(){
		if(getStackLayout() == null){
			return false;
		}
		// Checks the type rather than the identity, so any recent-files viewer on top counts, not
		// only the one this class created.
		return (getStackLayout().topControl instanceof ProjectExplorerViewerForRecentFileComposite);
	}
	
}
