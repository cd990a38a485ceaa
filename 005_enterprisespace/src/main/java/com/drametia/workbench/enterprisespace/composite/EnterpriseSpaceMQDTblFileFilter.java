/*
 * Viewer filter that shows folders, plus files whose lowercased name ends with
 * FileExtension.FILE_EXTENSION. Elements that are not EnterpriseSpaceFileModel, and files with a
 * null name, are hidden.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EnterpriseSpaceMQDTblFileFilter extends ViewerFilter {
	
	private static final String MQD_SUFFIX = FileExtension.FILE_EXTENSION;

	@Override
	public boolean select(Viewer viewer, Object parentElement,
			Object element) {
		if (!(element instanceof EnterpriseSpaceFileModel)) {
			return false;
		}

		EnterpriseSpaceFileModel model = ((EnterpriseSpaceFileModel) element);
		if (model.isFolder()) {
			return true;
		}
		
		String name = model.getName();
		// Only the name is lowercased, so the match ignores case only if the suffix constant is
		// itself lowercase.
		if(name != null && name.toLowerCase().endsWith(MQD_SUFFIX)){
			return true;
		}
		//只显示mqd文件
		return false;
	}
	
}
