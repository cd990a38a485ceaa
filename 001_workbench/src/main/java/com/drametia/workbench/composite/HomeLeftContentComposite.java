/*
 * Builds the left content area: a white bottom composite whose StackLayout shows one view at a
 * time, followed by the extension content that CreateExtendCompositeUtil adds for this composite
 * and the menu/search bar. changeViewer is the single switch point. It sets which control the
 * stack shows, lays the bottom composite out again, and moves the highlight to the main menu that
 * belongs to that view, remembering it in currentMenu.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class HomeLeftContentComposite extends Composite {
    /**
     * Shared with callers through getStackLayout; it is installed on bottomCom in createContent,
     * so setting its topControl chooses what the bottom area shows.
     */
    private StackLayout viewStackLayout = new StackLayout();
    private Composite bottomCom;
    /**
     * Menu highlighted last; stays null until changeViewer receives a non-null menu.
     */
    private MainMenuComposite currentMenu;
    private MainMenuAndSearchComposite menuAndSearchComposite;

    public StackLayout getStackLayout() {
        return viewStackLayout;
    }

    public Composite getBottomCom() {
        return bottomCom;
    }

    public HomeLeftContentComposite(Composite parent, int style, MainMenuAndSearchComposite menuAndSearchComposite) {
        super(parent, style);
        GridLayoutFactory.fillDefaults().extendedMargins(2, 0, 0, 0).spacing(0, 2).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
        this.menuAndSearchComposite = menuAndSearchComposite;
        // menuAndSearchComposite must be stored before createContent runs, because the extension
        // step receives it.
        createContent(this);
    }

    private void createContent(Composite cmpContainer) {
        bottomCom = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(bottomCom);
        bottomCom.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        bottomCom.setLayout(viewStackLayout);
        // 扩展点
        CreateExtendCompositeUtil.createExtend(this, menuAndSearchComposite);
    }

    /**
     * StackLayout only lays out children of bottomCom, so composite is expected to be a child of
     * getBottomCom(); a null mainMenuComposite switches the view but leaves every highlight and
     * currentMenu unchanged.
     */
    public void changeViewer(Control composite, MainMenuComposite mainMenuComposite) {
        viewStackLayout.topControl = composite;
        // Without this layout call the new topControl would not be shown until some later layout
        // pass.
        bottomCom.layout();
        // Example: changeViewer(v1, A) highlights A and stores it; changeViewer(v2, B) highlights
        // B, clears A and stores B; changeViewer(v3, B) only reapplies B's highlight.
        if (mainMenuComposite != null && mainMenuComposite != currentMenu) {
            mainMenuComposite.setMenuBackground(true);
            if (currentMenu != null) {
                currentMenu.setMenuBackground(false);
            }
            currentMenu = mainMenuComposite;
        } else if (mainMenuComposite != null) {
            mainMenuComposite.setMenuBackground(true);
        }
    }
}
