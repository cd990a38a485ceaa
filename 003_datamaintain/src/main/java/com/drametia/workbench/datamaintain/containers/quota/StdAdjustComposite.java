/*
 * Builds a maintenance panel for standard adjustments: a search row on top and a vertical sash
 * holding an adjustment grid above a quota grid. Each grid gets its columns from an XML scheme, a
 * right-click menu and a bottom toolbar. All of these are built from the same add, edit and delete
 * actions, which forward to StdAdjustCompositeCtrl with a MaintainAdjustType telling it which grid
 * they belong to. The controller is created before any part, because the parts read its tooltip
 * text and get their listeners and data viewer from it. The first search runs only after both
 * grids exist. The quota part also holds a quota library selector whose selection changes go to
 * the controller.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.atom.transfer.adjust.model.QAdjustDataModel;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.GridTreeViewerCustomEventUtil;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HSashForm;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaintainAdjustType;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;

public class StdAdjustComposite extends HComposite {

    /**
     * Quick-search box; selection, focus and key listeners all come from the controller.
     */
    private Combo cmbQuickSearch;
    private GridTreeViewer gridTreeViewerAdj;
    private GridTreeViewer gridTreeViewerQuota;
    // 控制类
    private StdAdjustCompositeCtrl stdAdjustCompositeCtrl;
    // 定额库
    private QuotaDBComposite quotaDBComposite;

    private Composite mainComposite;

    public StdAdjustComposite(Composite tab, int style) {
        // The outer composite adds 8-pixel side margins and 12-pixel top and bottom margins around
        // the white main area.
        super(tab, style);
        GridLayoutFactory.fillDefaults().applyTo(this);
        Composite outerComposite = WidgetFactory.createComposite(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(outerComposite);
        GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 12, 12).applyTo(outerComposite);
        mainComposite = WidgetFactory.createComposite(outerComposite, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(mainComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
        mainComposite.setBackground(ColorUtils.COLOR_WHITE);

        this.stdAdjustCompositeCtrl = new StdAdjustCompositeCtrl(this);

        // 查询部分
        createSearchPart(mainComposite);
        // 主内容界面
        createMainPart(mainComposite);

        // Runs after both grids and the quota library selector are created, so the initial search
        // has every widget it uses in place.
        this.stdAdjustCompositeCtrl.doSearchAction();
    }

    /**
     * 创建查询部分
     *
     * @param top
     */
    private void createSearchPart(Composite top) {
        Composite topFunctionComposite = WidgetFactory.createComposite(top, SWT.NONE);
        // Grabs the full width, with its height hinted at 80 pixels scaled by DPIScaleUtils; the
        // width hint of 4 is only a minimum before grabbing.
        GridDataFactory.fillDefaults().grab(true, false).indent(0, 0).hint(4, DPIScaleUtils.scaleSize(80)).applyTo(topFunctionComposite);
        ColorUtils.setControlBackground(topFunctionComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        // Three columns hold the label, the combo and the search button in one row.
        GridLayoutFactory.fillDefaults().extendedMargins(15, 15, 32, 35).numColumns(3).applyTo(topFunctionComposite);

        HLabel createLabel = createLabel(topFunctionComposite, "查找内容");
        createLabel.setBackground(ColorUtils.COLOR_WHITE);
        this.cmbQuickSearch = new Combo(topFunctionComposite, SWT.NONE);
        this.cmbQuickSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The combo starts out showing the controller's toolTip string as its text.
        this.cmbQuickSearch.setText(stdAdjustCompositeCtrl.toolTip);
        // The search button also triggers the query, alongside the combo's own selection and key
        // listeners.
        ChipsButtonEx chipsEx = WidgetFactory.createChipsButtonEx(topFunctionComposite, "查询", 1, null);
        GridDataFactory.fillDefaults().hint(18, 24).indent(2, 0).applyTo(chipsEx);
        // 查询事件
        chipsEx.addSelectionListener(stdAdjustCompositeCtrl.buildSearchAdapter());
        chipsEx.setFont(ResourceManager.getFont("微软雅黑", 8, SWT.NORMAL));
        // Each control gets its own adapter instance from buildSearchAdapter, so the button and
        // the combo start the same search.
        this.cmbQuickSearch.addSelectionListener(stdAdjustCompositeCtrl.buildSearchAdapter());
        this.cmbQuickSearch.addFocusListener(stdAdjustCompositeCtrl.buildSearFocusAdapter());
        this.cmbQuickSearch.addKeyListener(stdAdjustCompositeCtrl.buildSearchKeyAdapter());
    }

    /**
     * 创建主要内容界面
     *
     * @param top
     */
    private void createMainPart(Composite top) {
        // 标准调整和库之间的的sashForm
        HSashForm sashForm = new HSashForm(top, SWT.VERTICAL);
        GridData sashFormData = new GridData(GridData.FILL_BOTH);
        sashForm.setLayoutData(sashFormData);

        // 调整数据grid界面
        createAdjustPart(sashForm);
        // 定额库grid界面
        createQuotaPart(sashForm);

        // The adjustment and quota grids each get half of the sash's height.
        sashForm.setWeights(new int[] { 50, 50 });
    }

    /**
     * 创建调整Grid界面
     *
     * @param sashForm
     */
    private void createAdjustPart(Composite sashForm) {
        Composite composite = new Composite(sashForm, SWT.NONE);
        GridLayoutFactory.fillDefaults().extendedMargins(15, 15, 0, 0).applyTo(composite);
        composite.setBackground(ColorUtils.COLOR_WHITE);

        this.gridTreeViewerAdj = new GridTreeViewer(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.gridTreeViewerAdj.setContentProvider(new CommonContentProvider());
        gridTreeViewerAdj.getGrid().setHeaderVisible(true);
        gridTreeViewerAdj.getGrid().setLinesVisible(true);
        // Row headers are on and cell selection is off, so clicks select whole rows.
        gridTreeViewerAdj.getGrid().setRowHeaderVisible(true);
        gridTreeViewerAdj.getGrid().setCellSelectionEnabled(false);
        gridTreeViewerAdj.getGrid().setLayoutData(new GridData(GridData.FILL_BOTH));

        ColumnPropertyPersistent propertyPersistent = new ColumnPropertyPersistent();
        // The column layout comes from the stdAdjustGridScheme.xml resource, looked up relative to
        // CommuiActivator.
        GridProperty gridProperty = propertyPersistent.readScheme(CommuiActivator.class, "stdAdjustGridScheme.xml");
        ColumnGenerator columnGenerator = new ColumnGenerator(gridTreeViewerAdj, gridProperty);
        // Rows of type AdjustDataModel are rendered by an EasyDataViewer.
        columnGenerator.registDataViewer(AdjustDataModel.class, new EasyDataViewer());
        columnGenerator.generateColumns();

        // 创建右键弹出菜单
        fillContextMenu(new MenuManager(), gridTreeViewerAdj.getGrid(), DataMaintainUIUtils.MaintainAdjustType.ADJUST);
        // 构建事件
        this.stdAdjustCompositeCtrl.buildAdjustGridAdapter(gridTreeViewerAdj);
        // 注册事件
        GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(gridTreeViewerAdj);

        // 注册事件
        GridTreeViewerCustomEventUtil.registTreeEventSupport(gridTreeViewerAdj);

        // 添加新增、删除和编辑toolbar
        createBottomToolBar(composite, DataMaintainUIUtils.MaintainAdjustType.ADJUST);
    }

    private void createQuotaPart(Composite sashForm) {
        Composite composite = new Composite(sashForm, SWT.NONE);
        GridLayout containerLayout = new GridLayout();
        GridLayoutFactory.fillDefaults().extendedMargins(15, 15, 5, 0).applyTo(composite);
        composite.setBackground(ColorUtils.COLOR_WHITE);

        this.gridTreeViewerQuota = new GridTreeViewer(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.gridTreeViewerQuota.setContentProvider(new CommonContentProvider());
        gridTreeViewerQuota.getGrid().setHeaderVisible(true);
        gridTreeViewerQuota.getGrid().setLinesVisible(true);
        gridTreeViewerQuota.getGrid().setRowHeaderVisible(true);
        gridTreeViewerQuota.getGrid().setCellSelectionEnabled(false);
        gridTreeViewerQuota.getGrid().setLayoutData(new GridData(GridData.FILL_BOTH));

        ColumnPropertyPersistent propertyPersistent = new ColumnPropertyPersistent();
        // The quota grid uses its own scheme file, separate from the adjustment grid's.
        GridProperty gridProperty = propertyPersistent.readScheme(CommuiActivator.class, "stdAdjustQuotaGridScheme.xml");
        ColumnGenerator columnGenerator = new ColumnGenerator(gridTreeViewerQuota, gridProperty);
        // QAdjustDataViewer gets the controller, so quota rows can be rendered with controller
        // state.
        columnGenerator.registDataViewer(QAdjustDataModel.class, new QAdjustDataViewer(this.stdAdjustCompositeCtrl));
        columnGenerator.generateColumns();
        // 创建右键弹出菜单
        fillContextMenu(new MenuManager(), gridTreeViewerQuota.getGrid(), DataMaintainUIUtils.MaintainAdjustType.QADJUST);
        // 注册事件
        GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(gridTreeViewerQuota);
        // 注册事件
        GridTreeViewerCustomEventUtil.registTreeEventSupport(gridTreeViewerQuota);
        
        // 添加新增和删除toolbar
        Composite container = new Composite(composite, SWT.NONE);
        // A two-column container puts the add/delete toolbar on the left and the quota library
        // selector on the right.
        containerLayout = LayOutUtil.createFillGridLayout();
        containerLayout.numColumns = 2;
        container.setLayout(containerLayout);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createBottomToolBar(container, DataMaintainUIUtils.MaintainAdjustType.QADJUST);

        // 定额库下拉框
        this.quotaDBComposite = new QuotaDBComposite(container, SWT.NONE) {
            @Override
            public void doSelectionChange() {
                StdAdjustComposite.this.stdAdjustCompositeCtrl.doSelectionChange();
            }

            @Override
            protected void loadTableCombo(Table table, List<?> quotaDBs) {
                // Clears old rows first, so reloading the input replaces the list instead of
                // appending to it.
                table.removeAll();
                TableItem ti;
                for (Object o : quotaDBs) {
                    // Entries that are not AvailableQuotaSpecialty are skipped without a row.
                    if (!(o instanceof AvailableQuotaSpecialty)) {
                        continue;
                    }
                    AvailableQuotaSpecialty spc = (AvailableQuotaSpecialty) o;
                    String spec = spc.getSpec();
                    ti = new TableItem(table, SWT.NONE);
                    // String.valueOf turns a null spec into the text "null".
                    ti.setText(new String[] { String.valueOf(spec) });
                    // Usable specialties are drawn in black, and those with isCanUse() false in
                    // red.
                    if (spc.isCanUse()) {
                        ti.setForeground(ResourceManager.getColor(0, 0, 0));
                    } else {
                        ti.setForeground(ResourceManager.getColor(255, 0, 0));
                    }
                }
            }
        };
        GridData tableData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        // Keeps the selector at least 80 pixels wide, without grabbing extra space.
        tableData.minimumWidth = 80;
        this.quotaDBComposite.setLayoutData(tableData);
        // The selector is filled with every quota specialty from QuotaDefSingleton.
        this.quotaDBComposite.setInput(QuotaDefSingleton.getAllQuotaSpecs());
        container.setBackground(ColorUtils.COLOR_WHITE);
        // 加载默认定额
        this.stdAdjustCompositeCtrl.setDefQuotaDb();
    }

    /**
     * Wraps the toolbar in its own composite with zero vertical margin, aligned to the left of its
     * parent.
     */
    private void createBottomToolBar(Composite composite, MaintainAdjustType type) {
        Composite container = new Composite(composite, SWT.NONE);
        // 创建布局
        GridLayout containerLayout = new GridLayout();
        containerLayout.marginHeight = 0;
        container.setLayout(containerLayout);
        container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        container.setBackground(ColorUtils.COLOR_WHITE);
        ToolBar bar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
        bar.setBackground(ColorUtils.COLOR_WHITE);
        bar.setLayoutData(new GridData(GridData.BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        // The ToolBarManager owns the SWT ToolBar and creates its items from the contributions
        // added here.
        ToolBarManager actionBar = new ToolBarManager(bar);
        fillActionToolBars(actionBar, type);
    }

    /**
     * Adds add, edit (ADJUST only) and delete, in the same order as the context menu; update(true)
     * then creates the SWT items.
     */
    public void fillActionToolBars(ToolBarManager actionBarManager, MaintainAdjustType type) {
        actionBarManager.add(createActionContributionItem(new AddAction(type)));
        // 编辑
        if (type == MaintainAdjustType.ADJUST) {
            actionBarManager.add(createActionContributionItem(new EditAction()));
        }
        // 删除
        actionBarManager.add(createActionContributionItem(new DeleteAction(type)));
        actionBarManager.update(true);
    }

    private ActionContributionItem createActionContributionItem(IAction action) {
        ActionContributionItem actionContributionItem = new ActionContributionItem(action);
        // MODE_FORCE_TEXT shows each action's text next to its icon on the toolbar.
        actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        return actionContributionItem;
    }

    // -------------------------------------------------
    // 新增（标准调整或定额）
    private class AddAction extends Action {
        /**
         * Tells the controller whether the add applies to the adjustment grid or the quota grid.
         */
        private MaintainAdjustType type;

        public AddAction(MaintainAdjustType type) {
            setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
            setText("新增");
            this.type = type;
        }

        @Override
        public void run() {
            // The controller does the actual add for the given grid type.
            StdAdjustComposite.this.stdAdjustCompositeCtrl.doAddAction(type);
        }
    }

    // -------------------------------------------------
    // 删除标准调整或者定额
    private class DeleteAction extends Action {
        /**
         * Selects which grid the controller deletes from.
         */
        private MaintainAdjustType type;

        public DeleteAction(MaintainAdjustType type) {
            setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
            super.setText("删除");
            this.type = type;
        }

        @Override
        public void run() {
            StdAdjustComposite.this.stdAdjustCompositeCtrl.doDeleteAction(type);
        }
    }

    // -------------------------------------------------
    // 编辑标准调整
    private class EditAction extends Action {
        /**
         * Used only for the adjustment grid; the controller's doEditAction takes no type.
         */
        public EditAction() {
            setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
            setText("编辑");
        }

        @Override
        public void run() {
            StdAdjustComposite.this.stdAdjustCompositeCtrl.doEditAction();
        }
    }

    /**
     * 创建右键菜单
     *
     * @param menu
     * @param grid
     * @param type
     */
    private void fillContextMenu(IMenuManager menu, Grid grid, MaintainAdjustType type) {
        // The cast needs a MenuManager, and both callers pass a new one.
        MenuManager menuManager = (MenuManager) menu;
        // 新增
        menuManager.add(new AddAction(type));
        // 编辑
        if (type == MaintainAdjustType.ADJUST) {
            menuManager.add(new EditAction());
        }
        // 删除
        menuManager.add(new DeleteAction(type));
        // The menu is built for this grid and set as its right-click menu, so each grid has its
        // own action instances.
        Menu rightMenu = menuManager.createContextMenu(grid);
        grid.setMenu(rightMenu);
    }

    /**
     * 创建查询区域的label
     *
     * @param parent
     * @param label
     * @return 创建的label
     */
    @Override
    public HLabel createLabel(Composite parent, String label) {
        HLabel lbl_wfName = new HLabel(parent, SWT.NONE);
        // A null label text is passed through StringUtil.getStringWhetherNull before it is set.
        lbl_wfName.setText(StringUtil.getStringWhetherNull(label));
        return lbl_wfName;
    }

    public Combo getCmbQuickSearch() {
        return cmbQuickSearch;
    }

    public GridTreeViewer getGridTreeViewerAdj() {
        return gridTreeViewerAdj;
    }

    public Grid getGridAdj() {
        // Returns the underlying Nebula Grid of the adjustment viewer, used for menus and layout.
        return gridTreeViewerAdj.getGrid();
    }

    /**
     * @return the grid of gridTreeViewerQuota
     */
    public Grid getGridQuota() {
        // Same as getGridAdj, for the quota viewer.
        return this.gridTreeViewerQuota.getGrid();
    }

    public GridTreeViewer getGridTreeViewerQuota() {
        return gridTreeViewerQuota;
    }

    public QuotaDBComposite getQuotaDBComposite() {
        // Null until createQuotaPart has run, which the constructor does before returning.
        return quotaDBComposite;
    }

}
