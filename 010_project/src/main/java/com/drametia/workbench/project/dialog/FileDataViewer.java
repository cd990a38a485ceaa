/*
 * Supplies grid cell values for File rows by field name: name, size, path and modifyDate. Any
 * other field, or a row that is not a File, yields null.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.grid.dataviewer.CommonDataViewer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件数据查看器
 *
 */
public class FileDataViewer extends CommonDataViewer {

    @Override
    public Object getFieldValue(Object obj, String fieldName) {
	int size;
	long lastModified;
	if (!(obj instanceof File)) {
	    return null;
	}
	File file = (File) obj;
	if ("name".equals(fieldName)) {
	    return file.getName();
	}
	if ("size".equals(fieldName)) {
	    // Size is whole kilobytes truncated by integer division: 1500 bytes shows as 1KB, and any
	    // file under 1024 bytes as 0KB.
	    size = (int) (file.length() / 1024);
	    return new StringBuilder(String.valueOf(String.valueOf(size))).append("KB").toString();
	}
	if ("path".equals(fieldName)) {
	    return file.getPath();
	}
	if ("modifyDate".equals(fieldName)) {
	    lastModified = file.lastModified();
	    return formatDate(lastModified);
	}
	return null;
    }

    private Object formatDate(long lastModified) {
	Date date = new Date(lastModified);
	// Formats in the default time zone, with a new formatter created on each call.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return sdf.format(date);
    }

}
