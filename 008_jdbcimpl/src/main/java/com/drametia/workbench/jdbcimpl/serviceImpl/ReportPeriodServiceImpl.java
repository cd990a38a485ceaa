package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IReportPeriodService;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists monthly report files from the month folder: ".tbj" files for machine reports and ".zhj"
 * files for material reports. Each file name without its extension becomes the model name.
 */
public class ReportPeriodServiceImpl implements IReportPeriodService {

	public boolean createMachineReportPeriodFile(ReportPeriodDataModel reportPeriodDataModel, byte[] fileContent)
	{
		return true;
	}

	public boolean createMaterialReportPeriodFile(ReportPeriodDataModel reportPeriodDataModel, byte[] fileContent)
	{
		return true;
	}

	
	/**
	 * Reads the whole file into memory. A missing file is reported as a RemoteBusinessException.
	 */
	private byte[] readFile(String filePath)
	{
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			throw new RemoteBusinessException("文件不存在！");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		try {
			while ( (size = in.read(temp)) != -1 ) {
				out.write(temp, 0, size);
			}
			in.close();
		} catch (IOException e) {
			throw new RemoteBusinessException(e.getMessage());
		}
		byte[] content = out.toByteArray();
		return content;
	}

	/**
	 * 获取机械月报文件信息列表
	 */
	@Override
	public IResponseDataNPage getMachineFileList(IRequestPage requestPage)
	{
		return selectMachineFileList(null,requestPage);
	}
	/**
	 * 获取材料月报文件信息列表
	 */
	@Override
	public IResponseDataNPage getMaterialFileList(IRequestPage requestPage)
	{
		return selectMaterialFileList(null,requestPage);
	}

	@Override
	public byte[] getReportContent(long periodId)
	{
		return null;
	}

	/**
	 * 数据库无获取所有的机械月报
	 */
	public List<ReportPeriodDataModel> queryMachineFiles()
	{
		List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
		genFileList(".tbj",null, allMonFiles);
		return allMonFiles;
	}

	/**
	 * 数据库无获取所有的材料月报
	 */
	public List<ReportPeriodDataModel> queryMaterialFiles()
	{
		List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
		genFileList(".zhj",null, allMonFiles);
		return allMonFiles;
	}

	public List<String> removeMathingReportPeriodFiles(List<String> nameList)
	{
		List<String> reList = new ArrayList<String>();
		// Returns null rather than an empty list when the input is null or empty.
		if ( nameList == null || nameList.isEmpty() ) {
			return null;
		}
		try {
			for (String name : nameList) {
				if (name==null)
				{
					continue;
				}
				if (name.trim().equals(""))
				{
					continue;
				}
			
			}
			return reList;
		}catch ( Exception e ) {
			throw new RemoteBusinessException("后台删除文件出现错误！");
		}
	}

	@Override
	public boolean isMathingReportPeriodFileExit(String dir, String fileName)
	{
		
		return false;
	}
	
	@Override
	public List<String> removeMaterialReportPeriodFiles(List<String> nameList)
	{
		List<String> reList = new ArrayList<String>();
		// Returns null rather than an empty list when the input is null or empty.
		if ( nameList == null || nameList.isEmpty() ) {
			return null;
		}
		try {
			for (String name : nameList) {
				if (name==null)
				{
					continue;
				}
				if (name.trim().equals(""))
				{
					continue;
				}
			}
			return reList;
		}catch ( Exception e ) {
			throw new RemoteBusinessException("后台删除文件出现错误！");
		}
	}

	@Override
	public boolean isMaterialReportPeriodFileExit(String dir, String fileName)
	{
		return false;
	}

