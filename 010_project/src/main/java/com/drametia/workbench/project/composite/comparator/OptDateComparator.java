/*
 * Orders file entries by operation time, read as a Long, swapping the operands for descending
 * order.
 */
package com.drametia.workbench.project.composite.comparator;

import com.drametia.workbench.project.model.FileWrapper;

public class OptDateComparator extends FileComparator {


    @Override
    protected int compareFile(FileWrapper o1, FileWrapper o2) {
        // A null operation time counts as 0, so it sorts first ascending and last descending.
        Long date_1 = o1.getOptTime() == null ? 0 : o1.getOptTime();
        Long date_2 = o2.getOptTime() == null ? 0 : o2.getOptTime();
        if (sortByAsc())
            return date_1.compareTo(date_2);
        else
            return date_2.compareTo(date_1);
    }

    @Override
    public SortField getSortField() {

        return SortField.OPTTIME;
    }


}
