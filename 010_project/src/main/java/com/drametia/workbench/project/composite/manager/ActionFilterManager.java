/*
 * Keeps the list of action names shown on the right toolbar, loaded from the workbench button
 * setting when the manager is created. Adding or removing a name changes the list and then asks
 * the toolbar composite to rebuild its extra items from the whole list; calls that would change
 * nothing return before rebuilding.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.project.composite.RightCoolBarComposite;

import java.util.ArrayList;
import java.util.List;

public class ActionFilterManager {
    private List<String> filterNames = new ArrayList<>();

    private RightCoolBarComposite rightCoolBarComposite;

    public ActionFilterManager(RightCoolBarComposite rightCoolBarComposite) {

        String buttonsStr = WorkbenchGlobalParamsUtils.getWorkbenchButons();
        this.filterNames = CollectionUtil.split(buttonsStr);
        this.rightCoolBarComposite = rightCoolBarComposite;
    }

    /**
     * Returns the live list itself, so changes made through it do not rebuild the toolbar.
     */
    public List<String> getFilterProjectTypes() {
        return filterNames;
    }


    /**
     * 移除某个组件
     *
     * @param name
     */
    public void removeAction(String name) {
        if (CollectionUtil.isEmpty(filterNames))
            return;
        if (!filterNames.contains(name))
            return;
        filterNames.remove(name);
        reCreateToolbar();
    }

    /**
     * Skipped when no toolbar composite was given, so the list can still be kept and queried on
     * its own.
     */
    public void reCreateToolbar() {
        if (rightCoolBarComposite != null) {
            rightCoolBarComposite.createOtherItem(this.filterNames);
        }

    }

    /**
     * 添加某个组件
     *
     * @param name
     */
    public void addAction(String name) {
        // A null list is replaced with an empty one before adding, and a name already present is
        // ignored without a rebuild.
        if (this.filterNames == null)
            this.filterNames = new ArrayList<String>();
        if (filterNames.contains(name))
            return;
        filterNames.add(name);
        reCreateToolbar();


    }

    public boolean containsAction(String actionName) {
        if (CollectionUtil.isEmpty(this.filterNames))
            return false;
        return this.filterNames.contains(actionName);
    }


}