	@Override
	public IResponseDataNPage selectMachineFileList(final QueryInfo[] queryInfos,
			IRequestPage requestPage) {
		List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
		genFileList(".tbj",queryInfos,allMonFiles);
		
		// The whole folder is listed before the page slice is cut. The total passed on is the full
		// count, not the page size.
		List<ReportPeriodDataModel> tempList = ResponseDataNPageBuilder.buildResponseData(
				allMonFiles, requestPage);
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage,tempList, allMonFiles.size());
	}
	@Override
	public IResponseDataNPage selectMaterialFileList(final QueryInfo[] queryInfos,
			IRequestPage requestPage) {
		List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
		genFileList(".zhj",queryInfos,allMonFiles);
		
		List<ReportPeriodDataModel> tempList = ResponseDataNPageBuilder.buildResponseData(
				allMonFiles, requestPage);
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage,tempList, allMonFiles.size());
	}
	/**
	 * Appends to the caller's list. Nothing is added when the folder does not exist or is not a
	 * directory.
	 */
	private void genFileList(final String extendName,final QueryInfo[] queryInfos, List<ReportPeriodDataModel> allMonFiles) {
		final String filePath = WorkbenchSystemPathInfo.getMonthFilePath();
		File f = new File(filePath);
		if ( f.exists() && f.isDirectory() ) {
			File[] files = f.listFiles(new FileFilter(){

				@Override
				public boolean accept(File pathname) {
					// Only names ending in the extension.
					if (pathname.getName().endsWith(extendName)) {
						// Every filter must pass for a file to be kept. Null entries are skipped,
						// and an empty or null array keeps every matching file.
						if (queryInfos!=null&&queryInfos.length>0) {
							for (QueryInfo queryInfo : queryInfos) {
								if (queryInfo==null) {
									continue;
								}
								// Operation and value must be non-null. For any operation other
								// than "!=", one character is cut from each end of the value
								// before the contains test, so "%abc%" matches names containing
								// "abc". A value shorter than two characters throws.
								String operation = queryInfo.getOperation();
								String value =queryInfo.getPropertyValue();
								if (operation.equals("!=")) {
									if (pathname.getName().equals(value+extendName))
									{
										return false;
									}
								}else
								{
									// 其他操作按包含匹配,去掉值两端各一个字符
									if (pathname.getName().indexOf(value.substring(1, value.length()-1))<0)
									{
										return false;
									}
								}
							
							}
							return true;
						}else
						{
							return true;
						}
	
					}else
					{
						return false;
					}
				}
				
			});
			if (files!=null&&files.length>0) {
				Arrays.sort(files, new Comparator<Object>(){

					@Override
					public int compare(Object o1, Object o2) {
						
						return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
					}
					
				});
				for (int i=0;i<files.length;i++) {
					File file = files[i];
					String fileName = file.getName();
					// Cuts the extension length off the end of the name. For example, "abc.tbj"
					// becomes "abc".
					fileName = fileName.substring(0,fileName.length()-extendName.length());
					ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
					reportPeriodDataModel.setName(fileName);
					allMonFiles.add(reportPeriodDataModel);
				}
			}
		}
	}

	/**
	 * Returns "" for an empty name and the fixed marker text for names that contain it. Otherwise
	 * it looks up name + ".zhj", and returns null when no period info exists.
	 */
	private static String getPeriodType(String fileName){
		if (StringUtil.isStringEmptyOrNull(fileName))
		{
			return "";
		}
		if (fileName.contains("海迈综合价")) {
			return "海迈综合价";
		}
		ReportPeriodDataModel model = com.drametia.atom.service.impl.PeriodInfoServiceImpl
				.queryReportPeriodInfo(fileName + ".zhj");
		return model == null ? null : model.getPeriodType();
	}



    @Override
    public List<ReportPeriodDataModel> queryMachineFiles(
            QueryInfo[] queryInfos) {
        List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
        genFileList(".tbj",queryInfos, allMonFiles);
        return allMonFiles;
    }


    @Override
    public List<ReportPeriodDataModel> queryMaterialFiles(QueryInfo[] queryInfos) {
        List<ReportPeriodDataModel> allMonFiles  = new ArrayList<ReportPeriodDataModel>();
        genFileList(".zhj",queryInfos, allMonFiles);
        return allMonFiles;
    }
}
