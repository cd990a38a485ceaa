/*
 * Controls a quota selection composite by reading the single selected grid row and the
 * QuotaDataModel stored as its data, then either showing that quota's work content text or passing
 * the quota to the composite's selection receiver. The constructor caches the grid, table
 * container and spec code from the composite, and gets an IQuotaService from the database service
 * factory, which fillDataForSonTable uses to look up the work name.
 */
package com.drametia.workbench.datamaintain.containers.quota.selectquotacomposite;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;

public class MQuotaSelectCompositeCtrl {

	private MQuotaSelectComposite composite;

	private IQuotaService quotaService; // 定额查询服务

	private Grid dataGrid;

	private CommonTableContainer tableContainer;

	private String specCode;

	public MQuotaSelectCompositeCtrl(
			MQuotaSelectComposite quotaSelectComposite) {
		this.composite = quotaSelectComposite;
		if (quotaSelectComposite != null) {
			this.dataGrid = quotaSelectComposite.getDataGrid();
			this.tableContainer = quotaSelectComposite.getTableContainer();
			this.specCode = quotaSelectComposite.getSpecCode();
		}

		this.initQueryService();
	}

	private void initQueryService() {
		if (quotaService == null) {
			quotaService = ServiceDBImplFactory.getInstance()
					.createService(IQuotaService.class);
		}
	}

	/***
	 * 填充选择数据到子表中
	 * 
	 */
	public void fillDataForSonTable() {
		String txt = "";
		// Nothing happens unless exactly one row is selected, so with zero or several rows the
		// work content field keeps its previous text.
		if (dataGrid != null && dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			QuotaDataModel quotaDataModel = null;
			if (selectedItem == null) {
				quotaDataModel = null;
			} else {
				quotaDataModel = (QuotaDataModel) selectedItem.getData();
			}
			// 如果为空，则显示为空
			if (quotaDataModel == null || composite.getSpecCode() == null) {
				this.letSonCompoisteEmpty();
				return;
			}

			// The model is stored on the composite before the lookup, so it stays set even when
			// the lookup below fails.
			composite.setSelectedQuotaDataModel(quotaDataModel);

			try {
				// 根据专业类型和定额编号获取工作内容。
				txt = quotaService.getWorkName(composite.getSpecCode(),
						quotaDataModel.getNumber());
				composite.getTxtWorkContent().setText(txt == null ? "" : txt);
			} catch (RemoteBusinessException be) {
				WorkbenchDialogAssistant.openInfomation(be.getMessage());
				this.letSonCompoisteEmpty();
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("系统出现异常。");
				this.letSonCompoisteEmpty();
				return;
			}

		}
	}

	private void letSonCompoisteEmpty() {
		if (composite != null && composite.getTxtWorkContent() != null) {
			composite.getTxtWorkContent().setText("");
		}
	}

	public void doingDbSelect() {
		if (dataGrid != null && dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			QuotaDataModel quotaDataModel = null;
			if (selectedItem == null) {
				quotaDataModel = null;
			} else {
				quotaDataModel = (QuotaDataModel) selectedItem
						.getData();
			}
			// The receiver is called even when the row carries no data, so it must accept a null
			// model; only a non-null model is stored as the selected quota.
			composite.selectionReceiver.insertSelection(quotaDataModel,
					DataMaintainUIUtils.OperationType.INSERT);
			
			if (quotaDataModel != null) {
				composite.setSelectedQuota(quotaDataModel);
			}
			
			if (composite.getMotherDialog() != null) {
				composite.getMotherDialog().close();
			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择定额关联！");
		}
	}

	/**
	 * Follows the same selection path as doingDbSelect but leaves closing to the caller: it
	 * returns true after passing the selection on, and false after a warning when not exactly one
	 * row is selected.
	 */
	public boolean okPressed() {
		if (dataGrid != null && dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			QuotaDataModel selectQuota = null;
			if (null == selectedItem)
				selectQuota = null;
			else
				selectQuota = (QuotaDataModel) selectedItem.getData();
			composite.selectionReceiver.insertSelection(selectQuota, DataMaintainUIUtils.OperationType.INSERT);
			
			composite.setSelectedQuota(selectQuota);
			return true;
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择关联定额！");
			return false;
		}
	}

	public IQuotaService getQuotaService() {
		return quotaService;
	}

}
