/*
 * Models the recycle-bin node. generateChildren loads the entries into list through
 * FileCleanUtil.readProjectList, and clean or genNewList write a recycle list back through
 * writeRecycleFileList.
 */
package com.drametia.workbench.project.cleanworkbench.model;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.composite.manager.FileCleanUtil;

import java.util.List;

/**
 * 回收站记录清理
 *
 */
public class RecycleRecord extends FileContentCleanModel {

    private List<RecycleDataModel> list;

    @Override
    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(list);
    }

    @Override
    public void generateChildren() {
        FileCleanUtil util = new FileCleanUtil();
        list = util.readProjectList();
    }

    @Override
    public void clean(List<?> listClean) {
        if (CollectionUtil.isEmpty(listClean)) {
            return;
        }
        // clean works on the entries loaded by generateChildren on this same instance; with none
        // loaded it returns without writing.
        if (this.list == null) {
            return;
        }
        if (!(listClean.get(0) instanceof RecycleDataModel)) {
            return;
        }
        for (Object model : listClean) {
            if (model instanceof RecycleDataModel) {
                // Each selected entry is removed from the loaded list by equals, and the remaining
                // entries are then written back.
                this.list.remove(model);
            }
        }
        FileCleanUtil util = new FileCleanUtil();
        util.writeRecycleFileList(this.list);
    }

    /**
     * Writes listNew as the whole recycle list, and an empty list is written as well. A list whose
     * first element is not a RecycleDataModel is ignored.
     */
    public void genNewList(List<RecycleDataModel> listNew) {
        if (!CollectionUtil.isEmpty(listNew)) {
            if (!(listNew.get(0) instanceof RecycleDataModel)) {
                return;
            }
        }
        FileCleanUtil util = new FileCleanUtil();
        util.writeRecycleFileList(listNew);
    }

    @Override
    public Object[] getChildren() {
        // Needs generateChildren first, since list is null until then.
        return this.list.toArray();
    }

    @Override
    public String getName() {
        return "回收站";
    }

}
