/*
 * Controller behind a listing composite that adds, edits and deletes listings and keeps the
 * composite's child panels in step with the grid selection. The constructor copies the grid,
 * directory container and table container from the composite and obtains an IListingService from
 * ServiceDBImplFactory. Add, edit and delete first require a chapter code from the directory
 * container. They then open ListingDetailDialog or a confirmation, call the service, and change
 * grid rows only after the call succeeds. Each service call here is preceded by switching the
 * factory's connection to the composite's listing database code. Selecting one row pushes its
 * ListingDataModel to the calculate-rule, project-feature and work-content composites through
 * rePutDataToSon, and other selections clear them.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.dialog.ListingDetailDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ListingCompositeCtrl {
	private ListingComposite composite;
	private Grid dataGrid;
	private CommonDirectoryContainer directoryContainer;

	private CommonTableContainer tableContainer;

	/**
	 * Service shared by every handler in this class; it is created once during construction and
	 * reused afterwards.
	 */
	protected IListingService listingService;

	public ListingCompositeCtrl(ListingComposite baseListingComposite) {
		this.composite = baseListingComposite;
		this.dataGrid = baseListingComposite.getDataGrid();
		this.directoryContainer = baseListingComposite.getDirectoryContainer();
		this.tableContainer = baseListingComposite.getTableContainer();
		
		// The composite's grid and containers are read before this point, so the composite must
		// have built them before it creates this controller.
		initQueryService();
	}

	/**
	 * 初始化数据操作服务
	 */
	private void initQueryService() {
		// A factory service is created only when none has been assigned yet.
		if (listingService == null) {
			listingService = ServiceDBImplFactory.getInstance().createService(IListingService.class);
		}
	}

	/**
	 * Adds a listing under the chapter selected in the directory tree, then appends it as a grid
	 * row and shows its details in the child composites.
	 */
	public void doingAddListing() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();

		String currentChapterCode = directoryContainer.getCurrentChapterCode();
		// A blank or whitespace-only code such as "  " is treated the same as a missing one.
		if (currentChapterCode == null || currentChapterCode.trim().equals(""))
		{
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
			return;
		}
		
		ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, composite.getListingDBCode());
		List<Chapter> chapterList = listingService.queryChapters(composite.getListingDBCode(), currentChapterCode);
		// Only a chapter without sub-chapters can take new listings, so any non-empty result
		// aborts the add.
		if (chapterList != null && chapterList.size() > 0) {
			WorkbenchDialogAssistant.openInfomation("当前树选择节点含有子节点，不能进行新增操作。");
			return;
		}
		
		// The dialog fills this empty model, which is then saved. The add path passes false both
		// to the dialog and to saveListing, and the edit path passes true to both.
		ListingDataModel listingDataModel = new ListingDataModel();
		ListingDetailDialog listingDetailDialog = new ListingDetailDialog(activeShell, false, currentChapterCode, listingDataModel);

		if (listingDetailDialog.open() == IDialogConstants.OK_ID) {
			// Without a table viewer the dialog's result is discarded and nothing is saved.
			if (tableContainer == null || tableContainer.getDataGridTreeViewer() == null) {
				return;
			}
			
			try {
				ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, composite.getListingDBCode());
				listingService.saveListing(composite.getListingDBCode(), listingDataModel, false);
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增清单操作失败。");
				return;
			}
			
			// Appends the row at index equal to the current row count; with 5 rows it becomes
			// index 5.
			GridItem newItem = new GridItem(dataGrid, SWT.NONE, dataGrid.getItems().length);
			assemblyItem(listingDataModel, newItem);
			
			dataGrid.select(dataGrid.indexOf(newItem));
			// The child composites are refreshed explicitly for the new row.
			rePutDataToSon(listingDataModel);
		}		
	}

	/**
	 * 组装Item对象的值
	 * 
	 * @param newItem
	 */
	private void assemblyItem(ListingDataModel listingDataModel, GridItem newItem) {
		// Column 0 holds the listing number, column 1 the name and column 2 the unit. The model is
		// stored as item data so the other handlers can cast it back from the selected row.
		newItem.setText(0, String.valueOf(listingDataModel.getNumber()));
		newItem.setText(1, StringUtil.getStringWhetherNull(listingDataModel.getName()));
		newItem.setText(2, StringUtil.getStringWhetherNull(listingDataModel.getUnit()));
		newItem.setData(listingDataModel);
	}

	/**
	 * Deletes the one selected listing after confirmation and then clears the child composites.
	 */
	public void doingDeleteListing() {
		if (composite.getDataGrid() == null) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
			return;
		}
		
		// Exactly one selected row is required; zero or several rows lead to the prompt in the
		// else branch.
		if (dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			ListingDataModel listingDataModel = (ListingDataModel) selectedItem.getData();
			if (listingDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到相应清单！");
				return;
			}

			String currentChapterCode = directoryContainer.getCurrentChapterCode();
			if (currentChapterCode == null || currentChapterCode.trim().equals(""))
			{
				WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
				return;
			}
			
			if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的清单吗？")) {
				try {
					ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, composite.getListingDBCode());
					listingService.removeListing(composite.getListingDBCode(), listingDataModel.getNumber());
					// The row is removed only once removeListing has returned without throwing.
					dataGrid.remove(dataGrid.getSelectionIndex());
					dataGrid.redraw();
				} catch (Exception e) {
					HyLogUtil.logInfo(e.getMessage());
					WorkbenchDialogAssistant.openInfomation("对不起，删除数据对象出现错误。");
				}

				int totalCount = dataGrid.getItemCount();
				int pageNo = tableContainer.getPageBar().getCurrentPage();

				// When no row is left and the page is past the first, the page bar steps back
				// one. For example, page 3 becomes page 2.
				if (totalCount == 0 && pageNo > 1) {
					pageNo--;
					tableContainer.getPageBar().setCurrentPage(pageNo);
				}

				// The removed listing's details are cleared from the calculate-rule,
				// project-feature and work-content composites.
				letSonCompositeEmpty();
			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的清单！");
		}
	}

	/**
	 * Edits the selected listing in place. The dialog works on the same model object stored in the
	 * row, so the row can be refreshed from it after saving.
	 */
	public void doingEditListing() {
		if (dataGrid == null) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
			return;
		}
		
		if (dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			ListingDataModel listingDataModel = (ListingDataModel) selectedItem.getData();
			if (listingDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("无法获取到相应清单！");
				return;
			}

			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			
			String currentChapterCode = directoryContainer.getCurrentChapterCode();
			if (currentChapterCode == null || currentChapterCode.trim().equals(""))
			{
				WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
				return;
			}
			
			ListingDetailDialog listingDetailDialog = new ListingDetailDialog(activeShell, true, currentChapterCode, listingDataModel);
			listingDetailDialog.setListingDataModel(listingDataModel);

			if (listingDetailDialog.open() == IDialogConstants.OK_ID) {
				try {
					ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, composite.getListingDBCode());
					// The true flag marks this save as an update of an existing listing.
					listingService.saveListing(composite.getListingDBCode(), listingDataModel, true);
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("编辑清单操作失败。");
					return;
				}
				
				// The row's text is rewritten from the saved model only when the table viewer
				// exists, because the save has already happened by this point.
				if (tableContainer != null && tableContainer.getDataGridTreeViewer() != null) {
					assemblyItem(listingDataModel, selectedItem);
					dataGrid.select(dataGrid.indexOf(selectedItem));
				}
			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
		}
	}
	
	/**
	 * One selected row shows its listing's details in the child composites. No selection or
	 * several selected rows clear them.
	 */
	public void doingGridSelect()
	{
		if (dataGrid != null && dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			ListingDataModel listingDataModel = selectedItem == null ? null : (ListingDataModel)selectedItem.getData();
			rePutDataToSon(listingDataModel);
		}else{
			letSonCompositeEmpty();
		}
	}

	/**
	 * A null model does nothing. Otherwise the measure rule is fetched, and null becomes "" both
	 * for the shown text and for the stored old rule.
	 */
	private void rePutDataToSon(ListingDataModel listingDataModel)
	{
		if (listingDataModel != null)
		{
			ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, composite.getListingDBCode());
			String rule = listingService.getMeasureRuleName(composite.getListingDBCode(), listingDataModel.getNumber());
			composite.getCmpCalculateRule().getTxtCalculateRule().setText(rule == null ? "" : rule);
			composite.getCmpCalculateRule().setOldCaculateRule(rule == null ? "" : rule);
			composite.getCmpCalculateRule().setOldListingDataModel(listingDataModel);
			
			// Each panel receives the listing number before fillDataForTables runs, so the number
			// is in place when that panel refills.
			composite.getCmpProjectFeature().setSelectdListingCode(listingDataModel.getNumber());
			composite.getCmpProjectFeature().fillDataForTables();
			
			composite.getCmpWorkContent().setSelectdListingCode(listingDataModel.getNumber());
			composite.getCmpWorkContent().fillDataForTables();
		}
	}
	
	/**
	 * Empties the three child composites and also resets the stored old calculate rule to "".
	 */
	public void letSonCompositeEmpty()
	{
		composite.getCmpCalculateRule().letCompositeEmpty();
		composite.getCmpCalculateRule().setOldCaculateRule("");
		composite.getCmpProjectFeature().letCompositeEmpty();
		composite.getCmpWorkContent().letCompositeEmpty();
	}
}
