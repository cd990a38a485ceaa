/*
 * Adds, deletes and edits the material content rows of the selected quota, and reflects each
 * change in the composite's material grid. Each action reads the spec code and the selected quota
 * from the composite and calls IQuotaService. The grid changes only after that call returns
 * without an exception. The service and the grid reference are both taken once, in the
 * constructor. The lastContentSaved flag is written by saveContentDataModel and read by
 * editQtyAction, which uses it to put the old quantity back when a save fails.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialSelectDialog;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class QuotaMaterailCompositeCtrl {

	/**
	 * 定额材料Composite
	 */
	private QuotaMaterailComposite composite;

	/**
	 * Created once by initQueryService from the constructor; every add, delete and save call goes
	 * through this instance.
	 */
	private IQuotaService quotaService;

	/**
	 * Whether the last call of saveContentDataModel stored the content.
	 */
	private boolean lastContentSaved;

	/**
	 * False until saveContentDataModel has run at least once.
	 */
	public boolean isLastContentSaved() {
		return lastContentSaved;
	}
	
	/**
	 * 材料数据Grid对象
	 */
	private Grid materialDataGrid;

	/**
	 * The grid is fetched only here, so a grid the composite creates later is not seen; with a
	 * null composite the grid field stays null.
	 */
	public QuotaMaterailCompositeCtrl(QuotaMaterailComposite quotaMaintainCompositeMaterail) {
		this.composite = quotaMaintainCompositeMaterail;
		if (composite != null) {
			this.materialDataGrid = composite.getMaterialDataGrid();
		}
		initQueryService();
	}

	/**
	 * The null check makes a repeated call keep the existing service instead of creating a new
	 * one.
	 */
	private void initQueryService() {
		if (this.quotaService == null) {
			quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		}
	}

	/**
	 * 新增材料
	 */
	public void doingAddMeatrailForQuota() {
		// 工作内容定额必须要有定额简码，才能进行新增材料。
		if (composite.getSpecCode() == null || composite.getSpecCode().trim().equals("") || composite.getSelectedQuotaDataModel() == null) {
			// A spec code that is empty or only whitespace counts as missing, as does a missing
			// selected quota; nothing is sent to the service in that case.
			WorkbenchDialogAssistant.openInfomation("无法获取到定额简码！");
			return;
		}

		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The dialog opens in SELECT_MATERIAL mode; the rest of the method runs only when the user
		// confirms a material.
		MaterialSelectDialog materialContentDialog = new MaterialSelectDialog(activeShell, DataMaintainUIUtils.MaterialViewForWhat.SELECT_MATERIAL);
		if (materialContentDialog.open() == InputDialog.OK) {

			MaterialDataModel selectedMaterialDataModel = materialContentDialog.getSelectedMaterialDataModel();
			if (selectedMaterialDataModel.getNumber() == null || selectedMaterialDataModel.getNumber().trim().equals("")) {
				WorkbenchDialogAssistant.openInfomation("出现异常获取不到材料编码。");
				return;
			}

			//转换为材料含量的MODEL
			ContentDataModel contentDataModel = new ContentDataModel();
			// Copies the material code, the mate code and the type into the content model and
			// starts its quantity at 0.
			assemblyContentDataModel(selectedMaterialDataModel, contentDataModel);
			String dispCode = contentDataModel.getMaterialCode();
			// For the FJMATERIAL and FJMATERIAL17 material databases, the duplicate message shows
			// the mate material code instead of the material code.
			if (MateDest.MateDB.FJMATERIAL.getKey().equals(MateDBHolder.getInstance().getMateDBKey()) || MateDest.MateDB.FJMATERIAL17.getKey().equals(MateDBHolder.getInstance().getMateDBKey())) {
				dispCode = contentDataModel.getMateMaterialCode();
			}

			try {
				// The duplicate check runs before the quantity is asked for, so the user is not
				// prompted for a row that will be refused.
				if (quotaService.isQuotaContentContain(composite.getSpecCode(), composite.getSelectedQuotaDataModel().getNumber(), contentDataModel)) {
					WorkbenchDialogAssistant.openInfomation(new StringBuilder("当前定额下已存在一个编码为【").append(dispCode.trim()).append("】的定额含量，不能新增。").toString());
					return;
				}
				// "0.0" is both the dialog's default and the fallback: if the user cancels, the
				// value stays "0.0" and the content is still created with quantity 0.
				String priceStr = "0.0";
				InputDialog inputDialog = new InputCommonDialog(activeShell, "材料含量", "请输入材料含量", priceStr, new MyValidator());
				if (inputDialog.open() == InputDialog.OK) {
					priceStr = inputDialog.getValue();
				}
				// MyValidator only lets through text that Float parses and that is not negative,
				// so this parse works on any accepted value, e.g. "1.25" gives 1.25.
				contentDataModel.setQty(Double.valueOf(priceStr));
				quotaService.createQuotaContent(composite.getSpecCode(), composite.getSelectedQuotaDataModel().getNumber(), contentDataModel);
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增操作失败。");
				return;
			}

			// The new row is appended to the grid and filled by assemblyItem, which also attaches
			// the content object that delete and edit read back later.
			GridItem gridItem = new GridItem(materialDataGrid, SWT.NONE);
			CustomizeMaterialContent customizeMaterialContent = genCustomizeMaterialContent(selectedMaterialDataModel, contentDataModel);
			assemblyItem(gridItem, customizeMaterialContent);

			// The grid data may be null when no list was loaded; a fresh list is then started and
			// handed only to the viewer.
			List<CustomizeMaterialContent> contentDataModelList = (List<CustomizeMaterialContent>)materialDataGrid.getData();
			if (contentDataModelList == null) {
				contentDataModelList = new ArrayList<>();
			}
			contentDataModelList.add(customizeMaterialContent);
			materialDataGrid.deselectAll();
			composite.getMaterialDataGridTreeViewer().setInput(contentDataModelList);
			// After the viewer gets the list, the last index is selected so that the newly added
			// row is highlighted.
			materialDataGrid.select(materialDataGrid.getItemCount() - 1);
		}
	}

	/**
	 * 组装成定额含量model
	 *
	 * @param materialDataModel
	 * @param contentDataModel
	 */
	private void assemblyContentDataModel(MaterialDataModel materialDataModel, ContentDataModel contentDataModel) {
		// A null material leaves the content model unchanged.
		if (materialDataModel != null) {
			contentDataModel.setMaterialCode(materialDataModel.getNumber());
			contentDataModel.setMateMaterialCode(materialDataModel.getMateNumber());
			contentDataModel.setRcjtCode(materialDataModel.getRCJType());
			contentDataModel.setQty(0d);
		}
	}

	/**
	 * 生成自定义材料含量Model
	 * 
	 * @param materialDataModel
	 * @param contentDataModel
	 * @return
	 */
	private CustomizeMaterialContent genCustomizeMaterialContent(MaterialDataModel materialDataModel, ContentDataModel contentDataModel) {
		// Starts from the material's own fields, then overwrites the code, mate code, quantity and
		// type with the content's values, so the row shows what was stored.
		CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModel);
		customizeMaterialContent.setMaterialCode(contentDataModel.getMaterialCode());
		customizeMaterialContent.setMateMaterialCode(contentDataModel.getMateMaterialCode());
		customizeMaterialContent.setQty(contentDataModel.getQty());
		customizeMaterialContent.setRcjtCode(contentDataModel.getRcjtCode());
		return customizeMaterialContent;
	}

	/**
	 * 装配Grid行数据
	 *
	 * @param gridItem
	 * @param customizeMaterialContent
	 */
	private void assemblyItem(GridItem gridItem, CustomizeMaterialContent customizeMaterialContent) {
		// The column order is code, name, spec, unit, price, quantity, type text; setText(5) in
		// setCustomizeMaterialContent2Item depends on the quantity staying at index 5.
		gridItem.setText(0, String.valueOf(customizeMaterialContent.getMaterialCode()));
		gridItem.setText(1, StringUtil.getStringWhetherNull(customizeMaterialContent.getName()));
		gridItem.setText(2, StringUtil.getStringWhetherNull(customizeMaterialContent.getSpec()));
		gridItem.setText(3, StringUtil.getStringWhetherNull(customizeMaterialContent.getUnit()));
		gridItem.setText(4, StringUtil.formatDecimalByDef(customizeMaterialContent.getPrice()));
		gridItem.setText(5, StringUtil.formatDecimalByDef(customizeMaterialContent.getQty()));
		gridItem.setText(6, StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(customizeMaterialContent.getRcjtCode())));
		gridItem.setData(customizeMaterialContent);
	}


	/**
	 * 删除材料
	 */
	public void doingDeleteMeatrailForQuota() {
		if (materialDataGrid == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}

		// Only a single selected row can be deleted; a selection of two or more rows, or of none,
		// shows a message instead.
		if (materialDataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = materialDataGrid.getSelection()[0];
			CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent) selectedItem.getData();
			if (customizeMaterialContent == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到定额含量！");
				return;
			}
			//工作内容定额必须要有定额简码，才能进行删除材料。
			if (composite.getSpecCode() == null || composite.getSpecCode().trim().equals("") || composite.getSelectedQuotaDataModel() == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到定额简码！");
				return;
			}

			if(WorkbenchDialogAssistant.openConfirm("确定要删除所选的定额含量吗？")){
				// The service receives a content model rebuilt from the row's object, including
				// its current quantity.
				ContentDataModel contentDataModel = new ContentDataModel();
				contentDataModel.setMaterialCode(customizeMaterialContent.getMaterialCode());
				contentDataModel.setMateMaterialCode(customizeMaterialContent.getMateMaterialCode());
				contentDataModel.setQty(customizeMaterialContent.getQty());
				contentDataModel.setRcjtCode(customizeMaterialContent.getRcjtCode());
				try {
					quotaService.deleteQuotaContent(composite.getSpecCode(), composite.getSelectedQuotaDataModel().getNumber(), contentDataModel);
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("删除操作失败。");
					return;
				}
				// The row is removed by selection index only after the service call succeeds; the
				// same object is then removed from the grid's data list.
				materialDataGrid.remove(materialDataGrid.getSelectionIndex());
				materialDataGrid.redraw();
				List<CustomizeMaterialContent> contentDataModelList = (List<CustomizeMaterialContent>)materialDataGrid.getData();
				if (contentDataModelList != null) {
					contentDataModelList.remove(customizeMaterialContent);
				}
				materialDataGrid.deselectAll();
				// Writes the list back as grid data, which is null if the grid had no list.
				materialDataGrid.setData(contentDataModelList);
			}
		}else if (materialDataGrid.getSelectionCount() > 1) {
			WorkbenchDialogAssistant.openInfomation("选择的定额含量超过一条！");
		}else if (materialDataGrid.getSelectionCount() < 1) {
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的定额含量！");
		}
	}

	/**
	 * 编辑含量用量
	 */
	void editQtyAction() {
		//定额用量编辑
		if (materialDataGrid != null && materialDataGrid.getSelectionCount() == 1) {
			// The row's attached object is edited in place, so the grid data, the viewer list and
			// the row share the new quantity once it is saved.
			GridItem selectItem = materialDataGrid.getSelection()[0];
			CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent) selectItem.getData();
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			// The current quantity, formatted, is the dialog's default text.
			String qtyStr = StringUtil.formatDecimalByDef(customizeMaterialContent.getQty());
			InputDialog inputDialog = new InputCommonDialog(activeShell, "更改含量用量", "请输入含量用量", qtyStr, new MyValidator());
			if (inputDialog.open() == InputDialog.OK) {
				qtyStr = inputDialog.getValue();
				// The old value is kept because the quantity is set on the shared object before
				// saving; if the save fails it is restored and the row text stays as it was.
				double oldQty = customizeMaterialContent.getQty();
				customizeMaterialContent.setQty(Double.valueOf(qtyStr));
				//保存含量用量
				saveContentDataModel(customizeMaterialContent);
				if (!lastContentSaved) {
					customizeMaterialContent.setQty(oldQty);
					return;
				}
				//刷新对应行
				setCustomizeMaterialContent2Item(customizeMaterialContent, selectItem);
				// The row is selected again by its position after its quantity text is refreshed.
				materialDataGrid.select(materialDataGrid.indexOf(selectItem));
			}
		}else {
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的含量"); 
		}
	}

	/**
	 * 保存含量用量
	 * @param customizeMaterialContent
	 */
	void saveContentDataModel(CustomizeMaterialContent customizeMaterialContent) {
		ContentDataModel contentDataModel = new ContentDataModel();
		contentDataModel.setMaterialCode(customizeMaterialContent.getMaterialCode());
		contentDataModel.setQty(customizeMaterialContent.getQty());
		contentDataModel.setRcjtCode(customizeMaterialContent.getRcjtCode());
		contentDataModel.setMateMaterialCode(customizeMaterialContent.getMateMaterialCode());
		// The flag is reset before the call, so it ends up true only when saveQuotaContent returns
		// normally; either exception branch leaves it false.
		lastContentSaved = false;
		try {
			quotaService.saveQuotaContent(composite.getSpecCode(), composite.getSelectedQuotaDataModel().getNumber(), contentDataModel);
			lastContentSaved = true;
			
		} catch (RemoteBusinessException bExcepiton) {
			WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
			return;
		} catch (Exception e) {
			WorkbenchDialogAssistant.openInfomation("编辑含量失败。");
			return;
		}
	}
	/**
	 * 设置含量用量到对应行
	 * @param customizeMaterialContent
	 * @param item
	 */
	private void setCustomizeMaterialContent2Item(CustomizeMaterialContent customizeMaterialContent ,GridItem item){
		//刷新grid控件数据
		item.setText(5, StringUtil.formatDecimalByDef(customizeMaterialContent.getQty()));// 5是position对应数量列
		// Only the quantity column is rewritten; the other columns keep their text.
		item.setData(customizeMaterialContent);
	}
	/**
	 * 定义输入验证
	 */
	static class MyValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			// Returning null accepts the input, and a returned string is shown as the error: "abc"
			// gives the number message, "-1" the non-negative message, "2.5" null.
			float value = 0.0f;
			try {
				value = Float.valueOf(newText);
			} catch (NumberFormatException e) {
				return "请输入数字！";
			}

			if (value < 0.0f) {
				return "请输入非负数！";
			}

			return null;
		}
	}

}
