/*
 * Applies the workbench's fixed colors to the SWT and Nebula widgets of the data-maintenance
 * screens: gray for page bars, dialog children and tab folders, white for text fields, and a
 * themed look for PShelf menus. setMenuStyle walks each shelf item's body. It gives
 * CollapsibleButtons a shared color manager and white buttons through
 * creatCustomerButtonsBackground, and passes other composites to creatCLableBackground. The shared
 * abstractColorManager field is replaced on every setMenuStyle call, so buttons styled by an
 * earlier call keep the earlier instance.
 */
package com.drametia.workbench.datamaintain.utils;

import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.widget.HText;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.util.List;

import org.eclipse.nebula.widgets.collapsiblebuttons.AbstractColorManager;
import org.eclipse.nebula.widgets.collapsiblebuttons.CollapsibleButtons;
import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DataMaintainControlColorUtil {

    /**
     * Null until setMenuStyle first runs, which creates it with theme 4 before the loop;
     * creatCustomerButtonsBackground reads it, so it must only be called from setMenuStyle.
     */
    private static AbstractColorManager abstractColorManager;

    /**
     * Colors are fetched from ResourceManager by RGB value when the class loads; here
     * TabFolder_Selection_COLOR becomes the PShelf background and PShelf_Menu_Labelground colors
     * CLabel headers.
     */
    public static final Color TabFolder_Selection_COLOR = ResourceManager.getColor(200, 233, 252);//标签颜色

    public static final Color TabFolder_Selected_COLOR = ResourceManager.getColor(161, 236, 255);//标签被选择颜色

    public static final Color PShelf_Menu_Foreground = ResourceManager.getColor(105, 105, 205);//标签上字体颜色

    public static final Color PShelf_Menu_Labelground = ResourceManager.getColor(161, 236, 255);//标签标题颜色

    public static final Color Menu_Labelground = ResourceManager.getColor(61, 177, 255);//标签标题颜色

    /**
     * Backgrounds in SWT are set per control, so the same gray is set on the page bar's parent and
     * on each exposed part: composite, tool bar, row-count composite and both labels.
     */
    public static void setPageBarBackground(PageBarComposite pageBar) {

        pageBar.getParent().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
        pageBar.getComposite().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
        pageBar.getToolBar().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
        pageBar.getCmpRowCount().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
        pageBar.getLblRowCount().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
        pageBar.getLblCount().setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
    }

    /**
     * Only direct children are recolored and grandchildren keep their colors; HText inputs are
     * skipped so they keep their own background.
     */
    public static void setAdjustDailogControlBackGround(Composite parent) {

        Control[] children = parent.getChildren();
        if (children.length > 0) {
            for (Control control : children) {
                if (!(control instanceof HText)) {
                    control.setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
                }
            }
        }
    }

    public static void setTextBackGround(Text txtCalculateRule) {

        txtCalculateRule.setBackground(WorkbenchColorConstants.WHITE_COLOR);

    }

    public static void setTabFolderBackground(CTabFolder tabFolder) {
        tabFolder.setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
    }


    public static void setMenuStyle(PShelf pShelf) {
        pShelf.setBackground(TabFolder_Selection_COLOR);
        pShelf.setFont(ResourceManager.getFont("微软雅黑",9,SWT.BOLD));
        pShelf.setForeground(PShelf_Menu_Foreground);
        pShelf.setToolTipText("点击展开当前维护项菜单栏");
        PShelfItem[] pShelfItemList = pShelf.getItems();
        // Stored in the static field before the loop because creatCustomerButtonsBackground reads
        // the field instead of taking the manager as a parameter.
        abstractColorManager = new AbstractColorManager();
        abstractColorManager.setTheme(4);

        for (PShelfItem pshelfItem : pShelfItemList) {
            pshelfItem.getBody().setBackground(WorkbenchColorConstants.WHITE_COLOR);
            Control[] CollapsibleButtonsList = pshelfItem.getBody().getChildren();

            for (Control collapsibleButton : CollapsibleButtonsList) {
                // CollapsibleButtons get white, the shared manager and white buttons; any other
                // Composite is treated as a label panel; non-Composite controls in the body are
                // left unchanged.
                if (collapsibleButton instanceof CollapsibleButtons) {
                    collapsibleButton.setBackground(WorkbenchColorConstants.WHITE_COLOR);
                    ((CollapsibleButtons) collapsibleButton).setmColorManager(abstractColorManager);
                    creatCustomerButtonsBackground((CollapsibleButtons) collapsibleButton);
                } else {
                    if (collapsibleButton != null && collapsibleButton instanceof Composite) {
                        ((Composite) collapsibleButton).setBackground(WorkbenchColorConstants.WHITE_COLOR);
                        if (((Composite) collapsibleButton).getChildren() != null) {
                            creatCLableBackground(((Composite) collapsibleButton));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each CustomButton in the group is made white and given the same color manager as its group.
     */
    private static void creatCustomerButtonsBackground(CollapsibleButtons collapsibleButton) {
        List<CustomButton> customButtonList = collapsibleButton.getItems();
        for (CustomButton customButton : customButtonList) {
            customButton.setBackground(WorkbenchColorConstants.WHITE_COLOR);
            customButton.setmColorManager(abstractColorManager);
        }
    }

    /**
     * Works two levels deep: CLabel children get the label color, and every other child is made
     * white and cast to Composite so its direct children turn white too. Callers must pass a
     * composite whose non-CLabel children are Composites, since each one is cast.
     */
    private static void creatCLableBackground(Composite collapsibleButton) {

        Control[] materialCLabels = collapsibleButton.getChildren();
        for (Control composite : materialCLabels) {
            if (composite instanceof CLabel) {
                composite.setBackground(PShelf_Menu_Labelground);
            } else {
                composite.setBackground(WorkbenchColorConstants.WHITE_COLOR);
                if (((Composite) composite).getChildren() != null) {
                    Control[] otherControl = ((Composite) composite).getChildren();
                    for (Control control : otherControl) {
                        control.setBackground(WorkbenchColorConstants.WHITE_COLOR);
                    }
                }
            }
        }
    }
}
