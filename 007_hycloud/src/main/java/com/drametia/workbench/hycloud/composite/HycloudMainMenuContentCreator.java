/*
 * Provides the hycloud main menu content. It registers privilege support, builds a
 * HmYunExplorerComposite as the viewer, and adds it to PrivilegeSupportManager so the composite is
 * covered by privilege handling. It keeps that composite in a field. It supplies
 * HycloudWorkbenchSearchComposite as the search area, which ignores repeated clicks on the same
 * cloud file.
 */
package com.drametia.workbench.hycloud.composite;

import com.drametia.workbench.commui.extend.PrivilegeSupportManager;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.extension.point.MainMenuContentCreator;
import com.drametia.workbench.hycloud.action.HYCloudTZExtensionAction;
import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class HycloudMainMenuContentCreator extends MainMenuContentCreator {

	public static final String ID = "com.drametia.workbench.hycloud.HycloudMainMenuContentCreator";
	
	private HmYunExplorerComposite yunExplorerComposite;
	
	@Override
	public ViewerCompositeWithListener createComposite(Composite parent) {
		// Registration runs before the composite is built, so the privilege support exists when
		// the new composite is added to the manager.
		HYCloudTZExtensionAction.registerPrivilegeSupport();
		yunExplorerComposite = new HmYunExplorerComposite(parent);
		PrivilegeSupportManager.getInstance().addSupport(yunExplorerComposite);
		return yunExplorerComposite;
	}	
	
	@Override
	public WorkbenchSearchComposite createSearchComposite(Composite parent) {
		return new HycloudWorkbenchSearchComposite(parent, SWT.NONE);
	}
	
}
