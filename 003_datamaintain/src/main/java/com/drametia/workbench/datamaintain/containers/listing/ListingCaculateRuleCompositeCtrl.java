/*
 * Controller behind the calculation-rule tab. fillCaculateRuleText looks up the rule name for the
 * single selected grid row through the listing service; doingDbClick lets the user pick a rule in
 * a dialog and shows its name; doingSaveListingMR writes the listing–rule relation through the
 * measure rule service. The dialog and the chosen rule are state shared between these methods, so
 * a save can only happen after the dialog has been opened at least once and a rule was returned
 * from it.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.ListingCaculateRuleSelectDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/** 清单--计算规则 控制层 */
public class ListingCaculateRuleCompositeCtrl extends ListingBaseCompositeCtrl {
	
	private ListingCaculateRuleComposite composite;
	private MeasureRuleDataModel selectedMeasureRuleDataModel; 							// 选中的计算规则对象
	private Text txtCalculateRule;
	protected Grid listingDataGrid;								       					// 数据清单表数据网格
	
	private IMeasureRuleService measureRuleService;
	private ListingCaculateRuleSelectDialog caculateRuleSelectDialog;					// 计算规则选择对话框
	
	public ListingCaculateRuleCompositeCtrl(ListingCaculateRuleComposite baseListingCompositeCaculateRule) {
		super(baseListingCompositeCaculateRule);
		this.composite = baseListingCompositeCaculateRule;
		if (composite != null) {
			this.txtCalculateRule = composite.getTxtCalculateRule();
			this.listingDataGrid = composite.getListingDataGrid();
		}
	}
	
	@Override
	protected void initQueryService() {
		super.initQueryService();
		if (measureRuleService == null) {
			measureRuleService = ServiceDBImplFactory.getInstance().createService(IMeasureRuleService.class);
		}
	}
	
	public void doingDbClick() {
		// Exactly one row must be selected; zero or several selections only show a prompt.
		if (listingDataGrid != null && listingDataGrid.getSelectionCount() == 1) {
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			caculateRuleSelectDialog = new ListingCaculateRuleSelectDialog(activeShell, composite.getListingDBCode());
			// Cancelling leaves both the text and the previously chosen rule untouched.
			if (caculateRuleSelectDialog.open() == Dialog.OK) {
				selectedMeasureRuleDataModel = caculateRuleSelectDialog.getSelectedMeasureRuleDataModel();
				// After OK with no rule, the chosen rule is now null, so a later save is skipped.
				if (selectedMeasureRuleDataModel == null) {
					WorkbenchDialogAssistant.openInfomation("获取不到计算规则。");
					return;
				}
				// Repainting is suspended while the text is replaced and turned back on
				// afterwards.
				txtCalculateRule.setRedraw(false);
				txtCalculateRule.setText(selectedMeasureRuleDataModel.getName() == null ? "" : selectedMeasureRuleDataModel.getName());
				txtCalculateRule.setRedraw(true);
			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
		}
	}
	
	/** 填充计算规则文本框文字 */
	protected void fillCaculateRuleText() {
		// With no or several rows selected the text is left as it is, yet the save check below
		// still runs.
		if (listingDataGrid != null && listingDataGrid.getSelectionCount() == 1) {
			txtCalculateRule.setRedraw(false);
			// Index 0 is present because exactly one row is selected.
			GridItem selectedItem = listingDataGrid.getSelection()[0];
			// Row data is cast to ListingDataModel; data of any other type would throw
			// ClassCastException.
			ListingDataModel listingDataModel = selectedItem == null ? null : (ListingDataModel) selectedItem.getData();
			if (listingDataModel == null) {
				txtCalculateRule.setText("");
				txtCalculateRule.setRedraw(true);
				return;
			}
			// The rule name is looked up by the current table code and the listing number; a null
			// result shows as empty.
			String rule = listingService.getMeasureRuleName(composite.getListingDBCode(), listingDataModel.getNumber());
			txtCalculateRule.setText(rule == null ? "" : rule);
			txtCalculateRule.setRedraw(true);
		}
		// Runs after every fill; until the dialog has been opened once, the dialog field is null,
		// so nothing is saved.
		doingSaveListingMR();
	}
	
	/** 保存清单与计算规则关系 */
	void doingSaveListingMR() {
		boolean isDirty = true;
		String newCaculateRule = txtCalculateRule.getText();
		// Unchanged only when both texts are non-null and equal after trimming, e.g. old " A " and
		// new "A"; a null old text always counts as changed.
		if (newCaculateRule != null && composite.getOldCaculateRule() != null && composite.getOldCaculateRule().trim().equals(newCaculateRule.trim())) {
			isDirty = false;
		}
		if (caculateRuleSelectDialog != null && isDirty && composite.getOldListingDataModel() != null && selectedMeasureRuleDataModel != null) {
			try {
				// Points the measure rule service at the database for the current listing code
				// before writing.
				ServiceDBImplFactory.getInstance().swichListingDBConnection(IMeasureRuleService.class, composite.getListingDBCode());
				// Saves the old listing model's number with the chosen rule's code.
				measureRuleService.saveListMeasureRule(composite.getOldListingDataModel().getNumber(), selectedMeasureRuleDataModel.getCode());
			} catch (RemoteBusinessException be) {
				// Business errors show their message to the user; any other exception is only
				// printed.
				WorkbenchDialogAssistant.openInfomation(be.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
