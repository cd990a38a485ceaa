/*
 * Orders file entries by creation date in the direction held by FileComparator, while the base
 * class still keeps directories ahead of files.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

import java.util.Date;

public class CreateDateComparator extends FileComparator {


    @Override
    protected int compareFile(FileWrapper o1, FileWrapper o2) {
        Date date1 = o1.getCreateDate();
        // A missing creation date counts as 0 milliseconds, so such entries come first when
        // ascending and last when descending.
        Long date_1 = date1 == null ? 0 : date1.getTime();
        Date date2 = o2.getCreateDate();
        Long date_2 = date2 == null ? 0 : date2.getTime();
        if (sortByAsc()) {
            return date_1.compareTo(date_2);
        } else {
            return date_2.compareTo(date_1);
        }
    }

    @Override
    public SortField getSortField() {
        return SortField.CREATE_DATE;
    }


}
