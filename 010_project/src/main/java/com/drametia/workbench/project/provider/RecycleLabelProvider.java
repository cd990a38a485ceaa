/*
 * Supplies the text and icon for each cell of a table whose rows are RecycleDataModel objects.
 * Columns are counted from indexName: name, file name, total price and delete time. Only the
 * file-name column gets an icon, which is picked from the icon name of the row's project type. The
 * listener methods do nothing, so this provider never signals label changes.
 */
package com.drametia.workbench.project.provider;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.util.ProjectTypeManager;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class RecycleLabelProvider implements ITableLabelProvider {
	protected static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			DATE_FORMAT);
	
	/**
	 * Column 0 always gets null text. Name is column 1, file name is column 2, price is column 3
	 * and delete time is column 4.
	 */
	protected static int indexName = 1;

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

		// The icon appears only in column indexName+1, which is 2, the file-name column.
		if (element instanceof RecycleDataModel && columnIndex == indexName+1) {
			RecycleDataModel model = (RecycleDataModel) element;
			String projectType = model.getAppType();
			
			ProjectType type = ProjectTypeManager.getProjectTypeByName(projectType);
			Image image = null;
			// An app type that ProjectTypeManager cannot resolve gets the folder icon.
			if(type == null) {
				image = ResourceManager.getImage(
						RecycleLabelProvider.class, "icons/文件夹.png");
			} else {
				image = ResourceManager.getImage(
						RecycleLabelProvider.class, "icons/"+type.getIconName());
			}
			
			return image;
		} else {
			return null;
		}
	}
	
	private String getIconName(String projectType) {
		String iconName;
		// projectType must not be null, because a switch on a null String throws
		// NullPointerException.
		switch (projectType) {
			case "预算":
				iconName = "预算.png";
				break;
			case "结算":
				iconName = "结算.png";
				break;
			case "投标":
				iconName = "投标.png";
				break;
			// Any other type falls back to the same icon as the first case.
			default:
				iconName = "预算.png";
				break;
		}
		
		return iconName;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof RecycleDataModel) {
			RecycleDataModel model = (RecycleDataModel) element;
			
			if (columnIndex == indexName) {
				return model.getName();
			} else if (columnIndex == indexName+1) {
				return model.getFileName();
			} else if (columnIndex == indexName+2) {
				return StringUtil.formatDecimalKeep2DigitsZero(model.getTotalPrice());
			} else if (columnIndex == indexName+3) {
				return model.getDeleteTime();
			}
		}
		// Elements that are not models, column 0 and columns past indexName+3 all get null.
		return null;
	}
}
