/*
 * Shows one clickable image label per project type from ProjectTypeManager over a background
 * image, plus a "记住本次选择" checkbox. Clicking a type checks ControlHandle permission. If allowed,
 * the dialog optionally saves the type name as the launcher type, stores the type and finishes
 * through okPressed. getProjectType then returns that type; it stays null if the dialog ends any
 * other way. Escape is blocked and no button bar is created.
 */
package com.drametia.workbench.dialog;

import com.drametia.basic.ui.widget.LabelCanvas;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.authority.ControlHandle;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.DialogUtil;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectLauncherDialog extends WorkbenchCommonDialog {
    /**
     * Created by createCheckBtn. It stays null when there are no project types, but then no label
     * exists to reach selectTypeListener.
     */
    private Button    remberSelect;
    /**
     * Null until a permitted type is clicked.
     */
    private ProjectType projectType;
    /** 背景颜色 */
    private Color bgColor = ResourceManager.getColor(244, 249, 255);

    /**
     * Constructor
     *
     * @param parentShell the parent shell
     */
    public SelectLauncherDialog(Shell parentShell) {
        super(parentShell, "选择软件类型");
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Setting doit to false cancels Escape, so the dialog is not dismissed from the keyboard.
        newShell.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                if (e.detail == SWT.TRAVERSE_ESCAPE) {
                    e.doit = false;
                }
            }
        });
    }

    /**
     * The empty body means the inherited painting for this hook does not run.
     */
    @Override
    protected void paintDialogControl(Composite composite) {

    }

    @Override
    protected void createDetailArea(Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent, SWT.BORDER);
        GridLayoutFactory.fillDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        // INHERIT_FORCE lets children show the background image instead of painting their own
        // backgrounds.
        composite.setBackgroundMode(SWT.INHERIT_FORCE);
        composite.setBackgroundImage(
                ResourceManager.getImage(SelectLauncherDialog.class, "icons/启动器背景.png"));
        createContent(composite);
        ColorUtils.setControlBackground(parent, null);
    }

    private void createContent(Composite composite) {
        //软件类型
        List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
        // With no types, neither the labels nor the checkbox are built.
        if (CollectionUtil.isEmpty(projectTypes)) return;
        // One equal-width column per type, so every label sits on a single row. The blank cell,
        // spanning three columns, and the checkbox follow in later cells.
        GridLayoutFactory.fillDefaults().numColumns(projectTypes.size()).extendedMargins(10, 0, 0, 10).equalWidth(true).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        for (ProjectType projectType : projectTypes) {
            Composite typeCom = WidgetFactory.createComposite(composite, SWT.NONE);
            GridLayoutFactory.fillDefaults().applyTo(typeCom);
            // The 80-pixel top indent pushes the labels down over the background image.
            GridDataFactory.fillDefaults().grab(true, false).indent(0, 80).align(SWT.CENTER, SWT.CENTER).applyTo(typeCom);
            Image defaultImage = ResourceManager.getImage(HomeContentComposite.class, new StringBuilder("icons/").append(projectType.getIconName()).toString());
            // The hover or active image name is derived from the normal icon name by getIconName.
            Image activeImage = ResourceManager.getImage(HomeContentComposite.class, new StringBuilder("icons/").append(getIconName(projectType)).toString());
            LabelCanvas chips = new LabelCanvas(typeCom, defaultImage, activeImage, projectType.getName());
            chips.setToolTipText(projectType.getName());
            chips.setForeground(ResourceManager.getSystemColor(SWT.COLOR_BLACK));
            // Selection happens on mouse release. The lambda captures this loop's projectType.
            chips.addListener(SWT.MouseUp, e -> selectTypeListener(projectType));
        }
        createCheckBtn(composite);
    }

    /**
     * Joins FileUtil's base name, the suffix _选 and FileUtil's extension with no separator added.
     * For example, if they yield x and .png, the result is x_选.png.
     */
    private String getIconName(ProjectType projectType) {
        String name = projectType.getIconName();
        String iconName = FileUtil.getTrueFileName(name);
        String ext = FileUtil.getFileExtension(name);
        return iconName + "_选" + ext;
    }

    private void createCheckBtn(Composite composite) {
        Composite blankCom = WidgetFactory.createComposite(composite, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(blankCom);
        // The blank cell takes up free space above the checkbox so the checkbox lands lower in the
        // dialog.
        GridDataFactory.fillDefaults().span(3, 1).grab(true, true).applyTo(blankCom);
        remberSelect = WidgetFactory.createCheckButton(composite, "记住本次选择", null);
        GridDataFactory.fillDefaults().applyTo(remberSelect);
    }

    private void selectTypeListener(ProjectType projectType) {
        // If permission is refused the method returns. The dialog stays open and nothing is saved.
        if (!ControlHandle.canOperateFile(projectType.getAppType(), "启动", false)) return;
        // The launcher type is saved only when the box is ticked, and before the dialog finishes.
        if (remberSelect.getSelection()) {
            WorkbenchGlobalParamsUtils.setLauncherType(projectType.getName());
        }
        this.projectType = projectType;
        // super.okPressed ends the dialog with the OK result after projectType is set.
        super.okPressed();
    }

    @Override
    protected Composite createTitlePart(Composite parent) {
        // The base title part is returned unchanged; the cast requires it to be a
        // DiaLogTitleComposite or a ClassCastException is thrown.
        DiaLogTitleComposite titleCom = (DiaLogTitleComposite) super.createTitlePart(parent);
        return titleCom;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Returning null creates no button bar, so clicking a type is the only way shown to finish
        // with a result.
        return null;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(660, 441);
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        // Centres the dialog on the desktop rather than on the parent shell.
        return DialogUtil.getDesktopCenterInitialLocation(initialSize);
    }

    public ProjectType getProjectType() {
        return projectType;
    }

}
