/*
 * Builds a vertically split panel: a work-content grid on top, and below it a tab folder with one
 * quota tab for each non-blank quota spec name. Loading the data and the add and delete actions
 * are handed to a ListingWorkContentCompositeCtrl, which the constructor creates and which row
 * double-clicks and the Delete key also call. The composite holds the selected listing code, the
 * selected work-content code and the list of quota tab composites as shared state. listingDBCode
 * starts as the LISTING08 value, and changing it is passed on to every quota tab.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.basic.ui.widget.HSashForm;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingWorkContentActionGroup;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ListingWorkContentComposite extends ListingBaseComposite {

    /**
     * This viewer and workContentDataGrid below refer to the same table, since the grid field is
     * taken from this viewer.
     */
    private GridTreeViewer workContentDataGridTreeViewer; //工作内容表格

    private Grid workContentDataGrid; // 工作内容表格

    private String selectdListingCode; // 选择的清单数据code

    private ListingDataModel currentListingDataModel; // 当前清单数据

    private Integer selectedWorkContentCode; //工作内容code

    /**
     * Holds one entry per non-blank spec name, in the order the tabs were created.
     */
    private List<ListingWorkContentQuaItemComposite> quaComposites;//定额信息Composite集合

    private ListingWorkContentCompositeCtrl compositeCtrl;

    /**多库**/
    private String listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();

    /**
     * The controller is built first because both the context-menu group and fillDataForTables use
     * it. The work-content grid is read right after super returns, so it has to exist by then.
     */
    public ListingWorkContentComposite(Composite parent, int style, Grid dataGrid) {
        super(parent, style, dataGrid);
        compositeCtrl = new ListingWorkContentCompositeCtrl(this);
        // 加载鼠标右键菜单
        ListingWorkContentActionGroup listingWorkContentActionGroup = new ListingWorkContentActionGroup(compositeCtrl,
                workContentDataGrid);
        listingWorkContentActionGroup.fillContextMenu(new MenuManager());
        fillDataForTables(); // 填充表格数据
        addListener();
    }

    private void addListener() {
        workContentDataGrid.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // getItem(Point) hit-tests the click position, so a double-click on empty grid
                // space adds nothing.
                if (workContentDataGrid.getItem(new Point(e.x, e.y)) != null) {
                    compositeCtrl.doingAddListingWorkContent();
                }
            }
        });

        // 添加工作内容表格快捷键监听
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // 监听删除键Delete
                if (e.character == SWT.DEL) {
                    compositeCtrl.doingDeleteListingWorkContent();
                    workContentDataGrid.setFocus();
                }
            }
        };
        // 表格
        workContentDataGrid.addKeyListener(keyAdapter);
    }

    @Override
    protected void createMainContainer(Composite parent) {
        // With weights of 2 and 3, the work-content table takes two fifths of the height and the
        // quota tabs take three fifths.
        HSashForm sashForm = new HSashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
        createWorkContentTable(sashForm); //创建工作内容表格
        createQuotaTab(sashForm);
        sashForm.setWeights(new int[]{2, 3});
    }

    private void createWorkContentTable(Composite parent) {
        workContentDataGridTreeViewer = new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // The setter fills workContentDataGrid, so the lines below can use the field and its
        // getter interchangeably.
        setWorkContentDataGrid(workContentDataGridTreeViewer.getGrid());

        // 定义每个字段映射关系信息
        ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
        // The column layout is read from the workContentGridScheme.xml resource, located relative
        // to CommuiActivator.
        GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, "workContentGridScheme.xml");
        // 构建Column生成器
        ColumnGenerator columnGenerator = new ColumnGenerator(workContentDataGridTreeViewer, gridProperty);
        columnGenerator.registDataViewer(WorkContentDataModel.class, new FormatDateDataViewer());
        // 生成Column
        columnGenerator.generateColumns();

        // 内容数据格式化
        workContentDataGridTreeViewer.setContentProvider(new CommonContentProvider());

        getWorkContentDataGrid().setLayoutData(new GridData(GridData.FILL_BOTH));
        workContentDataGrid.setItemHeight(20);
        workContentDataGrid.setLinesVisible(true);
        workContentDataGrid.setHeaderVisible(true);
        // With cell selection turned off, a click selects a whole row.
        workContentDataGrid.setCellSelectionEnabled(false);
        workContentDataGrid.setRowHeaderVisible(true);
    }

    private void createQuotaTab(Composite parent) {
        // 创建定额信息容器
        CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER);
        tabFolder.setSimple(false);
        tabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

        // 获取全部规范名称
        List<String> specNameList = QuotaDefSingleton.getQuotaSpecNames();
        if (specNameList != null && specNameList.size() > 0) {
            // An existing non-empty list is reused, and new tabs are appended to it.
            if (getQuaComposites() == null || getQuaComposites().size() <= 0) {
                // 初始化数组
                setQuaComposites(new ArrayList<ListingWorkContentQuaItemComposite>());
            }
            // A single quota service instance is created here and shared by every tab.
            IListingQuotaService listingQuotaService = ServiceDBImplFactory.getInstance().createService(IListingQuotaService.class);
            for (String specName : specNameList) {
                // Blank or null spec names are skipped, so there can be fewer tabs than names.
                if (specName == null || specName.trim().equals("")) {
                    continue;
                }
                // 根据规范名称，获取可用的定额编号
                String specCode = QuotaDefSingleton.getAvaliableQuotaCodeByName(specName);
                // 创建定额类型标签界面
                CTabItem tabItm = new CTabItem(tabFolder, SWT.NONE);
                tabItm.setText(specName); // 设置定额名称
                // 生成自己composite对象
                ListingWorkContentQuaItemComposite composite = new ListingWorkContentQuaItemComposite(
                        tabFolder, SWT.NONE, specCode, getSelectdListingCode(),
                        getSelectedWorkContentCode(), workContentDataGridTreeViewer, listingQuotaService,
                        listingDataGrid);
                // 加入数组
                getQuaComposites().add(composite);
                // 设置tabItm所承载的对象
                tabItm.setControl(composite);
            }
        }
        tabFolder.setSelection(0);
    }

    /**
     * <pre>
     * 描述 ：选择工作内容内容变化时，需要把下部的表格中的数据进行清空处理
     * </pre>
     * void
     */
    public void letCompositeEmpty() {
        // The work-content table is cleared first, and then every quota grid is cleared.
        workContentDataGridTreeViewer.setInput(null);

        if (quaComposites != null && quaComposites.size() > 0) {
            // 清空定额信息表格
            for (ListingWorkContentQuaItemComposite composite : quaComposites) {
                if (composite != null) {
                    composite.getQuotaGridTreeViewer().getGrid().deselectAll();
                    composite.getQuotaGridTreeViewer().setInput(null);
                    // The tab's work-content code is reset so that it no longer refers to the work
                    // content whose rows were just removed.
                    composite.setWorkContentCode(null);
                }
            }
        }
    }

    /**
     * <pre>
     * 描述 ：填充表格数据
     * </pre>
     * void
     */
    public void fillDataForTables() {
        // Loading is done entirely by the controller, which works on this composite's widgets.
        this.compositeCtrl.fillDataForTables();
    }

    /**
     * Replacing the list means later calls to setListingDBCode and letCompositeEmpty act only on
     * the new entries.
     */
    public void setQuaComposites(List<ListingWorkContentQuaItemComposite> quaComposites) {
        this.quaComposites = quaComposites;
    }

    public List<ListingWorkContentQuaItemComposite> getQuaComposites() {
        return quaComposites;
    }

    public Grid getWorkContentDataGrid() {
        return workContentDataGrid;
    }

    public void setWorkContentDataGrid(Grid workContentDataGrid) {
        this.workContentDataGrid = workContentDataGrid;
    }

    public GridTreeViewer getWorkContentDataGridTreeViewer() {
        return workContentDataGridTreeViewer;
    }

    public void setWorkContentDataGridTreeViewer(GridTreeViewer workContentDataGridTreeViewer) {
        this.workContentDataGridTreeViewer = workContentDataGridTreeViewer;
    }


    public void setSelectdListingCode(String selectdListingCode) {
        this.selectdListingCode = selectdListingCode;
    }

    public String getSelectdListingCode() {
        return selectdListingCode;
    }

    public void setCurrentListingDataModel(ListingDataModel currentListingDataModel) {
        this.currentListingDataModel = currentListingDataModel;
    }

    public ListingDataModel getCurrentListingDataModel() {
        return currentListingDataModel;
    }

    public void setSelectedWorkContentCode(Integer selectedWorkContentCode) {
        this.selectedWorkContentCode = selectedWorkContentCode;
    }

    public Integer getSelectedWorkContentCode() {
        return selectedWorkContentCode;
    }

    public void setListingDBCode(String listingDBCode) {
        this.listingDBCode = listingDBCode;
        // The code is always stored. It is also passed to every existing quota tab so that the
        // tabs use the same listing database, and a null or empty tab list skips that step.
        if (!CollectionUtil.isEmpty(quaComposites)) {
            for (ListingWorkContentQuaItemComposite cmp : quaComposites) {
                cmp.setListingDBCode(listingDBCode);
            }
        }
    }

    public String getListingDBCode() {
        return listingDBCode;
    }

}
