/*
 * Keeps grid display settings as named string parameters in the shared UIParam instance: font
 * name, font height, row text height and per-style colour and font strings. Saves convert the row
 * height to its unscaled value, and style lookups obtain the instance through a separate accessor
 * before delegating.
 */
package com.drametia.workbench.personalset.util;

import com.drametia.basic.ui.grid.column.ColumnStyleProperty;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.workbench.addon.UIParam;

import org.eclipse.swt.graphics.RGB;

public class GridUISaveUtil {
	
	public static String getGridFontName(){
		String fontName = UIParam.getInstance().getParameter("GridFontName");
		return fontName;
	}
	
	/**
	 * The height is handed back exactly as stored, as text, and callers must parse it themselves.
	 */
	public static String getGridFontHeight(){
		String height = UIParam.getInstance().getParameter("GridFontHeight");
		return height;
	}
	
	/**
	 * 
	 * @param fontName
	 * @param fontHeight
	 * @param textHeight 行高，需要DPI缩放时先转换回未缩放的值再保存
	 */
	public static void saveGridFont(String fontName,String fontHeight,int textHeight){
		UIParam uiParam = UIParam.getInstance();
		uiParam.setParameter("GridFontName", fontName);
		uiParam.setParameter("GridFontHeight", fontHeight);
		
		if(DPIScaleUtils.NEED_SCALE){
			// For example, with a scale of 1.5 a height of 30 is saved as 20, and 25 is saved as
			// 17 after rounding.
			textHeight = Math.round(textHeight / DPIScaleUtils.SCALE);
		}
		
		uiParam.setParameter("GridItemTextHeight", String.valueOf(textHeight));
	}
	
	/**
	 * 保存网格字体样式
	 * @param styleName
	 * @param fontStyle
	 * @param bKColor
	 * @param fColor
	 */
	public static void saveFontStyle(String styleName,String fontStyle,RGB bKColor,RGB fColor){
		UIParam uiParam = UIParam.getInstance();
		// Produces a value such as LBKRGB:255,255,255|FONTSTYLE:1|FRGB:0,0,0, and both colours
		// must be non-null because their fields are read directly.
		uiParam.setParameter(styleName, "LBKRGB:"+bKColor.red+","+bKColor.green+
				","+bKColor.blue+"|"+"FONTSTYLE"+":"+fontStyle+"|"+"FRGB"
				+":"+fColor.red+","+fColor.green+","+fColor.blue);
	}
	
	
	/**
	 * 删除样式
	 * @param styleName
	 */
	public static void removeFontStyle(String styleName){
		UIParam uiParam = UIParam.getInstance();
		uiParam.removeParameter(styleName);
	}
	
	public static void saveDefaultGridFont(){
		UIParam.getInstance().saveDefaultGridFont();
	}
	
	public static void restoreDefaultStyle(String key){
		UIParam.getInstance().restoreDefaultStyle(key);
	}
	

	/**
	 * 查询网格中用到的字体样式
	 * @param styleName
	 * @return
	 */
	public static ColumnStyleProperty getStyleByName(String styleName){
		UIParam uiParam = UIParam.getInstanceAndloadCustomStyle();
		return uiParam.getStyleByName(styleName);
	}
	
}
