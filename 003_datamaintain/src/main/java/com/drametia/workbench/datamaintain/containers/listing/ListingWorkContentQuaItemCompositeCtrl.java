/*
 * Shows the quotas linked to one work content of a listing. A selection listener on the
 * work-content grid writes the chosen work content's code to the composite and loads page 1 of its
 * quotas. A page-bar listener reloads other pages through the same query method. Add and delete
 * first check that exactly one listing row is selected, switch the quota database connection for
 * the composite's spec code, and call the service. Only after the call succeeds do they change the
 * quota grid directly, with no requery. Every query and write reads its codes back from the
 * composite.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.quota.dialog.QuotaSelectDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Holds no data of its own besides the service and widget references; the composite carries the
 * current listing and work content codes between calls.
 */
public class ListingWorkContentQuaItemCompositeCtrl {
	//业务相关服务
	private IListingQuotaService listingQuotaService;
	
	//保存相关业务界面与控件
	//清单基础信息
	private ListingWorkContentQuaItemComposite composite;
	/**
	 * Grid of work contents whose single selected row decides which work content's quotas are
	 * listed.
	 */
	private GridTreeViewer workContentDataGridTreeViewer;
	/**
	 * Quota grid whose rows carry QuotaDataModel objects as data; query, add, delete and the
	 * duplicate check all work on its rows.
	 */
	private GridTreeViewer quotaGridTreeViewer;
	/**
	 * Add and delete both stop with a message unless exactly one row of this grid is selected.
	 */
	private Grid listingDataGrid; //清单列表主数据表控件
	
	
	/**
	 * 构造函数
	 * @param baseListingCompositeWorkContentQuaItem
	 * @param listingQuotaService
	 */
	public ListingWorkContentQuaItemCompositeCtrl(ListingWorkContentQuaItemComposite baseListingCompositeWorkContentQuaItem,IListingQuotaService listingQuotaService){
		this.composite=baseListingCompositeWorkContentQuaItem;
		
		this.listingQuotaService = listingQuotaService;
		
		//获取UI控件
		if(composite!=null){
			// The viewers are captured once here, so they stay null when no composite is passed
			// and are not refreshed if the composite later swaps them.
			this.workContentDataGridTreeViewer = composite.getWorkContentDataGridTreeViewer();
			this.quotaGridTreeViewer = composite.getQuotaGridTreeViewer();
			this.listingDataGrid = composite.getListingDataGrid();
		}
	}
	
	/**
	 * 
	 * ISelectionChangedListener 
	 * @return
	 */
	ISelectionChangedListener buildSelectionChangerListener(){
		return new ISelectionChangedListener(){
			@Override
			public void selectionChanged(final SelectionChangedEvent arg0) {
				// Returns early if the listener fires before the viewer or its grid exists.
				if(workContentDataGridTreeViewer==null || workContentDataGridTreeViewer.getGrid()==null)return;
				
				int index = 0;
				// An empty grid, no selection or a multi-row selection leaves the quota grid
				// showing what it showed before.
				if(workContentDataGridTreeViewer.getGrid().getItemCount()>0){
					//只支持单选
					if(workContentDataGridTreeViewer.getGrid().getSelectionCount()==1){
						
						index= workContentDataGridTreeViewer.getGrid().getSelectionIndex();
						// The cast requires the work-content viewer to be fed WorkContentDataModel
						// rows.
						WorkContentDataModel tempWorkContent = (WorkContentDataModel) workContentDataGridTreeViewer.getGrid().getItem(index).getData();
						// The code is stored before querying because queryQuotaWithPage reads the
						// work content code back from the composite.
						composite.setWorkContentCode(tempWorkContent.getCode());
						
						// Always restarts at page 1, since the newly chosen work content has its
						// own page count.
						queryQuotaWithPage(1);
					}
						
				}
				
			}
		  };
	}

	/**
	 * 根据工程内容与请单编号查询定额分页
	 */
	public void queryQuotaWithPage(int pageNo){
		//读取当前界面数据元数据
		IResponseDataNPage dataNPage=null;
		try{
			// The query runs only with a non-blank listing code and a non-null work content code;
			// otherwise dataNPage stays null and the grid is emptied below.
			if(this.composite.getListingCode()!=null && !this.composite.getListingCode().trim().equals("")
					&& this.composite.getWorkContentCode()!=null){
				//根据工程内容编号等参数查询
				ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IListingQuotaService.class, composite.getSpecCode());
				// The connection switch for the spec code is made right before the service call,
				// the same order used by add and delete.
				dataNPage = listingQuotaService.queryQuotaListing(this.composite.getSpecCode(),this.composite.getListingDBCode(),this.composite.getListingCode(),this.composite.getWorkContentCode(), pageNo, -1);
			}
		}catch(Exception e){
			// A failed query is only printed; dataNPage remains null, so the grid is cleared
			// instead of keeping the previous work content's quotas.
			e.printStackTrace();
		}
		//取消当前所有选中
		quotaGridTreeViewer.getGrid().deselectAll();
		
