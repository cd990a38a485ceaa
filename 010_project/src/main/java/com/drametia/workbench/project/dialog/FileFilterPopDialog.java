/*
 * A popup that filters a project view by project type, with one toggle chip for each type that
 * ProjectTypeManager reports. Each chip starts pushed when the shared filterManager already holds
 * its type. Toggling a chip adds or removes that type in filterManager and then refreshes
 * viewerComposite's table, so the view follows every click at once. Both collaborators come from
 * the constructor, and the dialog only writes to them through the chip listener.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.grid.celleditor.ComPopDialog;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.composite.manager.FilterManager;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FileFilterPopDialog extends ComPopDialog {

    /**
     * Property name under which each chip stores its ProjectType. The listener reads it back with
     * the same key, so both uses must stay in step.
     */
    private String key = "chipData";
    private FilterManager filterManager;
    private WindowsViewerHolderComposite viewerComposite;

    public FileFilterPopDialog(Shell parentShell,FilterManager filterManager,WindowsViewerHolderComposite viewerComposite) {
        super(parentShell);
        this.filterManager = filterManager;
        this.viewerComposite = viewerComposite;
    }

    @Override
    protected Control createDialogArea(Composite parent){
        Composite composite = (Composite)super.createDialogArea(parent);
        composite.setLayout(LayOutUtil.createFillGridLayout());
        createFilterArea(composite);
        return composite;
    }

    /**
     * Lays out a label above a single row of chips, one column per project type.
     */
    private void createFilterArea(Composite parent) {
        List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
        // Returns before any widget is built, so with no types the dialog shows only the empty
        // fill-layout area. This also keeps the numColumns call below from getting zero.
        if (CollectionUtil.isEmpty(projectTypes)) {
            return;
        }
        Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().extendedMargins(5,5,0,10).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true,true).applyTo(composite);
        Label label = WidgetFactory.createLabel(composite,"工程类型过滤：",SWT.NONE);
        GridDataFactory.fillDefaults().indent(5,5).applyTo(label);
        label.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NONE));
        Composite com1 = WidgetFactory.createComposite(composite, SWT.NONE);
        // One equal-width column per type puts all chips side by side. For example, four types
        // give four columns of equal width and never wrap to a second row.
        GridLayoutFactory.fillDefaults().numColumns(projectTypes.size()).equalWidth(true).applyTo(com1);
        GridDataFactory.fillDefaults().grab(true,true).applyTo(com1);

        for (ProjectType projectType:projectTypes) {
            // Each chip sits in its own composite, which grabs the space of its grid cell.
            Composite chipCom = WidgetFactory.createComposite(com1, SWT.NONE);
            GridLayoutFactory.fillDefaults().applyTo(chipCom);
            GridDataFactory.fillDefaults().grab(true,true).applyTo(chipCom);

            ChipsEx chip = new ChipsEx(chipCom, SWT.PUSH, true, 8);
            chip.setForeground(ResourceManager.getSystemColor(SWT.COLOR_DARK_GRAY));
            chip.setChipsBackground(WorkbenchColorConstants.WHITE_COLOR);
            chip.setPushedStateForeground(ColorUtils.COLOR_BLACK);
            chip.setPushedStateBackground(WorkbenchColorConstants.HANDLABAL_SELECTED_COLOR);
            chip.setHoverBackground(WorkbenchColorConstants.HANDLABAL_MOUSEENTER_COLOR);
            chip.setImage(ResourceManager.getImage(FileFilterPopDialog.class, "icons/" + getIconName(projectType)));
            chip.setCustomerSize(48,28);
            chip.setBorderColor(ColorUtils.COLOR_GRAY);
            chip.setToolTipText(projectType.getName());
            // The chip carries its ProjectType, so the single listener method can tell which type
            // was toggled without a lookup.
            chip.setData(key,projectType);
            // The initial pushed state mirrors the current filter, so reopening the popup shows
            // the choices already made.
            chip.setSelection(filterManager.containsType(projectType));
            // The lambda captures this loop's chip, so each listener passes its own chip.
            chip.addListener(SWT.Selection,(e)-> chipSelectionListener(chip));
        }

        ColorUtils.setControlBackground(composite,WorkbenchColorConstants.WHITE_COLOR);
    }

    /**
     * Builds the icon file name by keeping the base name and extension of the type's icon name and
     * inserting a fixed suffix between them. The result is then loaded under "icons/" relative to
     * this class.
     */
    private String getIconName(ProjectType projectType) {
        String name = projectType.getIconName();
        String iconName = FileUtil.getTrueFileName(name);
        String ext = FileUtil.getFileExtension(name);
        return iconName + "_无框" + ext;
    }

    /**
     * Reads the chip's state after the toggle: pushed adds the type to the filter, released
     * removes it. The table is refreshed in both cases so it matches the new filter.
     */
    private void chipSelectionListener(ChipsEx chip){
        ProjectType projectType = (ProjectType)chip.getData(key);
        if (chip.getSelection()){
            filterManager.addProjectType(projectType);
        }else {
            filterManager.removeProjectType(projectType);
        }
        viewerComposite.refreshTableViewer();
    }

    protected void paintDialogControl(Composite composite){

    }
}
