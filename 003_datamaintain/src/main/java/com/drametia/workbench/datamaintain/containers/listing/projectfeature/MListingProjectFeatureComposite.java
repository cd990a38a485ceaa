/*
 * Builds a two-pane listing screen inside a dialog: an upper pane holds a paged, tree-capable
 * table of character data with a directory selector and toolbar above it, and a lower pane holds
 * an options grid whose columns come from an XML scheme. The constructor builds all widgets first,
 * then creates the controller, hands the widgets to an action group that fills the toolbar and
 * context menus, attaches listeners, and finally triggers the first query. Events from both grids
 * are forwarded to the controller, which reads back the widgets through this class's getters. The
 * extra mouse and keyboard shortcuts are attached only when the screen is used for selecting
 * project features.
 */
package com.drametia.workbench.datamaintain.containers.listing.projectfeature;

import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingProjectFeatureMaintainActionGroup;
import com.drametia.workbench.datamaintain.dialog.ListingProjectFeatureSelectDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.vo.ListingProjectFeatureOption;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 設備Listing Composite
 */
public class MListingProjectFeatureComposite {
	/**
	 * Column scheme for the upper table; it is passed by name to CommonTableContainer, which
	 * resolves it.
	 */
	private static String columnFileName = "listProjectFeatureScheme.xml";
	/**
	 * Column scheme for the lower options grid, read from the CommuiActivator class's resources in
	 * createOptionsTable.
	 */
	private static String columnFileName2 = "listProjectFeatureOptionScheme.xml";
	private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.LISTING_PROJECT_FEATURE_SEARCH;
	private static Class<CharacterDataModel> entityClass = CharacterDataModel.class;

	private CommonDirectoryContainer directoryContainer;
	private CommonTableContainer tableContainer;
	private GridTreeViewer projectFeatureDataGridTreeViewer;
	private Grid projectFeatureDataGrid;
	private GridTreeViewer optionsGridViewer;
	private Grid optionsGrid;
	private DataMaintainUIUtils.ProjectFeatureViewForWhat projectFeatureViewForWhat;
	private CharacterDataModel selectedCharacterDataModel;

	private Dialog motherDialog;
	private Composite toolbarComposite;

	private ListingProjectFeatureMaintainActionGroup actionGroup;

	private MListingProjectFeatureCompositeCtrl compositeCtrl;

	/**
	 * The order matters: the controller, action group and listeners all take widgets and fields
	 * that createMainContainer assigns, and the action group and listeners need the controller, so
	 * moving any of these steps earlier would hand them null.
	 */
	public MListingProjectFeatureComposite(final Composite parent, final DataMaintainUIUtils.ProjectFeatureViewForWhat projectFeatureViewForWhat, String specCode, Dialog motherDialog) {
		this.projectFeatureViewForWhat = projectFeatureViewForWhat;
		this.setMotherDialog(motherDialog);
		createMainContainer(parent);

		this.compositeCtrl = new MListingProjectFeatureCompositeCtrl(this, specCode);

		// 右键 动作管理
		this.actionGroup = new ListingProjectFeatureMaintainActionGroup(this.compositeCtrl, getProjectFeatureDataGrid(), this.toolbarComposite);
		// The action group also gets the options viewer and the toolbar composite, which stays
		// empty until createToolbarComposite fills it.
		this.actionGroup.setTableContainer(getTableContainer());
		this.actionGroup.setOptionsGridViewer(optionsGridViewer); // actionGroup需要用到
		this.actionGroup.createToolbarComposite();
		this.actionGroup.fillContextMenu(new MenuManager());
		this.actionGroup.fillOptionContextMenu(new MenuManager());

		addListener();

		// The table container needs the controller before the query runs; queryList is then called
		// with an empty string.
		tableContainer.setListingProjectFeatureCompositeCtrl(this.compositeCtrl);
		// 抽出項目情報
		tableContainer.queryList("");
	}

	/**
	 * 表示用UIを作成する
	 */
	private void createMainContainer(final Composite parent) {
		// ●Main Container
		final Composite mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		mainContainer.setLayout(new GridLayout());

		final SashForm sashForm = new SashForm(mainContainer, SWT.VERTICAL);

		createProjectFeatureTable(sashForm);

		createOptionsTable(sashForm);

		sashForm.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		// Weights follow the order the children were created, so the feature table, built first,
		// gets 7/10 of the height and the options grid 3/10; swapping the two create calls would
		// swap the shares.
		sashForm.setWeights(new int[] { 7, 3 });// 表格占7/10 项目占3/10

		mainContainer.layout();
	}

