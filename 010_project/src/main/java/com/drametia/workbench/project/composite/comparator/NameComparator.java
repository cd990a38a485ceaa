/*
 * Orders file entries by name with String.compareTo, so the order is case-sensitive and follows
 * character codes.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

public class NameComparator extends FileComparator {


	@Override
	protected int compareFile(FileWrapper o1, FileWrapper o2) {
		if (sortByAsc())
			return o1.getName().compareTo(o2.getName());
		else
			return o2.getName().compareTo(o1.getName());
	}

	@Override
	public SortField getSortField() {
		return SortField.NAME;
	}


}
