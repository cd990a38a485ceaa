/*
 * The top strip of the template viewer. It uses a one-column grid that fills the width but not the
 * height, and holds a single TemplateRightCoolBarComposite in the inherited field.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.workbench.project.composite.RightTopComposite;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TemplateRightTopComposite extends RightTopComposite {
	
	public TemplateRightTopComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected void setStyle() {
		GridLayoutFactory.fillDefaults().spacing(10, 0).numColumns(1).applyTo(this);
		// grab(true, false) lets the strip widen with the pane while keeping its natural height.
		GridDataFactory.fillDefaults().grab(true, false).indent(-1, 1).applyTo(this);	
	}
	
	@Override
	protected void createContent(Composite parent) {
		rightCoolBarComposite = new TemplateRightCoolBarComposite(parent, SWT.NONE);		
	}

}
