/*
 * Contract for classifying parsed rows: identify receives the row list with the header
 * definitions, which implementations also expose through getHeaders.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel.inf;

import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsHeader;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsRow;

import java.util.List;

public interface IXlsRowIdentify {

	public List<String> getIdentifyOptions();

	void identify(List<XlsRow> lineList, List<XlsHeader> headers);

	public List<XlsHeader> getHeaders();

}
