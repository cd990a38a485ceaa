/*
 * Base of the file-list comparators: compare keeps every directory ahead of every file, whatever
 * the direction, and calls compareFile only for two entries of the same kind. Subclasses read
 * sortByAsc() on each call, so switchSortType takes effect on the next sort.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

import java.util.Comparator;

public abstract class FileComparator implements Comparator<FileWrapper> {
	private boolean sortByAsc = true;


	@Override
	public int compare(FileWrapper o1, FileWrapper o2) {
		if (o1.isDirectory() && o2.isDirectory())
			return compareFile(o1, o2);
		if (!o1.isDirectory() && !o2.isDirectory())
			return compareFile(o1, o2);
		if (o1.isDirectory())
			return -1;
		return 1;
	}

	/**
	 * The default treats any two entries of the same kind as equal.
	 */
	protected int compareFile(FileWrapper o1, FileWrapper o2) {
		return 0;
	}

	protected abstract SortField getSortField();

	

	/**
	 * True only when this comparator is the one registered for the given field.
	 */
	public boolean sortBy(SortField type) {

		if (this.getSortField() == type)
			return true;
		return false;

	}

	

	public boolean sortByAsc() {
		return sortByAsc;
	}

	/**
	 * 切换排序方式
	 */
	public void switchSortType() {
		sortByAsc = !sortByAsc;
	}

}
