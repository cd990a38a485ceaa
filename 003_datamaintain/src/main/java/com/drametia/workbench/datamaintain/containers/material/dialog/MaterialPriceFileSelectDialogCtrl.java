/*
 * Controller for MaterialPriceFileSelectDialog. Its constructor caches the dialog's viewer, grid,
 * page bar and price-type flag, picks the file extension from that flag, and gets
 * IReportPeriodService from ServiceDBImplFactory. queryReportPeriod builds name conditions from
 * the dialog's widgets, asks for either the material or the machine file list with the page bar's
 * row count, and loads the result into the grid and the page bar. okPressed turns the selected
 * rows into file names, checks each file on disk and hands the usable names back to the dialog. It
 * must be constructed after the dialog has built its widgets.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.atom.service.inf.IReportPeriodService;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.app.util.QueryInfoBuilder;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;

/**
 * 选择信息价/机械台班综合价文件 控制类
 */
public class MaterialPriceFileSelectDialogCtrl {
	
	/**
	 * 界面信息
	 */
	private MaterialPriceFileSelectDialog composite;

	/**
	 * 报告期表格查询服务类
	 */
	private IReportPeriodService reportPeriodService;

	/**
	 * 报告期GridTreeViewer
	 */
	private GridTreeViewer reportPeriodGridTreeViewer;

	/**
	 * 报告期Grid
	 */
	private Grid reportPeriodGrid;

	/**
	 * 报告期分页面板
	 */
	private PageBarComposite reportPeriodPageBar;
	
	/**
	 * Chooses between selectMaterialFileList and selectMachineFileList, and sets the file
	 * extension.
	 */
	private boolean isComplexPrice;

	/**
	 * 文件扩展名
	 */
	private String filterExtension;
	
	/**
	 * 构造方法
	 * @param composite 调用此类的选择综合价文件对话框
	 */
	public MaterialPriceFileSelectDialogCtrl(
			final MaterialPriceFileSelectDialog composite) {
		this.composite = composite;
		if (composite != null) {
			// 报告期GridTreeViewer
			reportPeriodGridTreeViewer = composite
					.getReportPeriodGridTreeViewer();
			// 报告期Grid
			reportPeriodGrid = composite.getReportPeriodGrid();
			// 报告期分页面板
			reportPeriodPageBar = composite.getReportPeriodPageBar();
			
			isComplexPrice = composite.isComplexPrice();
			
			// For example, a period named A resolves to the month-file path plus "A.zhj" when the
			// flag is true, or "A.tbj" when it is false.
			filterExtension = isComplexPrice ? ".zhj" : ".tbj";
		}
		// 初始化查询服务
		initQueryService();
	}

	/**
	 * 实例化查询服务
	 */
	private void initQueryService() {

		// The service is created only once per controller.
		if (reportPeriodService == null) {
			// 报告期查询服务
			reportPeriodService = ServiceDBImplFactory
					.getInstance().createService(IReportPeriodService.class);
		}

	}

	/**
	 * 查询报告期数据信息
	 */
	void queryReportPeriod(final int pageNo) {
		// 接收返回的报告期数据
		IResponseDataNPage dataNPage = null;
		// 定义请求分页数据对象
		RequestPage requestPage = new RequestPage(
				reportPeriodPageBar.getRowCount(), pageNo);
		// The request uses the page bar's rows-per-page and the given page number, for example 20
		// rows per page on page 3.
		try {
			if(isComplexPrice){
				dataNPage = reportPeriodService
						.selectMaterialFileList(generateQueryCondition(),
								requestPage);
			}
			else{
				dataNPage = reportPeriodService
						.selectMachineFileList(generateQueryCondition(),
								requestPage);
			}
		} catch (Exception e) {
			// A failed call leaves dataNPage null, so the grid is emptied and the page bar shows 0
			// of 0, which looks the same as an empty result.
			e.printStackTrace();
		}
		// The first row is selected by default so that Enter or OK works without a click, and the
		// current page shown comes from the response rather than from pageNo.
		if (dataNPage != null) {
			// 给list赋值
			reportPeriodGridTreeViewer.setInput(dataNPage.getData());

			// 设置默认选中第一行
			reportPeriodGrid.select(0);

			// 重新设置分页面板的数据
			reportPeriodPageBar
					.setTotalPage(dataNPage.getResponsePage().getTotalPage());
			reportPeriodPageBar.setCurrentPage(dataNPage.getResponsePage()
					.getCurrentPage());
		} else {
			// 置空list
			reportPeriodGridTreeViewer.setInput(null);
			// 重新设置分页面板的数据
			reportPeriodPageBar.setTotalPage(0);
			reportPeriodPageBar.setCurrentPage(0);
		}

	}

