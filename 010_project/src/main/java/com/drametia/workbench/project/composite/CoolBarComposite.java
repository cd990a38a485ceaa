/*
 * Base for a toolbar strip. It builds a locked CoolBar holding one CoolItem that wraps a ToolBar,
 * whose buttons subclasses add in createToolItem, and draws a thin separator line below it. When
 * the strip is narrower than its buttons, the CoolItem's chevron opens a pop-up menu. That menu is
 * rebuilt on each click from the buttons that no longer fit, reusing their images and selection
 * listeners. Each button is also registered in WorkbenchActionUtil under the concrete class name
 * plus its text or tooltip, and removeMenuFromCache removes those same keys.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.utils.InvokeUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 操作栏的基类
 */
public abstract class CoolBarComposite extends Composite {

    protected CoolBar coolBar;

    protected CoolItem coolItem;

    protected ToolBar toolBar;

    /**
     * Pop-up overflow menu, created once and refilled on every chevron click.
     */
    private Menu moreMenu;

    public CoolBarComposite(Composite parent, int style) {
        super(parent, style);
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
        // createContent runs while a subclass constructor is still inside its super call.
        // createToolItem therefore cannot rely on subclass fields set by initialisers or by the
        // subclass constructor body, because they are still unset.
        createContent(this);
    }

    private void createContent(Composite parent) {
        //1.创建下拉菜单
        moreMenu = new Menu(this.getShell(), SWT.POP_UP);

        //2.创建工具条
        coolBar = WidgetFactory.createCoolBar(parent, SWT.FLAT);
        GridDataFactory.fillDefaults().grab(true, false).indent(0, 0).applyTo(coolBar);
        toolBar = WidgetFactory.createToolBar(coolBar, SWT.FLAT | SWT.RIGHT);
        // The font is enlarged by one point from the toolbar's first FontData before any button is
        // created, so every button uses the larger font.
        Font font = toolBar.getFont();//修改字体显示
        FontData fontData = font.getFontData()[0];
        toolBar.setFont(new Font(getDisplay(),
                new FontData(fontData.getName(), fontData.getHeight() + 1, fontData.getStyle())));
        createToolItem(toolBar);
        // The CoolItem is made only after the buttons exist, so its preferred size is computed
        // from the filled toolbar.
        coolItem = createCoolItem(coolBar, toolBar);

        //3.锁定工具栏
        coolBar.setLocked(true);

        //4.为工具栏创造监听器
        addCoolItemListener(parent, coolBar, coolItem, moreMenu);

        // The separator is created after the CoolBar, so in the one-column grid it sits directly
        // below the toolbar.
        createSeparator(parent);
        //5.添加颜色
        ColorUtils.setControlBackground(coolBar, WorkbenchColorConstants.WHITE_COLOR);

        // Registration runs last, once createToolItem has added every button.
        addToolItemToCache();
    }

    /**
     * 将按钮注册到缓存中，最后一个参数是所属的环节，针对于项目界面，如果后面如果有其他的切换，比如输入输出这个从视图试图，
     * 再添加这个13
     */
    protected void addToolItemToCache() {
        if (toolBar == null) {
            return;
        }
        ToolItem[] items = toolBar.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        for (ToolItem toolItem : items) {
            String text = toolItem.getText();
            // A button with blank text is keyed by its tooltip instead. For example, text " " with
            // tooltip "Refresh" gives the key class name + "Refresh".
            if (StringUtil.isEmpty(text) || StringUtil.isEmpty(text.trim())) {
                text = toolItem.getToolTipText();
            }
            WorkbenchActionUtil.addAction(getClassName() + text, 13, toolItem);
        }
    }

    public void removeMenuFromCache() {
        if (toolBar == null) {
            return;
        }
        ToolItem[] items = toolBar.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        for (ToolItem toolItem : items) {
            String text = toolItem.getText();
            // Keys must be built exactly as in addToolItemToCache. A button whose text or tooltip
            // changed after registration yields a different key.
            if (StringUtil.isEmpty(text) || StringUtil.isEmpty(text.trim())) {
                text = toolItem.getToolTipText();
            }
            WorkbenchActionUtil.removeAction(getClassName() + text);
        }
    }

    protected String getClassName() {
        // The runtime class name gives each subclass its own key prefix, even when button texts
        // repeat across toolbars.
        return this.getClass().getName();
    }

    protected abstract void createToolItem(ToolBar toolBar);

    /**
     * 创建分隔条
     */
    protected void createSeparator(Composite parent) {
        Label separatorLabel = WidgetFactory.createLabel(parent, "", SWT.NONE);
        // The separator is two pixels high and stretched to the full width.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 2).grab(true, false).applyTo(separatorLabel);
        separatorLabel.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
    }

