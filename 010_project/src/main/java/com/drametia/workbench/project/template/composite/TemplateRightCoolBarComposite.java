/*
 * Builds the toolbar above the template viewer with five buttons: open, import, export, delete and
 * rename. getSelectedFile requires exactly one selected item that still exists, and shows a
 * message in every other case. The open action calls it first, then asks the viewer to open its
 * selection.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.composite.RightCoolBarComposite;
import com.drametia.workbench.project.model.FileWrapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class TemplateRightCoolBarComposite extends RightCoolBarComposite {

	public TemplateRightCoolBarComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected String getClassName() {
		return TemplateRightCoolBarComposite.class.getName();
	}

	@Override
	protected void createToolItem(ToolBar toolBar) {
		// 打开
		WidgetFactory.createToolItem(toolBar, " ",
				ResourceManager.getImage(TemplateTreeComposite.class, "icons/打开.png"), openProject())
				.setToolTipText("打开");

		// 导入
		WidgetFactory.createToolItem(toolBar, " ",
				ResourceManager.getImage(TemplateTreeComposite.class, "icons/导入.png"), importProject())
				.setToolTipText("导入");

		// 导出
		WidgetFactory.createToolItem(toolBar, " ",
				ResourceManager.getImage(TemplateTreeComposite.class, "icons/导出.png"), exportProject())
				.setToolTipText("导出");

		// 删除
		WidgetFactory.createToolItem(toolBar, " ",
				ResourceManager.getImage(TemplateTreeComposite.class, "icons/删除.png"), deleteProject())
				.setToolTipText("删除");
		
		// 重命名
		WidgetFactory.createToolItem(toolBar, " ",
				ResourceManager.getImage(TemplateTreeComposite.class, "icons/重命名.png"), renameProject())
				.setToolTipText("重命名");

		// Packing after all items are added sizes the toolbar to fit them.
		toolBar.pack();
	}

	/**
	 * Copies the viewer's selection into a new list. The result is never null and is empty when
	 * nothing is selected.
	 */
	private List<FileWrapper> getSelectedFiles() {
		List<FileWrapper> list = viewerComposite.getFileViewer().getSelectedFiles();
		List<FileWrapper> result = new ArrayList<FileWrapper>();

		if (!CollectionUtil.isEmpty(list)) {
			for (FileWrapper fileWrapper : list) {
				result.add(fileWrapper);
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 获得当前视图中选中的单个对象，未选择、选择多个或对象不存在时提示并返回null
	 *
	 * @return 选中的对象
	 */
	private FileWrapper getSelectedFile() {
		// Example: with 0 items selected, or 2 items, or 1 item deleted from disk, a message is
		// shown and null is returned.
		List<FileWrapper> selectedFiles = getSelectedFiles();
		if (CollectionUtil.isEmpty(selectedFiles)) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择对象，请选择一个对象后执行当前操作");
			return null;// 没有选择任何文件
		}
		if (selectedFiles.size() > 1) {
			WorkbenchDialogAssistant.openInfomation("你选择了多个对象，请选择一个对象再进行当前操作");
			return null;// 选择多个文件
		}
		FileWrapper selectedFileWrapper = selectedFiles.get(0);
		if (!selectedFileWrapper.getFile().exists()) {
			WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
			return null;// 文件不存在
		}
		return selectedFileWrapper;
	}

	private SelectionListener openProject() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileWrapper selectedFile = getSelectedFile();
				if (selectedFile != null) {
					// The check only validates the selection. The viewer then opens its own
					// selection, not the selectedFile variable.
					viewerComposite.getFileViewer().openSelectedFileOrFolder();
				}
			}
		};
	}

}
