/*
 * Builds the rule picker panel: a top row holding a directory panel and an empty toolbar area,
 * then a paged table of MeasureRuleDataModel rows loaded for the listing database code taken from
 * the owning dialog. The constructor order matters. The table container and grid are built and
 * filled first, then the controller is created and copies references to them, then the action
 * group fills the toolbar and context menu through that controller. A double-click or Enter in the
 * grid hands the chosen row to the controller, which stores it here and closes the owning dialog,
 * while Delete removes the row through the controller.
 */
package com.drametia.workbench.datamaintain.containers.listing.caculateRule;

import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingCaculateRuleMaintainActionGroup;
import com.drametia.workbench.datamaintain.dialog.ListingCaculateRuleSelectDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * <p>
 * Title: 指标口径维护窗体
 * </p>
 */
public class MListingCaculateRuleComposite extends Composite {

    /**
     * Owning dialog. The table setup casts it to ListingCaculateRuleSelectDialog to read the
     * listing database code, and the controller closes it once a rule is picked.
     */
    private Dialog motherDialog;
    /**
     * Column scheme file, maintain type and row entity class are passed together to
     * CommonTableContainer and the directory panel, and are shared by every instance of this
     * panel.
     */
    private static String columnFileName = "caculateRuleGridScheme.xml";
    private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.LISTING_CACULATE_RULE;
    private static Class<MeasureRuleDataModel> entityClass = MeasureRuleDataModel.class;

    private CommonTableContainer tableContainer;
    private CommonDirectoryContainer directoryContainer;
    private Composite toolbarComposite;
    /**
     * Null until fillDataToGrid takes it from the table container; setGridStyle, the listeners and
     * the controller all rely on it being set by then.
     */
    private Grid dataGrid;

    /**
     * Set by the controller's doingSelect and null until a row has been picked.
     */
    private MeasureRuleDataModel selectedMeasureRuleDataModel;
    private ListingCaculateRuleMaintainActionGroup actionGroup;

    private MListingCaculateRuleCompositeCtrl compositeCtrl;

    public MListingCaculateRuleComposite(Composite parent, int style, Dialog motherDialog) {
        super(parent, style);
        setLayout(new GridLayout());
        // Must be stored before createTableContainer, which casts it to read the listing database
        // code.
        this.setMotherDialog(motherDialog);
        createTableContainer(this);

        // Created after the table exists because the controller copies dataGrid and tableContainer
        // in its constructor; built any earlier, it would hold nulls.
        this.compositeCtrl = new MListingCaculateRuleCompositeCtrl(this);

        // The action group gets the controller and places its buttons into toolbarComposite, which
        // doingCreateTool left empty.
        actionGroup = new ListingCaculateRuleMaintainActionGroup(compositeCtrl, dataGrid, toolbarComposite);
        actionGroup.setTableContainer(this.getTableContainer());
        actionGroup.createToolbarComposite();
        actionGroup.fillContextMenu(new MenuManager());

        addListener();
    }

    /**
     * 功能描述:添加表格双击监听事件、键盘监听事件<br>
     */
    private void addListener() {
        // 数据表格增加双击监听事件
        dataGrid.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                compositeCtrl.doingSelect();
            }
        });

        // 数据表格增加键盘监听事件：Enter选择行实体对象，Delete删除行实体对象
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter arrives as a carriage return and picks the row the same way a double-click
                // does.
                if (e.character == '\r') {
                    compositeCtrl.doingSelect();
                }
                // 127 is the DEL character sent by the Delete key; focus returns to the grid after
                // any dialogs the controller opens.
                if (e.character == 127) {
                    compositeCtrl.doingDelete();
                    getDataGrid().setFocus();
                }
            }
        };
        dataGrid.addKeyListener(keyAdapter);
    }

    /**
     * 功能描述：创建表格容器、绑定数据内容<br>
     */
    private void createTableContainer(Composite parent) {
        doingCreateTool(parent);

        tableContainer = new CommonTableContainer(parent, SWT.NONE, columnFileName, entityClass, maintainType);
        // Throws ClassCastException unless the owning dialog is a ListingCaculateRuleSelectDialog,
        // so this panel only works inside that dialog.
        ListingCaculateRuleSelectDialog listingCaculateRuleSelectDialog = (ListingCaculateRuleSelectDialog) getMotherDialog();
        tableContainer.setListingDBCode(listingCaculateRuleSelectDialog.getListingDBcode());
        this.setTableContainer(tableContainer);
        DataMaintainControlColorUtil.setPageBarBackground(tableContainer.getPageBar());

        getTableContainer().setLayoutData(new GridData(GridData.FILL_BOTH));
        fillDataToGrid();
    }

    /**
     * 功能描述：创建目录面板、操作按钮容器<br>
     */
    private void doingCreateTool(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gdComposite = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gdComposite);

        GridLayout gl = new GridLayout(2, false);
        composite.setLayout(gl);

        // 创建目录面板
        directoryContainer = new CommonDirectoryContainer(composite, SWT.NONE, maintainType);
        // The directory panel starts at the left and the toolbar is pushed to the right end, both
        // sharing the row's spare width.
        GridData gdDirectoryContainer = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
        directoryContainer.setLayoutData(gdDirectoryContainer);

        // 创建工具面板
        toolbarComposite = new Composite(composite, SWT.NONE);
        GridData gdToolbarComposite = new GridData(SWT.END, SWT.FILL, true, false);
        toolbarComposite.setLayoutData(gdToolbarComposite);
        // Three columns with no margins for the buttons the action group adds.
        GridLayout glToolbarComposite = new GridLayout(3, false);
        glToolbarComposite.marginWidth = 0;
        glToolbarComposite.marginHeight = 0;
        toolbarComposite.setLayout(glToolbarComposite);
    }

    /**
     * 功能描述：填充查询数据到数据表格<br>
     */
    private void fillDataToGrid() {
        // Loads rows with an empty query string before the grid is read, so the grid exists and is
        // filled by the time setGridStyle runs.
        getTableContainer().queryList("");

        // 在表格容器中绑定目录容器
        directoryContainer.setTableContainer(getTableContainer());
        dataGrid = getTableContainer().getDataGrid();
        // 设置表格行数据单元格为多行显示
        setGridStyle(true);
    }

    /**
     * 功能描述:设置表格行数据单元格的显示样式<br>
     */
    private void setGridStyle(boolean isMutilLineDisplay) {
        // Auto height plus word wrap on column 1, which the controller fills with the rule name,
        // lets long names span several lines. This requires the column scheme to define at least
        // two columns.
        dataGrid.setAutoHeight(isMutilLineDisplay);
        dataGrid.getColumn(1).setWordWrap(isMutilLineDisplay);
        dataGrid.setItemHeight(18);
    }

    public MeasureRuleDataModel getSelectedMeasureRuleDataModel() {
        return selectedMeasureRuleDataModel;
    }

    public void setSelectedMeasureRuleDataModel(MeasureRuleDataModel selectedMeasureRuleDataModel) {
        this.selectedMeasureRuleDataModel = selectedMeasureRuleDataModel;
    }

    public Grid getDataGrid() {
        return dataGrid;
    }

    public void setTableContainer(CommonTableContainer tableContainer) {
        this.tableContainer = tableContainer;
    }

    public CommonTableContainer getTableContainer() {
        return tableContainer;
    }

    public void setMotherDialog(Dialog motherDialog) {
        this.motherDialog = motherDialog;
    }

    public Dialog getMotherDialog() {
        return motherDialog;
    }

    public MListingCaculateRuleCompositeCtrl getListingCaculateRuleCompositeCtrl() {
        return compositeCtrl;
    }
}
