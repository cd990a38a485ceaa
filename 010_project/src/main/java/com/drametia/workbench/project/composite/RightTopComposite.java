/*
 * Builds the header strip across the top of the right pane: a cool bar, a tool-extension icon
 * label when shouldCreateFilterArea allows it, a filter icon label, and then a thin separator row.
 * Each icon label opens a popup dialog on mouse down, and configDialog places that popup just
 * below the label. setViewerComposite must be called after construction and before any icon is
 * clicked, because it creates both managers the dialogs receive and hands the file filter manager
 * to the viewer's filter.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.grid.celleditor.ComPopDialog;
import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.composite.manager.ActionFilterManager;
import com.drametia.workbench.project.composite.manager.FilterManager;
import com.drametia.workbench.project.dialog.ActionFilterPopDialog;
import com.drametia.workbench.project.dialog.FileFilterPopDialog;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class RightTopComposite extends Composite {

    /**
     * Prefix for the keys under which both icon labels are registered with WorkbenchActionUtil.
     */
    public static String className = RightTopComposite.class.getName();

    protected RightCoolBarComposite rightCoolBarComposite;
    protected WindowsViewerHolderComposite viewerComposite;
    private HandCLabel filterLabel;
    private HandCLabel filterActionLabel;
    private FilterManager filterManager;
    private ActionFilterManager actionFilterManager;


    /**
     * Relies on the cool bar that the constructor already created. Each call builds fresh
     * FilterManager and ActionFilterManager objects, which replace the ones later dialogs receive.
     * The cast requires the holder's file viewer to be a DetailComposite.
     */
    public void setViewerComposite(WindowsViewerHolderComposite viewerComposite) {
        this.viewerComposite = viewerComposite;
        rightCoolBarComposite.setViewerComposite(viewerComposite);
        filterManager = new FilterManager();
        actionFilterManager = new ActionFilterManager(rightCoolBarComposite);
        ((DetailComposite)viewerComposite.getFileViewer()).getViewerFilter().setFilterManager(filterManager);
    }

    public RightTopComposite(Composite parent, int style) {
        super(parent, style);
        setStyle();
        createContent(this);
    }

    protected void setStyle() {
        // Three columns hold the cool bar, the tool-extension label and the filter label; two
        // columns are used when the extension label is not created.
        int colNum = shouldCreateFilterArea() ? 3 : 2;
        GridLayoutFactory.fillDefaults().spacing(10, 0).numColumns(colNum).extendedMargins(0, 2, 0, 0).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
    }

    public boolean shouldCreateFilterArea() {
        return true;
    }

    /**
     * GridLayout places children in the order they are created, so the cool bar comes first, then
     * the optional extension label, then the filter label, and the separator ends up on its own
     * row.
     */
    protected void createContent(Composite composite) {
        setRightCoolBarComposite(composite);
        if (shouldCreateFilterArea()) {
            createActionFilterArea(composite);
        }
        createFilterArea(composite);

        //分割条
        createSeparator(composite);
    }

    private void createSeparator(Composite composite) {
        Label separatorLabel = WidgetFactory.createLabel(composite, "", SWT.NONE);
        // The height hint of 2 pixels turns the empty label into a thin line, and span plus grab
        // stretch it across the row.
        GridDataFactory.fillDefaults().hint(-1, 2).span(3, 1).grab(true, false).applyTo(separatorLabel);
        separatorLabel.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
    }

    private void createFilterArea(Composite composite) {
        filterLabel = WidgetFactory.createHandCLabel(composite, ResourceManager.getImage(RightTopComposite.class, "icons/过滤.png"), openFilterDialog(), "", "过滤", SWT.NONE);
        WorkbenchActionUtil.addAction(className + "过滤", 4,filterLabel);
    }


    public void createActionFilterArea(Composite composite) {
        filterActionLabel = WidgetFactory.createHandCLabel(composite, ResourceManager.getImage(RightTopComposite.class, "icons/拓展.png"), openActionFilterDialog(), "", "工具拓展", SWT.NONE);
        WorkbenchActionUtil.addAction(className + "工具拓展", 4,filterActionLabel);
    }

    /**
     * The dialog is built anew on every mouse down and reads filterManager and viewerComposite at
     * click time, so both must already be set by then.
     */
    private MouseAdapter openFilterDialog() {
        return new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                FileFilterPopDialog filterDialog = new FileFilterPopDialog(getShell(), filterManager,viewerComposite);
                configDialog(filterDialog, filterLabel);
                filterDialog.open();
            }
        };
    }

    private MouseAdapter openActionFilterDialog() {
        return new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                ActionFilterPopDialog filterDialog = new ActionFilterPopDialog(getShell(), actionFilterManager);
                configDialog(filterDialog, filterActionLabel);
                filterDialog.open();
            }
        };
    }

    /**
     * Places the popup's top-left corner half of a 210-pixel width to the left of the control's x,
     * at the control's bottom edge, then maps that point from parent to display coordinates.
     * Example: bounds x=300, y=5, height=24 give the parent point (195, 29), which is then
     * converted to screen coordinates.
     */
    private void configDialog(ComPopDialog dialog, Control control) {
        Rectangle bounds = control.getBounds();
        int width = 210;
        Point point = control.getParent().toDisplay(bounds.x - (width / 2), bounds.y + bounds.height);
        dialog.setIniPosition(point);
    }

    public RightCoolBarComposite getRightCoolBarComposite() {
        return rightCoolBarComposite;
    }

    /**
     * createContent calls this first so the cool bar takes the first grid cell; every further call
     * adds another cool bar child to the given composite.
     */
    public void setRightCoolBarComposite(Composite composite) {
        rightCoolBarComposite = new RightCoolBarComposite(composite, SWT.NONE);
    }
}
