/*
 * Shows the quotas of one listing and work content in a grid whose columns come from an XML
 * scheme. Double-clicking a row adds a quota and the Delete key removes one, both through
 * ListingWorkContentQuaItemCompositeCtrl. The constructor sets up the service, builds the grid,
 * creates the controller and action group, and loads the first page. It registers listeners only
 * after that, because both the listeners and the load call the controller. The parent controller
 * sets listingCode, workContentCode and the work-content viewer through the setters before calling
 * fillDataForTable.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.containers.listing.actiongroup.ListingWorkQuotaActionGroup;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.action.MenuManager;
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

public class ListingWorkContentQuaItemComposite extends Composite {
	/**
	 * Name of the column scheme resource, read relative to CommuiActivator in createQuaTable.
	 */
	private String SUB_MATERIAL_LAYOUT_FILE = "quotaMaintainGridScheme.xml";
	private IListingQuotaService listingQuotaService;
	private GridTreeViewer workContentDataGridTreeViewer;
	private GridTreeViewer quotaGridTreeViewer;
	private Grid quotaGrid;
	private String specCode;
	private String listingCode; // 在fillDataForTables中赋值
	private Integer workContentCode;
	private ListingWorkContentQuaItemCompositeCtrl compositeCtrl;
	private Grid listingDataGrid; // 清单Grid
	private String listingDBCode;

	public String getListingDBCode() {
		return listingDBCode;
	}
	public void setListingDBCode(String listingDef) {
		this.listingDBCode = listingDef;
	}
	public ListingWorkContentQuaItemComposite(Composite parent, int style,
			String specCode, String listingCode, Integer workContentCode,
			GridTreeViewer workContentDataGridTreeViewer,
			IListingQuotaService listingQuotaService,
			Grid listingDataGrid) {
		super(parent, style);

		// specCode is assigned before initQueryService because a supplied service has its database
		// connection switched by that code.
		this.listingQuotaService = listingQuotaService;
		this.specCode = specCode;
		initQueryService(); // 如果外部没有提供quotaService，就使用默认的quotaService，否则切换动态数据库链接
		
		this.listingCode = listingCode;
		this.workContentCode = workContentCode;
		this.workContentDataGridTreeViewer = workContentDataGridTreeViewer;
		this.listingDataGrid = listingDataGrid;

		GridLayout gdThis = new GridLayout();
		gdThis.marginWidth = 0;
		gdThis.marginHeight = 0;
		this.setLayout(gdThis);

		// The grid must exist before the controller and the action group, which receive quotaGrid,
		// and before fillDataForTable runs.
		createQuaTable(this);
		// The controller gets the service chosen by initQueryService, either the default one or
		// the supplied one after its connection switch.
		compositeCtrl = new ListingWorkContentQuaItemCompositeCtrl(this, this.listingQuotaService);
		ListingWorkQuotaActionGroup listingWorkQuotaActionGroup = new ListingWorkQuotaActionGroup(
				compositeCtrl, quotaGrid);
		listingWorkQuotaActionGroup.fillContextMenu(new MenuManager());
		fillDataForTable();
		addListener();
	}

	/**
	 * With no service given, a default one comes from the factory; otherwise the given service is
	 * kept and the factory's quota connection for IListingQuotaService is switched to specCode.
	 */
	protected void initQueryService() {
		if (listingQuotaService == null) {
			listingQuotaService = ServiceDBImplFactory.getInstance().createService(IListingQuotaService.class);
		} else {
			ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IListingQuotaService.class, specCode);
		}
	}

	private void createQuaTable(Composite parent) {
		quotaGridTreeViewer = new GridTreeViewer(parent, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		quotaGrid = quotaGridTreeViewer.getGrid();

		// 设置列头等格式
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		GridProperty gridProperty = columnPropertyPersistent.readScheme(
				CommuiActivator.class, SUB_MATERIAL_LAYOUT_FILE);
		ColumnGenerator columnGenerator = new ColumnGenerator(
				quotaGridTreeViewer, gridProperty); // 画列头
		// QuotaDataModel rows are shown through FormatDateDataViewer, registered before
		// generateColumns builds the columns.
		columnGenerator.registDataViewer(QuotaDataModel.class,
				new FormatDateDataViewer());
		columnGenerator.generateColumns();

		quotaGridTreeViewer.setContentProvider(new CommonContentProvider());

		quotaGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		quotaGrid.setItemHeight(18);
		quotaGrid.setLinesVisible(true);
		quotaGrid.setHeaderVisible(true);
		// Cell selection is off so a click selects a whole row.
		quotaGrid.setCellSelectionEnabled(false);
		quotaGrid.setRowHeaderVisible(true);
	}

	private void addListener() {
		// Grid selectionChangedListener
		workContentDataGridTreeViewer.addSelectionChangedListener(compositeCtrl.buildSelectionChangerListener());

		// 鼠标双击事件
		quotaGrid.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Double-clicks on empty space outside the rows are ignored.
				if (quotaGrid.getItem(new Point(e.x, e.y)) == null) {
					return; // 判断鼠标的点击位置是否在列表项上
				}
				compositeCtrl.doingAddForLWC();
			}
		});

		// Removes定额
		KeyAdapter keyAdapter = new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.character == SWT.DEL) { // 如果是删除键
						compositeCtrl.doingDeleteForLWC();
						// The key listener sits on quotaGrid, so focus returns there after a
						// deletion to let further Delete presses reach it.
						quotaGrid.setFocus(); // 移除元素后，让焦点回到定额表中
					}
				}
			};
		quotaGrid.addKeyListener(keyAdapter);

	}

	/**
	 * Clears the selection and rows, then asks the controller for page 1.
	 */
	public void fillDataForTable() {
		quotaGridTreeViewer.getGrid().deselectAll();
		quotaGridTreeViewer.setInput(null);

		compositeCtrl.queryQuotaWithPage(1); // 查询第一页定额数据
	}

	/**
	 * Unlike fillDataForTable this only clears and does not query; the parent controller calls it
	 * after a work content is deleted.
	 */
	public void letTableEmpty() {
		quotaGridTreeViewer.getGrid().deselectAll();
		quotaGridTreeViewer.setInput(null);
		quotaGridTreeViewer.refresh();
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getListingCode() {
		return listingCode;
	}

	public void setListingCode(String listingCode) {
		this.listingCode = listingCode;
	}

	public Integer getWorkContentCode() {
		return workContentCode;
	}

	public void setWorkContentCode(Integer workContentCode) {
		this.workContentCode = workContentCode;
	}

	public GridTreeViewer getWorkContentDataGridTreeViewer() {
		return workContentDataGridTreeViewer;
	}

	public void setWorkContentDataGridTreeViewer(
			GridTreeViewer workContentDataGridTreeViewer) {
		this.workContentDataGridTreeViewer = workContentDataGridTreeViewer;
	}

	public GridTreeViewer getQuotaGridTreeViewer() {
		return quotaGridTreeViewer;
	}

	public void setQuotaGridTreeViewer(GridTreeViewer quotaGridTreeViewer) {
		this.quotaGridTreeViewer = quotaGridTreeViewer;
	}

	public void setListingDataGrid(Grid listingDataGrid) {
		this.listingDataGrid = listingDataGrid;
	}

	public Grid getListingDataGrid() {
		return listingDataGrid;
	}

}
