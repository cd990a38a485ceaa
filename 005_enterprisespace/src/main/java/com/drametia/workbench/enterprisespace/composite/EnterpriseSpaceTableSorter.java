/*
 * Orders the table rows. category puts the root model first, then folders, then files, then
 * anything else, and sortType chooses the key only within one category. sortType holds a field
 * constant, negated for descending. The six shared instances cover each field in both directions,
 * and getYunTableSort maps a column field and a direction to one of them.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.support.pinyin.PinyinComparator;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import java.util.Comparator;
import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * @描述 文件云-文件列表详细排序
 */
public class EnterpriseSpaceTableSorter extends ViewerSorter{
	/**
	 * These field constants also serve as sortType, and the negative of each means descending.
	 * REMARK has no case in compare or getYunTableSort, so it ends up sorting by modify date.
	 */
	public static final int NAME = 1;
	public static final int SIZE = 2;
	public static final int MODIFY_DATE = 3;
	public static final int REMARK = 4;
	
	public static final EnterpriseSpaceTableSorter NAME_ASC = new EnterpriseSpaceTableSorter(NAME);
	public static final EnterpriseSpaceTableSorter NAME_DESC = new EnterpriseSpaceTableSorter(-NAME);
	public static final EnterpriseSpaceTableSorter SIZE_ASC = new EnterpriseSpaceTableSorter(SIZE);
	public static final EnterpriseSpaceTableSorter SIZE_DESC = new EnterpriseSpaceTableSorter(-SIZE);
	public static final EnterpriseSpaceTableSorter MODIFY_DATE_ASC = new EnterpriseSpaceTableSorter(MODIFY_DATE);
	public static final EnterpriseSpaceTableSorter MODIFY_DATE_DESC = new EnterpriseSpaceTableSorter(-MODIFY_DATE);
	
	private int sortType;
	
	/**
	 * A single comparator shared by every instance; compareFileName passes both names straight to
	 * it.
	 */
	private static final Comparator<String> nameComparator = new PinyinComparator();
	
	/**
	 * When asc is true, an unknown field keeps the MODIFY_DATE_ASC start value. When asc is false,
	 * the field is made positive first and an unknown one gives MODIFY_DATE_DESC. Examples: (SIZE,
	 * false) gives SIZE_DESC, (-NAME, false) gives NAME_DESC, and (REMARK, true) gives
	 * MODIFY_DATE_ASC.
	 */
	public static EnterpriseSpaceTableSorter getYunTableSort(int columnSortField,boolean asc){
		EnterpriseSpaceTableSorter order = MODIFY_DATE_ASC;
		if(asc){
			switch(columnSortField){
				case EnterpriseSpaceTableSorter.NAME:
					order = NAME_ASC;
					break;
				case EnterpriseSpaceTableSorter.SIZE:
					order = SIZE_ASC;
					break;
				case EnterpriseSpaceTableSorter.MODIFY_DATE:
					order = MODIFY_DATE_ASC;
					break;
			}
		}else{
			columnSortField = Math.abs(columnSortField);
			switch(columnSortField){
				case EnterpriseSpaceTableSorter.NAME:
					order = NAME_DESC;
					break;
				case EnterpriseSpaceTableSorter.SIZE:
					order = SIZE_DESC;
					break;
				case EnterpriseSpaceTableSorter.MODIFY_DATE:
					order = MODIFY_DATE_DESC;
					break;
				default:
					order = MODIFY_DATE_DESC;
					break;
			}
		}
		return order;
	}
	
	public EnterpriseSpaceTableSorter(int sortType)
	{
		this.sortType = sortType;
	}
	
	//return > 0 pos1 > pos2 
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat1 = this.category(e1);
		int cat2 = this.category(e2);

		// Category is checked before direction, so folders stay above files even in a descending
		// sort: a folder against a file gives 1 - 2 = -1.
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		if ((e1 instanceof EnterpriseSpaceFileModel) && (e2 instanceof EnterpriseSpaceFileModel)) {
			EnterpriseSpaceFileModel file1 = (EnterpriseSpaceFileModel) e1;
			EnterpriseSpaceFileModel file2 = (EnterpriseSpaceFileModel) e2;
			// Descending cases swap the arguments instead of negating the result. An unknown
			// sortType sorts ascending by modify date.
			switch ((this.sortType)) {
			case SIZE:
				return this.compareSize(file1, file2);
			case MODIFY_DATE:
				return this.compareModifyDate(file1, file2);
			case NAME:
				return this.compareFileName(file1,file2);
			case -NAME:
				return this.compareFileName(file2,file1);
			case -SIZE:
				return this.compareSize(file2,file1);
			case -MODIFY_DATE:
				return this.compareModifyDate(file2,file1);
			default:
				return this.compareModifyDate(file1, file2);
			}
		}
		// Unless both elements are file models, the inherited ViewerSorter comparison is used.
		return super.compare(viewer, e1, e2);
	}
	
	protected int compareSize(EnterpriseSpaceFileModel file1,EnterpriseSpaceFileModel file2){
		long size1 = file1.getSize();
		long size2 = file2.getSize();
		return Long.compare(size1, size2);
	}
	
	protected int compareFileName(EnterpriseSpaceFileModel file1,EnterpriseSpaceFileModel file2){
		int cmp = nameComparator.compare(file1.getName(), file2.getName());
		return cmp;
	}
	
	protected int compareModifyDate(EnterpriseSpaceFileModel file1,EnterpriseSpaceFileModel file2){
		Date uploadTime1 = file1.getModifyDate();
		Date uploadTime2 = file2.getModifyDate();
		// Compares to the millisecond: an earlier date gives -1, an equal one 0 and a later one 1.
		if (uploadTime1.before(uploadTime2)){
			return -1;
		} else if (uploadTime1.equals(uploadTime2)){
			return 0;
		}
		return 1;
	}
	
	//根节点在前，其次文件夹，最后文件
	public int category(Object element) {
		// The root test runs first, so a root model gets 0 even if it is also a file model.
		if (element instanceof EnterpriseSpaceFileRootModel) {
			return 0;
		} if (element instanceof EnterpriseSpaceFileModel) {
			EnterpriseSpaceFileModel file = (EnterpriseSpaceFileModel)element;
			if (file.isFolder()) {
				return 1;
			}
			return 2;
		}
		return 3;
	}

	public int getSortType() {
		return sortType;
	}
	
}
