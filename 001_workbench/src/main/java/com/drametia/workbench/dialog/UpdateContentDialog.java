/*
 * Shows the release notes for a software version in an application-modal dialog titled with the
 * software's name and version. The Software and File it receives are passed unchanged to
 * UpdateContentMainComposite, which fills the detail area. The dialog opens at a fixed offset from
 * the parent shell's top-left corner.
 */
package com.drametia.workbench.dialog;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.composite.UpdateContentMainComposite;
import com.drametia.workbench.download.model.Software;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class UpdateContentDialog extends WorkbenchCommonDialog {

    private Software software;
    private File file;

    public UpdateContentDialog(Shell shell, Software software, File file) {
        // The title reads name, space, version and then 更新内容, so software must be non-null.
        super(shell, software.getName() + " " + software.getVersion() + "更新内容");
        // JFace setShellStyle replaces the whole style, so only APPLICATION_MODAL applies.
        setShellStyle(SWT.APPLICATION_MODAL);
        this.software = software;
        this.file = file;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(700, 484);
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        // Offset from the parent's corner. For example, a parent at (100, 50) places the dialog at
        // (370, 190).
        Point location = new Point(this.getParentShell().getLocation().x + 270, this.getParentShell().getLocation().y + 140);
        return location;
    }

    @Override
    protected void createDetailArea(Composite parent) {
        Composite cmpContainer = WidgetFactory.createComposite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(cmpContainer);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpContainer);

        // Created directly on parent, not inside cmpContainer; software and file are passed as
        // received.
        UpdateContentMainComposite main = new UpdateContentMainComposite(parent, SWT.NONE, this.software, this.file);
        main.setLayoutData(new GridData(GridData.FILL_BOTH));
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

}
