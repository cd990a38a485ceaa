/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

/** Report-period (price) files (implemented by the jdbcimpl part's ReportPeriodServiceImpl). */
public interface IReportPeriodService {

	boolean createMachineReportPeriodFile(ReportPeriodDataModel reportPeriodDataModel, byte[] fileContent);

	boolean createMaterialReportPeriodFile(ReportPeriodDataModel reportPeriodDataModel, byte[] fileContent);

	IResponseDataNPage getMachineFileList(IRequestPage requestPage);

	IResponseDataNPage getMaterialFileList(IRequestPage requestPage);

	byte[] getReportContent(long periodId);

	List<ReportPeriodDataModel> queryMachineFiles();

	List<ReportPeriodDataModel> queryMaterialFiles();

	List<String> removeMathingReportPeriodFiles(List<String> nameList);

	boolean isMathingReportPeriodFileExit(String dir, String fileName);

	List<String> removeMaterialReportPeriodFiles(List<String> nameList);

	boolean isMaterialReportPeriodFileExit(String dir, String fileName);

	IResponseDataNPage selectMachineFileList(QueryInfo[] queryInfos, IRequestPage requestPage);

	IResponseDataNPage selectMaterialFileList(QueryInfo[] queryInfos, IRequestPage requestPage);

	List<ReportPeriodDataModel> queryMachineFiles(QueryInfo[] queryInfos);

	List<ReportPeriodDataModel> queryMaterialFiles(QueryInfo[] queryInfos);
}
