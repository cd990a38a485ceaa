/*
 * Panel that shows the project features of one listing and their options in two grids stacked in a
 * vertical sash. The upper feature grid and the lower option grid each get their columns from an
 * XML scheme file. The constructor creates a ListingProjectFeatureCompositeCtrl, and all loading
 * and editing is delegated to it. Selection changes, double-clicks on a feature row and the Delete
 * key on the feature grid all go to that controller. Callers set selectdListingCode and, if
 * needed, listingDBCode, then call fillDataForTables, which clears both grids and has the
 * controller refill them.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingProjectFeatureActionGroup;
import com.drametia.workbench.datamaintain.vo.ListingProjectFeatureOption;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * <p>Description: 清单项目特征组件</p>
 */
public class ListingProjectFeatureComposite extends ListingBaseComposite
{
    /**
     * Column scheme for the feature grid, read through ColumnPropertyPersistent with
     * CommuiActivator.class as the anchor.
     */
    private static String columnFileName = "listProjectFeatureScheme.xml";

    /**
     * Column scheme for the option grid, read the same way.
     */
    private static String columnFileName2 = "listProjectFeatureOptionScheme.xml";
    
    /**
     * 用于显示项目特征的Grid编辑器
     */
    private GridTreeViewer projectFeatureGridViewer;
    private Grid projectFeatureGrid;
    
    /**
     * 用于显示项目特征选项的Grid编辑器
     */
    private GridTreeViewer optionsGridViewer;
    private Grid optionsGrid;
   
    /**
     * 选中的清单编码
     */
    private String selectdListingCode;
    
	/**
	 * 组件控制器
	 */
	private ListingProjectFeatureCompositeCtrl compositeCtrl;
	
	/**
	 * Default database code. Java runs this initializer only after the superclass constructor
	 * returns, and setListingDBCode can replace it.
	 */
	private String listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();

	public ListingProjectFeatureComposite(Composite parent, int style, Grid dataGrid) {
		// projectFeatureGrid is used in the lines that follow, so it must already exist when super
		// returns.
		super(parent, style, dataGrid);
		// The controller is created before fillDataForTables because that method delegates the
		// loading to it.
		this.compositeCtrl = new ListingProjectFeatureCompositeCtrl(this);
		
		fillDataForTables();
		//初始化其右键菜单操作
		ListingProjectFeatureActionGroup listingWorkContentActionGroup = new ListingProjectFeatureActionGroup(compositeCtrl, projectFeatureGrid);
		// The action group builds the feature grid's right-click actions on top of the controller.
		listingWorkContentActionGroup.fillContextMenu(new MenuManager());
		addListener();
	}
	
	private void addListener() {
		projectFeatureGridViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
				compositeCtrl.doingSelectionChanged();
			}
		});
		
		projectFeatureGrid.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click that lands outside any row, where getItem returns null, is
				// ignored.
				if (projectFeatureGrid.getItem(new Point(e.x, e.y)) == null) {
					return;
				}
				
				compositeCtrl.doingAddListingPF();
			}
		});
		
		KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Character 127 is the ASCII DEL code, so pressing Delete removes features, and
                // focus then returns to the feature grid.
                if (e.character == 127) {
                	compositeCtrl.doingDeleteListingPF();
                	projectFeatureGrid.setFocus();
                }
            }
        };
        projectFeatureGrid.addKeyListener(keyAdapter);
	}

	@Override
	protected void createMainContainer(Composite parent) {
		// Both grids share a vertical sash, with features above and options below.
		SashForm sashForm=new SashForm(parent,SWT.VERTICAL);
		sashForm.setLayoutData(new  GridData(GridData.FILL_BOTH));
		
		createProjectFeatureTable(sashForm);
		createOptionsTable(sashForm);  

        // Equal weights give each grid half of the height.
        sashForm.setWeights(new int[]{1,1}); //设置显示比例
		parent.layout();
	}

	/**
	 * <p>功能描述：创建“项目特征”表</p>
	 * @param parent
	 */
	private void createProjectFeatureTable(Composite parent)
	{
		projectFeatureGridViewer = new GridTreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		projectFeatureGrid = projectFeatureGridViewer.getGrid();
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, columnFileName);
		ColumnGenerator columnGenerator = new ColumnGenerator(projectFeatureGridViewer, gridProperty);
		// FormatDateDataViewer is registered for CharacterDataModel, the row type of this grid.
		columnGenerator.registDataViewer(CharacterDataModel.class, new FormatDateDataViewer());
		columnGenerator.generateColumns();

		projectFeatureGridViewer.setContentProvider(new CommonContentProvider());
		projectFeatureGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Rows are 20 pixels high. Cell selection is off, so clicks select whole rows, and row
		// headers are shown.
		projectFeatureGrid.setItemHeight(20);
		projectFeatureGrid.setLinesVisible(true);
		projectFeatureGrid.setHeaderVisible(true);
		projectFeatureGrid.setCellSelectionEnabled(false);
		projectFeatureGrid.setRowHeaderVisible(true);
	}

	/**
	 * <p>功能描述：创建"项目特征选项"表</p>
	 * @param parent
	 */
	private void createOptionsTable(Composite parent)
	{
		optionsGridViewer = new GridTreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		optionsGrid = optionsGridViewer.getGrid();
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, columnFileName2);
		ColumnGenerator columnGenerator = new ColumnGenerator(optionsGridViewer, gridProperty);
		// The option grid registers the same viewer for ListingProjectFeatureOption rows.
		columnGenerator.registDataViewer(ListingProjectFeatureOption.class, new FormatDateDataViewer());
		columnGenerator.generateColumns();

		optionsGridViewer.setContentProvider(new CommonContentProvider());
		optionsGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		optionsGrid.setItemHeight(20);
		optionsGrid.setLinesVisible(true);
		optionsGrid.setHeaderVisible(true);
		optionsGrid.setCellSelectionEnabled(false);
		optionsGrid.setRowHeaderVisible(true);
	}

	public void fillDataForTables()
	{
		// Both grids are cleared first, so rows of a previously shown listing don't remain if the
		// controller sets no new input.
		letCompositeEmpty();
		compositeCtrl.fillProjectFeaturesTable();
		compositeCtrl.fillOptionsTable();
	}
	
	public void letCompositeEmpty()
	{
		// The selection is dropped before the input is set to null, for both grids.
		projectFeatureGridViewer.getGrid().deselectAll();
		projectFeatureGridViewer.setInput(null);
		
		optionsGridViewer.getGrid().deselectAll();
		optionsGridViewer.setInput(null);		
	}

	public GridTreeViewer getOptionsGridViewer() {
		return optionsGridViewer;
	}

	public void setOptionsGridViewer(GridTreeViewer optionsGridViewer) {
		this.optionsGridViewer = optionsGridViewer;
	}

	public void setSelectdListingCode(String selectdListingCode)
	{
		this.selectdListingCode = selectdListingCode;
	}

	public String getSelectdListingCode()
	{
		return selectdListingCode;
	}

	public GridTreeViewer getProjectFeatureGridViewer() {
		return projectFeatureGridViewer;
	}

	public void setProjectFeatureGridViewer(GridTreeViewer projectFeatureGridViewer) {
		this.projectFeatureGridViewer = projectFeatureGridViewer;
	}

	public void setListingDBCode(String listingDBCode) {
		this.listingDBCode = listingDBCode;
	}

	public String getListingDBCode() {
		return listingDBCode;
	}

}
