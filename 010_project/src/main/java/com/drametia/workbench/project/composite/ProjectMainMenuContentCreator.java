/*
 * Gives the main-menu extension its content: each call builds a new ProjectExplorerComposite under
 * the given parent with default style.
 */
package com.drametia.workbench.project.composite;

import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.extension.point.MainMenuContentCreator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 项目浏览器内容生成器
 *
 */
public class ProjectMainMenuContentCreator extends MainMenuContentCreator {

	public ViewerCompositeWithListener createComposite(Composite parent) {
		return new ProjectExplorerComposite(parent, SWT.NONE);
	}

}
