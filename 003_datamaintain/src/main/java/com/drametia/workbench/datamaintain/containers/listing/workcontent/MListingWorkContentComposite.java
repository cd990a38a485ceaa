/*
 * Builds a picker panel in which the user chooses a work-content entry from a paged grid, then
 * adds, edits or deletes entries through a companion controller. The constructor first builds the
 * widgets: a top row holding a directory container and an empty toolbar, then a table container
 * that loads the first query at once. Only after that does it create the controller and action
 * group, because both read the already-built grid, table container and toolbar. Double-click,
 * Enter and Delete on the grid are passed to the controller. The controller writes the row
 * selected last back into this panel through setSelectedWorkContent.
 */
package com.drametia.workbench.datamaintain.containers.listing.workcontent;

import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingWorkContentMaintainActionGroup;
import com.drametia.workbench.datamaintain.dialog.ListingWorkContentSelectDialog;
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

public class MListingWorkContentComposite extends Composite {
	/**
	 * Column scheme file handed to the table container, which uses it to lay out the grid columns.
	 */
	private static String columnFileName = "workContentGridScheme.xml";

	private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.LISTING_WORK_CONTENT_SEARCH;
	private static Class<WorkContentDataModel> entityClass = WorkContentDataModel.class;
	
	private CommonDirectoryContainer directoryContainer;
	private CommonTableContainer tableContainer;
	private Grid dataGrid;
	
	/**
	 * Set by the controller's selection listener and its add action; it stays null until a single
	 * row has been chosen.
	 */
	private WorkContentDataModel selectedWorkContent;
	/**
	 * Must be a ListingWorkContentSelectDialog, because it is cast to that type to read the
	 * listing database code and to hand back the chosen entry.
	 */
	private Dialog motherDialog;
	private Composite toolbarComposite;
	
	private MListingWorkContentCompositeCtrl compositeCtrl;  //相关事件处理的实现类
	private ListingWorkContentMaintainActionGroup listingWorkContentMaintainActionGroup;
	private String specCode;
	
	public MListingWorkContentComposite( Composite parent, int style, DataMaintainUIUtils.WorkContentViewForWhat workContentViewForWhat,
																			String specCode, Dialog motherDialog ) {
		// motherDialog is assigned before createRightContainer runs, because that method already
		// casts it to read the listing database code.
		super( parent, style );
		this.specCode = specCode;
		this.motherDialog = motherDialog;
		setLayout( new GridLayout() );
		createRightContainer( this );
		
		// 相关事件监听
		compositeCtrl = new MListingWorkContentCompositeCtrl( this );
		// toolbarComposite was filled in by doingCreateTool, and the action group places its
		// toolbar buttons there.
		listingWorkContentMaintainActionGroup = new ListingWorkContentMaintainActionGroup( compositeCtrl, getDataGrid(), toolbarComposite );
		listingWorkContentMaintainActionGroup.setTableContainer( tableContainer );
		listingWorkContentMaintainActionGroup.createToolbarComposite();
		listingWorkContentMaintainActionGroup.fillContextMenu( new MenuManager() );
		addListener();
	}
	
	// 表格容器
	private void createRightContainer( Composite parent ) {
		// 上层工具栏
		doingCreateTool( parent );
		
		// The dialog cast two lines below throws ClassCastException for any other dialog type; for
		// a null dialog, the getListingDBCode call throws NullPointerException.
		tableContainer = new CommonTableContainer( parent, SWT.NONE, columnFileName, entityClass, maintainType );
		
		ListingWorkContentSelectDialog listingWorkContentSelectDialog = (ListingWorkContentSelectDialog)getMotherDialog();
		tableContainer.setListingDBCode( listingWorkContentSelectDialog.getListingDBCode() );
		GridData gdTableContainer = new GridData( SWT.FILL, SWT.FILL, true, true );
		gdTableContainer.heightHint = 200;
		DataMaintainControlColorUtil.setPageBarBackground( tableContainer.getPageBar() );
		tableContainer.setLayoutData( gdTableContainer );
		
		// 填充数据表格
		fillDataToGrid();
	}
	
