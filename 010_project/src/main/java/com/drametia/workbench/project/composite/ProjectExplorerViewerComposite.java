/*
 * Builds the right-hand column of the project explorer: an address and view-mode bar above a list
 * of folder contents. The constructor builds both parts, links the bar to the list, and registers
 * a listener so that double-clicking a folder selects it in the left tree and a list refresh also
 * refreshes the tree. The tree is given later through setTreeComposite, which also passes it to
 * the list, so that call must come before any double-click or refresh event.
 */
package com.drametia.workbench.project.composite;

import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.listener.ViewerChangedAdapter;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * 项目浏览器右面列表容器
 * 
 * 
 */
public class ProjectExplorerViewerComposite extends Composite {
	
	
	/**
	 * 
	 * 顶部地址输入框及查看方式容器
	 */
	protected RightTopComposite rightTopComposite;

	/**
	 * 
	 * 列表内容容器
	 */
	protected WindowsViewerHolderComposite viewerComposite;
	/**
	 * 
	 * 左侧文件树
	 */
	protected FileTreeComposite treeComposite;

	/**
	 * 
	 * the constructor of the class
	 * 
	 * @param parent
	 * @param style
	 */
	public ProjectExplorerViewerComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		setBackground(WorkbenchColorConstants.WHITE_COLOR);
		// createContenArea is called from the constructor. A subclass override of
		// createViewerContent or createRightTopComposite therefore runs before the subclass's own
		// fields are initialised.
		createContenArea(this);
	}

	/**
	 * 
	 * 设置左侧文件树，并传给列表内容容器
	 * @param treeComposite
	 */
	public void setTreeComposite(FileTreeComposite treeComposite) {
		this.treeComposite = treeComposite;
		// viewerComposite already exists here because the constructor built it. The tree is passed
		// on so the list uses the same FileTreeComposite.
		viewerComposite.setTreeComposite(treeComposite);
	}

	/**
	 * 
	 * 创建内容区域
	 * @param parent
	 */
	protected void createContenArea(Composite parent) {
		createRightTopComposite(parent);
		createViewerContent(parent);
		// 双击文件夹时定位到左侧树中，列表刷新时同步刷新左侧树
		viewerComposite.addViewerChangedListener(new ViewerChangedAdapter() {
			@Override
			public void folderDoubleClick(FileWrapper newFolder) {
				// treeComposite is read when the event fires, not when the listener is registered,
				// so it only has to be set before the first double-click.
				treeComposite.locateSubFolder(newFolder);
			}

			@Override
			public void notifyRefresh() {
				treeComposite.refresh();
			}
		});
		/*
		 * 关联顶部容器与列表内容容器
		 */
		rightTopComposite.setViewerComposite(viewerComposite);
		// Both directions are linked: the top bar drives the list, and the list gets the cool bar
		// inside the top bar so it can update it.
		viewerComposite.setRightCoolBarComposite(rightTopComposite.getRightCoolBarComposite());
	}
	
	/**
	 * 
	 * 创建列表内容容器，子类可重写此方法使用其他内容。
	 * @param parent
	 */
	protected void createViewerContent(Composite parent) {
		viewerComposite = new WindowsViewerHolderComposite(parent);
	}

	/**
	 * 
	 * 创建顶部地址输入框等内容，子类可重写此方法使用其他内容。
	 * @param parent
	 */
	public void createRightTopComposite(Composite parent) {
		rightTopComposite = new RightTopComposite(parent, SWT.NONE);
	}

	/**
	 * @return the viewerComposite
	 */
	public WindowsViewerHolderComposite getViewerComposite() {
		return viewerComposite;
	}

	/**
	 * @return the rightTopComposite
	 */
	public RightTopComposite getRightTopComposite() {
		return rightTopComposite;
	}
}
