/*
 * Orders file entries by modified date, read as a Long; this is the comparator that SortField.DATE
 * maps to.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

public class ModifyDateComparator extends FileComparator {

	@Override
	protected int compareFile(FileWrapper o1, FileWrapper o2) {
		Long date1 = o1.getModifiedDate();
		Long date2 = o2.getModifiedDate();
		if (sortByAsc())
			return date1.compareTo(date2);
		else
			return date2.compareTo(date1);

	}

	@Override
	public SortField getSortField() {
		return SortField.DATE;
	}

	

}
