/*
 * The detail table for templates. It has name, size and date columns sized for screen scaling,
 * takes its labels from TemplateDetailLabelProvider, and copies the name of a selected file into
 * the filename text.
 */
package com.drametia.workbench.project.template.composite;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.workbench.project.composite.DetailComposite;
import com.drametia.workbench.project.composite.ViewerHolderComposite;
import com.drametia.workbench.project.composite.comparator.SortField;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.provider.DetailLabelProvider;
import com.drametia.workbench.project.provider.TemplateDetailLabelProvider;

import java.io.File;

import org.eclipse.swt.SWT;

public class TemplateDetailComposite extends DetailComposite {

	/**
	 * 构造函数
	 * 
	 * @param viewerHolderComposite 视图容器
	 */
	public TemplateDetailComposite(ViewerHolderComposite viewerHolderComposite) {
		super(viewerHolderComposite);
	}

	@Override
	protected void createTableColumns() {
		// The column order must match the column indexes 0, 1 and 2 used by
		// TemplateDetailLabelProvider.
		createColumn(SortField.NAME, SWT.LEFT, DPIScaleUtils.decideSize(400));
		createColumn(SortField.LENGTH, SWT.RIGHT, DPIScaleUtils.decideSize(100));
		createColumn(SortField.DATE, SWT.CENTER, DPIScaleUtils.decideSize(150));
	}

	@Override
	protected void setFilename(FileWrapper selectedFileWrapper) {
		// Nothing happens if the text field was never set or is already disposed.
		if (filenameText != null && !filenameText.isDisposed()) {
			if (selectedFileWrapper != null) {
				File file = selectedFileWrapper.getFile();
				// Selecting a folder leaves the text unchanged. getFile is assumed to be non-null.
				if (file.isFile()) {
					filenameText.setText(file.getName());
				}
			}
		}
	}

	@Override
	protected DetailLabelProvider getLabelProvider() {
		return new TemplateDetailLabelProvider();
	}

}
