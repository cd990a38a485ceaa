/*
 * Sorts cloud tree elements by kind first and by modify time second.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class HmYunFileComparator extends ViewerComparator {

	public HmYunFileComparator() {

	}

	/**
	 * rootfolder dir file
	 */
	@Override
	public int category(Object element) {
		if (element instanceof HyCloudFileRootModel) {
			return 0;
		}

		if (element instanceof HyCloudFileModel) {
			HyCloudFileModel  file = (HyCloudFileModel) element;
			if (file.getIsFolder()) {
				return 1;
			}
			return 2;
		}
		return 3;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat1 = category(e1);
		int cat2 = category(e2);

		if (cat1 != cat2) {
			return cat1 - cat2;
		}

		// Two models of the same kind are ordered by date; anything else falls back to the default
		// label comparison.
		if ((e1 instanceof HyCloudFileModel) && (e2 instanceof HyCloudFileModel)) {
			HyCloudFileModel file1 = (HyCloudFileModel) e1;
			HyCloudFileModel file2 = (HyCloudFileModel) e2;
			return compareFile(file1, file2);
		}

		return super.compare(viewer, e1, e2);

	}

	/**
	 * Ascending by modify time, oldest first; a null date counts as 0, so undated entries come
	 * first.
	 */
	protected int compareFile(HyCloudFileModel file1, HyCloudFileModel file2) {
		long time1 =0;
		Date uploadTime = file1.getModifyDate();
		if (uploadTime != null ){
			time1 = uploadTime.getTime();
		}
		long time2 =0;
		Date uploadTime2 = file2.getModifyDate();
		if (uploadTime2 != null ){
			time2 = uploadTime2.getTime();
		}
		return Long.compare(time1, time2);
	}

}
