/*
 * Classifies the rows read from an imported spreadsheet of user materials, marking each row as
 * importable or invalid. Column headers are read lazily from an XML config file under the import
 * path; the file name defaults to UserMateIdentifyGrid.xml. identify checks each row's name and
 * code columns against a fixed set of title and column-header labels, so that such rows are not
 * imported.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsCell;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsHeader;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsProc;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsRow;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.inf.IXlsRowIdentify;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserMateIdentify implements IXlsRowIdentify{
	
	/**
	 * Cell values that mark a title, column-header or total row rather than a material; the
	 * constructor replaces this initial empty set.
	 */
	private Set<String> unavailingValues = new HashSet<String>();
	private List<XlsHeader> headers ;
	private String mateIdentifyGrid = "UserMateIdentifyGrid.xml";
	
	
	public UserMateIdentify() {
		headers = new ArrayList<XlsHeader>();
		unavailingValues  = CollectionUtil.createSet(
				"主要材料设备品牌选用表" ,
				"工程名称："  ,
				"编码"     ,
				"编号"     ,
				"材料编码" ,
				"项目编码" ,
				"名称"     ,
				"项目名称" ,
				"材料名称" ,
				"单位"     ,
				"计量单位" ,
				"材料名称、规格、型号" ,
				"规格、型号等特殊要求" ,
				"市场价"  ,
				"单价"    ,
				"单价（元）" ,
				"合价"  ,
				"合价(元)"   ,
				"数量"  ,
				"用量"  ,
				"工程量" ,
				"合计"  ,
				"小计"  ,
				"备注"  ,
				"不含税价格",
				"税前价格",
				"不含税价格(元)",
				"税前价格(元)",
				"含税价格",
				"税后价格",
				"含税价格(元)",
				"税后价格(元)"
				
				);
	}
	
	/**
	 * Calls this() first so the label set and header list are built, then swaps the config file
	 * name; this must happen before the first getHeaders call, which loads from that file.
	 */
	public UserMateIdentify(String mateIdentifyGrid) {
		this();
		this.mateIdentifyGrid = mateIdentifyGrid;
	}



	@Override
	public List<XlsHeader> getHeaders() {
		// Loads on first use, and again on any later call while the list is still empty, such as
		// after an empty config read.
		if (CollectionUtil.isEmpty(headers)) {
			readHeadersFromConfig();
			return headers;
		}
		return headers;
	}

	@SuppressWarnings("unchecked")
	private void readHeadersFromConfig() {
		ConfigAssistant configAssistant = new ConfigAssistant();
		configAssistant.addLoaderByClass(XlsHeader.class);
		configAssistant.autoMark(XlsHeader.class);
		headers = (List<XlsHeader>) configAssistant.readConfig( WorkbenchSystemPathInfo.getImportXlsFilePath() + mateIdentifyGrid);
	}

	@Override
	public List<String> getIdentifyOptions() {
		// This single option matches the identity type that identify assigns to valid rows.
		return CollectionUtil.createList("导入");
	}

	@Override
	public void identify(List<XlsRow> rows, List<XlsHeader> headers) {
		if (CollectionUtil.isEmpty(rows)) {
			return;
		}
		// Columns are resolved against the headers passed in, not against the cached field.
		XlsProc xlsProc = new XlsProc(headers);
		for (XlsRow xlsRow : rows) {
			String name = xlsProc.getTrimString(xlsRow, "名称");
			String daima = xlsProc.getTrimString(xlsRow, "编号");
			// A row whose name cell is 单位, or whose code cell is blank, is marked invalid. A row
			// with a real name and code, and no cell holding the project-name label, is marked for
			// import.
			if (StringUtil.isStringEmptyOrNull(name) || unavailingValues.contains(name) 
					|| StringUtil.isStringEmptyOrNull(daima) || unavailingValues.contains(daima)
					|| isRowInfoUnavailing(xlsProc,xlsRow)) {
				xlsRow.setIdentityType("无效行");
				continue;
			}
			xlsRow.setIdentityType("导入");
		}
		
	}

	/**
	 * Scans every cell, so the project-name label in any column invalidates the row even when its
	 * name and code look valid.
	 */
	public boolean isRowInfoUnavailing (XlsProc xlsProc, XlsRow xlsRow) {
		for (XlsCell xlsCell : xlsRow.getCells()) {
			String cellText = xlsCell.getText();
			if (cellText.equals("工程名称：")) {
				return true ;
			}
		}
		return false;
	}
}
