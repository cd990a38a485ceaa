/*
 * Builds the material price panel: a top strip whose toolbar MaterialPriceActionGroup fills, and a
 * bottom BaseMaterialComposite that shows the price table. Both parts are created before
 * MaterialPriceCompositeCtrl and the action group, which receive this composite, the grid and the
 * toolbar strip. The controller then fills the price-file combo, after which periodFileName is
 * pushed into the material grid and the grid is loaded in price mode. The first constructor takes
 * the price kind as an argument and also registers the combo, button and key listeners; the second
 * reads the price kind and file name from EditPeriodDialog's static fields.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.material.actiongroup.MaterialPriceActionGroup;
import com.drametia.workbench.datamaintain.containers.period.edit.EditPeriodDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 《材料综合价表》
 */
public class MaterialPriceComposite extends Composite {

    /**
     * The price kind is fixed at construction and has no setter; it is passed to the action group.
     */
    private boolean isComplexPrice;

    private ComboViewer fileComboViewer;
    private Combo fileCombo;
    private Button buttonFind;
    private Button buttonImport;

    /**
     * File name the price grid loads with; neither constructor assigns it directly, so it is null
     * until setPeriodFileName is called.
     */
    private String periodFileName;
    /**
     * Search flag held for other code to read; this class only stores it.
     */
    private boolean findZeroPrice;
    /**
     * 是否查找所有价
     */
    private boolean findAllPrice;

    private BaseMaterialComposite priceMaterialComposite;
    private Composite toolbarComposite;
    private Grid dataGrid;
    private GridTreeViewer dataGridTreeViewer;
    private CommonDirectoryContainer directoryContainer;
    private CommonTableContainer tableContainer;

    private MaterialPriceCompositeCtrl compositeCtrl;

    public MaterialPriceComposite(Composite parent, int style, boolean isComplexPrice) {
        super(parent, style);
        this.isComplexPrice = isComplexPrice;

        // Zero margins let the top strip and the price table fill the whole composite.
        GridLayout gdThis = new GridLayout();
        gdThis.marginWidth = 0;
        gdThis.marginHeight = 0;
        this.setLayout(gdThis);

        createMainContainer(this);
        // Created after createMainContainer, so dataGrid and toolbarComposite already exist when
        // the controller and the action group are set up.
        compositeCtrl = new MaterialPriceCompositeCtrl(this);

        MaterialPriceActionGroup materialPriceActionGroup = new MaterialPriceActionGroup(compositeCtrl, dataGrid, toolbarComposite, isComplexPrice);
        materialPriceActionGroup.createToolbarComposite();
        materialPriceActionGroup.fillContextMenu(new MenuManager());
        addListener();

        // Fills the file combo before the grid loads; periodFileName is read only after this call.
        compositeCtrl.fillDataForCombo();

        // createBottomContainer received getPeriodFileName() while the field was still unassigned,
        // so the current value is set again before the first load.
        priceMaterialComposite.setPeriodFileName(periodFileName);
        // Puts the table container in price mode before the first fill.
        tableContainer.setFindPrice(true);
        priceMaterialComposite.fillDataToGrid();
    }

    public MaterialPriceComposite(Composite parent, int style) {
        super(parent, style);
        // The price kind comes from the static field EditPeriodDialog.isComplexPrice instead of a
        // parameter.
        this.isComplexPrice = EditPeriodDialog.isComplexPrice;

        GridLayout gdThis = new GridLayout();
        gdThis.marginWidth = 0;
        gdThis.marginHeight = 0;
        this.setLayout(gdThis);

        createMainContainer(this);
        compositeCtrl = new MaterialPriceCompositeCtrl(this);

        // The file kind is the one EditPeriodDialog holds, as for fillDataForCombo below.
        MaterialPriceActionGroup materialPriceActionGroup = new MaterialPriceActionGroup(compositeCtrl, dataGrid, toolbarComposite, this.isComplexPrice);
        materialPriceActionGroup.createToolbarComposite();
        materialPriceActionGroup.fillContextMenu(new MenuManager());

        // The file name and price kind last held in EditPeriodDialog's static fields are handed to
        // the controller's combo fill.
        String fileName = EditPeriodDialog.fileName;
        boolean isComplexPrice = EditPeriodDialog.isComplexPrice;
        compositeCtrl.fillDataForCombo(fileName, isComplexPrice);

        priceMaterialComposite.setPeriodFileName(periodFileName);
        tableContainer.setFindPrice(true);
        priceMaterialComposite.fillDataToGrid();
    }

    private void createMainContainer(Composite parent) {
        createTopContainer(parent);
        createBottomContainer(parent);
    }

