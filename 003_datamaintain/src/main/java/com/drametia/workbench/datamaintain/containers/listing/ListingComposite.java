/*
 * Listing maintenance screen: a directory tree on the left and, on the right, a toolbar, the
 * listing data grid and a tab folder with calculation-rule, work-content and project-feature tabs
 * that all receive the same grid. The builder methods depend on each other in order:
 * createTableContainer queries with the directory's chapter code, so the tree must exist first,
 * and the grid it stores is the one handed to each tab and to the action group. Grid events are
 * forwarded to ListingCompositeCtrl. setListingDBCode spreads a new listing table code to every
 * child and then rebuilds the tree and re-queries the table.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingActionGroup;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ListingComposite extends CommonDataMaintainContainer {
	
	/** 表格、trim显示列配置文件名 */
	private static String columnFileName = "listingMaintainGridScheme.xml";
	
	/**
	 * Static, so setMaintainType changes the type for every instance built afterwards.
	 */
	private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.LISTING;						// 维护类型--清单维护
	
	/**
	 * Passed to the table container as the row model type.
	 */
	private static Class<?> entityClass = ListingDataModel.class;								// 清单模型类
	
	/** 树形目录容器  */
	private CommonDirectoryContainer directoryContainer;
	/** 表格容器 */
	private CommonTableContainer tableContainer;
	/** 表格容器工作区数据表格Grid */
	private Grid dataGrid;
	
	/** 清单tab计算规则维护容器 */
	private ListingCaculateRuleComposite cmpCalculateRule;
	/** 清单tab工作内容维护容器 */
	private ListingWorkContentComposite cmpWorkContent;
	/** 清单tab项目特征描述维护容器 */
	private ListingProjectFeatureComposite cmpProjectFeature;
	/** 工具栏 */
	private Composite toolbarComposite;
	
	/** 数据库容器对应的功能控制器 */
	private ListingCompositeCtrl compositeCtrl;
	
	/**
	 * Field initializer, so it is assigned only after the super constructor returns; code run
	 * during super sees null.
	 */
	private String listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();				// 清单数据库表名(默认8)
	
	public ListingComposite(Composite parent, int style) {
		super(parent, style);
		this.compositeCtrl = new ListingCompositeCtrl(this);
		// The grid and toolbar passed here are set by createRightTabContainer and
		// createTableContainer; if those have not run by now, both are null.
		ListingActionGroup listingActionGroup = new ListingActionGroup(this.getDataGrid(), this.compositeCtrl, this.toolbarComposite);
		// The MenuManager is created just for this call and not kept by this class.
		listingActionGroup.fillContextMenu(new MenuManager());
		listingActionGroup.createToolbarComposite();
		this.addListener();
		// Lays out again so the toolbar entries added above get their size and position.
		this.layout();
	}
	
	private void addListener() {
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// After a delete, focus goes back to the grid so keyboard use can continue.
				if (e.character == SWT.DEL) {
					compositeCtrl.doingDeleteListing();
					dataGrid.setFocus();
				}
			}
		};

		// Without a grid no mouse, selection or delete-key handling is attached.
		if (this.dataGrid != null) {
			this.dataGrid.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {
					// A double-click on empty grid space has no item under the point and is
					// ignored; only a row opens editing.
					if (dataGrid.getItem(new Point(e.x, e.y)) == null) {
						return;
					}
					compositeCtrl.doingEditListing();
				}
			});
			this.dataGrid.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					compositeCtrl.doingGridSelect();
				}
			});
			this.dataGrid.addKeyListener(keyAdapter);
		}
	}

	@Override
	public void createRightTabContainer(Composite dataMainComposite) {
		// One column with 12-pixel margins, so the toolbar, table and tab area below stack from
		// top to bottom.
		GridLayoutFactory.fillDefaults().extendedMargins(12, 12, 12, 12).applyTo(dataMainComposite);
		this.toolbarComposite = createToolBar(dataMainComposite);
		createTableContainer(dataMainComposite);
		Composite listContentComposite = WidgetFactory.createComposite(dataMainComposite, SWT.NONE);
		// Grabs the remaining space in both directions; the -5 vertical indent pulls it up against
		// the table, and the 4x4 hint keeps its preferred size from being driven by its content.
		GridDataFactory.fillDefaults().grab(true, true).indent(0, -5).hint(4, 4).applyTo(listContentComposite);
		GridLayoutFactory.fillDefaults().applyTo(listContentComposite);
		listContentComposite.setBackground(ColorUtils.COLOR_WHITE);
		createTabFolder(listContentComposite);
	}
	
	private void createTabFolder(Composite parent) {
		CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER);
		DataMaintainControlColorUtil.setTabFolderBackground(tabFolder);
		tabFolder.setSimple(false);
		tabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
		GridData gdTabFolder = new GridData(GridData.FILL_BOTH);
		// FILL_BOTH with a small height hint lets the folder share space with the table instead of
		// asking for its full content height.
		gdTabFolder.heightHint = 50;
		tabFolder.setLayoutData(gdTabFolder);
		this.createCalculateRuleTabItem(tabFolder);
		this.createWorkContentTabItem(tabFolder);
		this.createProjectFeatureTabItem(tabFolder);
		// The calculation-rule tab, created first, is shown first.
		tabFolder.setSelection(0);
	}
	
	private void createCalculateRuleTabItem(CTabFolder tabFolder) {
		CTabItem tabItmCalculateRule = new CTabItem(tabFolder, SWT.NONE);
		tabItmCalculateRule.setText("计算规则");
		// Tells the user that the rule is changed by double-clicking the text.
		tabItmCalculateRule.setToolTipText("请双击进入计算规则维护。");
		setCmpCalculateRule(new ListingCaculateRuleComposite(tabFolder, SWT.NONE, this.getDataGrid()));
		tabItmCalculateRule.setControl(getCmpCalculateRule());
	}
	
	private void createWorkContentTabItem(CTabFolder tabFolder) {
		CTabItem tabItmWorkContent = new CTabItem(tabFolder, SWT.NONE);
		tabItmWorkContent.setText("工程内容");
		cmpWorkContent = new ListingWorkContentComposite(tabFolder, SWT.NONE, this.getDataGrid());
		// Gets the current code at creation when one is set; while super runs it is still null.
		if (listingDBCode != null) {
			cmpWorkContent.setListingDBCode(listingDBCode);
		}
		setCmpWorkContent(cmpWorkContent);
		tabItmWorkContent.setControl(getCmpWorkContent());
	}
	
	private void createProjectFeatureTabItem(CTabFolder tabFolder) {
		CTabItem tabItmProjectFeature = new CTabItem(tabFolder, 2058);
		tabItmProjectFeature.setText("项目特征描述");
		setCmpProjectFeature(new ListingProjectFeatureComposite(tabFolder, SWT.NONE, this.getDataGrid()));
		tabItmProjectFeature.setControl(getCmpProjectFeature());
	}

	@Override
	public void createLeftTreeContainer(Composite lefTreeComposite) {
		// The tree is built for the listing maintenance type.
		this.setDirectoryContainer(new CommonDirectoryContainer<>(lefTreeComposite, SWT.NONE, maintainType));
		this.getDirectoryContainer().setLayoutData(new GridData(GridData.FILL_BOTH));
		lefTreeComposite.setBackground(ColorUtils.COLOR_WHITE);
	}
	
	/** 创建工具栏 */
	protected Composite createToolBar(Composite parent) {
		// Stores the toolbar in the field and returns it; createRightTabContainer assigns the
		// returned value to the same field again.
		this.toolbarComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		this.toolbarComposite.setLayoutData(gridData);
		// Three columns, right-aligned in the parent, holding the toolbar entries in a row.
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 5;
		this.toolbarComposite.setLayout(glToolbarComposite);
		this.toolbarComposite.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
		return this.toolbarComposite;
	}
	
	private void createTableContainer(Composite parent) {
		// The table container gets the column scheme file, the row model class and the maintenance
		// type.
		this.setTableContainer(new CommonTableContainer(parent, SWT.NONE, columnFileName, entityClass, maintainType));
		GridData gdTableContainer = new GridData(GridData.FILL_BOTH);
		gdTableContainer.heightHint = 50;
		this.getTableContainer().setLayoutData(gdTableContainer);
		this.tableContainer.setBaseListingComposite(this);
		// Initial query by the tree's chapter code; directoryContainer must already be set or this
		// throws NullPointerException.
		this.getTableContainer().queryList(this.getDirectoryContainer().getChapterCode());
		// Links the tree to the table so both share the same table container.
		this.getDirectoryContainer().setTableContainer(this.getTableContainer());
		// The grid stored here is the one later passed to each tab and to the action group.
		this.setDataGrid(this.getTableContainer().getDataGrid());
	}

	public Grid getDataGrid() {
		return dataGrid;
	}

	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}

	public Composite getToolbarComposite() {
		return toolbarComposite;
	}

	public void setToolbarComposite(Composite toolbarComposite) {
		this.toolbarComposite = toolbarComposite;
	}

	public String getListingDBCode() {
		return listingDBCode;
	}

	/** 设置当前卷页对应的清单数据库表名 */
	public void setListingDBCode(String listingDBCode) {
		// Every child (tree, table and all three tabs) must already exist, or this throws
		// NullPointerException partway, leaving some children on the new code.
		this.listingDBCode = listingDBCode;
		this.directoryContainer.setListingDBCode(listingDBCode);
		this.tableContainer.setListingDBCode(listingDBCode);
		this.cmpCalculateRule.setListingDBCode(listingDBCode);
		this.cmpWorkContent.setListingDBCode(listingDBCode);
		this.cmpProjectFeature.setListingDBCode(listingDBCode);
		
		// 初始化树目录
		this.directoryContainer.initDirctoryTree();
		// 重新初始化表格（列表过滤）
		this.tableContainer.queryList(this.getDirectoryContainer().getChapterCode());
	}

	public static String getColumnFileName() {
		return columnFileName;
	}

	/**
	 * Static, so a new scheme name applies to every instance whose table is created afterwards.
	 */
	public static void setColumnFileName(String columnFileName) {
		ListingComposite.columnFileName = columnFileName;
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

	public static DataMaintainUIUtils.MaintainType getMaintainType() {
		return maintainType;
	}

	public static void setMaintainType(DataMaintainUIUtils.MaintainType maintainType) {
		ListingComposite.maintainType = maintainType;
	}

	public ListingCompositeCtrl getCompositeCtrl() {
		return compositeCtrl;
	}

	public void setCompositeCtrl(ListingCompositeCtrl compositeCtrl) {
		this.compositeCtrl = compositeCtrl;
	}

	public ListingCaculateRuleComposite getCmpCalculateRule() {
		return cmpCalculateRule;
	}

	public void setCmpCalculateRule(ListingCaculateRuleComposite cmpCalculateRule) {
		this.cmpCalculateRule = cmpCalculateRule;
	}

	public ListingWorkContentComposite getCmpWorkContent() {
		return cmpWorkContent;
	}

	public void setCmpWorkContent(ListingWorkContentComposite cmpWorkContent) {
		this.cmpWorkContent = cmpWorkContent;
	}

	public ListingProjectFeatureComposite getCmpProjectFeature() {
		return cmpProjectFeature;
	}

	public void setCmpProjectFeature(ListingProjectFeatureComposite cmpProjectFeature) {
		this.cmpProjectFeature = cmpProjectFeature;
	}

}
