package com.drametia.workbench.project.cleanworkbench.model;

import java.util.List;

/**
 * 文件 内容清理数据模型
 *
 */
public abstract class FileContentCleanModel {

    /**
     * 获得名称
     *
     *
     */
    public abstract String getName();

    /**
     * 生成子节点
     *
     */
    public abstract void generateChildren();

    /**
     * 清理节点
     *
     */
    public abstract void clean(List<?> list);

    /**
     * 节点是否有子节点
     *
     * @return boolean 节点有子节点则该值为:true；否则为:false
     *
     */
    public abstract boolean hasChildren();

    /**
     * 获得子节点
     *
     *
     */
    public abstract Object[] getChildren();

}