    /**
     * 创建顶部
     * 
     * @param parentComposite
     */
    private void createTopContainer(Composite parentComposite) {
        Composite composite = new Composite(parentComposite, SWT.NONE);

        // One column holding only the toolbar strip, with 5 pixels of space above it.
        GridLayout glComposite = new GridLayout(1, true);
        glComposite.marginHeight = 0;
        glComposite.marginTop = 5;
        composite.setLayout(glComposite);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        cratetTopRight(composite);
    }

    private void cratetTopLeft(Composite parentComposite) {
        Composite composite = new Composite(parentComposite, SWT.NONE);
        GridLayout glComposite = new GridLayout(4, false);
        glComposite.marginWidth = 0;
        glComposite.marginHeight = 0;
        composite.setLayout(glComposite);

        Label label = new Label(composite, SWT.NONE);
        label.setText("综合价文件:");

        fileComboViewer = new ComboViewer(composite, SWT.READ_ONLY | SWT.BORDER);
        fileCombo = fileComboViewer.getCombo();
        fileCombo.setVisibleItemCount(10);
        fileCombo.setLayoutData(new GridData(180, -1));

        buttonFind = new Button(composite, SWT.NONE);
        buttonFind.setToolTipText(isComplexPrice ? "查找信息价综合价文件" : "查找机械台班综合价文件");
        buttonFind.setText(" 查 找 ");

        buttonImport = new Button(composite, SWT.NONE);
        buttonImport.setToolTipText(isComplexPrice ? "导入信息价综合价文件" : "导入机械台班综合价文件");
        buttonImport.setText(" 导 入 ");

    }

    private void cratetTopRight(Composite parentComposite) {
        toolbarComposite = new Composite(parentComposite, SWT.NONE);

        // Four-column strip aligned to the left; the action group adds its controls here.
        GridLayout glToolbarComposite = new GridLayout(4, false);
        glToolbarComposite.marginWidth = 0;
        glToolbarComposite.marginHeight = 0;
        toolbarComposite.setLayout(glToolbarComposite);
        toolbarComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

    }

    /**
     * 创建底部的《材料综合价表》
     * @param parentComposite
     */
    private void createBottomContainer(Composite parentComposite) {
        // Shows system-source materials in the price view; the last argument is the period file
        // name, still unassigned at this point.
        priceMaterialComposite = new BaseMaterialComposite(parentComposite, SWT.NONE, DataMaintainUIUtils.MaterialSrc.Mate_SRC_S, DataMaintainUIUtils.MaterialViewForWhat.PRICE_MATERIAL, null, getPeriodFileName());
        priceMaterialComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Widget handles are taken once from the material composite and kept for the getters and
        // the controller.
        dataGrid = priceMaterialComposite.getDataGrid();
        dataGridTreeViewer = priceMaterialComposite.getDataGridTreeViewer();
        directoryContainer = priceMaterialComposite.getDirectoryContainer();
        tableContainer = priceMaterialComposite.getTableContainer();

    }

    /**
     * 注册监听
     */
    private void addListener() {

        fileCombo.addSelectionListener(compositeCtrl.buildComboSelection());

        buttonFind.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                compositeCtrl.doingFind();
            }
        });

        buttonImport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                compositeCtrl.doingImport();
            }
        });

        // The Delete key on the grid runs the controller's delete, then returns focus to the grid.
        KeyAdapter keyAdapter = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.DEL) {
                    compositeCtrl.doingDelete();
                    getDataGrid().setFocus();
                }
            }

        };
        getDataGrid().addKeyListener(keyAdapter);
    }

    public BaseMaterialComposite getPriceMaterialComposite() {
        return priceMaterialComposite;
    }

    public Combo getFileCombo() {
        return fileCombo;
    }

    public GridTreeViewer getDataGridTreeViewer() {
        return dataGridTreeViewer;
    }

    public Grid getDataGrid() {
        return dataGrid;
    }

    public CommonDirectoryContainer getDirectoryContainer() {
        return directoryContainer;
    }

    public CommonTableContainer getTableContainer() {
        return tableContainer;
    }

    public ComboViewer getFileComboViewer() {
        return fileComboViewer;
    }

    /**
     * Only stores the name and does not forward it to priceMaterialComposite; the constructors do
     * that once, before the first load.
     */
    public void setPeriodFileName(String periodFileName) {
        this.periodFileName = periodFileName;
    }

    public String getPeriodFileName() {
        return this.periodFileName;
    }

    public boolean isFindZeroPrice() {
        return findZeroPrice;
    }

    public void setFindZeroPrice(boolean findZeroPrice) {
        this.findZeroPrice = findZeroPrice;
    }

    public boolean isComplexPrice() {
        return isComplexPrice;
    }

    public boolean isFindAllPrice() {
        return findAllPrice;
    }

    public void setFindAllPrice(boolean findAllPrice) {
        this.findAllPrice = findAllPrice;
    }

}
