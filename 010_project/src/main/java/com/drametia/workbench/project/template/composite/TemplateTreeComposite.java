/*
 * The left pane of the template browser. It supplies TemplateParams, TemplateLeftCoolBarComposite
 * and TemplateFileTreeComposite to the inherited explorer tree.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.workbench.project.composite.FileTreeComposite;
import com.drametia.workbench.project.composite.LeftCoolBarComposite;
import com.drametia.workbench.project.composite.ProjectExplorerTreeComposite;
import com.drametia.workbench.project.template.TemplateParams;
import com.drametia.workbench.project.util.WindowsExplorerParams;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TemplateTreeComposite extends ProjectExplorerTreeComposite {

	public TemplateTreeComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected WindowsExplorerParams getParams() {
		return new TemplateParams();
	}
	
	@Override
	protected LeftCoolBarComposite getLeftCoolBarCompuite(Composite parent) {
		return new TemplateLeftCoolBarComposite(parent, SWT.NONE);
	}
	
	@Override
	protected FileTreeComposite getFileTreeComp(Composite parent) {
		// getParams creates a new TemplateParams on each call, so the file tree receives its own
		// instance.
		return new TemplateFileTreeComposite(parent, getParams());
	}
}
