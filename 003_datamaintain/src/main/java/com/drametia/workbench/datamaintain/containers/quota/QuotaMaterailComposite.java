/*
 * Builds an SWT panel with one tab that holds a tree grid of the material content rows of a quota,
 * with its columns laid out from a stored scheme file. The mode passed to the constructor decides
 * everything interactive: only LIST_QUOTA gets the action group, the Delete-key handler, and
 * editable quantity and material-type cells. Cell edits and deletions go to
 * QuotaMaterailCompositeCtrl, which is created only after the widgets exist, so it receives a
 * composite whose grid is already built. The spec code and the selected quota model are kept here
 * for callers to set and read.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.GridTreeViewerCustomEventUtil;
import com.drametia.basic.ui.grid.celleditor.ComboBoxTextCellEditor;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.quota.actiongroup.QuotaMaterialMaintainActionGroup;
import com.drametia.workbench.datamaintain.support.MaterialDataViewer;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class QuotaMaterailComposite extends Composite {

	/**
	 * Scheme file name handed to ColumnPropertyPersistent.readScheme, resolved against
	 * CommuiActivator's class, to describe the grid's columns.
	 */
	private String SUB_MATERIAL_LAYOUT_FILE = "materialContentDataScheme.xml";
	
	// 材料内容设置
	private Composite materialComposite ;
	
	private Grid materialDataGrid;
	
	private GridTreeViewer materialDataGridTreeViewer;
	
	// 控制器
	private QuotaMaterailCompositeCtrl compositeCtrl;
	
	// ============== 变量
	
	// 工品种代码
	private String specCode ;
	
	// 当前所选的定额数据内容
	private QuotaDataModel selectedQuotaDataModel ;
	
	private ColumnGenerator columnGenerator;
	
	private GridViewerColumn qtyColumn;
	
	private GridViewerColumn rcjCodeColumn ;
	
	// 定额视图查看，用来区分是材料维护，还是用来查看。
	private DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat;
	
	/**
	 * A null mode is accepted and behaves like any non-maintenance mode: no listeners, no menu
	 * actions and no editable cells.
	 */
	public QuotaMaterailComposite(Composite parent, int style, DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat) {
		super(parent, style);
		this.quotaViewForWhat = quotaViewForWhat;
		// 顶层用 GridLayout
		setLayout(new GridLayout());
		
		// 生成材料操作控件
		createTabFolderForMaterial(this);
		
		// 生成控制器
		compositeCtrl = new QuotaMaterailCompositeCtrl(this);
		
		// The action group is handed the controller and the grid, then fills a fresh menu manager
		// with its actions.
		if(quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)){	// 定额维护
			QuotaMaterialMaintainActionGroup quotaMaterialActionGroup = new QuotaMaterialMaintainActionGroup(compositeCtrl, getMaterialDataGrid());
			MenuManager menuManager = new MenuManager();
			quotaMaterialActionGroup.fillContextMenu(menuManager);
			
			addListener() ;
		}
		
	}
	
	private void addListener() {
		this.materialDataGrid.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {

			}
		});
		
		// Delete 键删除所选材料
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Character 127 is the ASCII DEL code sent by the Delete key; focus is put back on
				// the grid afterwards so later key presses still reach this listener.
				if(e.character==127){
					
					compositeCtrl.doingDeleteMeatrailForQuota();
					materialDataGrid.setFocus();
				}
				
			}
		};
		
		this.materialDataGrid.addKeyListener(keyAdapter);
		
	}

	private void createTabFolderForMaterial(Composite parent) {
		// 首先 用一个 CTabFolder 来容器，
		CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER);
		DataMaintainControlColorUtil.setTabFolderBackground(tabFolder);
		tabFolder.setSimple(false);
		tabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR) ;
		// Fills and grabs all spare space; the -5 vertical indent moves the folder up five pixels.
		GridDataFactory.fillDefaults().grab(true, true).indent(0, -5).applyTo(tabFolder);
		
		// 添入 选项卡
		createMaterialTabItem(tabFolder) ;
		// Selects the first and only tab so its grid is visible at once.
		tabFolder.setSelection(0);
		
	}

	private void createMaterialTabItem(CTabFolder tabFolder) {
		
		CTabItem tabItmWorkContent = new CTabItem(tabFolder, SWT.NONE);
		tabItmWorkContent.setText("定额含量列表");
		
		// The content composite must be a child of the tab folder itself for CTabItem.setControl
		// to accept it.
		materialComposite = new Composite(tabFolder, SWT.NONE);
		materialComposite.setLayout(new GridLayout());
		createMaterialDataTable(materialComposite);
		
		tabItmWorkContent.setControl(materialComposite);
	}

	private void createMaterialDataTable(Composite parent) {
		materialDataGridTreeViewer = new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(materialDataGridTreeViewer);
		
		// The grid is cached in a field here, before the constructor calls addListener, which
		// reads materialDataGrid.
		setMaterialDataGrid(materialDataGridTreeViewer.getGrid());
		// Generate Columns
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, SUB_MATERIAL_LAYOUT_FILE);
		columnGenerator = new ColumnGenerator(materialDataGridTreeViewer, gridProperty);
		// 为特殊数据提供展示器
		columnGenerator.registDataViewer(CustomizeMaterialContent.class, new MaterialDataViewer());
		columnGenerator.generateColumns();
		
		materialDataGridTreeViewer.setContentProvider(new CommonContentProvider());
		
		// Column viewers are looked up by their property keys, so the scheme file must define
		// "qty" and "rcjtCode" columns for the two editing supports below to be attached.
		qtyColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("qty");
		rcjCodeColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("rcjtCode");
		setQtyEditingSupport() ;
		setRCJEditingSupport();
		
		getMaterialDataGrid().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		materialDataGrid.setLinesVisible(true);
		materialDataGrid.setHeaderVisible(true);
		materialDataGrid.setCellSelectionEnabled(true);
		materialDataGrid.setRowHeaderVisible(true);
	}

	private void setQtyEditingSupport() {
		// Quantity cells show a formatted number, and entered text is parsed, checked and saved
		// through the controller.
		qtyColumn.setEditingSupport(new DefaultEditingSupport(materialDataGridTreeViewer, "qty", columnGenerator.getDataViewers()) {
			@Override
			public Object getValue(Object element) {
				CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
				return StringUtil.formatDecimalByDef(customizeMaterialContent.getQty());
			}
			
			@Override
			public void setValue(Object element, Object value) {
				// Non-string values skip the update but still fall through to the deselect and
				// refresh below.
				if(value instanceof String){
					CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
					String toSetValue = (String) value;
					// With an old quantity of 3.0, entering "abc" or "-1" sets 0.0 and shows a
					// message; if that save then fails, the row returns to 3.0.
					double oldQty = customizeMaterialContent.getQty();
					try {
						// Double.valueOf takes text such as "2.5"; "-1" parses but is rejected by
						// the check below with the non-negative message.
						double rate = Double.valueOf(toSetValue);
						if(rate < 0){
							throw new RemoteBusinessException("请输入非负数。");
						}
						customizeMaterialContent.setQty(rate);
					} catch (NumberFormatException e) {
						customizeMaterialContent.setQty(0.0);
						WorkbenchDialogAssistant.openInfomation("输入值为非法数字。");
					} catch (RemoteBusinessException be){
						customizeMaterialContent.setQty(0.0);
						WorkbenchDialogAssistant.openInfomation(be.getMessage());
					}
					// The content is saved even after a rejected input, so the 0.0 reset is
					// persisted too. A failed save puts the old quantity back.
					compositeCtrl.saveContentDataModel(customizeMaterialContent);
					if (!compositeCtrl.isLastContentSaved()) {
						customizeMaterialContent.setQty(oldQty);
					}
					
				}
				// Clearing the cell selection and refreshing makes the grid show whatever value
				// the model holds after any of the paths above.
				getMaterialDataGridTreeViewer().getGrid().deselectAll();
				getViewer().refresh();
			}

			@Override
			public boolean canEdit(Object element) {
				
				// Editing is allowed only in quota maintenance mode, the same rule the constructor
				// uses for the listeners.
				if(quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)){	// 定额维护
					return true;
				} else {		// 其他的情况不用定额维护功能
					return false;
				}
			}
			
		});
	}
	
	private void setRCJEditingSupport() {
		// Material-type cells show readable type text while the row stores a type code; the two
		// are converted with MaterialTypeUtil in each direction.
		rcjCodeColumn.setEditingSupport(new DefaultEditingSupport(materialDataGridTreeViewer, "rcjtCode", columnGenerator.getDataViewers()) {
			@Override
			public Object getValue(Object element) {
				CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
				// The stored code is turned into display text, and a null result becomes a string
				// the editor can show.
				return StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(customizeMaterialContent.getRcjtCode()));
			}
			
			@Override
			public void setValue(Object element, Object value) {
				if(value instanceof String){
					CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
					String toSetValue = (String) value;
					// The chosen display text is mapped back to a type code before the row is
					// saved; unlike the quantity path, no save result is checked here.
					customizeMaterialContent.setRcjtCode(StringUtil.getStringWhetherNull(MaterialTypeUtil.getRCJType(toSetValue)));
					compositeCtrl.saveContentDataModel(customizeMaterialContent);
				}
				getMaterialDataGridTreeViewer().getGrid().deselectAll();
				getViewer().refresh();
			}

			@Override
			public boolean canEdit(Object element) {
				if(quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)){	// 定额维护
					return true;
				} else {		// 其他的情况不用定额维护功能
					return false;
				}
			}
			
			// Built once on first use and then reused for every row this editing support edits.
			private ComboBoxTextCellEditor comboxEditor;
			
			@Override
			public CellEditor getCellEditor(Object element) {
				//创建ComboBoxTextCellEditor时需要传入一个数组
				if("rcjtCode".equals(getFieldName())){
					if(comboxEditor ==null){
						// SWT.READ_ONLY limits input to the entries of
						// MaterialTypeUtil.DISPLAY_RCJ_TYPE, so setValue receives only texts from
						// that list.
						comboxEditor = new ComboBoxTextCellEditor(materialDataGrid, MaterialTypeUtil.DISPLAY_RCJ_TYPE, SWT.READ_ONLY){
							public void activate(ColumnViewerEditorActivationEvent activationEvent) {
								
							}
						};
						// The new editor is registered with the tree viewer once, at creation.
						gridTreeViewer.addNewCellEditor(comboxEditor);
					}
					return comboxEditor;
				} else {
					return super.getCellEditor(element);
				}
			}
		});
	}

	public GridTreeViewer getMaterialDataGridTreeViewer() {
		return materialDataGridTreeViewer;
	}
	public void setMaterialDataGridTreeViewer(GridTreeViewer materialDataGridTreeViewer) {
		this.materialDataGridTreeViewer = materialDataGridTreeViewer;
	}

	public void setMaterialDataGrid(Grid materialDataGrid) {
		this.materialDataGrid = materialDataGrid;
	}

	public Grid getMaterialDataGrid() {
		return materialDataGrid;
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getSpecCode() {
		return specCode;
	}

	/**
	 * Held only as state for callers; nothing in this class reads it.
	 */
	public void setSelectedQuotaDataModel(QuotaDataModel selectedQuotaDataModel) {
		this.selectedQuotaDataModel = selectedQuotaDataModel;
	}

	public QuotaDataModel getSelectedQuotaDataModel() {
		return selectedQuotaDataModel;
	}

}