	/**
	 * 設備一覧テーブル
	 * 
	 * @param parent
	 */
	private void createProjectFeatureTable(final Composite parent) {
		// ●Main Container
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		// 操作ボタンエリア作成
		doingCreateTool(composite);

		// 検索結果の一覧を表示するGrid
		tableContainer = new CommonTableContainer(composite, 0, columnFileName, entityClass, maintainType);
		// Listingであることを明記する
		ListingProjectFeatureSelectDialog listingProjectFeatureSelectDialog = (ListingProjectFeatureSelectDialog)this.getMotherDialog();
		// The mother dialog must be a ListingProjectFeatureSelectDialog, or this cast throws
		// ClassCastException; a null dialog passes the cast but fails when getListingDBcode is
		// called on it.
		tableContainer.setListingDBCode(listingProjectFeatureSelectDialog.getListingDBcode());
		setTableContainer(tableContainer);
		// ページバーの背景色を設定する
		DataMaintainControlColorUtil.setPageBarBackground(tableContainer.getPageBar());
		final GridData gdTableContainer = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		// The height hint is only a starting size; the FILL flags let the table grow with the sash
		// pane.
		gdTableContainer.heightHint = 200;// 整体高度200 微调适合
		getTableContainer().setLayoutData(gdTableContainer);
		// Treeトグルボタン
		directoryContainer.setTableContainer(getTableContainer());

		// gridをセットする
		setProjectFeatureDataGrid(getTableContainer().getDataGrid());
		// gridTreeViewerをセットする
		setProjectFeatureDataGridTreeViewer(getTableContainer().getDataGridTreeViewer());
	}

