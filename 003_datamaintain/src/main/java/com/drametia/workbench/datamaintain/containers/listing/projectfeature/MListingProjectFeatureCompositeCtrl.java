/*
 * Drives a dialog composite that lists "project features" (CharacterDataModel rows in one grid)
 * and the text options of the selected feature (in a second grid viewer). The constructor copies
 * the widget references out of the composite and obtains an ICharacterService. Each add, edit or
 * delete action first calls the service and only then patches the in-memory models and grid rows;
 * any exception shows an information dialog and returns with nothing changed locally. The feature
 * grid's own data slot holds the list of feature models, and that list is fetched and stored back
 * on every feature add or delete. addCharacterForList links the selected feature to specCode and
 * passes it back to the owning selection dialog.
 */
package com.drametia.workbench.datamaintain.containers.listing.projectfeature;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.dialog.ListingProjectFeatureSelectDialog;
import com.drametia.workbench.datamaintain.vo.ListingProjectFeatureOption;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Widget references are captured once in the constructor, except that doingEdit replaces
 * projectFeatureDataGrid with the grid from tableContainer, and later option actions then use that
 * grid.
 */
public class MListingProjectFeatureCompositeCtrl {

	private MListingProjectFeatureComposite composite;
	private Grid projectFeatureDataGrid;
	private GridTreeViewer optionsGridViewer;
	/**
	 * Starts as the composite's selection at construction time and is overwritten only by
	 * addCharacterForList; doingGridSelect stores its selection on the composite, not here.
	 */
	private CharacterDataModel selectedCharacterDataModel;
	private String specCode;
	private CommonTableContainer tableContainer;
	
	private ICharacterService characterService;
	
	/**
	 * Only a working reference to the list kept in projectFeatureDataGrid.getData(); it is
	 * reassigned from the grid on every add or delete.
	 */
	private List<CharacterDataModel> characterDataModels;

	public MListingProjectFeatureCompositeCtrl(
			MListingProjectFeatureComposite listingProjectFeatureComposite,String specCode) {
		this.composite = listingProjectFeatureComposite;
		this.specCode = specCode;
		// With a null composite, the four widget fields stay null, but the service is still
		// created below.
		if (listingProjectFeatureComposite != null) {
			projectFeatureDataGrid = listingProjectFeatureComposite
					.getProjectFeatureDataGrid();
			optionsGridViewer = listingProjectFeatureComposite
					.getOptionsGridViewer();
			selectedCharacterDataModel = listingProjectFeatureComposite
					.getSelectedCharacterDataModel();
			tableContainer = listingProjectFeatureComposite
					.getTableContainer();
		}
		initQueryService();
	}

	/**
	 * 初始化查询服务。
	 */
	private void initQueryService() {
		// Lazy and idempotent, so a second call keeps the existing service instance.
		if(characterService == null){
			characterService = ServiceDBImplFactory.getInstance().createService(ICharacterService.class);
		}
	}

	/**
	 * 数据列表单击选择事件处理。
	 */
	public void doingGridSelect() {
		// Exactly one selected row loads its options; zero or several selected rows empty the
		// options viewer instead.
		if (projectFeatureDataGrid != null
				&& projectFeatureDataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = projectFeatureDataGrid.getSelection()[0];
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			/**
			 * 在composite中记录被选中的项目特征对象。
			 */
			composite.setSelectedCharacterDataModel(characterDataModel);
			List<String> selectedOptions = characterDataModel != null ? characterDataModel
					.getOptions() : null;
			// A null model or null option list still goes through fillOptionsTable, which then
			// shows an empty table.
			fillOptionsTable(selectedOptions);
		} else {
			optionsGridViewer.getGrid().deselectAll();
			optionsGridViewer.setInput(null);
		}

	}

