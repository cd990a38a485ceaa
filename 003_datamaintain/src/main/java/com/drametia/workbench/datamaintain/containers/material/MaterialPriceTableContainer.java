/*
 * Builds an editable grid of material prices with a page bar, where the market-price and
 * before-tax-price columns get a fixed background color and their own cell editing. createControls
 * reads the column scheme named by columnFileName and generates the columns. It then looks up the
 * two price columns by key and attaches label providers and editing supports to them. Each edit
 * parses the typed text and rejects negatives or non-numbers by zeroing the field and showing a
 * message. Unchanged values are skipped; any other value updates the row model and is stored
 * through PeriodInfoServiceImpl under the container's periodFileName.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.transfer.listing.model.ExtendMaterialDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.DefaultColumnLabelProvider;
import com.drametia.basic.ui.grid.GridTreeViewerCustomEventUtil;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class MaterialPriceTableContainer extends CommonTableContainer{
	/**
	 * Kept after createControls so the label providers and editing supports can reach its data
	 * viewers, which both price columns share.
	 */
	private ColumnGenerator columnGenerator;
	/**
	 * Column viewer keyed marketPrice in the generated scheme; it is null until createControls has
	 * run.
	 */
	private GridViewerColumn priceColumn;
	private GridViewerColumn befTaxPriceColumn;
	
	public MaterialPriceTableContainer(Composite parent, int options,
			String columnFileName, Class entityClass, DataMaintainUIUtils.MaintainType maintainType) {
		super(parent, options, columnFileName, entityClass, maintainType);
	}
	
	
	@Override
	public void createControls(Composite parent) {
		dataGridTreeViewer = new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(dataGridTreeViewer);
		dataGrid = dataGridTreeViewer.getGrid();
		GridData gdDataGrid = new GridData(GridData.FILL_BOTH);
		// Preferred height of 500 pixels; FILL_BOTH still lets the grid grow into extra space.
		gdDataGrid.heightHint = 500;
		dataGrid.setLayoutData(gdDataGrid);
		
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, columnFileName);
		columnGenerator = new ColumnGenerator(dataGridTreeViewer, gridProperty);
		// Registered before generateColumns so this data viewer is in place when the columns are
		// built.
		columnGenerator.registDataViewer(entityClass, new FormatDateDataViewer());
		columnGenerator.generateColumns();
		dataGridTreeViewer.setContentProvider(new CommonContentProvider());
		// These lookups must follow generateColumns, because the column viewers exist only after
		// it; the cast expects the scheme to define these keys.
		priceColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("marketPrice");
		befTaxPriceColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("beforeTaxPrice");
		// Both setup calls dereference the two price columns, so they must run after the lookups
		// above.
		setEditingSupport() ;
		setLabelProvider();
		
		dataGrid.setLinesVisible(true);
		dataGrid.setHeaderVisible(true);
		dataGrid.setCellSelectionEnabled(true);
		dataGrid.setRowHeaderVisible(true);
		
		// The page bar is a sibling of the grid in parent, centered horizontally.
		pageBar = new PageBarComposite(parent, 0);
		GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutData.exclude = false;
		pageBar.setLayoutData(layoutData);	
	}

	/**
	 * Both price columns get the same RGB background for ExtendMaterialDataModel rows; any other
	 * element falls back to the default provider's background.
	 */
	private void setLabelProvider() {
		priceColumn.setLabelProvider(new DefaultColumnLabelProvider("marketPrice",columnGenerator.getDataViewers()){

			@Override
			public Color getBackground(Object element) {
				if (element instanceof ExtendMaterialDataModel) {
					return ResourceManager.getColor(218, 233, 252);
				}
				return super.getBackground(element);
			}
		});
		befTaxPriceColumn.setLabelProvider(new DefaultColumnLabelProvider("beforeTaxPrice",columnGenerator.getDataViewers()){

			@Override
			public Color getBackground(Object element) {
				if (element instanceof ExtendMaterialDataModel) {
					return ResourceManager.getColor(218, 233, 252);
				}
				return super.getBackground(element);
			}
		});
		
	}

	/**
	 * Both editors follow one flow that differs only in the getter, setter and service call.
	 * Typing -3 throws the local RemoteBusinessException, and its catch sets the price to 0.0 and
	 * shows the message. Typing abc hits NumberFormatException and also zeroes the price. Typing
	 * the current value returns early without saving.
	 */
	private void setEditingSupport() {
		priceColumn.setEditingSupport(new DefaultEditingSupport(dataGridTreeViewer,"marketPrice",columnGenerator.getDataViewers()) {

			@Override
			public Object getValue(Object element) {
				ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) element;
				// The editor receives the price as text formatted by
				// StringUtil.formatDecimalByDef, and setValue parses that text back with
				// Double.valueOf.
				return StringUtil.formatDecimalByDef(extendMaterialDataModel.getMarketPrice());
			}

			@Override
			public void setValue(Object element, Object value) {
				// A value that is not a String skips the update but still deselects and refreshes
				// below.
				if (value instanceof String) {
					ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) element;
					String toSetValue = (String)value;
					try {
						double price = Double.valueOf(toSetValue);
						if (price<0) {
							throw new RemoteBusinessException("请输入非负数。");
						}
						if (NumberUtil.sameDouble(price, extendMaterialDataModel.getMarketPrice())) {
							// Returning here also skips the deselect and refresh, so the grid is
							// left as it was.
							return;
						}
						extendMaterialDataModel.setMarketPrice(price);
						// The source is cleared, so the row no longer carries its previous source
						// once its price is edited by hand.
						extendMaterialDataModel.setSource(null);
						// The local model changes before this call; any RemoteBusinessException
						// raised here reaches the same catch, which resets the price to 0.0.
						PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice(extendMaterialDataModel.getNumber(), MaterialPriceTableContainer.this.periodFileName, price);
					} catch (NumberFormatException e) {
						extendMaterialDataModel.setMarketPrice(0.0);
						WorkbenchDialogAssistant.openInfomation("输入值为非法数字。");
					}catch (RemoteBusinessException be) {
						extendMaterialDataModel.setMarketPrice(0.0);
						WorkbenchDialogAssistant.openInfomation(be.getMessage());
					}
				}
				// Clears the cell selection and refreshes the whole viewer, so the row shows the
				// saved or reset value.
				MaterialPriceTableContainer.this.dataGridTreeViewer.getGrid().deselectAll();
				getViewer().refresh();
			}

			@Override
			public boolean canEdit(Object element) {
				// Every row is editable, and getValue and setValue cast the element, so each row
				// must be an ExtendMaterialDataModel.
				return true;
			}
		});
		
		// Mirrors the market-price editor for beforeTaxPrice and saves through
		// saveOrCreateMaterialBeforTaxPrice.
		befTaxPriceColumn.setEditingSupport(new DefaultEditingSupport(dataGridTreeViewer,"beforeTaxPrice",columnGenerator.getDataViewers()) {

			@Override
			public Object getValue(Object element) {
				ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) element;
				return StringUtil.formatDecimalByDef(extendMaterialDataModel.getBeforeTaxPrice());
			}

			@Override
			public void setValue(Object element, Object value) {
				if (value instanceof String) {
					ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) element;
					String toSetValue = (String)value;
					try {
						double price = Double.valueOf(toSetValue);
						if (price<0) {
							throw new RemoteBusinessException("请输入非负数。");
						}
						if (NumberUtil.sameDouble ( price, extendMaterialDataModel.getBeforeTaxPrice() ) ) {
							return;
						}
						extendMaterialDataModel.setBeforeTaxPrice(price);
						extendMaterialDataModel.setSource(null);
						PeriodInfoServiceImpl.saveOrCreateMaterialBeforTaxPrice(extendMaterialDataModel.getNumber(), MaterialPriceTableContainer.this.periodFileName, price);
					} catch (NumberFormatException e) {
						extendMaterialDataModel.setBeforeTaxPrice(0.0);
						WorkbenchDialogAssistant.openInfomation("输入值为非法数字。");
					}catch (RemoteBusinessException be) {
						extendMaterialDataModel.setBeforeTaxPrice(0.0);
						WorkbenchDialogAssistant.openInfomation(be.getMessage());
					}
				}
				MaterialPriceTableContainer.this.dataGridTreeViewer.getGrid().deselectAll();
				getViewer().refresh();
			}

			@Override
			public boolean canEdit(Object element) {
				return true;
			}
		});
		
	}
	

}
