/*
 * Supplies the main menu content. createComposite builds the space explorer composite, keeps it in
 * a field and registers it with PrivilegeSupportManager before returning it. createSearchComposite
 * returns a new space search composite on every call.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.commui.extend.PrivilegeSupportManager;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.extension.point.MainMenuContentCreator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class EnterpriseSpaceMainMenuContentCreator extends MainMenuContentCreator {
    /**
     * Overwritten on each createComposite call, so it refers only to the latest explorer.
     */
    private EnterpriseSpaceExplorerComposite enterpriseSpaceExplorerComposite;

    @Override
    public ViewerCompositeWithListener createComposite(Composite parent) {
        enterpriseSpaceExplorerComposite = new EnterpriseSpaceExplorerComposite(parent);
        PrivilegeSupportManager.getInstance().addSupport(enterpriseSpaceExplorerComposite);
        return enterpriseSpaceExplorerComposite;
    }

    @Override
    public WorkbenchSearchComposite createSearchComposite(Composite parent) {
        return new EnterpriseSpaceWorkbenchSearchComposite(parent, SWT.NONE);
    }

}
