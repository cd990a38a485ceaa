/*
 * Turns a named field of a row object into a displayable value for a data viewer. The two
 * material-type field names are translated to text through MaterialTypeUtil. Other names are read
 * by reflection from fields declared on the object's own class. Dotted paths and any reflection
 * failure are passed to the EasyDataViewer implementation. Timestamp and Date results are
 * formatted as yyyy-MM-dd.
 */
package com.drametia.workbench.datamaintain.support;

import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MaterialDataViewer extends EasyDataViewer {

	@Override
	public Object getFieldValue(Object obj, String fieldname) {
		
		// 增加对RCJType字段的特殊处理
		if("rcjtCode".equals(fieldname)) {
			// For this field name the object must be a CustomizeMaterialContent, otherwise the
			// cast throws.
			CustomizeMaterialContent material = (CustomizeMaterialContent) obj;
			return StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(material.getRcjtCode()));
		} else if("RCJType".equals(fieldname)) {
			MaterialDataModel material = (MaterialDataModel) obj;
			return StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(material.getRCJType()));
		}

		Object content = getFieldValueOther(obj,fieldname);
		
		return content;
		
	}

	public Object getFieldValueOther(Object obj, String fieldname) {
		
		// A name that is blank after trimming returns an empty string without touching the object.
		if (fieldname.trim().equals("")){
			return "";
		}
		
		Object result = null;

		Class<?> s = obj.getClass();
		try {
			// A name containing a dot, such as a nested path, goes straight to the superclass.
			if(fieldname.indexOf(".") >=0){
				result = super.getFieldValue(obj, fieldname);
				return result;
			}
			// getDeclaredField sees only fields declared on the exact class, not inherited ones. A
			// missing field throws NoSuchFieldException, which the catch below retries through the
			// superclass.
			Field f = s.getDeclaredField(fieldname);
			if (f == null){
				return result;
			}
			f.setAccessible(true);
			result = f.get(obj);
			// Timestamp is a Date subclass, so it is formatted here. Its result is then a String,
			// so the Date check below does not apply to it.
			if (result instanceof Timestamp) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				result = dateFormat.format((Timestamp) result);
			}
			if (result instanceof Date) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				result = dateFormat.format((Date) result);
			}
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback value is formatted only when it is a Timestamp or Date; otherwise it is
			// returned as it is.
			result = super.getFieldValue(obj, fieldname);

			if (result instanceof Timestamp) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				result = dateFormat.format((Timestamp) result);
				return result;
			}
			if (result instanceof Date) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				result = dateFormat.format((Date) result);
				return result;
			}			
			
		}
		return result;
			
	}
		
}
