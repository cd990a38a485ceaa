/*
 * Builds one main-menu button: a ChipsEx placed in a padded inner composite on the title
 * background colour, carrying a tooltip text and two images. The button starts in its default
 * state, with the default image and no selection. setMenuBackground switches between that state
 * and the active one, and HomeLeftContentComposite.changeViewer calls it to move the highlight
 * between menus. On hover the chip shows the active image and the light-blue colour, whatever its
 * selection state.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.widget.CompositeWithListener;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public class MainMenuComposite extends CompositeWithListener {
    public static String className = MainMenuComposite.class.getName();
    /**
     * bgColor paints both the inner composite and the chip; activeColor, RGB 107/195/255, is used
     * for the pressed and hover backgrounds.
     */
    private Color bgColor = WorkbenchColorConstants.TITLE_BACKGROUP_Color;
    private Color activeColor = ResourceManager.getColor(107, 195, 255);
    private Composite icomCom;
    private ChipsEx chipsEx;
    private Image defaultImage;
    private Image activeImage;

    public MainMenuComposite(Composite parent, int style, String text, Image defaultImage, Image activeImage) {
        // Passes a null listener, so no mouse-up listener is attached.
        this(parent, style, text, defaultImage, null, activeImage);

    }

    public MainMenuComposite(Composite parent, int style, String text, Image defaultImage, Listener listener,
            Image activeImage) {
        super(parent, style);
        GridLayout gridLayout = LayOutUtil.createFillGridLayout();
        // Adds 8 px above the chip inside this composite.
        gridLayout.marginTop = 8;
        setLayout(gridLayout);
        GridDataFactory.fillDefaults().grab(false, true).applyTo(this);
        setCursor(Display.getDefault().getSystemCursor(21));
        this.defaultImage = defaultImage;
        this.activeImage = activeImage;
        // createContent must come before addAction, because chipsEx only exists once it has run.
        createContent(text);
        if (listener != null) {
            // The listener goes through the inherited addMouseUpListener rather than being added
            // to the chip directly.
            addMouseUpListener(listener);
        }
        WorkbenchActionUtil.addAction(className + text, 4, chipsEx);
    }

    /**
     * Both branches redraw the chip so the new image and selection show at once, rather than at
     * the next paint.
     */
    public void setMenuBackground(boolean isActive) {
        if (isActive) {
            chipsEx.setImage(activeImage);
            chipsEx.setSelection(true);
            chipsEx.redraw();
        } else {
            chipsEx.setImage(defaultImage);
            chipsEx.setSelection(false);
            chipsEx.redraw();
        }
    }

    private void createContent(String text) {
        icomCom = WidgetFactory.createComposite(this, SWT.NONE);
        GridLayoutFactory.fillDefaults().extendedMargins(2, 2, 0, 0).applyTo(icomCom);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(icomCom);
        icomCom.setBackground(bgColor);
        chipsEx = new ChipsEx(icomCom, 8, true, 15);
        chipsEx.setImage(defaultImage);
        chipsEx.setToolTipText(text);
        chipsEx.setPushedStateBackground(activeColor);
        chipsEx.setChipsBackground(bgColor);
        chipsEx.setHoverBackground(activeColor);
        chipsEx.setHoverImage(activeImage);
        chipsEx.setBackground(bgColor);
        chipsEx.setSelection(false);
        // The chip is centred in both directions inside icomCom, which grabs horizontal space
        // only.
        GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(chipsEx);
    }
}
