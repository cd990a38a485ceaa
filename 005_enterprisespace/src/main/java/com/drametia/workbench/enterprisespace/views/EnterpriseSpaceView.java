/*
 * Eclipse view that builds the enterprise space explorer composite when its controls are created
 * and registers it with the privilege support manager.
 */
package com.drametia.workbench.enterprisespace.views;

import com.drametia.workbench.commui.extend.PrivilegeSupportManager;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class EnterpriseSpaceView extends ViewPart {

	public static final String ID = "com.drametia.workbench.enterprisespace.views.EnterpriseSpaceView";
	
	private EnterpriseSpaceExplorerComposite enterpriseSpaceExplorerComposite;

	public void createPartControl(Composite parent) {
		enterpriseSpaceExplorerComposite = new EnterpriseSpaceExplorerComposite(parent);
		PrivilegeSupportManager.getInstance().addSupport(enterpriseSpaceExplorerComposite);
	}

	public void setFocus() {
	}
	
	/**
	 * Calls refresh with null on the composite, so it must run only after createPartControl has
	 * built it.
	 */
	public void refresh() {
		enterpriseSpaceExplorerComposite.refresh(null);
	}
}
