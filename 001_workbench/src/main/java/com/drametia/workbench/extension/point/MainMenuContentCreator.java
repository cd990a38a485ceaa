/*
 * The default creator made from a composite child's class attribute. It supplies no viewer but a
 * plain search composite, so a subclass must override createComposite to give a main-menu entry
 * its content.
 */
package com.drametia.workbench.extension.point;

import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MainMenuContentCreator {

    public ViewerCompositeWithListener createComposite(Composite parent) {
        return null;
    }

    public WorkbenchSearchComposite createSearchComposite(Composite parent) {
        return new WorkbenchSearchComposite(parent,SWT.NONE);
    }

}
