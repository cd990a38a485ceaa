/*
 * Hides every row except cloud file models that are folders or whose lower-cased name ends with
 * FileExtension.FILE_EXTENSION; files with a null name are hidden, and folders always pass so
 * navigation still works.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.hycloud.model.HyCloudFileModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HmYunMQDTblFileFilter extends ViewerFilter {
	
    private final  static String MQD_SUFFIX = FileExtension.FILE_EXTENSION;
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		if(!(element instanceof HyCloudFileModel)) {
			return false;
		}
		HyCloudFileModel model = (HyCloudFileModel) element;
		if(model.getIsFolder()){
			return true;
		}
		String name = model.getName();
		if(name==null || !name.toLowerCase().endsWith(MQD_SUFFIX)){
			return false;
		}
		return true;
	}

}
