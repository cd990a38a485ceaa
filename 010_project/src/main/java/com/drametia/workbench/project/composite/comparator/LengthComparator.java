/*
 * Orders file entries by length, ascending or descending according to the inherited flag, after
 * the base class has put directories first.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

public class LengthComparator extends FileComparator {

	@Override
	protected int compareFile(FileWrapper o1, FileWrapper o2) {
		Long len1 = o1.getLength();
		Long len2 = o2.getLength();
		if (sortByAsc())
			return len1.compareTo(len2);
		else
			return len2.compareTo(len1);
	}

	@Override
	public SortField getSortField() {
		return SortField.LENGTH;
	}


}
