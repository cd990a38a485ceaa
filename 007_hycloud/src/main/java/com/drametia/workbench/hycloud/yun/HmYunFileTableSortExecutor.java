/*
 * Remembers one column's sort direction: each run installs the sorter for that column index in the
 * current direction, then flips the flag, so repeated header clicks alternate between ascending
 * and descending.
 */
package com.drametia.workbench.hycloud.yun;

import org.eclipse.jface.viewers.TableViewer;

public class HmYunFileTableSortExecutor{
	/**
	 * 文件列表显示的表格
	 */
	private TableViewer tblViewFile;
	/**
	 * 排序的标记id
	 */
	private int sortFieldIndex ;
	/**
	 * 排序的标记
	 */
	public void setAsc(boolean asc) {
		this.asc = asc;
	}
	private boolean asc = true;
	
	public HmYunFileTableSortExecutor(TableViewer tblViewFile, int sortFieldIndex) {
		this.tblViewFile = tblViewFile;
		this.sortFieldIndex = sortFieldIndex;
	}

	public void run() {
		// 执行排序
		this.tblViewFile.setSorter(HmYunTableSorter.getYunTableSort(sortFieldIndex, asc));
		asc = !asc;
	}
	
}
