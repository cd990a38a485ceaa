/*
 * Lists the fields the file list can sort on, each pairing a display label with the comparator
 * class that implements it; each comparator's getSortField returns its own constant.
 */
package com.drametia.workbench.project.composite.comparator;

import java.lang.reflect.Constructor;

public enum SortField {
    NAME("文件名称", NameComparator.class), LENGTH("大小",
            LengthComparator.class), DATE("修改时间",
            ModifyDateComparator.class), CREATE_DATE("创建时间", CreateDateComparator.class), TOTAL("总造价",
            TotalComparator.class), OPTTIME("操作时间", OptDateComparator.class);

    private String name;
    private Class<? extends FileComparator> clazz;

    SortField(String name, Class<? extends FileComparator> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new comparator through the public no-argument constructor on each call, so each
     * instance keeps its own direction flag; any reflection failure returns null.
     */
    public FileComparator newInstance() {
        try {
            Constructor<? extends FileComparator> constructor = clazz
                    .getConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
