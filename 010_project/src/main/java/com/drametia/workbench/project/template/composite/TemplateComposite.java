/*
 * Builds the template browser: a horizontal sash with the folder tree on the left and, on the
 * right, the file viewer above a template-name input. The order of construction matters. The tree
 * and viewer are linked to each other before the tree input is loaded. The name field is created
 * after the viewer so that it can be handed to the file viewer. removeMenuFromCache clears the
 * cached context menus of the tree, the viewer and the toolbar.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.basic.ui.widget.HTipText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TemplateComposite extends Composite{

	/**
	 * 树视图
	 */
	private TemplateTreeComposite treeComposite;
	
	/**
	 * 视图
	 */
	private TemplateViewerComposite viewerComposite;
	
	/**
	 * 名称输入框
	 */
	private HTipText txtFilename;
	
	public TemplateComposite(Composite parent, int style) {
		super(parent, style);
		
		GridLayoutFactory.fillDefaults().margins(2, 2).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		
		SashForm sashForm = WidgetFactory.createSashForm(this, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sashForm);
		sashForm.setLayout(new FormLayout());
		sashForm.setSashWidth(3);
		sashForm.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
		
		createContentArea(sashForm);			
			
		// Weights 1:4 give the tree 1/5 of the width. SWT requires one weight per sash child, so
		// this call must come after both children exist.
		sashForm.setWeights(new int[] { 1, 4 });	
	}
	
	private void createContentArea(Composite parent) {
		treeComposite = new TemplateTreeComposite(parent, SWT.NONE);
		
		Composite rightComposite = WidgetFactory.createComposite(parent, SWT.NONE);
		rightComposite.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
		// Sets a 3-pixel vertical gap between the viewer and the name row.
		GridLayoutFactory.fillDefaults().spacing(-1, 3).applyTo(rightComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(rightComposite);	
		
		viewerComposite = new TemplateViewerComposite(rightComposite, SWT.NONE);
		
		// Both links are set before initTreeInput, which selects the first tree entry.
		viewerComposite.setTreeComposite(treeComposite.getFileTreeComposite());	
		treeComposite.setViewerHolderComposite(viewerComposite.getViewerComposite());
		
		treeComposite.getFileTreeComposite().initTreeInput();
	
		createTxtFilename(rightComposite);
	}
	
	/**
	 * 创建文件名称
	 * @param parent 父容器
	 */
	private void createTxtFilename(Composite parent) {
		Composite compFileName = WidgetFactory.createComposite(parent, SWT.NONE);
		compFileName.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(compFileName);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(compFileName);
		
		WidgetFactory.createLabel(compFileName, "模板名称:", SWT.NONE)
				.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		txtFilename = new HTipText(compFileName, SWT.BORDER, "请输入模板名称");
		txtFilename.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Hands the field to the file viewer. This needs viewerComposite, so it runs after the
		// viewer is built.
		viewerComposite.getViewerComposite().getFileViewer().setFilenameText(txtFilename);
	}

	public HTipText getTxtFilename() {
		return txtFilename;
	}

	public TemplateTreeComposite getTreeComposite() {
		return treeComposite;
	}
	
	/**
	 * 移除右键菜单的缓存
	 */
	public void removeMenuFromCache() {		
		treeComposite.getFileTreeComposite().removeMenuFromCache();
		
		viewerComposite.getViewerComposite().removeMenuFromCache();
		viewerComposite.getRightTopComposite().getRightCoolBarComposite().removeMenuFromCache();
	}
}
