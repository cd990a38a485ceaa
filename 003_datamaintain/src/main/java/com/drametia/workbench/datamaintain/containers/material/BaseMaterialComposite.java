/*
 * Builds a material maintenance view with a directory tree on the left and a material table on the
 * right, and routes mouse and key gestures on the table to a BaseMaterialCompositeCtrl. The
 * constructor picks a grid scheme and maintain type from the material source, creates the tree
 * before the table and links the two. It then creates the controller and, in subclasses only, an
 * action group that supplies the toolbar and context menu. The MaterialViewForWhat value decides
 * which table is built and whether gestures select, edit or delete materials. setMateDBKey and
 * fillDataToGrid reload the table for the tree's current chapter.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.transfer.listing.model.ExtendMaterialDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.material.actiongroup.MaterialActionGroup;
import com.drametia.workbench.datamaintain.containers.material.actiongroup.UserMaterialActionGrp;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaintainType;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialSrc;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialViewForWhat;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class BaseMaterialComposite extends CommonDataMaintainContainer {

	private static final String MATERIAL_PRICE_GRID_SCHEME_XML = "materialPriceGridScheme.xml";
	private DataMaintainUIUtils.MaintainType maintainType;
	private CommonTableContainer tableContainer;
	private CommonDirectoryContainer directoryContainer;
	protected Grid dataGrid;
	private Composite cmpLeft;
	private Composite cmpRight;
	 
	/**
	 * dataGridTreeView and dataGridTreeViewer both receive the same viewer from the table
	 * container. The first is visible to subclasses; the second is returned by
	 * getDataGridTreeViewer.
	 */
	protected GridTreeViewer dataGridTreeView;
	private GridTreeViewer dataGridTreeViewer;
	private MaterialActionGroup materialActionGroup;
	private MaterialViewForWhat viewForWhat;
	private MaterialDataModel selectedMaterialDataModel;// 被选择的材料
	private String periodFileName;
	// 如果没有价格的显示零价材料
	private boolean findZeroPrice;
	private boolean findAllPrice;
	// 材料列表工具栏容器
	private Composite toolbarComposite;
	private String mateDBKey;
	// 材料列表管理类
	protected BaseMaterialCompositeCtrl compositeCtrl;
	private MaterialSrc metaSrc;
	private Dialog motherDialog;
	private String materialMaintainScheme;

	public BaseMaterialComposite(Composite parent, int style, MaterialSrc metaSrc, MaterialViewForWhat viewForWhat, Dialog motherDialog, String periodFileName) {
		super(parent, style);
		this.viewForWhat = viewForWhat;
		this.periodFileName = periodFileName;
		this.metaSrc = metaSrc;
		this.motherDialog = motherDialog;
		// Only the exact base class puts the maintain composite into a two-column grid; subclasses
		// keep whatever layout they set.
		if (this.getClass().equals(BaseMaterialComposite.class))
			GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).numColumns(2).applyTo(getMaintainComposite());
		// Source Mate_SRC_C uses the user-material scheme and maintain type, and any other source
		// uses the general material ones. Both fields are read by the container constructors
		// called below.
		if (metaSrc == MaterialSrc.Mate_SRC_C) {
			materialMaintainScheme = "userMaterialMaintainGridScheme.xml";
			maintainType = MaintainType.USER_ADD_MATERIAL;
		} else {
			materialMaintainScheme = "materialMaintainGridScheme.xml";
			maintainType = MaintainType.MATERIAL;
		}
		// cmpLeft and cmpRight are assigned only in createLeftTreeContainer and
		// createRightTabContainer, so those must already have run. The tree is built first because
		// fillDataToGrid reads its chapter code.
		createTreeComposite();
		createDataComposite();
		directoryContainer.setTableContainer(tableContainer);
		// The controller is created after the grid exists, and the action group after the
		// controller, because createActionGroup passes compositeCtrl, dataGrid and
		// toolbarComposite.
		compositeCtrl = new BaseMaterialCompositeCtrl(this);
		// 只有子类创建操作组
		if (!this.getClass().equals(BaseMaterialComposite.class))
			materialActionGroup = createActionGroup();
		if (viewForWhat == MaterialViewForWhat.LIST_MATERIAL) {
			// 设置右键菜单
			materialActionGroup.fillContextMenu(new MenuManager());
			// 工具条事件
			materialActionGroup.createToolbarComposite();
		}
		addListener();
	}

	private void createDataComposite() {
		// Price views get a MaterialPriceTableContainer over ExtendMaterialDataModel and are not
		// filled here. Other views get a multi-select table that loads the current chapter at
		// once.
		if (viewForWhat == MaterialViewForWhat.PRICE_MATERIAL) {
			tableContainer = new MaterialPriceTableContainer(cmpRight, SWT.NONE, MATERIAL_PRICE_GRID_SCHEME_XML, ExtendMaterialDataModel.class, maintainType);
		} else {
			// The toolbar is made only for subclasses, and it must exist before createActionGroup
			// runs because that method receives it.
			if (!this.getClass().equals(BaseMaterialComposite.class))
				toolbarComposite = doingCreateTool(this);
			tableContainer = new CommonTableContainer(cmpRight, SWT.NONE, materialMaintainScheme, MaterialDataModel.class, maintainType) {
				@Override
				protected GridTreeViewer createGridTreeViewer(Composite parent) {
					return new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
				}
			};
			fillDataToGrid();
		}
		tableContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		dataGrid = tableContainer.getDataGrid();
		dataGridTreeView = tableContainer.getDataGridTreeViewer();
		dataGridTreeViewer = tableContainer.getDataGridTreeViewer();
	}

	private void createTreeComposite() {
		directoryContainer = new CommonDirectoryContainer<>(cmpLeft, SWT.NONE, maintainType);
		directoryContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private void addListener() {
		if (dataGrid != null) {
			dataGrid.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {
					// A double-click on blank grid space finds no item and is ignored.
					if (dataGrid.getItem(new Point(e.x, e.y)) == null)
						return;
					if (viewForWhat == MaterialViewForWhat.LIST_MATERIAL) {
						compositeCtrl.doingEdit();
					} else if (viewForWhat == MaterialViewForWhat.SELECT_MATERIAL) {
						compositeCtrl.doingSelect();
					}
				}
			});
		}
		// Enter acts only in SELECT_MATERIAL views and Delete only in LIST_MATERIAL views. After a
		// delete, focus is returned to the grid.
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR && viewForWhat == MaterialViewForWhat.SELECT_MATERIAL) {
					compositeCtrl.doingSelect();
				}

				if (e.character == SWT.DEL && viewForWhat == MaterialViewForWhat.LIST_MATERIAL) {
					compositeCtrl.doingDelete();
					dataGrid.setFocus();
				}
			}
		};
		getDataGrid().addKeyListener(keyAdapter);
	}

	protected MaterialActionGroup createActionGroup() {
		if (metaSrc == MaterialSrc.Mate_SRC_C)
			return new UserMaterialActionGrp(compositeCtrl, dataGrid, toolbarComposite);
		else
			return new MaterialActionGroup(compositeCtrl, dataGrid, toolbarComposite);
	}

	protected Composite doingCreateTool(Composite parent) {
		// Created as a child of this composite, right-aligned, with three columns, no side margin
		// and 5 pixels top and bottom. It is both stored in the field and returned.
		toolbarComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		toolbarComposite.setLayoutData(gridData);
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 5;
		toolbarComposite.setLayout(glToolbarComposite);
		return toolbarComposite;
	}

	
	/**
	 * 记录左边的树形图目录容器
	 */
	@Override
	public void createLeftTreeContainer(Composite lefTreeComposite) {
		cmpLeft = lefTreeComposite;
	}

	/**
	 * 记录右边的列表容器
	 */
	@Override
	public void createRightTabContainer(Composite dataMainComposite) {
		cmpRight = dataMainComposite;
	}

	/**
	 * A null period file name leaves the table container's own value unchanged. The table is
	 * queried for the chapter currently selected in the tree.
	 */
	public void fillDataToGrid() {
		if (periodFileName != null)
			tableContainer.setPeriodFileName(periodFileName);
		tableContainer.queryList(directoryContainer.getChapterCode());
		directoryContainer.setTableContainer(tableContainer);
	}

	public MaterialDataModel getSelectedMaterialDataModel() {
		return selectedMaterialDataModel;
	}

	public void setSelectedMaterialDataModel(MaterialDataModel selectedMaterialDataModel) {
		this.selectedMaterialDataModel = selectedMaterialDataModel;
	}

	/**
	 * Only stores the name; the table uses it on the next fillDataToGrid call.
	 */
	public void setPeriodFileName(String periodFileName) {
		this.periodFileName = periodFileName;
	}

	public String getPeriodFileName() {
		return periodFileName;
	}

	public Grid getDataGrid() {
		return dataGrid;
	}

	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	public CommonDirectoryContainer getDirectoryContainer() {
		return directoryContainer;
	}

	public GridTreeViewer getDataGridTreeViewer() {
		return dataGridTreeViewer;
	}

	public Dialog getMotherDialog() {
		return motherDialog;
	}

	public MaterialSrc getMetaSrc() {
		return metaSrc;
	}

	public MaterialViewForWhat getViewForWhat() {
		return viewForWhat;
	}

	public BaseMaterialCompositeCtrl getBaseMaterialCompositeCtrl() {
		return compositeCtrl;
	}

	public boolean isFindZeroPrice() {
		return findZeroPrice;
	}

	public void setFindZeroPrice(boolean findZeroPrice) {
		this.findZeroPrice = findZeroPrice;
	}

	public boolean isFindAllPrice() {
		return findAllPrice;
	}

	public void setFindAllPrice(boolean findAllPrice) {
		this.findAllPrice = findAllPrice;
	}

	public String getMateDBKey() {
		return mateDBKey;
	}

	/**
	 * Order matters here. Both containers get the key before the tree is rebuilt, and the chapter
	 * code is read only after initDirctoryTree, so the list is queried with a code from the
	 * rebuilt tree.
	 */
	public void setMateDBKey(String mateDBKey) {
		this.mateDBKey = mateDBKey;
		directoryContainer.setMateDBKey(mateDBKey);
		tableContainer.setMateDBKey(mateDBKey);
		directoryContainer.initDirctoryTree();
		tableContainer.queryList(getDirectoryContainer().getChapterCode());
	}
}
