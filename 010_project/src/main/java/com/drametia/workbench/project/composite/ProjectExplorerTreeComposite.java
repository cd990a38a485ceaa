/*
 * Builds the left column of the project explorer: a toolbar above a file tree, both created
 * through protected factory methods that subclasses can replace. The tree's selection events are
 * forwarded to a ViewerHolderComposite, which shows the selected file's contents. That holder is
 * not created here and must be given through setViewerHolderComposite before the first selection.
 * The toolbar is linked to the same FileTreeComposite, so its buttons act on this tree.
 */
package com.drametia.workbench.project.composite;

import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.listener.ITreeChangedListener;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerParams;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * 项目浏览器左侧树主容器，此类为框架，实际内容参照 FileTreeComposite 类
 * 
 * 
 */
public class ProjectExplorerTreeComposite extends Composite {

	/**
	 * 
	 * 顶部工具条
	 */
	protected LeftCoolBarComposite topComposite;

	/**
	 * 
	 * 文件树容器
	 */
	protected FileTreeComposite fileTreeComposite;

	/**
	 * 
	 * 右侧列表内容容器，树中选中文件时刷新
	 */
	protected ViewerHolderComposite viewerHolderComposite;

	/**
	 * 
	 * the constructor of the class
	 * 
	 * @param parent
	 * @param style
	 */
	public ProjectExplorerTreeComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		GridDataFactory.fillDefaults().grab(false, true).applyTo(this);
		createContenArea(this);
		// The background is set after the children are created, and it applies to this container
		// only.
		setBackground(WorkbenchColorConstants.WHITE_COLOR);
	}

	/**
	 * 
	 * 创建内容
	 * 
	 * @param parent
	 */
	private void createContenArea(Composite parent) {
		// The toolbar is created before the tree, so it sits above the tree in the one-column
		// grid.
		topComposite = getLeftCoolBarCompuite(parent);
		fileTreeComposite = getFileTreeComp(parent);
		fileTreeComposite.addTreeChangedListener(new ITreeChangedListener() {
			@Override
			public void fileSelected(FileWrapper newFile) {
				// viewerHolderComposite is read at the time of each event, which is why it can be
				// set after construction; a selection before it is set would hit a null field.
				viewerHolderComposite.refreshFileViewer(newFile);
			}
		});
		// Links the toolbar to the tree only after the tree exists, because every toolbar action
		// calls into this FileTreeComposite.
		topComposite.setTreeComposite(fileTreeComposite);
	}

	/**
	 * 
	 * 实现返回顶部工具栏容器类
	 * <p>
	 * 便于客户端定制不同的实现
	 * 
	 * @param parent
	 * @return
	 */
	protected LeftCoolBarComposite getLeftCoolBarCompuite(Composite parent) {
		return new LeftCoolBarComposite(parent, SWT.NONE);
	}

	/**
	 * 
	 * 实现返回文件树容器类
	 * <p>
	 * 便于客户端定制不同的实现
	 * 
	 * @param parent
	 * @return
	 */
	protected FileTreeComposite getFileTreeComp(Composite parent) {
		// The default tree is built from the parameters getParams returns, so a subclass can
		// change its behaviour by overriding getParams instead of this method.
		return new WindowsFileManagerFileTreeComposite(parent, getParams());
	}

	/**
	 * 
	 * 提供给客户端处理差异的参数类
	 * <p>
	 * 子类可重写此方法，返回定制的参数
	 * 
	 * @return
	 */
	protected WindowsExplorerParams getParams() {
		// Returns a new parameter object on each call, so nothing is shared between trees.
		return new WindowsExplorerParams();
	}

	/**
	 * @return the fileTreeComposite
	 */
	public FileTreeComposite getFileTreeComposite() {
		return fileTreeComposite;
	}

	/**
	 * @param viewerHolderComposite
	 *            the viewerHolderComposite to set
	 */
	public void setViewerHolderComposite(
			ViewerHolderComposite viewerHolderComposite) {
		this.viewerHolderComposite = viewerHolderComposite;
	}
}
