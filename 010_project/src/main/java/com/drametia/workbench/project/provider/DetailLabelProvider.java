/*
 * Supplies the cells of a four-column file table of FileWrapper elements: name, total, modified
 * time and creation time, with an icon only in column 0. Listener registration does nothing and
 * isLabelProperty is always false, so labels change only when the viewer refreshes them. Elements
 * that are not a FileWrapper, and unknown columns, get null.
 */
package com.drametia.workbench.project.provider;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.project.model.FileWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class DetailLabelProvider implements ITableLabelProvider {
	
	protected static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * A single static formatter shared by every instance, so both date columns print with the same
	 * seconds-precision pattern.
	 */
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof FileWrapper) {
			if (columnIndex == 0) {
				FileWrapper fileWrapper = (FileWrapper) element;
				ProjectType projectType = fileWrapper.getProjectType();
				if(!fileWrapper.isDirectory() && projectType != null) {
					// A file with a project type gets that type's icon under icons/, loaded
					// relative to this class. Directories and files with no project type fall
					// through to the folder icon.
					return ResourceManager.getImage(DetailLabelProvider.class, "icons/" + projectType.getIconName());
				}
				return ResourceManager.getImage(DetailLabelProvider.class, "icons/文件夹.png");
			}
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof FileWrapper) {
			FileWrapper fileWrapper = (FileWrapper) element;
			if (columnIndex == 0) {
				return fileWrapper.getName();
			}  else if (columnIndex == 1) {
				if (fileWrapper.isDirectory()) {
					// Directories show a blank total; files format getTotal through the StringUtil
					// helper.
					return "";
				}
				return StringUtil.formatDecimalKeep2DigitsZero(fileWrapper.getTotal());
			} else if(columnIndex == 2) {
				// getModifiedDate is used as epoch milliseconds, which is what the Date(long)
				// constructor expects.
				Date date = new java.util.Date(fileWrapper.getModifiedDate());
				return dateFormat.format(date);
			} else if(columnIndex == 3) {
				Date date = fileWrapper.getCreateDate();
				// A missing creation date shows as blank instead of throwing in format.
				if(date == null) {
					return "";
				}
				return dateFormat.format(date);
			}
		}
		return null;
	}

}