		//加载数据不成功则清空列表
		if(dataNPage!=null)
			quotaGridTreeViewer.setInput(dataNPage.getData());
		else
			quotaGridTreeViewer.setInput(null);
		
	}
	/**
	 * 分页栏切换监听器
	 * @return
	 */
	IPageSelectionListener buildIPageSelectionListener(){
		// Each page-bar event is turned into a page number for queryQuotaWithPage; for example,
		// with the bar on page 3, previous loads page 2 and next loads page 4.
		return new IPageSelectionListener() {
			@Override
			public void firstPageSelection(PageBarComposite pageBarComposite) {
				//首页
				queryQuotaWithPage(1);
			}
			
			@Override
			public void previousPageSelection(PageBarComposite composite) {
				//上一页
				queryQuotaWithPage(composite.getCurrentPage()-1);
			}
			
			@Override
			public void nextPageSelection(PageBarComposite composite) {
				//下一页
				queryQuotaWithPage(composite.getCurrentPage()+1);
			}
			
			@Override
			public void lastPageSelection(PageBarComposite composite) {
				//尾页
				int totalPage = composite.getTotalPage();
				// A request for the last page while already on it makes no query; with totalPage 5
				// and current page 5 nothing happens.
				if(totalPage != composite.getCurrentPage()){
					queryQuotaWithPage(totalPage);
				}
			}
			
			@Override
			public void gotoPageSelection(PageBarComposite composite) {
				//GO
				int toPage = composite.getGotoPage();
				// A go-to for the page already shown is skipped in the same way, so only a
				// different page number triggers a reload.
				if(toPage != composite.getCurrentPage()){
					queryQuotaWithPage(toPage);
				}
			}
			
			// A change of row count starts again from page 1.
			@Override
			public void rowCountSelection(PageBarComposite pageBarComposite) {
				//分页记录切换
				queryQuotaWithPage(1);
			}
		};
	}
	
	/**
	 * 删除当前工程内容下的定额
	 */
	public void doingDeleteForLWC() {
		// Deleting needs exactly one listing selected in the main grid, the same rule that
		// doingAddForLWC applies.
		if(listingDataGrid == null || listingDataGrid.getSelectionCount() != 1){
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
			return ;
		}
		
		if(quotaGridTreeViewer==null){
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		if(quotaGridTreeViewer.getGrid().getSelectionCount()!=1){
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的定额！");
			return;
			
		}
		// The count was checked to be exactly one, so index 0 is the quota the user picked.
		GridItem selectedItem = quotaGridTreeViewer.getGrid().getSelection()[0];
		QuotaDataModel quotaDataModel = (QuotaDataModel)selectedItem.getData();
		if(quotaDataModel==null){
			WorkbenchDialogAssistant.openInfomation("无法获取到相应定额！");
			return;
		}
		
		// If the user declines the confirmation, nothing is sent and the grid is left as is.
		if(WorkbenchDialogAssistant.openConfirm("确定要删除所选的定额吗？")){
			//删除操作合法
			try {
				ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IListingQuotaService.class, composite.getSpecCode());
				// The quota number, together with the composite's spec, listing DB, listing and
				// work content codes, identifies the link to remove.
				listingQuotaService.removeListingQuota(this.composite.getSpecCode(),this.composite.getListingDBCode(), this.composite.getListingCode(),quotaDataModel.getNumber(),this.composite.getWorkContentCode()) ;
			} catch(RemoteBusinessException bExcepiton){
				// A business exception shows the server's own message, and any other failure shows
				// a generic one; both return before the grid is touched.
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			}catch (Exception e) {
				//操作失败
				WorkbenchDialogAssistant.openInfomation("删除操作失败。");
				// The local row is removed only after the server call succeeds, using the current
				// selection index of the quota grid.
				return;
			}
			
			//本地从表中移除对应行
			quotaGridTreeViewer.getGrid().remove(quotaGridTreeViewer.getGrid().getSelectionIndex());
			
			//重画
			quotaGridTreeViewer.getGrid().redraw();
		}
	}

	/**
	 * 将查询到定额添加到当前工程内容下面
	 */
	public void doingAddForLWC() {
		// Adding needs one selected listing and one selected work content, because the new quota
		// is linked to both.
		if(listingDataGrid == null || listingDataGrid.getSelectionCount() != 1){
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
			return ;
		}
		//必须存在当前选择的工程内容
		//工程内容Grid不为空同时 只能选择一条记录
		if(workContentDataGridTreeViewer == null || workContentDataGridTreeViewer.getGrid().getSelectionCount() != 1){
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的工程内容！");
			return ;
		}
		
		
		//打开选择定额对话框
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The selection dialog opens on the active workbench shell and is given the composite's
		// spec code.
		QuotaSelectDialog quotaSelectDialog = new QuotaSelectDialog(activeShell, this.composite.getSpecCode());
		int opens = quotaSelectDialog.open();
		// Only the OK return code continues; cancelling or closing the dialog does nothing.
		if(opens==Dialog.OK){
			//执行OK选择
			//获取对话框中所选的定额
			QuotaDataModel selectedQuotaDataModel = quotaSelectDialog.getSelectedQuotaDataModel();
			if(selectedQuotaDataModel==null){
				WorkbenchDialogAssistant.openInfomation("你选择的定额获取不到");
				return;
			}
			
			//该条定额是否已经在查询结果中,如果存在则返回
			if(selectedQuotaDataModel!=null && judgeIsAlreadyContain(selectedQuotaDataModel.getNumber())){
				//存在了
				WorkbenchDialogAssistant.openInfomation("你选择的定额已经在列表中");
				// A quota already present in the grid is rejected before any service call.
				return;
			}
			
			try {
				//保存到服务器中
				ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IListingQuotaService.class, composite.getSpecCode());
				
				// The link is created with the same keys that deletion uses: spec, listing DB,
				// listing, quota number and work content code.
				listingQuotaService.createListingQuota(this.composite.getSpecCode(),this.composite.getListingDBCode(),this.composite.getListingCode(),selectedQuotaDataModel.getNumber(),this.composite.getWorkContentCode());
			} catch(RemoteBusinessException bExcepiton){
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				//操作失败
				WorkbenchDialogAssistant.openInfomation("新增操作失败");
				// A failure returns before a row is added. On success the row is appended to the
				// grid and selected, without reloading the page.
				return;
			}
			
			//本地添加相应的项目
			if(quotaGridTreeViewer!=null){
				//当前工程内容盛放定额信息的表格
				GridItem newItem = new GridItem(quotaGridTreeViewer.getGrid(), SWT.NONE);
				//程序赋值
				assemblyItem(selectedQuotaDataModel,newItem);
				//重画
				quotaGridTreeViewer.getGrid().redraw();
				
				//选中新增行
				quotaGridTreeViewer.getGrid().select(quotaGridTreeViewer.getGrid().indexOf(newItem));
			}
			
		}
	}
	/**
	 * 程序加载项目信息
	 * @param quotaDataModel
	 * @param tableItem
	 */
	private void assemblyItem(QuotaDataModel quotaDataModel, GridItem tableItem) {
		// Columns 0, 1 and 2 hold the number, name and unit, each passed through
		// StringUtil.getStringWhetherNull first.
		tableItem.setText(0,StringUtil.getStringWhetherNull(quotaDataModel.getNumber()));
		tableItem.setText(1,StringUtil.getStringWhetherNull(quotaDataModel.getName()));
		tableItem.setText(2,StringUtil.getStringWhetherNull(quotaDataModel.getUnit()));
		// The model is stored as row data so that delete and judgeIsAlreadyContain can read it
		// back from the GridItem.
		tableItem.setData(quotaDataModel);
	}

	/**
	 * 判断该定额是否在GridTable中存在
	 * @param quotaNumber
	 * @return
	 */
	private boolean judgeIsAlreadyContain(String quotaNumber) {
		boolean flag = false;
		if(quotaGridTreeViewer==null)
			return false;
		
		// Only rows currently held by the quota grid are compared.
		for(GridItem item:quotaGridTreeViewer.getGrid().getItems()){
			if(item!=null){
				QuotaDataModel beforeQuotaModel = (QuotaDataModel) item.getData();
				// Each row's number is trimmed before the equality test; for example, a row number
				// " A01 " matches a quotaNumber of "A01", and a row with a null number never
				// matches.
				if(beforeQuotaModel.getNumber()!=null && beforeQuotaModel.getNumber().trim().equals(quotaNumber)){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
}
