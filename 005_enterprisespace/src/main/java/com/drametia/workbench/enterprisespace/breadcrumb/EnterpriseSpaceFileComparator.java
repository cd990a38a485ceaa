/*
 * Orders enterprise-space elements by kind first, then orders two file models of the same kind by
 * modification date from oldest to newest.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class EnterpriseSpaceFileComparator extends ViewerComparator {

	/**
	 * Root model is 0, folder 1, non-folder file model 2 and anything else 3; lower categories
	 * sort first.
	 */
	@Override
	public int category(Object element) {
		if (element instanceof EnterpriseSpaceFileRootModel){
			// 根项目
			return 0;
		}else if (element instanceof EnterpriseSpaceFileModel){
			EnterpriseSpaceFileModel file = (EnterpriseSpaceFileModel) element;
			if (file.isFolder()) {
				return 1; // Folders
			}
			return 2; // Files
		}
		return 3;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		int cat1 = category(e1);
		int cat2 = category(e2);
		
		// Different kinds sort by category difference: a folder (1) against a file (2) gives -1,
		// so the folder comes first. Same-kind elements that are not both file models fall back to
		// the default comparison.
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		
		if(e1 instanceof EnterpriseSpaceFileModel && e2 instanceof EnterpriseSpaceFileModel){
			EnterpriseSpaceFileModel file1 = (EnterpriseSpaceFileModel) e1;
			EnterpriseSpaceFileModel file2 = (EnterpriseSpaceFileModel) e2;
			return compareFile(file1, file2);
		}else{
			return super.compare(viewer, e1, e2);
		}

	}
	
	/**
	 * A missing modify date counts as 0, so undated files sort before dated ones; signum reduces
	 * the difference to -1, 0 or 1.
	 */
	protected int compareFile(EnterpriseSpaceFileModel file1, EnterpriseSpaceFileModel file2) {
		
		Date uploadTime = file1.getModifyDate();
		long time1 = 0;
		long time2 = 0;
		if(uploadTime!=null){
			time1 = uploadTime.getTime();
		}
		uploadTime=file2.getModifyDate();
		if(uploadTime!=null){
			time2 = uploadTime.getTime();
		}
		
		long cmp = time1-time2;
		return Long.signum(cmp);
	}
}
