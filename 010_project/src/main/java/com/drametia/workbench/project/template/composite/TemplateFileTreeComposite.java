/*
 * The tree of template workspaces. Root files are wrapped through TemplateUtil with a null parent,
 * so they get workspace icons. A selection is acted on only after checking that the file still
 * exists, and initialisation selects the first root. The empty insertRecentFile means no
 * recent-file entries are added.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.composite.FileTreeComposite;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.template.TemplateUtil;
import com.drametia.workbench.project.util.WindowsExplorerParams;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class TemplateFileTreeComposite extends FileTreeComposite {

	public TemplateFileTreeComposite(Composite parent, WindowsExplorerParams params) {
		super(parent, params);
	}
	
	@Override
	protected FileWrapper wrapFile(File file) {
		return TemplateUtil.wrapFile(null, file);
	}

	@Override
	protected void deleteWorkspace(String path) {
		super.deleteWorkspace(path);
	}
	
	@Override
	protected void handleSelectionEvent() {
		// Acts only when exactly one item is selected. No selection or several selected items are
		// ignored.
		if (tree.getSelectionCount() == 1) {
			TreeItem treeItem = tree.getSelection()[0];						
			Object data = treeItem.getData();
			if (data != null) {
				// The cast assumes that every tree item's data is a FileWrapper.
				FileWrapper fileWrapper = (FileWrapper) data;
				if (!fileWrapper.getFile().exists()) {
					WorkbenchDialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
					// Refreshing drops the stale entry for the missing file.
					refresh();
				} else {
					// Expands one level, then marks the file as selected, then switches the active
					// workspace to it.
					treeViewer.expandToLevel(fileWrapper, 1);
					setSelectedFile(fileWrapper,treeItem);
					changeActiveWorkspace(fileWrapper);
				}
			}
		}		
	}
	
	@Override
	public void initTreeInput() {
		treeInput = getFileTreeInput();
		treeViewer.setInput(treeInput);
		treeViewer.expandToLevel(1);

		//选中第一个选项		
		if(!CollectionUtil.isEmpty(treeInput)) {
			FileWrapper firstFileWrapper = treeInput.get(0);
		    treeViewer.expandToLevel(firstFileWrapper, 1);
		    // Assumes the first tree item shows treeInput.get(0).
		    setSelectedFile(firstFileWrapper,tree.getItem(0));
		}
	}

	@Override
	protected void insertRecentFile(List<FileWrapper> list) {
	}

}
