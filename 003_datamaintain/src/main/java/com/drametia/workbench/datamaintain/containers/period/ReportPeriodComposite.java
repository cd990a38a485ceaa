/*
 * Builds an SWT panel for browsing report periods: a filter row with year, month-or-quarter and a
 * file-name keyword, a toolbar area, and a paged grid of results. The constructor creates the
 * widgets first, then hands this composite to a ReportPeriodCompositeCtrl, then builds a
 * ReportPeriodActionGroup over the controller, grid and toolbar, then wires listeners, and finally
 * loads page 1. Most triggers (combos, Enter key, search, reset, refresh, page bar) end in
 * compositeCtrl.queryReportPeriod(page), and the controller reads the filter state back through
 * this class's getters.
 */
package com.drametia.workbench.datamaintain.containers.period;

import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.util.DateUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.extend.PrivilegeSupportManager;
import com.drametia.workbench.commui.util.ColorUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ReportPeriodComposite extends Composite {

    /**
     * Column scheme resource that createTableAndPageBar reads, relative to CommuiActivator's
     * class, to build the grid columns.
     */
    private String TABLE_COLUMN_LAYOUT_FILE = "reportPeriodGridScheme.xml";

    /**
     * True shows a month label and the 12-month list; false shows a quarter label and the quarter
     * list. The same flag is passed to the action group.
     */
    private boolean isComplexPrice;

    private Combo cboYear;
    private Combo cboMonthOrQuarter;
    private Text txtSearchFileName;
    private ChipsButtonEx btnSearch;
    private Label lblMonthOrQuarter;
    private GridTreeViewer reportPeriodGridTreeViewer;
    private Grid reportPeriodGrid;
    private PageBarComposite reportPeriodPageBar;
    private ChipsButtonEx btnReset;
    private ChipsButtonEx btnRefresh;

    /**
     * Created only after every widget exists, because the controller is constructed with this
     * composite and the listeners call it directly.
     */
    private ReportPeriodCompositeCtrl compositeCtrl;

    /**
     * Created empty in createTopArea; the action group fills it later through
     * createToolbarComposite.
     */
    private Composite toolbarComposite;

    /**
     * Supplies the edit action that a grid double-click runs.
     */
    private ReportPeriodActionGroup actionGroup;

    public ReportPeriodComposite(Composite parent,
                                 int style,
                                 boolean isComplexPrice) {
        super(parent, style);
        this.isComplexPrice = isComplexPrice;
        GridLayoutFactory.fillDefaults().applyTo(this);
        // The outer layout has one column, so the search area is stacked above the grid and page
        // bar in creation order.
        createTopUI(this);
        createTableAndPageBar(this);
        // Must follow widget creation and precede addListener, which calls
        // compositeCtrl.buildSearchAdapter() and other builders immediately.
        compositeCtrl = new ReportPeriodCompositeCtrl(this);

        // Needs the controller, the grid and the toolbar composite, so it can only be built after
        // all three exist.
        actionGroup = new ReportPeriodActionGroup(compositeCtrl,
                reportPeriodGrid,
                toolbarComposite,
                isComplexPrice);
        actionGroup.changeStatus();
        PrivilegeSupportManager.getInstance().addSupport(actionGroup);
        actionGroup.createToolbarComposite();
        actionGroup.fillContextMenu(new MenuManager());

        // Wired after actionGroup is assigned, since the double-click handler reads
        // actionGroup.getEditAction().
        addListener();
        // Initial load of the first page using the default combo selections.
        compositeCtrl.queryReportPeriod(1);
    }

    private void createTopUI(Composite parent) {
        Composite cmpSearch = WidgetFactory.createComposite(parent,
                SWT.NONE);
        // Margins are 15 left and right, 20 top and 10 bottom around the filter and toolbar rows.
        GridLayoutFactory.fillDefaults().extendedMargins(15, 15, 20, 10).applyTo(
                cmpSearch);
        // Height is fixed at 95 DPI-scaled pixels; the small width hint does not limit the width
        // because grab(true, false) stretches the area across the parent.
        GridDataFactory.fillDefaults().hint(4,
                DPIScaleUtils.scaleSize(95)).grab(true, false).applyTo(cmpSearch);
        cmpSearch.setBackground(ColorUtils.COLOR_WHITE);

        createTopArea(cmpSearch);
    }

    private void createTopArea(Composite parent) {
        Composite compsite = new Composite(parent, SWT.NONE);
        compsite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Nine columns hold the nine controls created below (year label and combo, period label
        // and combo, text, three buttons, spacer), so they all share one row.
        GridLayout layout = new GridLayout(9, false);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        layout.marginHeight = 0;
        compsite.setLayout(layout);
        //create the top comp.

        Label lblYear = new Label(compsite, SWT.NONE);
        lblYear.setText(" 年 份 ");

        setCboYear(new Combo(compsite, SWT.READ_ONLY));
        getCboYear().setVisibleItemCount(10);
        getCboYear().setLayoutData(new GridData(30, SWT.DEFAULT));
        // Index 0 is the default selection, and Reset returns to the same index.
        getCboYear().setItems(DateUtils.getComboYears());
        getCboYear().select(0);

        lblMonthOrQuarter = new Label(compsite, SWT.NONE);
        lblMonthOrQuarter.setText(isComplexPrice ? " 月 份 " : " 季 度 ");
        GridDataFactory.fillDefaults().indent(3, 5).applyTo(lblMonthOrQuarter);

        cboMonthOrQuarter = new Combo(compsite, SWT.READ_ONLY);
        cboMonthOrQuarter.setVisibleItemCount(10);
        cboMonthOrQuarter.setLayoutData(new GridData(30, SWT.DEFAULT));
        // The list is chosen by isComplexPrice, matching the label text set just above.
        cboMonthOrQuarter.setItems(isComplexPrice ? DateUtils.MONTH_12_STRING : DateUtils.QUARTER_STRING);
        cboMonthOrQuarter.select(0);

        txtSearchFileName = new Text(compsite, SWT.BORDER);
        // The prompt is set as real text, not as a hint, so it is what the field holds until the
        // user edits it; Reset clears it to an empty string.
        txtSearchFileName.setText("请输入信息价文件名称或者关键词");
        GridDataFactory.fillDefaults().indent(5, 0).hint(
                DPIScaleUtils.scaleSize(80),
                SWT.DEFAULT).grab(true, false).applyTo(txtSearchFileName);

        btnSearch = WidgetFactory.createChipsButtonEx(compsite,
                "搜索",
                1,
                null);
        GridData btnSearchGridData = new GridData(18, 24);
        btnSearchGridData.horizontalIndent = 2;
        btnSearch.setLayoutData(btnSearchGridData);
        btnSearch.setFont(ResourceManager.getFont("微软雅黑",
                9,
                SWT.NORMAL));

        btnReset = WidgetFactory.createChipsButtonEx(compsite,
                "重置",
                1,
                null);
        GridData btnResetGridData = new GridData(18, 24);
        btnResetGridData.horizontalIndent = 2;
        btnReset.setLayoutData(btnResetGridData);
        btnReset.setFont(ResourceManager.getFont("微软雅黑",
                9,
                SWT.NORMAL));

        btnRefresh = WidgetFactory.createChipsButtonEx(compsite,
                "刷新",
                1,
                null);
        GridData btnRefreshGridData = new GridData(18, 24);
        btnRefreshGridData.horizontalIndent = 2;
        btnRefresh.setLayoutData(btnRefreshGridData);
        btnRefresh.setFont(ResourceManager.getFont("微软雅黑",
                9,
                SWT.NORMAL));

        // Empty 25-pixel label filling the ninth column as trailing space after the Refresh
        // button.
        new Label(compsite, SWT.NONE).setLayoutData(new GridData(25, SWT.DEFAULT));

        // Parented to the outer search composite rather than the filter row, so it forms a second
        // row below the filters and needs its own white background, since the loop below only
        // colours the filter row's children.
        toolbarComposite = new Composite(parent, SWT.NONE);
        layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        layout.marginHeight = 5;
        toolbarComposite.setLayout(layout);
        toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        toolbarComposite.setBackground(ColorUtils.COLOR_WHITE);
        setCompositeLaoutBackGround(compsite);
    }

    /**
     * Colours only direct children, so it is called after all nine filter-row controls have been
     * created.
     */
    private void setCompositeLaoutBackGround(Composite compsite) {
        Control[] childrenControls = compsite.getChildren();
        for (Control control : childrenControls) {
            control.setBackground(ColorUtils.COLOR_WHITE);
        }
        compsite.setBackground(ColorUtils.COLOR_WHITE);
    }

    private void createTableAndPageBar(Composite parent) {
        Composite cmpreportPeriodTable = new Composite(parent,
                SWT.NONE);
        GridLayout glCmpreportPeriodTable = new GridLayout();
        glCmpreportPeriodTable.marginWidth = 0;
        glCmpreportPeriodTable.marginHeight = 0;
        glCmpreportPeriodTable.marginLeft = 15;
        glCmpreportPeriodTable.marginRight = 15;
        glCmpreportPeriodTable.marginTop = 10;
        cmpreportPeriodTable.setLayout(glCmpreportPeriodTable);
        cmpreportPeriodTable.setLayoutData(new GridData(GridData.FILL_BOTH));
        cmpreportPeriodTable.setBackground(ColorUtils.COLOR_WHITE);

        // SWT.MULTI allows several rows to be selected at once.
        reportPeriodGridTreeViewer = new GridTreeViewer(cmpreportPeriodTable,
                SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        reportPeriodGrid = reportPeriodGridTreeViewer.getGrid();

        ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
        // Column definitions come from the persisted scheme rather than from code.
        GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class,
                TABLE_COLUMN_LAYOUT_FILE);
        ColumnGenerator columnGenerator = new ColumnGenerator(reportPeriodGridTreeViewer,
                gridProperty);
        // The date-formatting viewer is registered for ReportPeriodDataModel before
        // generateColumns runs.
        columnGenerator.registDataViewer(ReportPeriodDataModel.class,
                new FormatDateDataViewer());
        columnGenerator.generateColumns();
        reportPeriodGridTreeViewer.setContentProvider(new CommonContentProvider());

        reportPeriodGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
        reportPeriodGrid.setHeaderVisible(true);
        reportPeriodGrid.setLinesVisible(true);
        reportPeriodGrid.setRowHeaderVisible(true);
        // Selection works on whole rows, not single cells.
        reportPeriodGrid.setCellSelectionEnabled(false);

        reportPeriodPageBar = new PageBarComposite(cmpreportPeriodTable,
                SWT.NONE);
        // The page bar sits right-aligned under the grid in the same one-column layout.
        reportPeriodPageBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    }

    /**
     * @Title: addListener
     * @Description: 给该面板中的组件添加对应的监听
     */
    private void addListener() {
        txtSearchFileName.addSelectionListener(compositeCtrl.buildSearchAdapter());
        txtSearchFileName.addFocusListener(compositeCtrl.buildSearFocusAdapter());

        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter in either combo or the text field re-runs the search from page 1, because
                // a new filter can change the page count.
                if (e.character == SWT.CR) {
                    compositeCtrl.queryReportPeriod(1);
                }
            }
        };

        // Picking a new year or period re-queries page 1 at once, without pressing Search.
        SelectionAdapter selectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                compositeCtrl.queryReportPeriod(1);
            }
        };

        getCboYear().addKeyListener(keyAdapter);
        getCboYear().addSelectionListener(selectionAdapter);

        cboMonthOrQuarter.addKeyListener(keyAdapter);
        cboMonthOrQuarter.addSelectionListener(selectionAdapter);

        txtSearchFileName.addKeyListener(keyAdapter);

        btnSearch.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                compositeCtrl.queryReportPeriod(1);
            }

        });

        btnReset.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Restores both combos to their first entries and empties the keyword before
                // querying page 1.
                getCboYear().select(0);
                cboMonthOrQuarter.select(0);
                txtSearchFileName.setText("");
                compositeCtrl.queryReportPeriod(1);
            }
        });

        btnRefresh.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                compositeCtrl.queryReportPeriod(1);
            }
        });

        reportPeriodPageBar.addPageSelectionListener(new IPageSelectionListener() {
            @Override
            public void firstPageSelection(PageBarComposite pageBarComposite) {
                compositeCtrl.queryReportPeriod(1);
            }

            @Override
            public void previousPageSelection(PageBarComposite composite) {
                // Requests the page before the current one; on page 3 this asks for page 2.
                compositeCtrl.queryReportPeriod(composite.getCurrentPage() - 1);
            }

            @Override
            public void nextPageSelection(PageBarComposite composite) {
                compositeCtrl.queryReportPeriod(composite.getCurrentPage() + 1);
            }

            @Override
            public void lastPageSelection(PageBarComposite composite) {
                // Skips the query when already on the last page; with 5 pages and current page 5,
                // nothing is loaded.
                int totalPage = composite.getTotalPage();
                if (totalPage != composite.getCurrentPage()) {
                    compositeCtrl.queryReportPeriod(totalPage);
                }
            }

            @Override
            public void gotoPageSelection(PageBarComposite composite) {
                // Same guard as the last-page case: a typed target equal to the current page
                // triggers no query.
                int toPage = composite.getGotoPage();
                if (toPage != composite.getCurrentPage()) {
                    compositeCtrl.queryReportPeriod(toPage);
                }
            }

            @Override
            public void rowCountSelection(PageBarComposite pageBarComposite) {
                // A new rows-per-page value moves page boundaries, so the query restarts at page
                // 1.
                compositeCtrl.queryReportPeriod(1);
            }
        });

        if (reportPeriodGrid != null) {
            reportPeriodGrid.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDoubleClick(MouseEvent e) {
                    Action editAction = actionGroup.getEditAction();
                    // Double-clicks on empty grid space, where no row lies under the pointer, are
                    // ignored.
                    if (reportPeriodGrid.getItem(new Point(e.x,
                            e.y)) == null) return;
                    // The edit action runs only when the action group has enabled it.
                    if (editAction.isEnabled()) {
                        editAction.run();
                    }
                }
            });
        }

        // Grid key handling is built by the controller, not defined here.
        reportPeriodGrid.addKeyListener(compositeCtrl.buildGridKeyListener());
    }

    public void setCboYear(Combo cboYear) {
        this.cboYear = cboYear;
    }

    /**
     * Read by the controller when building a query from the selected year.
     */
    public Combo getCboYear() {
        return cboYear;
    }

    /**
     * Lets the controller tell whether the period combo holds months or quarters.
     */
    public boolean isComplexPrice() {
        return isComplexPrice;
    }

    /**
     * Read by the controller for the selected month or quarter index.
     */
    public Combo getCboMonthOrQuarter() {
        return cboMonthOrQuarter;
    }

    public Text getTxtSearchFileName() {
        return txtSearchFileName;
    }

    /**
     * The controller uses the viewer to show the rows of each queried page.
     */
    public GridTreeViewer getReportPeriodGridTreeViewer() {
        return reportPeriodGridTreeViewer;
    }

    public Grid getReportPeriodGrid() {
        return reportPeriodGrid;
    }

    /**
     * Exposed so the controller can update current and total page counts after a query.
     */
    public PageBarComposite getReportPeriodPageBar() {
        return reportPeriodPageBar;
    }

    public Label getLblMonthOrQuarter() {
        return lblMonthOrQuarter;
    }

    public ReportPeriodCompositeCtrl getCompositeCtrl() {
        return compositeCtrl;
    }

}