	/**
	 * 对于已被选择的项目特征填充选项表格。
	 * 
	 * @param selectedOptions
	 */
	private void fillOptionsTable(List<String> selectedOptions) {
		// The viewer always gets a list, never null, so it shows zero rows when there are no
		// options. Null entries become empty strings, so ["A", null] yields two rows, "A" and "".
		List<ListingProjectFeatureOption> listingProjectFeatureOptions = new ArrayList<ListingProjectFeatureOption>();
		if (selectedOptions != null && selectedOptions.size() > 0) {
			listingProjectFeatureOptions.clear();
			for (String option : selectedOptions) {
				ListingProjectFeatureOption listingProjectFeatureOption = new ListingProjectFeatureOption(
						option == null ? "" : option);
				listingProjectFeatureOptions.add(listingProjectFeatureOption);
			}
		}
		// Deselecting before the input changes means no old selection is carried over onto the new
		// rows.
		optionsGridViewer.getGrid().deselectAll();
		optionsGridViewer.setInput(listingProjectFeatureOptions);
	}

	/**
	 * 数据列表键双击事件处理，进行选中项目特征操作後关闭窗口。
	 */
	public void dbClickActionForGrid() {
		// The && short-circuits, so the dialog closes only after a successful add and only when a
		// mother dialog exists.
		if (addCharacterForList()&&composite.getMotherDialog() != null) {
			composite.getMotherDialog().close();
		}

	}

	/**
	 * 将所选的项目特征添加到当前清单。
	 */
	public boolean addCharacterForList() {
		if (projectFeatureDataGrid != null
				&& projectFeatureDataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = projectFeatureDataGrid.getSelection()[0];
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			// The field is overwritten here, so it keeps the last successfully or unsuccessfully
			// resolved row.
			selectedCharacterDataModel = characterDataModel;
			//添加项目特征到当前清单
			if (selectedCharacterDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("获取不到新增的项目特征。");
				return false;
			}
			try {
				// The service call comes before the dialog is updated. A RemoteBusinessException
				// shows its own message, and any other exception shows a generic failure text;
				// both return false, and the mother dialog is not given a model.
				characterService.createListCharacter(specCode,selectedCharacterDataModel.getCode());
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return false;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增操作失败");
				return false;
			}
			((ListingProjectFeatureSelectDialog) composite.getMotherDialog())
			.setSelectedCharacterDataModel(selectedCharacterDataModel);
			// true is returned only after the mother dialog, cast to
			// ListingProjectFeatureSelectDialog, has been given the linked feature.
			return true;
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择项目特征！");
			return false;
		}
	}

	/**
	 * 组装table item项
	 * 
	 * @param gridItem
	 * @param selectedCharacterDataModel
	 */
	private void assemblyItem(GridItem gridItem, CharacterDataModel selectedCharacterDataModel) {
		// Column 0 shows the code and column 1 the name. The model is stored as item data so that
		// the selection handlers can read it back with getData.
		gridItem.setText(0, String.valueOf(selectedCharacterDataModel.getCode()));
		gridItem.setText(1, StringUtil.getStringWhetherNull(selectedCharacterDataModel
				.getName()));
		gridItem.setData(selectedCharacterDataModel);
	}

	/**
	 * 删除项目特征。
	 */
	public void doingDelete() {
		if (projectFeatureDataGrid == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		if (projectFeatureDataGrid != null
				&& projectFeatureDataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = projectFeatureDataGrid.getSelection()[0];
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			// Nothing is removed until the user confirms; cancelling leaves both the grid and the
			// service untouched.
			if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的项目特征吗？")) {
				try {
					characterService.removeCharacter(characterDataModel.getCode());
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("删除项目特征操作失败。");
					return;
				}
				//判断分页，如果已经在当前页删除了最后数据，则需要跳转到上一页。
				int totalCount = projectFeatureDataGrid.getItemCount();
	        	int pageNo = tableContainer.getPageBar().getCurrentPage();
	        	if(totalCount == 1 && pageNo > 1){
	        		pageNo --;
	        		tableContainer.getPageBar().setCurrentPage(pageNo);
	        	}
				// The row is removed by the grid's current selection index, which still points at
				// the confirmed row.
				projectFeatureDataGrid.remove(projectFeatureDataGrid.getSelectionIndex());
				projectFeatureDataGrid.redraw();
				if (characterDataModels == null) {
					characterDataModels = new ArrayList<CharacterDataModel>();
				}
				// The list kept in the grid's data slot replaces the one created above. remove()
				// drops the first element equal to the deleted model.
				characterDataModels = (List<CharacterDataModel>) projectFeatureDataGrid.getData();
				characterDataModels.remove(characterDataModel);
				projectFeatureDataGrid.deselectAll();
				projectFeatureDataGrid.setData(characterDataModels);
				// The deleted feature had the selection, so its options table is emptied.
				fillOptionsTable(null);
			}
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的项目特征！");
		}
	}

