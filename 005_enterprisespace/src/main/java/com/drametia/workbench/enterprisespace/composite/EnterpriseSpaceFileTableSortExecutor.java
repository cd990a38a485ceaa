/*
 * Holds the sort state of one column. Each run installs the sorter for its field and current
 * direction, then flips the direction. Clicks therefore alternate, starting ascending unless
 * setAsc changed it first.
 */
package com.drametia.workbench.enterprisespace.composite;

import org.eclipse.jface.viewers.TableViewer;

public class EnterpriseSpaceFileTableSortExecutor {
	
	private TableViewer tblViewFile;
	
	private int sortFieldIndex;	

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	private boolean asc = true;
	
	public EnterpriseSpaceFileTableSortExecutor(
			TableViewer tblViewFile,
			int sortFieldIndex) {
		super();
		this.tblViewFile = tblViewFile;
		this.sortFieldIndex = sortFieldIndex;
	}

	public void run(){
		tblViewFile.setSorter(EnterpriseSpaceTableSorter.getYunTableSort(this.sortFieldIndex, asc));
		asc = !asc;
	}
}
