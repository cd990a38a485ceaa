package com.drametia.workbench.project.template.composite;

import com.drametia.workbench.project.composite.LeftCoolBarComposite;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Composite;

/**
 * The left toolbar of the template tree. It uses tight grid spacing, an empty rename text, a tip
 * for adding a template folder, and its own class name.
 */
public class TemplateLeftCoolBarComposite extends LeftCoolBarComposite {

	public TemplateLeftCoolBarComposite(Composite parent, int style) {
		super(parent, style);

		GridLayoutFactory.fillDefaults().spacing(0, 1).applyTo(this);
	}

	@Override
	protected String getRenameText() {
		return "";
	}

	@Override
	protected String getNewWorkspacesTipText() {
		return "添加工程模板目录";
	}
	
	@Override
	protected String getClassName() {
		return TemplateLeftCoolBarComposite.class.getName();
	}
}