    /**
     * 添加工具条的监听事件
     */
    protected void addCoolItemListener(Composite coolBarComposite, CoolBar coolBar, CoolItem coolItem, Menu moreMenu) {
        //工具条大小变化
        coolBarComposite.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                Rectangle rect = coolBarComposite.getBounds();
                // The item follows the composite's width minus 5 pixels and keeps the CoolBar's
                // height; a 600-pixel-wide composite gives a 595-pixel item. This is how the item
                // can end up narrower than its preferred size.
                coolItem.setSize(rect.width - 5, coolBar.getSize().y);
                super.controlResized(e);
            }
        });

        coolItem.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Handles the chevron click of the DROP_DOWN CoolItem. The menu is anchored 15
                // pixels in from the item's bottom-right corner, converted from toolbar to display
                // coordinates. It is rebuilt just before being shown, so it matches the current
                // width.
                Rectangle rect = coolItem.getBounds();
                Point point = new Point(rect.width - 15, rect.height - 15);
                point = coolItem.getControl().toDisplay(point);
                createMoreMenu(coolItem, moreMenu);
                moreMenu.setLocation(point);
                moreMenu.setVisible(true);
            }

        });
    }

    protected void createMoreMenu(CoolItem coolItem, Menu moreMenu) {
        if (coolItem == null || !(coolItem.getControl() instanceof ToolBar)) {
            return;
        }

        ToolBar toolBar = (ToolBar) coolItem.getControl();
        ToolItem[] items = toolBar.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        // Old entries are disposed first, so if every button fits the menu is left empty.
        disposedMenuItems(moreMenu);

        // Widths are summed from left to right. The first button whose running total passes the
        // toolbar width, and every button after it, go into the menu. With a 200-pixel toolbar and
        // three 80-pixel buttons, the totals are 80, 160 and 240, so only the third button moves.
        int sum = 0;
        for (int toolItemIndex = 0; toolItemIndex < items.length; toolItemIndex++) {
            sum += items[toolItemIndex].getWidth();
            if (toolBar.getSize().x < sum) {
                createMemuItem(moreMenu, items, toolItemIndex);
                return;
            }
        }
    }

    private void createMemuItem(Menu moreMenu, ToolItem[] toolItems, int toolItemIndex) {
        for (int menuItemIndex = toolItemIndex; menuItemIndex < toolItems.length; menuItemIndex++) {
            MenuItem menuItem = createMenuItem(moreMenu, toolItems[menuItemIndex]);

            menuItem.setImage(toolItems[menuItemIndex].getImage());

            // Copying the button's Selection listeners makes the menu entry run the same handlers
            // as a click on the button.
            Listener[] listeners = toolItems[menuItemIndex].getListeners(SWT.Selection);
            if (!CollectionUtil.isEmpty(listeners)) {
                for (Listener listener : listeners) {
                    //ToolItem中可能存在下拉列表
                    menuItem.addListener(SWT.Selection, listener);
                }
            }
        }
        setMenuBackground(moreMenu);
    }

    protected void setMenuBackground(Menu menu) {
        // setBackground is called by name through InvokeUtil with a Color parameter type, giving
        // the menu the same white as the CoolBar.
        InvokeUtil.invoke("setBackground", menu, new Class[] { Color.class },
                new Color[] { WorkbenchColorConstants.WHITE_COLOR });
    }

    private MenuItem createMenuItem(Menu moreMenu, ToolItem toolItem) {
        // The whole style value is compared with SWT.DROP_DOWN. A match becomes a cascade entry
        // whose submenu comes from createDropDownMenu, which is public and can be overridden.
        if (toolItem.getStyle() == SWT.DROP_DOWN) {
            MenuItem menuItem = new MenuItem(moreMenu, SWT.CASCADE);
            menuItem.setText(toolItem.getText());
            menuItem.setMenu(createDropDownMenu(toolItem));
            return menuItem;
        }

        return WidgetFactory.createMenuItem(moreMenu, toolItem.getText());
    }

    public Menu createDropDownMenu(ToolItem toolItem) {
        // The base version returns an empty drop-down menu on this shell.
        Menu menu = WidgetFactory.createMenu(this.getShell(), SWT.DROP_DOWN);
        return menu;
    }

    private void disposedMenuItems(Menu moreMenu) {
        if (moreMenu == null) {
            return;
        }

        MenuItem[] items = moreMenu.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        for (MenuItem menuItem : items) {
            menuItem.dispose();
        }
    }

    protected CoolItem createCoolItem(CoolBar coolBar, ToolBar toolBar) {
        // The toolbar's current size is the hint for computeSize. The result becomes the preferred
        // size that the CoolBar weighs against the item's real width.
        Point size = toolBar.getSize();
        //代表是一个控件
        final CoolItem coolItem = WidgetFactory.createCoolItem(coolBar, SWT.CENTER | SWT.DROP_DOWN);
        coolItem.setControl(toolBar);

        //确定控件的实际大小
        Point preferred = coolItem.computeSize(size.x, size.y);
        //添加确定大小的控件
        coolItem.setPreferredSize(preferred);
        return coolItem;
    }

    /**
     * 删除菜单事件
     * 
     * @param menu
     */
    protected void removeMenuOnDispose(final Menu menu) {
        // The menu is owned by the shell, not by this composite, so it is disposed explicitly when
        // this composite goes away; a null menu is ignored.
        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                if (menu != null) {
                    menu.dispose();
                }
            }
        });
    }

    public ToolBar getToolBar() {
        return toolBar;
    }
    
}
