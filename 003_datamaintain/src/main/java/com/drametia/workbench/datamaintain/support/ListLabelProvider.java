/*
 * Supplies column text and alternating row colours for a table whose rows are listing, quota,
 * material, work content or character models. Text is chosen from the element's type and the
 * column index. An unknown type or column gives null. The background toggles when a new element is
 * seen, and the colour index is a static field shared by every instance.
 */
package com.drametia.workbench.datamaintain.support;

import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * 表格的显示器
 */
public class ListLabelProvider implements ITableLabelProvider,ITableColorProvider {
	/**
	 * 获得某一列的图像
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// No column shows an image.
		return null;
	}

	/**
	 * 获得某一列的文本标签
	 */
	public String getColumnText(Object element, int columnIndex) {
		// The type checks are separate ifs, not else branches. An element that matches no type, or
		// asks for a column outside its case list, reaches the final null.
		if(element instanceof ListingDataModel){
			ListingDataModel dataModel = (ListingDataModel)element;
			switch(columnIndex){
			case 0:return dataModel.getNumber();
			case 1:return dataModel.getName();
			case 2:return dataModel.getUnit();
			}
		}
		if(element instanceof QuotaDataModel){
			QuotaDataModel dataModel = (QuotaDataModel)element;
			switch(columnIndex){
			case 0:return dataModel.getNumber();
			case 1:return dataModel.getName();
			case 2:return dataModel.getUnit();
			}
		}
		
		// Material rows have five columns: number, name, spec, formatted price and unit. Price is
		// the only value that goes through decimal formatting.
		if(element instanceof MaterialDataModel){
			MaterialDataModel dataModel = (MaterialDataModel)element;
			switch(columnIndex){
			case 0:return dataModel.getNumber();
			case 1:return dataModel.getName();
			case 2:return dataModel.getSpec();
			case 3:return StringUtil.formatDecimalByDef(dataModel.getPrice());
			case 4:return dataModel.getUnit();
			}
			
		}
		
		
		
		if(element instanceof WorkContentDataModel){
			WorkContentDataModel dataModel = (WorkContentDataModel)element;
			switch(columnIndex){
			// The code is converted with String.valueOf because the column must return a String.
			case 0:return String.valueOf(dataModel.getCode());
			case 1:return dataModel.getName();
			}
			
		}
		if(element instanceof CharacterDataModel){
			CharacterDataModel dataModel = (CharacterDataModel)element;
			switch(columnIndex){
			case 0:return String.valueOf(dataModel.getCode());
			case 1:return dataModel.getName();
			}
			}
		
		return null;
	}
	
	/**
	 * 增加某个标签提供器的监听器
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	
	
	/**
	 * 当标签提供器被销毁的时候调用
	 */
	public void dispose() {
	}

	/**
	 * 某个属性改变时是否影响显示
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change alone makes the viewer relabel an element.
		return false;
	}

	/**
	 * 删除某个标签提供器的监听器
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

      /**
       * Index 0 is white and index 1 is light blue. Both foreground entries are black, so the text
       * colour does not depend on the index.
       */
      private Color[] bg = {ResourceManager.getColor(255,255,255),ResourceManager.getColor(239,243,255)};
      private Color[] force = {ResourceManager.getColor(0,0,0),ResourceManager.getColor(0,0,0)};
      private Object current = null;
      /**
       * This field is static, so the toggle is shared across all instances, while the current
       * field is per instance.
       */
      private static int currentColor = 0;
      
	@Override
	public Color getForeground(Object element, int columnIndex) {
		// This reads the index that getBackground last set.
		return force[currentColor];
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		// The viewer asks for every column of a row, and comparing by identity with the last
		// element flips the colour only when a new row starts. For example, with currentColor 0,
		// row A's three columns flip it once to 1 and all show light blue; row B then flips it
		// back to 0 and shows white.
		if (current != element) {
			currentColor = 1 - currentColor;
			current = element;
		}
		return bg[currentColor];
	}
}
