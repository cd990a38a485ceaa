/*
 * Formats MonFile rows for a grid. The name gets an extension chosen from the file type code, the
 * size goes through FileUtil.calcSize, and the issue date becomes a Chinese year-month-day string.
 * Other fields and other element types fall back to the EasyDataViewer default.
 */
package com.drametia.workbench.monfile.composite.dataviwer;

import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.download.model.MonFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 监理文件约定显示规则
 */
public class MonfileDataViewer extends EasyDataViewer {
    
    
    /**
     * Writes the year, month and day with the Chinese unit characters after each, padding month
     * and day to two digits.
     */
    protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public Object getFieldValue(Object element, String fieldName) {
        if (!(element instanceof MonFile)) {
            return super.getFieldValue(element, fieldName);
        }
        MonFile monfile = (MonFile)element;

        if ("name".equals(fieldName)) {
            return super.getFieldValue(element, fieldName) + getSuffix(monfile.getFileTypeCode());
        } else if ("size".equals(fieldName)) {
            return FileUtil.calcSize(monfile.getSize());
        } else if ("issueDate".equals(fieldName)) {
            Date issueDate = monfile.getIssueDate();
            // A missing issue date shows as an empty cell instead of being passed to format.
            if(issueDate == null) {
                return "";
            } else {
                return simpleDateFormat.format(issueDate);
            }
        } else {
            return super.getFieldValue(element, fieldName);
        }
    }
    
    protected String getSuffix(String typeCode) {
        // The checks run in order and the first match wins. For example, a code such as 08SGZH
        // meets the first test and gets .mon, and a code that matches no test gets no extension.
        if (typeCode.startsWith("08") || typeCode.endsWith("SGZH") || typeCode.equals("GLZH")) {
            return ".mon";
        } else if (typeCode.equals("V3ZH")) {
            return ".zhj";
        } else if (typeCode.startsWith("V3TB")) {
            return ".tbj";
        } else if (typeCode.startsWith("V3PP")) {
            return ".ppj";
        } else {
            return "";
        }
    }

}