	/**
	 * 新增项目特征。
	 */
	public void doingAdd() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The dialog is opened with an empty initial value, and MyValidator blocks blank names.
		InputDialog inputDialog = new InputCommonDialog(activeShell,"新增项目特征","请输入新的项目特征名称","",new MyValidator());
		if (inputDialog.open() == Window.OK) {
			// The name is trimmed before it is stored, and the option list starts empty so that
			// later option adds can append to it.
			String content = inputDialog.getValue().trim();
			CharacterDataModel characterDataModel = new CharacterDataModel();
			characterDataModel.setName(content);
			characterDataModel.setOptions(new ArrayList<String>());
			try {
				int newCode = characterService.createCharacter(characterDataModel);
				// A returned code of 0 is treated as a failure: the Exception thrown here is
				// caught just below and reported with the generic message.
				if(newCode == 0){
					throw new Exception("新增的项目特征编码为空。");
				}
				characterDataModel.setCode(newCode);
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增项目特征操作失败。");
				return;
			}
			
			// The new row is appended and its model added to the grid's data list, then it is
			// selected, so the doingGridSelect call below loads its empty option list.
			if (tableContainer != null && tableContainer.getDataGridTreeViewer() != null) {
				GridItem gridItem = new GridItem(projectFeatureDataGrid, SWT.NONE);
				projectFeatureDataGrid.deselectAll();
				assemblyItem(gridItem, characterDataModel);
				if (characterDataModels == null) {
					characterDataModels = new ArrayList<CharacterDataModel>();
				}
				characterDataModels = (List<CharacterDataModel>) projectFeatureDataGrid.getData();
				characterDataModels.add(characterDataModel);
				projectFeatureDataGrid.deselectAll();
				projectFeatureDataGrid.setData(characterDataModels);
				projectFeatureDataGrid.select(projectFeatureDataGrid.indexOf(gridItem));
			}
			doingGridSelect();
		}
	}

	/**
	 * JFace InputDialog disables OK while isValid returns a non-null message, so a null or
	 * whitespace-only name cannot be confirmed; null means the text is valid.
	 */
	static class MyValidator implements IInputValidator {
		public String isValid(String newText) {
			if (newText == null || newText.trim().equals("")) {
				return "项目特征名不能为空。";
			}
			return null;
		}
	}

	/**
	 * 编辑项目特征。
	 */
	public void doingEdit() {
		if (tableContainer == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		// The grid is re-read from the container rather than using the constructor's reference,
		// and the field is updated for the later option actions.
		projectFeatureDataGrid = tableContainer.getDataGrid();
		if (projectFeatureDataGrid != null
				&& projectFeatureDataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = projectFeatureDataGrid.getSelection()[0];
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			if (characterDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到相应项目特征！");
				return;
			}
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			InputDialog inputDialog = new InputCommonDialog(activeShell,"编辑项目特征",
					new StringBuilder("请编辑项目特征名称，当前项目特征编码为【").append(characterDataModel.getCode()).append("】").toString(),
							characterDataModel.getName(),new MyValidator());
			if (inputDialog.open() == Window.OK) {
				// The edited value is stored as entered, without the trim that doingAdd applies.
				String content = inputDialog.getValue();
				//保存修改后的项目特征名称
				characterDataModel.setName(content);
				try {
					characterService.saveCharacter(characterDataModel);
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("编辑项目特征操作失败。");
					return;
				}
				if (tableContainer != null && tableContainer.getDataGridTreeViewer() != null) {
					// A viewer refresh redraws the rows from their models, showing the new name.
					tableContainer.getDataGridTreeViewer().refresh();
				}
			}
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的项目特征！");
		}
	}

	/**
	 * 删除项目特征选项。
	 */
	public void doingDeleteOption() {
		if (optionsGridViewer == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		// Only the first selected feature row is used; with none selected the model is null and
		// the else message is shown.
		GridItem selectedItem = projectFeatureDataGrid.getSelectionCount() > 0
				? projectFeatureDataGrid.getSelection()[0] : null;
		CharacterDataModel characterDataModel = selectedItem == null ? null
				: (CharacterDataModel) selectedItem.getData();
		if (characterDataModel != null && optionsGridViewer.getGrid() != null
				&& optionsGridViewer.getGrid().getSelectionCount() == 1) {
			if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的项目特征选项吗？")) {
				GridItem gridItem = optionsGridViewer.getGrid().getSelection()[0];
				ListingProjectFeatureOption listingProjectFeatureOption = gridItem == null ? null
						: (ListingProjectFeatureOption) gridItem.getData();
				try {
					if (listingProjectFeatureOption != null) {
						// The service deletes the option by feature code and option text; after
						// that, the matching string is removed from the model's list.
						characterService.removeCharacterContent(characterDataModel.getCode(), listingProjectFeatureOption.getOptionContents());
						characterDataModel.getOptions().remove(listingProjectFeatureOption.getOptionContents());
					}
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("删除项目特征选项操作失败。");
					return;
				}
				// The grid row is removed directly by its selection index, and the viewer input is
				// not reset.
				int index = optionsGridViewer.getGrid().getSelectionIndex();
				optionsGridViewer.getGrid().remove(index);
			}
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的项目特征选项！");
		}
	}

	/**
	 * 新增项目特征选项。
	 */
	public void doingAddOption() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The anonymous validator blocks OK while StringUtil.isStringEmptyOrNull reports the text
		// as empty.
		InputDialog inputDialog = new InputCommonDialog(activeShell,"新增项目特征项","请输入新的项目特征项内容","",
				new IInputValidator(){
				public String isValid(String newText) {
					if(StringUtil.isStringEmptyOrNull(newText)){
						return "项目特征项内容不能为空";
					}
					return null;
				}
		});
		if (inputDialog.open() == Window.OK) {
			// The trimmed value is checked again, so whitespace-only input still ends with a
			// message rather than a service call.
			String optionContent = inputDialog.getValue().trim();
			if (optionContent == null || optionContent.trim().equals("")) {
				WorkbenchDialogAssistant.openInfomation("新的项目特征项内容不能为空。");
				return;
			}
			GridItem selectedItem = projectFeatureDataGrid.getSelectionCount() > 0
					? projectFeatureDataGrid.getSelection()[0] : null;
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			// An option needs an owning feature, so the action stops when no feature row is
			// selected.
			if (characterDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("请先选择项目特征！");
				return;
			}
			ListingProjectFeatureOption option = new ListingProjectFeatureOption(optionContent);
			// The duplicate check runs against the rows currently shown, before any service call.
			if (isAlreadyIn(option)) {
				WorkbenchDialogAssistant.openInfomation(new StringBuilder("当前项目特征下已存在一个名为【").append(optionContent).append("】的项目特征值！").toString());
				return;
			}
			try {
				// The service call comes first. The model's option list is created if it is null,
				// then given the trimmed text.
				characterService.createCharacterContent(characterDataModel.getCode(),optionContent);
				if (characterDataModel.getOptions() == null) {
					characterDataModel.setOptions(new ArrayList<String>());
				}
				characterDataModel.getOptions().add(optionContent.trim());
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增项目特征选项操作失败。");
				return;
			}
			if (optionsGridViewer != null) {
				// The row is appended to the options grid directly, and the viewer's input list is
				// left as it was.
				final GridItem newItem = new GridItem(optionsGridViewer.getGrid(),SWT.NONE);
				ListingProjectFeatureOption listingProjectFeatureOption = new ListingProjectFeatureOption(optionContent);
				assemblyItem(newItem, listingProjectFeatureOption);
				optionsGridViewer.getGrid().select(
						optionsGridViewer.getGrid().indexOf(newItem));
			}
		}
	}

	/**
	 * 判断项目特征项是否已经在当前项目特征下存在。因为同一个项目特征下存在的项目特征项应该不能重复。
	 * 
	 * @param option
	 * @return
	 */
	private boolean isAlreadyIn(ListingProjectFeatureOption option) {
		// Equality is decided by ListingProjectFeatureOption.equals against each row's data. A
		// null viewer, no rows or no match all give false.
		if (optionsGridViewer != null) {
			GridItem[] items = optionsGridViewer.getGrid().getItems();
			if (items != null && items.length > 0) {
				for (GridItem item : items) {
					if (item != null && item.getData() != null
							&& item.getData().equals(option)) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 组装选项项。
	 * 
	 * @param tableItem
	 * @param listingProjectFeatureOption
	 */
	private void assemblyItem(GridItem tableItem,
			ListingProjectFeatureOption listingProjectFeatureOption) {
		// The row text is the option content, and the option object is stored as data so that the
		// edit and delete actions can read it back.
		tableItem.setText(0, listingProjectFeatureOption.getOptionContents());
		tableItem.setData(listingProjectFeatureOption);
	}

	/**
	 * 编辑项目特征项。
	 */
	public void doingEditOption() {
		if (optionsGridViewer == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		if (optionsGridViewer.getGrid() != null
				&& optionsGridViewer.getGrid().getSelectionCount() == 1) {
			GridItem tableItem = optionsGridViewer.getGrid().getSelection()[0];
			// Item data is expected to hold a ListingProjectFeatureOption, as set by
			// fillOptionsTable's input or by assemblyItem.
			ListingProjectFeatureOption optionContent = (ListingProjectFeatureOption) tableItem.getData();
			// The first selected feature row is taken as the owner of the option.
			GridItem selectedItem = projectFeatureDataGrid.getSelection()[0];
			CharacterDataModel characterDataModel = selectedItem == null ? null
					: (CharacterDataModel) selectedItem.getData();
			if (characterDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到相应项目特征！");
				return;
			}
			
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			// No validator is given, so the blank check happens after OK instead.
			InputDialog inputDialog = new InputCommonDialog(activeShell,"编辑项目特征项","请编辑所选的项目特征项内容",optionContent.getOptionContents(),null);
			if (inputDialog.open() == Window.OK) {
				String newOptionContent = inputDialog.getValue();
				if (newOptionContent == null || newOptionContent.trim().equals("")) {
					WorkbenchDialogAssistant.openInfomation("项目特征项内容不能为空。");
					return;
				}
				ListingProjectFeatureOption option = new ListingProjectFeatureOption(newOptionContent);
				// The row being edited is included in the check, so confirming its current text
				// unchanged shows the duplicate message.
				if (isAlreadyIn(option)) {
					WorkbenchDialogAssistant.openInfomation(new StringBuilder("当前项目特征下已存在一个名为【").append(newOptionContent)
							.append("】的项目特征值！").toString());
					return;
				}
				try {
					// The service receives both the old and the new text. Locally, the old string
					// is removed and the trimmed new one is appended.
					characterService.saveCharacterContent(characterDataModel.getCode(),optionContent.getOptionContents(), newOptionContent);
					characterDataModel.getOptions().remove(optionContent.getOptionContents());
					characterDataModel.getOptions().add(newOptionContent.trim());
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("编辑项目特征选项操作失败。");
					return;
				}
				if (optionsGridViewer != null) {
					// The existing row is reused: its text and data switch to the new option, and
					// it is selected again.
					tableItem.setText(0, StringUtil
							.getStringWhetherNull(newOptionContent));
					tableItem.setData(option);
					optionsGridViewer.getGrid().select(
							optionsGridViewer.getGrid().indexOf(tableItem));
				}
			}
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的项目特征选项！");
		}
	}

}
