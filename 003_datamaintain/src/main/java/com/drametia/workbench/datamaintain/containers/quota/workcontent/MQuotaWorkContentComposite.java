/*
 * Builds a page for browsing quota work content, with a chapter directory tree on the left and a
 * grid of QuotaChapterModel rows on the right, topped by a toolbar. The constructor wires the
 * parts in a fixed order: it stores the dialog and spec code, builds the tree and the table,
 * creates the controller, lets the action group fill the toolbar and a context menu, attaches
 * listeners, and then loads the rows for the tree's current chapter. A double click or the Delete
 * key on the grid is forwarded to the controller.
 */
package com.drametia.workbench.datamaintain.containers.quota.workcontent;

import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.quota.actiongroup.QuotaWorkContentMaintainActionGroup;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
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

public class MQuotaWorkContentComposite extends CommonDataMaintainContainer {

	private  Dialog motherDialog;
	
	private  String specCode;
	
	/**
	 * These static fields describe the table: the column scheme file, the maintain type that the
	 * tree and table share, and the row type.
	 */
	private static String columnFileName="quotaWorkContentGridScheme.xml";
	
	private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.QUOTA_WORK_CONTENT_SEARCH;
	
	private static Class<QuotaChapterModel> entityClass = QuotaChapterModel.class;
	
	private CommonTableContainer tableContainer;
	
	private CommonDirectoryContainer directoryContainer;
	
	private Composite toolbarComposite;
	
	private Grid dataGrid;
	
	private QuotaChapterModel selectedQuotaWorkContent;

	private QuotaWorkContentMaintainActionGroup quotaWorkContentActionGroup;
	
	private MQuotaWorkContentCompositeCtrl compositeCtrl;
	
	/**
	 * leftComp and rightComp are assigned only by the two overrides below, and the constructor
	 * uses them as parents, so those overrides must have run before the constructor body builds
	 * the containers.
	 */
	private Composite leftComp;
	
	private Composite rightComp;
	
	public MQuotaWorkContentComposite(Composite parent,int style,Dialog motherDialog,String specCode) {
		super(parent, style);
		this.setMotherDialog(motherDialog);
		// The spec code is stored before the containers are built because both of them copy it
		// when they are created.
		this.setSpecCode(specCode);
		
		this.setBackground(WorkbenchColorConstants.BUTTON_GRAY_BACKGROUP_COLOR);
		
		createTreeContainer(leftComp);
		createRightContainer(rightComp);
		
		this.compositeCtrl = new MQuotaWorkContentCompositeCtrl(this);
		
		// The action group needs the controller, the grid and the toolbar made in
		// createRightContainer, so it must come after those calls.
		quotaWorkContentActionGroup = new QuotaWorkContentMaintainActionGroup(this.compositeCtrl,this.getDataGrid(),toolbarComposite);
		quotaWorkContentActionGroup.createToolbarComposite();
		
		MenuManager popMenuManager = new MenuManager(); // 创建右键菜单
		quotaWorkContentActionGroup.fillContextMenu(popMenuManager);
		
		this.addListener();
		this.fillDataToGrid();
		
	}
	
	/**
	 * Puts the chapter tree into the given parent, stretched both ways, and hands it the spec code
	 * before initDirctoryTree runs.
	 */
	public  void createTreeContainer(Composite parent){
		directoryContainer = new CommonDirectoryContainer(parent, SWT.NONE,
				maintainType);
		GridData gdTreeContainer = new GridData(GridData.FILL_BOTH);
		directoryContainer.setLayoutData(gdTreeContainer);
		directoryContainer.setSpecCode(specCode);
		directoryContainer.initDirctoryTree();
	}

	private void createRightContainer(Composite parent) {
		// The toolbar is created before the table, so it comes first among the parent's children;
		// the grid field is then taken from the new table container.
		this.doingCreateTool(parent);
		setTableContainer(new CommonTableContainer(parent, SWT.NONE,
				this.columnFileName, this.entityClass, this.maintainType));
		getTableContainer().setSpecCode(this.specCode);
		GridData gdTableContainer = new GridData(GridData.FILL_BOTH);
		getTableContainer().setLayoutData(gdTableContainer);
		setDataGrid(getTableContainer().getDataGrid());
	}
	
	@Override
	public void createRightTabContainer(Composite dataMainComposite) {
		  rightComp = dataMainComposite;
	}
	
	@Override
	public void createLeftTreeContainer(Composite lefTreeComposite) {
		   leftComp = lefTreeComposite;
	}
	
	
	private void doingCreateTool(Composite parent) {
		toolbarComposite = new Composite(parent, SWT.NONE);
		// The toolbar is right-aligned and takes extra width but not height; its three-column
		// layout has no margins except five pixels at the top.
		GridData gdToolbarComposite = new GridData(SWT.END, SWT.FILL,
				true, false);
		toolbarComposite.setLayoutData(gdToolbarComposite);
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		glToolbarComposite.marginTop = 5;
		glToolbarComposite.marginRight = 0;
		toolbarComposite.setLayout(glToolbarComposite);
		toolbarComposite.setBackground(ColorUtils.COLOR_WHITE);	
	}
	
	private void addListener() {
		getDataGrid().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double click on empty grid space, where no item lies under the pointer, is
				// ignored.
				if (getDataGrid().getItem(new Point(e.x, e.y)) == null) {
					return;
				}
				compositeCtrl.doingDbSelect();
			}

		});

		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				char character = e.character;

				// 按 Delete 键删除所选工作内容
				if (e.character == 127) {
					compositeCtrl.doingDelete();
					// Focus goes back to the grid after the delete so that further key presses
					// still reach this listener.
					getDataGrid().setFocus();
				}
			}

		};

		getDataGrid().addKeyListener(keyAdapter);

		
	}
	
	private void fillDataToGrid() {
		// Loads the rows for the tree's current chapter, then hands the table container to the
		// directory container and turns on wrapped rows.
		tableContainer.queryList(directoryContainer.getCurrentChapterCode());
		directoryContainer.setTableContainer(tableContainer);
		setGridStyle(true);
	}
	
	private void setGridStyle(boolean isMutilLineDisplay) {
		// Auto height with word wrap on the second column (index 1) lets long text spread over
		// several lines, and 18 pixels is set as the item height.
		dataGrid.setAutoHeight(isMutilLineDisplay);
		dataGrid.getColumn(1).setWordWrap(isMutilLineDisplay);
		dataGrid.setItemHeight(18);
	}

	public QuotaChapterModel getSelectedQuotaWorkContent() {
		return selectedQuotaWorkContent;
	}

	public void setSelectedQuotaWorkContent(
			QuotaChapterModel selectedQuotaWorkContent) {
		this.selectedQuotaWorkContent = selectedQuotaWorkContent;
	}

	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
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

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setMotherDialog(Dialog motherDialog) {
		this.motherDialog = motherDialog;
	}

	public Dialog getMotherDialog() {
		return motherDialog;
	}

	public MQuotaWorkContentCompositeCtrl getQuotaWorkContentCompositeCtrl() {
		return compositeCtrl;
	}
	
	public CommonDirectoryContainer getDirectoryContainer(){
		return directoryContainer;
	}
	
}