	/**
	 * Lays out a two-column row: the directory container takes the leading space, and the toolbar
	 * composite is pushed to the trailing end.
	 */
	private void doingCreateTool( Composite parent ) {
		Composite composite = new Composite( parent, SWT.NONE );
		composite.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		composite.setLayout( new GridLayout( 2, false ) );
		
		directoryContainer = new CommonDirectoryContainer( composite, SWT.NONE, maintainType );
		GridData gdDirectoryContainer = new GridData( SWT.BEGINNING, SWT.FILL, true, false );
		directoryContainer.setLayoutData( gdDirectoryContainer );
		
		toolbarComposite = new Composite( composite, SWT.NONE );
		GridData gdButtonsContainer = new GridData( SWT.END, SWT.FILL, true, false );
		toolbarComposite.setLayoutData( gdButtonsContainer );
		// Three columns with no margins so the action group's buttons sit flush in one row.
		GridLayout glToolbarComposite = new GridLayout( 3, false );
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		toolbarComposite.setLayout( glToolbarComposite );
	}
	
	/**
	 * 填充表格数据
	 */
	private void fillDataToGrid() {
		// 查找数据
		tableContainer.queryList( "" );
		// 设置表格的数据监听
		directoryContainer.setTableContainer( tableContainer );
		// 保存数据表格的引用
		setDataGrid( tableContainer.getDataGrid() );
		// 设置Grid的格式
		setGridStyle( true );
	}
	
	/**
	 * 设置一个Grid的相关风格，如自动换行等
	 */
	private void setGridStyle( boolean isMutilLineDisplay ) {
		// Needs dataGrid already set by fillDataToGrid and a grid with at least two columns, since
		// column 1, the name column filled by the controller, gets word wrap.
		dataGrid.setAutoHeight( isMutilLineDisplay );
		dataGrid.getColumn( 1 ).setWordWrap( isMutilLineDisplay );
		dataGrid.setItemHeight( 18 );  //设置默认行高
	}
	
	private void addListener() {
		// 行选择事件
		getDataGrid().addSelectionListener( compositeCtrl.buildDataGridSelection() );
		// DataGrid上的双击动作事件监听
		getDataGrid().addMouseListener( new MouseAdapter() {
			public void mouseDoubleClick( MouseEvent e ) {
				compositeCtrl.dbClickActionForGrid();
			}
		});
		
		// DataGrid上的键盘事件监听
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed( KeyEvent e ) {
				// Enter does the same as a double-click: it adds the selected entry and closes the
				// dialog when the add succeeds.
				if( e.character == SWT.CR )
					compositeCtrl.dbClickActionForGrid();
				if( e.character == SWT.DEL ) {
					compositeCtrl.doingDelete();
					// Focus is returned to the grid after the delete, because the confirmation and
					// message dialogs move it elsewhere.
					getDataGrid().setFocus();
				}
			}
		};
		
		getDataGrid().addKeyListener( keyAdapter );
	}
	
	public WorkContentDataModel getSelectedWorkContent() {
		return selectedWorkContent;
	}

	public void setSelectedWorkContent( WorkContentDataModel selectedWorkContent ) {
		this.selectedWorkContent = selectedWorkContent;
	}

	public void setDataGrid( Grid dataGrid) {
		this.dataGrid = dataGrid;
	}
	
	public Grid getDataGrid() {
		return dataGrid;
	}
	
	public Dialog getMotherDialog() {
		return motherDialog;
	}
	
	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}
	
	public MListingWorkContentCompositeCtrl getListingWorkContentCompositeCtrl() {
		return compositeCtrl;
	}
	
	public String getSpecCode() {
		return specCode;
	}
}