	/**
	 * 操作ボタンエリア作成
	 * @param parent
	 */
	private void doingCreateTool(final Composite parent) {
		// ●Main Container
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two unequal columns: the directory selector sits at the start and the toolbar at the
		// end, and both grab spare width so the toolbar is pushed to the right edge.
		composite.setLayout(new GridLayout(2, false));

		// ディレクトリExpandCollapse ComboViewer
		this.directoryContainer = new CommonDirectoryContainer(composite, 0, this.maintainType);
		this.directoryContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

		//共通Toolbar
		this.toolbarComposite = new Composite(composite, 0);
		this.toolbarComposite.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));
		// Three columns with zero margins hold the buttons that the action group adds later in the
		// constructor.
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		this.toolbarComposite.setLayout(glToolbarComposite);
	}

	/**
	 * Options Table
	 * 
	 * @param parent
	 */
	private void createOptionsTable(final Composite parent) {
		final Composite cmpTable = new Composite(parent, 0);
		GridLayout glCmpTable = new GridLayout();
		glCmpTable.marginWidth = 0;
		glCmpTable.marginHeight = 0;
		cmpTable.setLayout(glCmpTable);

		this.optionsGridViewer = new GridTreeViewer(cmpTable, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.optionsGrid = this.optionsGridViewer.getGrid();

		// 画面表示列項目XML読み込み.
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		// The options grid uses its own scheme rather than CommonTableContainer, so its columns,
		// viewers and content provider are set up here by hand.
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, columnFileName2);
		// 列表示作成 ColumnGenerator
		ColumnGenerator columnGenerator = new ColumnGenerator(this.optionsGridViewer, gridProperty);
		// Date fields of ListingProjectFeatureOption rows are shown through FormatDateDataViewer;
		// the viewer is registered before generateColumns so that the generated columns can use
		// it.
		columnGenerator.registDataViewer(ListingProjectFeatureOption.class, new FormatDateDataViewer());
		columnGenerator.generateColumns();

		// ContentProvider
		this.optionsGridViewer.setContentProvider(new CommonContentProvider());
		optionsGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		optionsGrid.setLinesVisible(true);
		optionsGrid.setHeaderVisible(true);
		// With cell selection off, clicks select whole rows, and the row header shows which row is
		// selected.
		optionsGrid.setCellSelectionEnabled(false);
		//Grid的Selection 显示行头
		optionsGrid.setRowHeaderVisible(true);
	}

	private void addListener() {
		// Every row selection in the upper grid lets the controller update the state of its
		// controls, whatever mode the screen is in.
		this.getProjectFeatureDataGrid().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// コントロール制御
				compositeCtrl.doingGridSelect();
			}
		});
		// 項目選択ダイアログの場合
		if (projectFeatureViewForWhat == DataMaintainUIUtils.ProjectFeatureViewForWhat.SELECT_PROJECTFEATURE) {
			// Double-click confirms the current row in selection mode; Enter below triggers the
			// same controller call.
			this.getProjectFeatureDataGrid().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					compositeCtrl.dbClickActionForGrid();
				}
			});
			KeyAdapter keyAdapter = new KeyAdapter() {
		        @Override
				public void keyPressed(KeyEvent e) {
		        	if(e.character == SWT.CR) {
		        		compositeCtrl.dbClickActionForGrid();
		        	}
		        	// After a delete the focus is put back on the grid, so further Enter or Delete
		        	// key presses keep reaching this listener.
		        	if(e.character == SWT.DEL) {
		        		compositeCtrl.doingDelete();
                        getProjectFeatureDataGrid().setFocus(); // 重新聚焦
		        	}
		        }
		    };
			getProjectFeatureDataGrid().addKeyListener(keyAdapter);

			// The options grid gets its own pair of shortcuts: double-click edits the selected
			// option and Delete removes it.
			this.optionsGrid.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					compositeCtrl.doingEditOption();
				}
			});

			this.optionsGrid.addKeyListener(new KeyAdapter() {
		        @Override
				public void keyPressed(KeyEvent e) {
		        	if(e.character == SWT.DEL) {
		        		compositeCtrl.doingDeleteOption();
		        	}
		        }
			});
		}
	}

	/**
	 * @return selectedCharacterDataModel
	 */
	public CharacterDataModel getSelectedCharacterDataModel() {
		// This field is written only through the setter; nothing in this class reads it.
		return this.selectedCharacterDataModel;
	}

	/**
	 * @param selectedCharacterDataModel セットする selectedCharacterDataModel
	 */
	public void setSelectedCharacterDataModel(CharacterDataModel selectedCharacterDataModel) {
		this.selectedCharacterDataModel = selectedCharacterDataModel;
	}

	/**
	 * @param projectFeatureDataGrid セットする projectFeatureDataGrid
	 */
	public void setProjectFeatureDataGrid(Grid projectFeatureDataGrid) {
		this.projectFeatureDataGrid = projectFeatureDataGrid;
	}

	/**
	 * @return projectFeatureDataGrid
	 */
	public Grid getProjectFeatureDataGrid() {
		return projectFeatureDataGrid;
	}

	/**
	 * @return optionsGridViewer
	 */
	public GridTreeViewer getOptionsGridViewer() {
		return optionsGridViewer;
	}

	/**
	 * @param optionsGridViewer セットする optionsGridViewer
	 */
	public void setOptionsGridViewer(GridTreeViewer optionsGridViewer) {
		// Replacing the viewer leaves optionsGrid, its listeners and the viewer already given to
		// the action group pointing at the old one.
		this.optionsGridViewer = optionsGridViewer;
	}

	/**
	 * @param motherDialog セットする motherDialog
	 */
	public void setMotherDialog(Dialog motherDialog) {
		this.motherDialog = motherDialog;
	}

	/**
	 * @return motherDialog
	 */
	public Dialog getMotherDialog() {
		// The controller and createProjectFeatureTable both reach the dialog through this getter.
		return motherDialog;
	}

	/**
	 * @param projectFeatureDataGridTreeViewer セットする projectFeatureDataGridTreeViewer
	 */
	public void setProjectFeatureDataGridTreeViewer(GridTreeViewer projectFeatureDataGridTreeViewer) {
		this.projectFeatureDataGridTreeViewer = projectFeatureDataGridTreeViewer;
	}

	/**
	 * @return projectFeatureDataGridTreeViewer
	 */
	public GridTreeViewer getProjectFeatureDataGridTreeViewer() {
		return projectFeatureDataGridTreeViewer;
	}

	/**
	 * @param tableContainer セットする tableContainer
	 */
	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	/**
	 * @return tableContainer
	 */
	public CommonTableContainer getTableContainer() {
		// CommonTableContainer owns the upper grid and its tree viewer; the two fields for them
		// are copies taken from it when the table is created.
		return tableContainer;
	}

	/**
	 * @return compositeCtrl
	 */
	public MListingProjectFeatureCompositeCtrl getCompositeCtrl() {
		// Returns null if called before the constructor has created the controller, for example
		// while the widgets are still being built.
		return compositeCtrl;
	}

}