	/**
	 * 生成查询条件
	 * @return QueryInfo[] 查询条件数组
	 */
	private QueryInfo[] generateQueryCondition() {
		// 创建查询条件
		QueryInfoBuilder queryInfoBuilder = new QueryInfoBuilder();

		// 查询条件为年份
		String comboYearValue = StringUtil.getStringWhetherNull(composite
				.getComboYear().getText());
		// 查询条件为地区
		String comboAreaValue = StringUtil.getStringWhetherNull(composite
				.getComboArea().getText());
		// 查询条件为包含文字
		String textNameContentValue = StringUtil.getStringWhetherNull(composite
				.getTextNameContent().getText());


		// 年份
		if (!comboYearValue.equals("全部")) {
			// Year, area and text each add a separate "contains" condition on the same name field,
			// for example 2020 plus an area name plus some text gives three conditions on name.
			queryInfoBuilder.addQueryInfo("name", "contains", comboYearValue);
		}
		
		// 地区
		if (!comboAreaValue.equals("全部")) {
			queryInfoBuilder.addQueryInfo("name", "contains", comboAreaValue);
		}
		
		// 包含文字
		if (!textNameContentValue.trim().equals("")) {
			// The text is trimmed first, so input made only of spaces adds no condition.
			queryInfoBuilder.addQueryInfo("name", "contains", textNameContentValue.trim());
		}

		// 过滤自定义期 start
		List<CustomPeriodDataModel> modelList = composite.getCustomPeriodDataModelList();
		if (modelList != null && !modelList.isEmpty()) {
			for (CustomPeriodDataModel customPeriodDataModel : modelList) {
				if (customPeriodDataModel != null) {
					if (customPeriodDataModel.getName() != null
							&& !customPeriodDataModel.getName().trim().equals("")) {
						// Each custom period name becomes a "!=" condition on name, so those
						// periods are left out of the list.
						queryInfoBuilder.addQueryInfo("name", "!=", customPeriodDataModel.getName().trim());
					}
				}
			}
		} // 过滤自定义期 end
		
		return queryInfoBuilder.toArray();
	}

	/**
	 * 重写okPressed方法
	 * @return boolean 是否成功选取综合价文件
	 */
	boolean okPressed() {
		boolean result = true;
		// Without a grid there is nothing to read, so a message is shown and the dialog stays
		// open.
		if (reportPeriodGrid == null) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
			return false;

		} else if (reportPeriodGrid != null
				&& reportPeriodGrid.getSelectionCount() >= 1) {
			GridItem[] selectedItems = reportPeriodGrid.getSelection();
			
			List<String> fileNameList = new ArrayList<String>();
			List<String> emptyPerids = new ArrayList<String>();
			// Rows that carry no data object are skipped without any message.
			for (GridItem gridItem : selectedItems) {
				if (gridItem != null && gridItem.getData() != null) {
					// 取得报告期
					ReportPeriodDataModel reportPeriodDataModel = (ReportPeriodDataModel) gridItem
							.getData();
					if (reportPeriodDataModel != null) {
						String fileName = reportPeriodDataModel.getName();
						
						String fullName = WorkbenchSystemPathInfo.getMonthFilePath() + fileName + filterExtension;
						
						// Each file is checked on disk; a failing name goes to the empty-period
						// list and is left out of the result, and a passing name is kept.
						if (!checkMonFileFormat(fileName, fullName)) {
							emptyPerids.add(fileName);
						}
						else {
							fileNameList.add(reportPeriodDataModel.getName());
						}
					} else {
						WorkbenchDialogAssistant
								.openInfomation("无法获取到相应综合价文件！");
						return false;
					}
				}
			}			
			
			// Empty periods are listed one per line in a single message, but the method still
			// returns true, so the dialog closes with only the valid names, possibly none.
			if (emptyPerids.size() > 0) {
				StringBuilder sb = new StringBuilder("");
				for (String periodName : emptyPerids) {
					sb.append("\n" + periodName);
				}
				String tips = "以下报告期是空报告期，不会加入到合并列表。" + sb.toString();
				WorkbenchDialogAssistant.openInfomation(tips);
			}
			
			composite.setSelectedPriceFileNames(fileNameList);

		} else {
			// 提示选择综合价文件
			WorkbenchDialogAssistant.openInfomation("请选择需要的综合价文件！");
			// No row was selected, so the dialog stays open after the prompt.
			result = false;
		}
		return result;

	}

	/**
	 * 检查报告期文件格式
	 * @param filename 报告期名称
	 * @param fullName 报告期文件完整路径
	 * @return 报告期文件格式正确标志
	 */
	private boolean checkMonFileFormat(String filename, String fullName) {
		// 1、先关闭此报告期对应的db4o文件
		closeDB4OByFileName(filename);
		// 2、再判断文件格式是否符合条件。
		return PeriodInfoServiceImpl.checkMonFileFormat(fullName);
	}

	/**
	 * 关闭文件对应的db4o文件
	 * @param filename 报告期名称
	 */
	private void closeDB4OByFileName(String filename) {
		// The name passed on is the period name plus the same extension used for the full path, so
		// it matches the file that is checked next.
		PeriodInfoServiceImpl.closeDB4OFile(filename + filterExtension);
	}
}
