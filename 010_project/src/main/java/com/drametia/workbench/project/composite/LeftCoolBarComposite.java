/*
 * Builds the project explorer's left toolbar with refresh, add-workspace, new-folder, delete and
 * rename buttons. Each button gets a listener that passes the click on to the FileTreeComposite
 * held in treeComposite. setTreeComposite must be called before any button is clicked, because
 * every handler uses that field directly; ProjectExplorerTreeComposite calls it right after
 * creating the tree. Subclasses can override the label, tooltip and adapter methods to change a
 * button without rebuilding the toolbar.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 
 * 项目浏览器顶部工具条
 * 
 */
public class LeftCoolBarComposite extends CoolBarComposite {
	
	/**
	 * 文件树
	 */
	private FileTreeComposite treeComposite;

	/**
	 * @param treeComposite the treeComposite to set
	 */
	public void setTreeComposite(FileTreeComposite treeComposite) {
		this.treeComposite = treeComposite;
	}

	public LeftCoolBarComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected String getClassName() {
		return LeftCoolBarComposite.class.getName();
	}

	/**
	 * 创建工具条按钮
	 * @param toolBar
	 */
	protected void createToolItem(ToolBar toolBar) {
		// 添加工具按钮
		WidgetFactory.createToolItem(toolBar, "",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class,
						"icons/refresh.png"), refreshAdapter()).setToolTipText(
								"刷新");
		// The tooltip comes from getNewWorkspacesTipText, so a subclass can rename this action
		// without overriding the whole toolbar.
		WidgetFactory.createToolItem(toolBar, "",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class,
						"icons/工作空间.png"), newWorkspacesAdapter()).setToolTipText(
								getNewWorkspacesTipText());
		WidgetFactory.createToolItem(toolBar, "",
				ResourceManager.getImage(LeftCoolBarComposite.class,
						"icons/文件夹24.png"), newFolderAdapter()).setToolTipText(
								"新建文件夹");
		WidgetFactory.createToolItem(toolBar, "",
				ResourceManager.getImage(ProjectExplorerTreeComposite.class,
						"icons/删除.png"), delAdapter()).setToolTipText("删除");
		// This is the only button whose label comes from a hook. The default label is a single
		// space, not an empty string, so the item gets a label slot like its neighbours.
		WidgetFactory.createToolItem(toolBar, getRenameText(),
				ResourceManager.getImage(ProjectExplorerTreeComposite.class,
						"icons/重命名.png"), renameAdapter()).setToolTipText(
								"重命名");
		// The spacer is added after all buttons and before pack, so pack sizes the toolbar from
		// the final set of items.
		createSpaceItem(toolBar);
		toolBar.pack();
	}

	/**
	 * 重命名按钮的文字
	 * @return
	 */
	protected String getRenameText() {
		return " ";
	}

	/**
	 * 创建宽度为0的间隔项并立即释放
	 * @param toolBar
	 */
	protected void createSpaceItem(ToolBar toolBar) {
		ToolItem tiSpace = WidgetFactory.createToolItem(toolBar, "", 4);
		tiSpace.setEnabled(false);
		tiSpace.setWidth(0);
		// Disposing the item right after setting it up removes it from the toolbar again, so no
		// visible item is left behind.
		tiSpace.dispose();
	}

	/**
	 * 添加工作区
	 */
	protected SelectionListener newWorkspacesAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The listener reads treeComposite only when clicked, so the tree may be set after
				// the toolbar is built.
				treeComposite.addWorkspace();
			}
		};
	}

	/**
	 * 新建文件夹
	 * @return
	 */
	protected SelectionListener newFolderAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeComposite.createFolder();
			}
		};
	}

	/**
	 * 删除文件
	 * @return
	 */
	protected SelectionListener delAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeComposite.deleteSelectedFile();
			}
		};
	}
	
	/**
	 * 重命名目录
	 * @return
	 */
	protected SelectionListener renameAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				treeComposite.renameSelectedFile();
			}
		};
	}
	
	/**
	 * 刷新
	 * @return
	 */
	protected SelectionListener refreshAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// refreshOld is called before refresh on every click, and that order is kept.
				treeComposite.refreshOld();
				treeComposite.refresh();
			}
		};
	}

	protected String getNewWorkspacesTipText() {
		return "添加工作区";
	}

}
