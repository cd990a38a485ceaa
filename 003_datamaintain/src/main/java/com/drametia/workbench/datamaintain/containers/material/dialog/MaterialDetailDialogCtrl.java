/*
 * Backs a material detail dialog: it takes the dialog's widgets and content grid, lets the user
 * add, re-quantify and delete content rows (a chosen material plus a non-negative quantity), and
 * on OK turns widget text and grid rows into a MaterialDataModel and saves it through
 * IMaterialService. The grid's data object is the shared list of content rows; add and delete
 * change both the grid items and that list, and okPressed reads the list back from the grid before
 * saving. fillDataForControl pushes the model into the widgets. Before saving, the service
 * connection is switched to a MateDest built from mateKey and the material source.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class MaterialDetailDialogCtrl {
	// 材料界面UI
	private MaterialDetailDialog composite;
	// 材料服务
	private IMaterialService materialService;
	// 定额来源
	private DataMaintainUIUtils.MaterialSrc metaSrc;
	private DataMaintainUIUtils.MaterialViewForWhat viewForWhat;
	private String currentChapterCode;
	private Grid contentDataGrid;
	// 材料数据模型
	private MaterialDataModel materialDataModel;
	private Text txtNumber, txtName, txtSpec, txtPrice, txtAfterPrice,
	txtBeforePrice, txtErpCode, txtErpRemark;
	private Combo unitCombo, rcjTypeCombo;
	// 页面上自定义的物料集合
	private List<CustomizeMaterialContent> listCustomizeMaterialContent;
	/**
	 * Resolved once when the controller is created: the holder's key if set, else the default
	 * material database key. Later changes to the holder do not reach this instance.
	 */
	private String mateKey = MateDBHolder.getInstance().getMateDBKey() == null?MateDest.MateDB.getDefaultMateDB().getKey():MateDBHolder.getInstance().getMateDBKey();
	
	/**
	 * Widget references are copied once, so the dialog must have built its controls before this
	 * runs; with a null dialog every widget field and the grid stay null.
	 */
	public MaterialDetailDialogCtrl(MaterialDetailDialog composite,IMaterialService materialService, DataMaintainUIUtils.MaterialSrc metaSrc, DataMaintainUIUtils.MaterialViewForWhat viewForWhat,
			String currentChapterCode) {
		this.composite = composite;
		this.metaSrc = metaSrc;
		this.viewForWhat = viewForWhat;
		this.currentChapterCode = currentChapterCode;
		if(composite!=null){
			this.contentDataGrid = composite.getContentDataGrid();
			this.materialDataModel = composite.getMaterialDataModel();
			this.txtNumber = composite.getTxtNumber();
			this.txtName = composite.getTxtName();
			this.unitCombo = composite.getUnitCombo();
			this.txtSpec = composite.getTxtSpec();
			this.txtPrice = composite.getTxtPrice();
			this.txtAfterPrice = composite.getTxtAfterPrice();
			this.txtBeforePrice = composite.getTxtBeforePrice();
			this.rcjTypeCombo = composite.getRcjTypeCombo();
			this.listCustomizeMaterialContent = composite
					.getListCustomizeMaterialContent();
			this.txtErpCode = composite.getTxtErpCode();
			this.txtErpRemark = composite.getTxtErpRemark();
		}
		this.materialService = materialService;
		//初始化查询服务
		initQueryService();
	}
	
	/**
	 * Keeps an injected service and only asks the factory for one when none was passed in.
	 */
	private void initQueryService(){
		if(materialService==null){
			//初始化查询服务
			materialService = ServiceDBImplFactory
					.getInstance().createService(IMaterialService.class);
		}
	}
	
	/**
	 * 描述：
	 *	添加物料
	 */
	public void addMaterialContent(){
		Shell activeShell = PlatformUI.getWorkbench().getDisplay()
				.getActiveShell();
		// 选择一个材料作为含量
		MaterialSelectDialog materialContentDialog = new MaterialSelectDialog(
				activeShell, viewForWhat);
		// Nothing is added unless the selection dialog closes with OK.
		if (materialContentDialog.open() == InputDialog.OK) {
			// 选中的物料模型
			MaterialDataModel selectedMaterialDataModel = materialContentDialog
					.getSelectedMaterialDataModel();
			// A selection with no usable number would give a row with no code, so it is refused.
			if (null == selectedMaterialDataModel.getNumber() || selectedMaterialDataModel.getNumber().trim().equals("")) {
				WorkbenchDialogAssistant.openInfomation("系统出现异常获取不到材料编码。");
				return;
			}
			// A material may not list itself as its own content; the trimmed selected number is
			// compared with the edited material's number.
			if (selectedMaterialDataModel.getNumber().trim().equals(StringUtil.getStringWhetherNull(materialDataModel.getNumber()))) {
				WorkbenchDialogAssistant.openInfomation("您所选择的含量与当前材料编码一样，不可添加！");
				return;
			}
			// Duplicates are judged against the rows currently in the grid, not against the list
			// field.
			if (judgeIsAlreadyContain(selectedMaterialDataModel.getNumber().trim())) {
				WorkbenchDialogAssistant.openInfomation("您所选择的材料已经在含量列表中，不可重复！");
				return;
			}
			// Default quantity: if the user cancels the quantity dialog, the row is still added
			// with 0.0, since Double.valueOf("0.0") gives 0.0.
			String priceStr = "0.0";
			// 给此物料填充含量
			InputDialog inputDialog = new InputCommonDialog(activeShell, "材料含量",
					"请输入材料含量", priceStr, new MyValidator());
			if (inputDialog.open() == InputDialog.OK) {
				priceStr = inputDialog.getValue();
			}
			// 开始填充
			if (contentDataGrid != null) {
				// Grid Item
				GridItem newItem = new GridItem(contentDataGrid, SWT.NONE);
				CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(
						selectedMaterialDataModel);
				// MyValidator only accepts text that parses as a float and is not negative, so
				// this parse does not fail for text it accepted.
				customizeMaterialContent.setQty(Double.valueOf(priceStr));
				assemblyItem(customizeMaterialContent, newItem);
				if (listCustomizeMaterialContent == null) {
					listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
				}
				// 以表格中保存的集合为准
				listCustomizeMaterialContent = (List<CustomizeMaterialContent>) contentDataGrid
						.getData();
				listCustomizeMaterialContent.add(customizeMaterialContent);
				contentDataGrid.deselectAll();
				contentDataGrid.setData(listCustomizeMaterialContent);
				// Selects the row just added so the user sees it.
				contentDataGrid.select(contentDataGrid.indexOf(newItem));
			}
		}
	}
	
	/**
	 * 判断已经存在的物料里是否用此编码
	 * @param number
	 * @return
	 */
	private boolean judgeIsAlreadyContain(String number){
		boolean flag = false;
		for(GridItem item:contentDataGrid.getItems()){
			if(item!=null){
				CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)item.getData();
				if(customizeMaterialContent.getMaterialCode()!=null&&customizeMaterialContent.getMaterialCode().trim().equals(number)){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 描述：
	 *	根据物料模型 填充物料列表
	 * @param customizeMaterialContent
	 * @param item
	 */
	private void assemblyItem(
			CustomizeMaterialContent customizeMaterialContent, GridItem item) {
		// Column layout used by this controller: 0 code, 1 name, 2 spec, 3 unit, 4 price, 5
		// quantity. Storing the content object as item data lets later lookups recover it from the
		// row.
		if (customizeMaterialContent != null && item != null) {
			item.setText(0, StringUtil.getStringWhetherNull(customizeMaterialContent
					.getMateMaterialCode()));
			item.setText(1, StringUtil.getStringWhetherNull(customizeMaterialContent.getName()));
			item.setText(2, StringUtil.getStringWhetherNull(customizeMaterialContent.getSpec()));
			item.setText(3, StringUtil.getStringWhetherNull(customizeMaterialContent.getUnit()));
			item.setText(4, StringUtil.formatDecimalByDef(customizeMaterialContent.getPrice()));
			item.setText(5, StringUtil.formatDecimalByDef(customizeMaterialContent.getQty()));
			item.setData(customizeMaterialContent);
		}
	}
	
	/**
	 * 描述：
	 *	编辑材料含量
	 */
	public void editMaterialContent(){
		// Editing needs exactly one selected row; zero or several selections, or no grid, fall
		// through to the prompt.
		if (contentDataGrid != null
				&& contentDataGrid.getSelectionCount() == 1) {
			GridItem selectItem = (GridItem) contentDataGrid.getSelection()[0];
			CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent) selectItem
					.getData();
			Shell activeShell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();
			// The current quantity is the initial text, e.g. 2.5 gives "2.5".
			String qtyStr = String.valueOf(customizeMaterialContent.getQty());
			// 给此物料填充含量
			InputDialog inputDialog = new InputCommonDialog(activeShell,
					"更改含量用量", "请输入含量用量。", qtyStr, new MyValidator()) {
				@Override
				protected void createButtonsForButtonBar(Composite parent) {
					// create OK and Cancel buttons
					createButton(parent, IDialogConstants.OK_ID, "确 定(&S)",
							false);
					createButton(parent, IDialogConstants.CANCEL_ID,
							"取 消(&C)", false);
				}
			};
			if (inputDialog.open() == InputDialog.OK) {
				qtyStr = inputDialog.getValue();
				// The content object is changed in place, so the list held by the grid sees the
				// new quantity with no re-insert.
				customizeMaterialContent.setQty(Double.valueOf(qtyStr));
				setCustomizeMaterialContent2Item(customizeMaterialContent,
						selectItem);
				contentDataGrid.select(contentDataGrid.indexOf(selectItem));
			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的含量。");
		}
	}
	
	/**
	 * Returning null means the text is accepted. Examples: "abc" gives the number message, "-1"
	 * gives the non-negative message, "0" and "2.5" pass.
	 */
	static class MyValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			float value = 0;
			try {
				value = Float.valueOf(newText);
			} catch (NumberFormatException e) {
				return "请输入数字！";
			}
			if (value < 0)
				return "请输入非负数！";
			return null;
		}
	}

	/**
	 * 描述：
	 *	重置某个项
	 * @param customizeMaterialContent
	 * @param item
	 */
	private void setCustomizeMaterialContent2Item(
			CustomizeMaterialContent customizeMaterialContent, GridItem item) {
		// Only the quantity column is rewritten, using String.valueOf, so 3 shows as "3.0" rather
		// than the formatDecimalByDef text assemblyItem uses.
		item.setText(5, String.valueOf(customizeMaterialContent.getQty()));
		item.setData(customizeMaterialContent);
	}
	
	/**
	 * 描述：
	 *	删除物料
	 */
	public void deleteMaterialContent(){
		// Deletion needs exactly one selected row and a confirmed prompt; the row is removed from
		// the grid by index and its content object from the list by equals.
		if (contentDataGrid != null
				&& contentDataGrid.getSelectionCount() == 1) {
			boolean flag = WorkbenchDialogAssistant.openConfirm("确定要删除所选含量吗？");
			if (flag) {
				GridItem item = (GridItem) contentDataGrid.getSelection()[0];
				CustomizeMaterialContent content = (CustomizeMaterialContent) item
						.getData();
				contentDataGrid.remove(contentDataGrid.getSelectionIndex());
				contentDataGrid.redraw();
				listCustomizeMaterialContent.remove(content);
				contentDataGrid.deselectAll();
				// The grid's data is reset to the list field so later reads of getData see the
				// removal.
				contentDataGrid.setData(listCustomizeMaterialContent);
			}
		} else {
			// Several selected rows get their own message; no selection, or no grid, gets the
			// generic prompt.
			if (contentDataGrid != null
					&& contentDataGrid.getSelectionCount() > 1) {
				WorkbenchDialogAssistant.openInfomation("选择的含量超过一条！");
				return;
			}
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的含量。");
		}
	}

	/**
	 * 描述：
	 *	确定按钮,保存，刷新
	 * @return
	 */
	boolean okPressed() {
		// Returns true only when the save call finished without throwing; every failure is
		// reported or printed and yields false.
		boolean result = false;
		try {
			// 获取录入完整的材料数据实体
			fillDataFromControl();
			if (contentDataGrid != null) {
				if (listCustomizeMaterialContent == null) {
					listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
				}
				// The content list is taken from the grid's data, replacing the list
				// fillDataFromControl just rebuilt from the grid items.
				listCustomizeMaterialContent = (List<CustomizeMaterialContent>) contentDataGrid
						.getData();
			}
			// The hasContent flag follows the assembled list: true for one or more non-null rows,
			// false otherwise.
			List<ContentDataModel> contentDataModelList = assemblyContentDataList(listCustomizeMaterialContent);
			if (contentDataModelList != null&&!contentDataModelList.isEmpty()) {
				materialDataModel.setHasContent(true);
			}else{
				materialDataModel.setHasContent(false);
			}
			// 组装后的含量集合赋值给主数据
			materialDataModel.setContentDataModelList(contentDataModelList);
			//原子服务
			ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class, new MateDest(mateKey,metaSrc.getSrc()));
			//保存或者更新原子服务
			materialService.saveMaterial(materialDataModel, composite.isEdit(), new MateDest(mateKey,metaSrc.getSrc()));
			result = true;
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		} catch (NumberFormatException e) {
			WorkbenchDialogAssistant.openInfomation("请输入数字！");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 描述：
	 *	组装定额材料数据模型
	 */
	private void fillDataFromControl() {
		// Copies widget values into the model, creating the model first if the dialog had none.
		if (materialDataModel == null) {
			materialDataModel = new MaterialDataModel();
		}
		// 设置材料来源
		materialDataModel.setMateSrc(metaSrc.getSrc());
		// 设置材料编码
		if (!composite.isEdit()) {
			materialDataModel.setMateNumber(txtNumber != null
					&& txtNumber.getText() != null ? txtNumber.getText().trim()
					: "");
			// genCodeByMateCode returns its argument unchanged, so number and mate number end up
			// equal.
			materialDataModel.setNumber(genCodeByMateCode(materialDataModel
					.getMateNumber()));
		}
		materialDataModel.setUnit(unitCombo != null
				&& unitCombo.getText() != null ? unitCombo.getText().trim()
				: "");
		materialDataModel
		.setName(txtName != null && txtName != null ? txtName
				.getText().trim() : "");
		materialDataModel.setSpec(txtSpec != null && txtSpec.getText() != null ? txtSpec
				.getText().trim() : "");

		// 设置材料价格
		materialDataModel
				.setPrice(txtPrice != null && txtPrice.getText() != null ? Double
						.valueOf(txtPrice.getText().trim())
						: 0);
		materialDataModel
		.setAfterTaxPrice(txtAfterPrice != null && txtAfterPrice.getText() != null ? Double
				.valueOf(txtAfterPrice.getText().trim())
				: 0);
		materialDataModel
		.setBeforeTaxPrice(txtBeforePrice != null && txtBeforePrice.getText() != null ? Double
				.valueOf(txtBeforePrice.getText().trim())
				: 0);

		// 设置二次取费类别
		materialDataModel
				.setRCJType(rcjTypeCombo != null
						&& rcjTypeCombo.getData(rcjTypeCombo.getText()) != null ? rcjTypeCombo
						.getData(rcjTypeCombo.getText()).toString().trim()
						: "");
		// An edited material keeps its own chapter; a new one goes to the chapter chosen in the tree.
		if (!composite.isEdit()) {
			materialDataModel.setType(currentChapterCode);
		}
		// 过滤并赋值含量 用于更新主数据模型中的含量集合
		if (listCustomizeMaterialContent == null) {
			listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		}
		// The list is cleared and rebuilt from the grid items, skipping any object already present
		// by equals, so a row appearing twice is collected once.
		listCustomizeMaterialContent.clear();
		// 按表格中的项去重收集
		for (GridItem item : contentDataGrid.getItems()) {
			if (item != null) {
				CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent) item
						.getData();
				if (!listCustomizeMaterialContent
						.contains(customizeMaterialContent)) {
					listCustomizeMaterialContent.add(customizeMaterialContent);
				}
			}
		}
		// Missing ERP widgets give empty values instead of failing.
		materialDataModel.setErpCode(txtErpCode == null ? "" : StringUtil.getStringWhetherNull(txtErpCode.getText()));
		materialDataModel.setErpRemark(txtErpRemark == null ? "": StringUtil.getStringWhetherNull(txtErpRemark.getText()));
		// Uses the dialog's own content list; okPressed later overwrites this with the grid-data
		// list.
		materialDataModel
				.setContentDataModelList(assemblyContentDataList(composite
						.getListCustomizeMaterialContent()));
	}
	
	/**
	 * 给控件赋值
	 */
	void fillDataForControl() {
		// Reverse of fillDataFromControl: model values go into the widgets. Text, combo and price
		// widgets must exist; only the ERP fields are checked for null.
		if (materialDataModel != null) {
			txtName.setText(StringUtil.getStringWhetherNull(materialDataModel.getName()));
			txtNumber.setText(StringUtil.getStringWhetherNull(materialDataModel
					.getMateNumber()));
			txtPrice.setText(String.valueOf(materialDataModel.getPrice()));
			txtAfterPrice.setText(String.valueOf(materialDataModel.getAfterTaxPrice()));
			txtBeforePrice.setText(String.valueOf(materialDataModel.getBeforeTaxPrice()));
			if (materialDataModel.getRCJType() == null
					|| materialDataModel.getRCJType().equals("")) {
				rcjTypeCombo.setText("");
			} else {
				// The stored type code is turned back into its display text through the dialog's
				// RCJ_TYPES map.
				rcjTypeCombo.setText((String) composite.getRCJ_TYPES().get(
						materialDataModel.getRCJType()));
			}
			txtSpec.setText(StringUtil.getStringWhetherNull(materialDataModel.getSpec()));
			unitCombo.setText(StringUtil.getStringWhetherNull(materialDataModel.getUnit()));
			if(txtErpCode!=null)
			txtErpCode.setText(StringUtil.getStringWhetherNull(materialDataModel.getErpCode()));
			if(txtErpRemark!=null)
			txtErpRemark.setText(StringUtil.getStringWhetherNull(materialDataModel.getErpRemark()));
		}
		if (listCustomizeMaterialContent == null) {
			listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		}
		// Selection is cleared before the list becomes the viewer's input, so no stale row stays
		// selected.
		this.composite.getContentDataGridTreeViewer().getGrid().deselectAll();
		this.composite.getContentDataGridTreeViewer().setInput(
				listCustomizeMaterialContent);
	}
	
	/**
	 * 描述：
	 *	组装含量数据集合(用于在保存数据库时，赋值到主数据模型中)
	 * @param listCustomizeMaterialContent
	 * @return
	 */
	private List<ContentDataModel> assemblyContentDataList(
			List<CustomizeMaterialContent> listCustomizeMaterialContent) {
		// Never returns null: a null or empty input gives an empty list, and null entries are
		// skipped.
		List<ContentDataModel> contentDataModelList = new ArrayList<ContentDataModel>();
		if (listCustomizeMaterialContent != null
				&& listCustomizeMaterialContent.size() > 0) {
			for (CustomizeMaterialContent customizeMaterialContent : listCustomizeMaterialContent) {
				if (customizeMaterialContent != null) {
					contentDataModelList
							.add(genContentDataModel(customizeMaterialContent));
				}
			}
			return contentDataModelList;
		}
		return contentDataModelList;
	}

	/**
	 * 描述：
	 *	CustomizeMaterialContent --> ContentDataModel
	 * @param customizeMaterialContent
	 * @return
	 */
	private ContentDataModel genContentDataModel(
			CustomizeMaterialContent customizeMaterialContent) {
		// Copies only material code, mate code, quantity and type code; name, spec, unit and price
		// are not carried into the content model.
		ContentDataModel tempContentDataModel = new ContentDataModel();
		tempContentDataModel.setMaterialCode(customizeMaterialContent
				.getMaterialCode());
		tempContentDataModel.setMateMaterialCode(customizeMaterialContent
				.getMateMaterialCode());
		tempContentDataModel.setQty(customizeMaterialContent.getQty());
		// 设置二次取费编码
		tempContentDataModel.setRcjtCode(customizeMaterialContent.getRcjtCode());
		return tempContentDataModel;
	}
	/**
	 * 描述：
	 *	 生成材料编码
	 */
	public static String genCodeByMateCode(String mateCode) {
		// The assert only runs when assertions are enabled; otherwise null passes through and is
		// returned as is.
		assert (mateCode != null) : "材料编码不能为空";
		return mateCode;
	}
}
