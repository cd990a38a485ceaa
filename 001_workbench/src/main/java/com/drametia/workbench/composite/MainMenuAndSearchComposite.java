/*
 * Builds the title bar's two-column strip: a menu container on the left and a search area on the
 * right. The menu container gets one grid column per "mainMenu" configuration element, plus one;
 * the menu items themselves are added by other code through getMenuCom. In the search area, a
 * StackLayout shows either a given WorkbenchSearchComposite or an empty blank composite, as chosen
 * by changeSearchComposite.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

public class MainMenuAndSearchComposite extends Composite {
    private Composite searchCom;
    private StackLayout searchStackLayout = new StackLayout();
    private Composite blankCom;
    private Composite menuCom;

    public Composite getMenuCom() {
        return menuCom;
    }

    public Composite getSearchCom() {
        return searchCom;
    }

    public MainMenuAndSearchComposite(Composite parent, int style) {
        super(parent, style);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
        setBackground(WorkbenchColorConstants.TITLE_BACKGROUP_Color);
        createContent(this);
    }

    /**
     * When no "mainMenu" elements exist, nothing is created, so menuCom, searchCom and blankCom
     * stay null and changeSearchComposite must not be called.
     */
    private void createContent(MainMenuAndSearchComposite cmpContainer) {
        List<IConfigurationElement> configElements = BaseUIFuncExtendUtil.getMenuConfigurationElement("mainMenu");
        if (CollectionUtil.isEmpty(configElements)) {
            return;
        }
        menuCom = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
        // Example: three menu elements give four columns of unequal width, with no horizontal gap
        // and 5 px vertical spacing.
        GridLayoutFactory.fillDefaults().numColumns(configElements.size() + 1).spacing(0, 5).equalWidth(false)
                .applyTo(menuCom);
        GridDataFactory.fillDefaults().grab(false, true).applyTo(menuCom);
        searchCom = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(searchCom);
        searchCom.setLayout(searchStackLayout);
        // The blank child is only shown once changeSearchComposite(null) runs; until a call sets
        // topControl, the stack shows nothing.
        blankCom = WidgetFactory.createComposite(searchCom, SWT.NONE);
    }

    /**
     * A non-null searchComposite is expected to be a child of getSearchCom(), since StackLayout
     * only lays out that composite's children.
     */
    public void changeSearchComposite(WorkbenchSearchComposite searchComposite) {
        if (searchComposite == null) {
            searchStackLayout.topControl = blankCom;
        } else {
            searchStackLayout.topControl = searchComposite;
        }
        // Without this layout the newly chosen control would not appear until a later layout pass.
        searchCom.layout();
    }
}
