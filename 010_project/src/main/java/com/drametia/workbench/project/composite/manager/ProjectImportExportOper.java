/*
 * Copies a project file into the workbench import directory, creating that directory when missing.
 * The target name comes from desFile when given, otherwise from srcFile. It throws if the survey's
 * application has the target open, and returns false when source and target are the same path. If
 * the target file exists, it throws unless isCover is set, in which case it deletes the file
 * first. A failed copy also throws, so true means the copy succeeded.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.project.util.WindowsExplorerUtil;
import com.drametia.workbench.service.RefreshServiceManager;

import java.io.File;
import java.io.IOException;

/**
 * 处理 导入导出 ，复制黏贴的常用的小功能
 *
 */
public class ProjectImportExportOper {
	
	/**
	 * 导入工程文件
	 * 
	 * @param survey
	 * @param srcFile
	 * @param desFile 可为null 为null时使用srcFile的文件名
	 * @param isCover
	 * @return
	 * @throws IOException 
	 */
	public boolean importProject(Survey survey,File srcFile,File desFile,boolean isCover) throws IOException{
		// 判断是否已经存在同名字 若存在就 跳出来提示
		String desPath=FileUtil.includeTrailingBackslash(WorkbenchSystemPathInfo.getImportPath());
		File filedes = new File(desPath);
		if (!filedes.exists()) {
			filedes.mkdirs();
		}
		//构造目标文件
		if(desFile==null){
			filedes = new File(desPath,srcFile.getName());
		}else{
			filedes = new File(desPath,desFile.getName());
		}
		//判断目标文件状态 不可操作抛出异常
		if (WindowsExplorerUtil.hasFileOpen(filedes,survey.getAppType())) {
			throw new IOException("文件" + filedes.getPath() + "已打开，无法覆盖。");
		}
		//判断是否是同一个文件
		if(srcFile.equals(filedes)){
			return false;
		}
		//判断目标文件存在情况
		if (filedes.exists() && filedes.isFile()) {
			//目标文件存在
			if (!isCover) {
				throw new IOException("工作区存在同名文件,请修改被导入的工程文件名称。");
			} else {
				// 删除旧文件
				boolean result = RefreshServiceManager.deleteFileFileServices(filedes.getPath());
				// 检查旧文件是否已删除
				result = !filedes.exists();
				if (!result) {
					throw new IOException("删除旧文件时异常，覆盖失败，请重试。");
				}
			}
		}
		//执行操作
		if (!FileUtil.copyFile(srcFile, filedes)) {
			throw new IOException("操作失败，请检查文件夹权限！");
		}
		return true;
	}
	
}
