/*
 * Builds the quota maintenance screen: a chapter directory tree on the left, and on the right a
 * quota grid above a vertical sash that holds work content and material panels. The constructor
 * fills the two side composites, which are assigned only by the overrides below, then creates the
 * controller and adds the listeners. Selecting a grid row or a tree node makes the controller
 * refill the panels under the grid. A double-click picks a quota in SELECT_QUOTA mode and opens
 * editing otherwise. setMateDBKey passes a material library key to the tree, the table and the
 * controller, then reloads all of them.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.widget.HSashForm;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.quota.actiongroup.QuotaActionGroup;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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

public class QuotaMaintainComposite extends CommonDataMaintainContainer {

	/**
	 * Column scheme file handed to the table container together with the entity class.
	 */
	private static String columnFileName = "quotaMaintainGridScheme.xml";
	private static Class<QuotaDataModel> entityClass = QuotaDataModel.class;

	/**
	 * Passed to both the directory and table containers when they are built.
	 */
	private DataMaintainUIUtils.MaintainType maintainType;
	
	private CommonDirectoryContainer directoryContainer; 
	private CommonTableContainer tableContainer;

	private Grid dataGrid;
	private GridTreeViewer gridTreeViewer;

	private DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat;

	private String specCode; // 当期的专业编码
	private QuotaDataModel selectedQuotaDataModel;

	private Dialog motherDialog;

	private QuotaWorkcontentComposite quotaMaintainCompositeWorkcontent;
	private QuotaMaterailComposite quotaMaintainCompositeMaterail;
	private QuotaMaintainCompositeCtrl quotaMaintainCompositeCtrl;

	private Composite cmpLeft;
	private Composite cmpRight;

	private Composite toolbarComposite; // 工具栏Composite

	private String mateDBKey;// 原料库

	private HSashForm quotaContentSashForm;

	public QuotaMaintainComposite(Composite parent, int style,
			DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat, String specCode,
			Dialog motherDialog, Combo cboQuotaSpec,
			DataMaintainUIUtils.MaintainType maintainType) {
		// cmpLeft and cmpRight are read right after the super constructor returns, and only the
		// createLeft/RightTreeContainer overrides assign them.
		super(parent, style);
		this.quotaViewForWhat = quotaViewForWhat;
		setMotherDialog(motherDialog);
		this.specCode = specCode;
		this.maintainType=maintainType;
		// The tree must exist before the right side is built, because the table reads the tree's
		// chapter code and the work content panel is given the tree.
		createTreeContainer(cmpLeft);
		createRightContainer(cmpRight);
		// The controller is created only after the grid and both panels exist; addListener needs
		// both the controller and the grid.
		quotaMaintainCompositeCtrl = new QuotaMaintainCompositeCtrl(this,
				cboQuotaSpec);
		addListener();

		// Toolbar actions are added only in the LIST_QUOTA view; toolbarComposite is non-null only
		// when this object is a subclass instance.
		if (quotaViewForWhat != null
				&& quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)) {
			QuotaActionGroup quotaActionGroup = new QuotaActionGroup(
					quotaMaintainCompositeCtrl, getDataGrid(),
					this.toolbarComposite);
			quotaActionGroup.createToolbarComposite();
			quotaActionGroup.fillContextMenu(new MenuManager());
		}
		// 明细表和网格联动用
		this.tableContainer
				.setQuotaMaintainCompositeCtrl(quotaMaintainCompositeCtrl);

		// The panels are built without the spec code, so it is passed to them here once they
		// exist.
		quotaMaintainCompositeWorkcontent.setSpecCode(specCode);
		quotaMaintainCompositeMaterail.setSpecCode(specCode);

	}

	@Override
	public void createRightTabContainer(Composite dataMainComposite) {
		// Only stores the composite; the content is built into it later in the constructor.
		this.cmpRight = dataMainComposite;
	}

	@Override
	public void createLeftTreeContainer(Composite lefTreeComposite) {
		this.cmpLeft = lefTreeComposite;
	}

	public void createTreeContainer(Composite parent) {
		setDirectoryContainer(new CommonDirectoryContainer(
				parent, SWT.NONE, maintainType));
		getDirectoryContainer().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void createRightContainer(Composite parent) {
		// extendedMargins takes left, right, top and bottom, so this gives 8 px at each side, 6 px
		// at the top and 3 px at the bottom.
		GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 6, 3)
				.applyTo(parent);

		// Only subclasses get a toolbar, and it is placed on this composite rather than on the
		// right-hand one.
		if (!getClass().equals(QuotaMaintainComposite.class)) {
			this.toolbarComposite = createToolBar(this);
		}
		// 清单表格
		createTableContainer(parent);

		Composite quotaContentComposite = WidgetFactory.createComposite(parent,
				SWT.NONE);
		// The small height hint, like the 50 px hint on the table, keeps the preferred sizes low,
		// so the table and this area share the space they grab.
		GridDataFactory.fillDefaults().grab(true, true).indent(0, 0).hint(4, 50)
				.applyTo(quotaContentComposite);
		GridLayoutFactory.fillDefaults().applyTo(quotaContentComposite);
		quotaContentComposite.setBackground(ColorUtils.COLOR_WHITE);

		quotaContentSashForm = new HSashForm(quotaContentComposite, SWT.VERTICAL);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(quotaContentSashForm);
		quotaContentSashForm.setBackground(ColorUtils.COLOR_WHITE);
		// 工作内容
		quotaMaintainCompositeWorkcontent = new QuotaWorkcontentComposite(
				quotaContentSashForm, SWT.NONE, quotaViewForWhat);
		quotaMaintainCompositeWorkcontent.setDirectoryContainer(directoryContainer);
		// The negative vertical indent moves the work content panel 5 px up.
		GridDataFactory.fillDefaults().grab(true, true).indent(0, -5)
				.applyTo(quotaMaintainCompositeWorkcontent);

		// 构成原料
		quotaMaintainCompositeMaterail = new QuotaMaterailComposite(
				quotaContentSashForm, SWT.NONE, quotaViewForWhat);
		GridDataFactory.fillDefaults().grab(true, true).indent(0, 0)
				.applyTo(quotaMaintainCompositeMaterail);
		quotaMaintainCompositeMaterail.setBackground(ColorUtils.COLOR_WHITE);

		// The weights split the sash height about 35% for work content and 65% for materials.
		quotaContentSashForm.setWeights(new int[] { 35, 65 });

	}

	private void createTableContainer(Composite parent) {
		tableContainer = new CommonTableContainer(parent, SWT.NONE, columnFileName, entityClass, this.maintainType);
		GridData gdTableContainer = new GridData(GridData.FILL_BOTH);
		gdTableContainer.heightHint = 50;
		tableContainer.setLayoutData(gdTableContainer);

		// The viewer and the grid are taken from the table container so that the listeners and the
		// controller work on the same widgets.
		setGridTreeViewer(tableContainer.getDataGridTreeViewer());
		
		// First load of the grid, using the chapter code the tree currently holds.
		getTableContainer().queryList(getDirectoryContainer().getChapterCode());
		
		// Links the tree to this table container.
		getDirectoryContainer().setTableContainer(getTableContainer());
		
		setDataGrid(getTableContainer().getDataGrid());
	}

	// 创建工具栏
	protected Composite createToolBar(Composite parent) {

		Composite toolbarComposite = new Composite(parent, SWT.NONE);

		GridData gridData = new GridData();
		// END places the toolbar at the right edge of its cell; the layout has no side margin and
		// 5 px above and below.
		gridData.horizontalAlignment = GridData.END;
		toolbarComposite.setLayoutData(gridData);

		GridLayout glToolbarComposite = new GridLayout(3, false); // 3列不等宽
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 5;
		toolbarComposite.setLayout(glToolbarComposite);
		toolbarComposite.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));

		return toolbarComposite;

	}

	private void addListener() {

		getDataGrid().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Refills the panels for the newly selected grid row.
				quotaMaintainCompositeCtrl.fillDataForSonTable();
			}
		});
		

		directoryContainer.getDirectoryTreeViewer().addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// A change of tree selection also refills the panels.
				quotaMaintainCompositeCtrl.fillDataForSonTable();
			}
		});

		getDataGrid().addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {

				// A double-click on an empty area of the grid, with no row under the pointer, is
				// ignored.
				if (getDataGrid().getItem(new Point(e.x, e.y)) == null) {
					return;
				}

				// 查询是否是定额选择而钻进来的
				if (quotaViewForWhat != null
						&& quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.SELECT_QUOTA)) {
					quotaMaintainCompositeCtrl.addDbClickActionForGrid();
				} else { // 非定额选择则是定额维护则是进行双击编辑
					quotaMaintainCompositeCtrl.doingEditQuota();
				}
			}
		});

		KeyAdapter keyAdapter = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				// Enter acts only in SELECT_QUOTA mode and then does the same as a double-click;
				// in other modes it does nothing here.
				if (e.character == '\r') { // 回车
					// 查询是否是定额选择而钻进来的
					if (quotaViewForWhat != null
							&& quotaViewForWhat
									.equals(DataMaintainUIUtils.QuotaViewForWhat.SELECT_QUOTA)) {

						quotaMaintainCompositeCtrl.addDbClickActionForGrid();

					}

				}

			}
		};

		getDataGrid().addKeyListener(keyAdapter);

	}

	public QuotaDataModel getSelectedQuotaDataModel() {
		return selectedQuotaDataModel;
	}

	public void setSelectedQuotaDataModel(
			QuotaDataModel selectedQuotaDataModel) {
		// The selected quota is passed on to both panels so they show the same quota as the grid.
		this.selectedQuotaDataModel = selectedQuotaDataModel;
		// 工作内容
		quotaMaintainCompositeWorkcontent
				.setSelectedQuotaDataModel(selectedQuotaDataModel);
		quotaMaintainCompositeMaterail
				.setSelectedQuotaDataModel(selectedQuotaDataModel);
	}

	public CommonDirectoryContainer getDirectoryContainer() {
		return directoryContainer;
	}

	public void setDirectoryContainer(CommonDirectoryContainer directoryContainer) {
		this.directoryContainer = directoryContainer;
	}

	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
		// The null checks let the spec code be set before createRightContainer has built the
		// panels.
		if (quotaMaintainCompositeWorkcontent != null) {
			quotaMaintainCompositeWorkcontent.setSpecCode(specCode);
		}
		if (quotaMaintainCompositeMaterail != null) {
			quotaMaintainCompositeMaterail.setSpecCode(specCode);
		}
	}

	public void setMotherDialog(Dialog motherDialog) {
		this.motherDialog = motherDialog;
	}

	public Dialog getMotherDialog() {
		return motherDialog;
	}

	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}

	public Grid getDataGrid() {
		return dataGrid;
	}

	public QuotaMaterailComposite getQuotaMaintainCompositeMaterail() {
		return quotaMaintainCompositeMaterail;
	}

	public QuotaWorkcontentComposite getQuotaMaintainCompositeWorkcontent() {
		return quotaMaintainCompositeWorkcontent;
	}

	public void refreshBCQuotaDB() {
	}

	public void setGridTreeViewer(GridTreeViewer gridTreeViewer) {
		this.gridTreeViewer = gridTreeViewer;
	}

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	public void setMateDBKey(String mateDBKey) {
		// The key is set on both containers before the tree is rebuilt and the grid is queried, so
		// both load from the new library.
		this.mateDBKey = mateDBKey;
		directoryContainer.setMateDBKey(mateDBKey);
		tableContainer.setMateDBKey(mateDBKey);
		
		directoryContainer.initDirctoryTree();
		
		// The query uses the chapter code from the freshly rebuilt tree.
		tableContainer.queryList(getDirectoryContainer().getChapterCode());

		// 联动...子定额要根据定额库查询
		if (quotaMaintainCompositeMaterail != null) {
			// 原料树置空
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer()
					.setInput(null);
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer()
					.refresh();

			// 加载子定额
			quotaMaintainCompositeCtrl.setMateDBKey(mateDBKey);
			quotaMaintainCompositeCtrl.fillDataForSonTable();
		}

	}

}
