/*
 * Builds the right-hand content area of the template explorer: a template top bar and a template
 * holder composite whose viewer events are routed back to the file tree. Double-clicking a folder
 * makes the tree locate that folder, and refresh notifications refresh the tree. The tree
 * composite must be set through setTreeComposite before any such event fires, because the listener
 * reads the field only when the event arrives.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.composite.FileTreeComposite;
import com.drametia.workbench.project.composite.ProjectExplorerViewerComposite;
import com.drametia.workbench.project.listener.ViewerChangedAdapter;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 模板文件管理渲染容器
 * 
 *
 */
public class TemplateViewerComposite extends ProjectExplorerViewerComposite {

	public TemplateViewerComposite(Composite parent, int style) {
		super(parent, style);
		
		
		// Sets the background with a workbench color constant.
		this.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
	}
	
	@Override
	public void setTreeComposite(FileTreeComposite treeComposite) {
		this.treeComposite = treeComposite;
	}
	
	@Override
	protected void createContenArea(Composite parent) {
		rightTopComposite = new TemplateRightTopComposite(parent, SWT.NONE);
		
		// Anonymous subclass whose cleanSearchMessage body is empty, so the holder does nothing
		// when it calls this method.
		viewerComposite = new TemplateViewerHolderComposite(parent) {
			
			@Override
			public void cleanSearchMessage(FileWrapper selectedFolder) {
				
			}
		};
		viewerComposite.addViewerChangedListener(new ViewerChangedAdapter() {
			@Override
			public void folderDoubleClick(FileWrapper newFolder) {
				treeComposite.locateSubFolder(newFolder);
			}
			@Override
			public void notifyRefresh() {
				treeComposite.refresh();
			}
		});
		// Links bar and holder in both directions: the bar gets the holder, and the holder gets
		// the bar's cool bar composite.
		rightTopComposite.setViewerComposite(viewerComposite);
		viewerComposite.setRightCoolBarComposite(rightTopComposite.getRightCoolBarComposite());
	}

	
}
