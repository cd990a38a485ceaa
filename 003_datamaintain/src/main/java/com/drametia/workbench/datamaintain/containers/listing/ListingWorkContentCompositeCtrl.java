/*
 * Fills the work-content grid from the single row selected in the listing grid and keeps each
 * quota sub-composite in step with it. fillDataForTables first clears the viewer. It then reloads
 * the listing detail through listingService, turns its name/code tuples into WorkContentDataModel
 * rows and selects the first row. Last, it pushes the listing and work-content codes stored on
 * workContentComposite into every quota composite, and each one refills. Delete removes the
 * association through workContentService and empties the quota tables, while add appends the row
 * chosen in a selection dialog and refills the quotas for it.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.ListingWorkContentSelectDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ListingWorkContentCompositeCtrl extends ListingBaseCompositeCtrl {

	private ListingWorkContentComposite workContentComposite; // the this pointer
																// of
																// baseComposite
	private List<ListingWorkContentQuaItemComposite> quaComposites;
	private GridTreeViewer workContentDataGridTreeViewer; // workContentComposite
															// getter
	protected Grid listingDataGrid;
	/**
	 * Created in initQueryService only when still null, and used only by the delete action.
	 */
	private IWorkContentService workContentService;
	/**
	 * Holds the last work content picked in the add dialog; it is overwritten on every OK and read
	 * only inside doingAddListingWorkContent.
	 */
	private WorkContentDataModel selectedWorkContentDataModel; // 用于显示选择工程内容列表选择的工程内容

	/**
	 * A null composite leaves quaComposites, the viewer and listingDataGrid null; several methods
	 * test these for null before use.
	 */
	public ListingWorkContentCompositeCtrl(
			ListingWorkContentComposite baseListingCompositeWorkContent) {
		super(baseListingCompositeWorkContent);
		workContentComposite = baseListingCompositeWorkContent;
		if (workContentComposite != null) {
			quaComposites = workContentComposite.getQuaComposites();
			workContentDataGridTreeViewer = workContentComposite
					.getWorkContentDataGridTreeViewer();
			listingDataGrid = workContentComposite.getListingDataGrid();
		}
	}

	/**
	 * The parent's services are set up first; the work-content service is created only when not
	 * yet set, so repeated calls reuse one instance.
	 */
	@Override
	protected void initQueryService() {
		super.initQueryService();
		if (workContentService == null) {
			workContentService = ServiceDBImplFactory.getInstance()
					.createService(IWorkContentService.class);
		}
	}

	public void fillDataForTables() {
		// 如果在切换清单前有工作内容被选中，如不清空则在新的清单被选择后会保留上一条清单的选择项，同时工作内容列表也没被正确的填充
		letCompositeEmpty();
		// do working
		fillWorkContentTable();
		// Runs after fillWorkContentTable because that call records the listing and work-content
		// codes that are copied into each quota composite here.
		fillAllQuotaComposite();
	}

	/**
	 * Copies the stored listing and work-content codes and the shared work-content viewer into
	 * each non-null quota composite, then asks it to reload; a null or empty list does nothing.
	 */
	private void fillAllQuotaComposite() {
		if (quaComposites != null && quaComposites.size() > 0) {
			for (ListingWorkContentQuaItemComposite composite : quaComposites) {
				if (composite != null) {
					composite.setListingCode(workContentComposite
							.getSelectdListingCode());
					composite
							.setWorkContentCode(workContentComposite
									.getSelectedWorkContentCode());
					composite
							.setWorkContentDataGridTreeViewer(workContentDataGridTreeViewer);
					composite.fillDataForTable();
				}
			}
		}
	}

	private void letCompositeEmpty() {
		if (workContentDataGridTreeViewer == null)
			return;

		workContentDataGridTreeViewer.getGrid().deselectAll();
		workContentDataGridTreeViewer.setInput(null);
	}

	private void fillWorkContentTable() {

		// With no listing grid, or with zero or several listing rows selected, the grid is cleared
		// and both stored codes are set to null, so the quota composites then receive null codes.
		if (listingDataGrid == null || listingDataGrid.getSelectionCount() != 1) {
			workContentDataGridTreeViewer.getGrid().deselectAll();
			workContentDataGridTreeViewer.setInput(null);
			workContentComposite.setSelectdListingCode(null);
			workContentComposite.setSelectedWorkContentCode(null);
			return;
		}

		GridItem selectedItem = listingDataGrid.getSelection()[0];
		ListingDataModel listingDataModel = (selectedItem == null) ? null
				: (ListingDataModel) selectedItem.getData();
		// A selected row whose data is not set stops here, leaving the stored codes from the
		// previous listing unchanged.
		if (listingDataModel == null) {
			return;
		}
		workContentComposite.setSelectdListingCode(listingDataModel.getNumber());
		workContentComposite.setCurrentListingDataModel(listingDataModel);

		// The grid row's model supplies only the listing number; the detail query returns a fresh
		// model whose work-content tuples fill the table.
		listingDataModel = listingService.queryListingDetail(workContentComposite.getListingDBCode(),
				workContentComposite.getSelectdListingCode());

		Tuples<String, Integer> workContents = listingDataModel
				.getListingWorkContentTuples();
		// With no work contents the grid stays empty from letCompositeEmpty, and the stored
		// work-content code keeps its previous value.
		if (CollectionUtil.isTuplesEmpty(workContents)) {
			return;
		}

		List<WorkContentDataModel> listingWorkContents = new ArrayList<WorkContentDataModel>();
		Iterator iterator = workContents.iterator();
		while (iterator.hasNext()) {
			Tuple<String, Integer> tuple = (Tuple<String, Integer>) iterator
					.next();
			WorkContentDataModel listingWorkContent = new WorkContentDataModel();
			// Each tuple holds the name on the left and the code on the right: a tuple with name
			// Excavation and code 12 gives a row with code 12, while a tuple with an empty or null
			// name becomes a row with code 0 and an empty name.
			if (!StringUtil.isStringEmptyOrNull(tuple.left())) {
				Integer workContentCode = tuple.right();
				listingWorkContent.setCode(workContentCode);
				listingWorkContent.setName(tuple.left());
			} else {
				listingWorkContent.setCode(0);
				listingWorkContent.setName("");
			}
			listingWorkContents.add(listingWorkContent);
		}

		workContentDataGridTreeViewer.getGrid().deselectAll();
		workContentDataGridTreeViewer.setInput(listingWorkContents);

		// 选择工程内容表第一项
		if (workContentComposite.getWorkContentDataGrid().getItemCount() > 0) {
			workContentComposite.getWorkContentDataGrid().select(0);
			WorkContentDataModel tempWorkContent = (WorkContentDataModel) workContentComposite.getWorkContentDataGrid().getItem(0).getData();
			workContentComposite.setSelectedWorkContentCode(tempWorkContent.getCode());
		}
	}

	/**
	 * 删除所选清单与所选工作内容的关联关系
	 */
	public void doingDeleteListingWorkContent() {
		// Each guard shows an information message and returns without changing the grid or the
		// service data.
		if (listingDataGrid == null || listingDataGrid.getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("\u8bf7\u9009\u62e9\u9700\u8981\u7f16\u8f91\u7684\u6e05\u5355\uff01");
			return;
		}

		if (workContentDataGridTreeViewer == null
				|| workContentDataGridTreeViewer.getGrid() == null) {
			WorkbenchDialogAssistant.openInfomation("\u83b7\u53d6\u4e0d\u5230\u5de5\u4f5c\u5185\u5bb9\u3002");
			return;
		}
		if (workContentDataGridTreeViewer.getGrid().getItemCount() <= 0 ||
				workContentDataGridTreeViewer.getGrid().getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("\u8bf7\u9009\u62e9\u9700\u8981\u5220\u9664\u7684\u5de5\u4f5c\u5185\u5bb9\uff01");
			return;
		}

		if (!WorkbenchDialogAssistant.openConfirm("\u786e\u5b9a\u8981\u5220\u9664\u6240\u9009\u7684\u5de5\u4f5c\u5185\u5bb9\u5417\uff1f")) {
			return;
		}

		// Without a current listing model only the grid row is removed and the service is not
		// called. If the service throws, a message is shown and the row stays.
		if (workContentComposite.getCurrentListingDataModel() != null) { // 如果提前加载了清单
			IStructuredSelection selection = (IStructuredSelection) workContentDataGridTreeViewer.getSelection();
			// The guard above ensures exactly one selected row, so the first element is the work
			// content to unlink.
			WorkContentDataModel listingWorkContent = (WorkContentDataModel) selection.getFirstElement();
			try {
				workContentService.removeListingWContent(workContentComposite.getListingDBCode(), 
						workContentComposite.getCurrentListingDataModel().getNumber(),
						listingWorkContent.getCode());
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("\u5220\u9664\u64cd\u4f5c\u5931\u8d25\u3002");
				return;
			}
		}

		// The row is removed straight from the grid, not from the viewer's input list.
		int index = workContentDataGridTreeViewer.getGrid().getSelectionIndex();
		workContentDataGridTreeViewer.getGrid().remove(index);

		// 清空工作定额表
		if (quaComposites == null || quaComposites.size() <= 0) {
			return;
		}
		for (ListingWorkContentQuaItemComposite quaComposite : quaComposites) {
			if (quaComposite != null && quaComposite.getQuotaGridTreeViewer() != null) {
				quaComposite.letTableEmpty();
			}
		}
	}

	/**
	 * 打开工作内容选择对话框，将所选的工作内容加入工作内容列表并刷新定额表
	 */
	public void doingAddListingWorkContent() {
		// 先判断所选的清单是否合法
		if (listingDataGrid == null || listingDataGrid.getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("\u8bf7\u9009\u62e9\u9700\u8981\u7f16\u8f91\u7684\u6e05\u5355\uff01");
			return;
		}

		// The active shell parents the dialog, which is given the selected listing code and the
		// listing database code.
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();

		ListingWorkContentSelectDialog workContentSelectDialog = new ListingWorkContentSelectDialog(
				activeShell, workContentComposite.getSelectdListingCode(), workContentComposite.getListingDBCode());
		// Cancel or close leaves the grid and the quota tables unchanged.
		if (workContentSelectDialog.open() == Window.OK) {
			selectedWorkContentDataModel = workContentSelectDialog.getSelectedWorkContent();
			if (selectedWorkContentDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("\u83b7\u53d6\u4e0d\u5230\u5de5\u7a0b\u5185\u5bb9\u3002");
				return;
			}
			//向工作内容列表中增加新数据项
			GridItem newItem = new GridItem(workContentDataGridTreeViewer.getGrid(), SWT.NONE);
			assemblyItem(selectedWorkContentDataModel, newItem);
			
			// 选择新的工作内容项，并填充相应的定额表数据
			workContentDataGridTreeViewer.getGrid().select(
					workContentDataGridTreeViewer.getGrid().indexOf(newItem));
			workContentComposite.setSelectedWorkContentCode(selectedWorkContentDataModel.getCode());
			
			fillAllQuotaComposite();
		}
	}

	/**
	 * Column 0 shows the code as text and column 1 the name via StringUtil.getStringWhetherNull;
	 * the model is kept as the item data.
	 */
	private void assemblyItem(WorkContentDataModel selectedWorkContentDataModel, GridItem newItem) {
		newItem.setText(0, String.valueOf(selectedWorkContentDataModel.getCode()));
		newItem.setText(1, StringUtil.getStringWhetherNull(selectedWorkContentDataModel.getName()));
		newItem.setData(selectedWorkContentDataModel);
	}
}
