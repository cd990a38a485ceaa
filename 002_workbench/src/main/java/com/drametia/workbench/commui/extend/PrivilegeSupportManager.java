/*
 * Keeps one shared list of IPrivilegeSupport objects that other code adds to and removes from.
 * notifySupport then tells every registered item to refresh itself through changeStatus. The
 * instance is created lazily on the first getInstance call.
 */
package com.drametia.workbench.commui.extend;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeSupportManager {

    private static PrivilegeSupportManager singleton = null;
    private List<IPrivilegeSupport> items = new ArrayList<IPrivilegeSupport>();

    public static PrivilegeSupportManager getInstance() {
        if (singleton == null) {
            singleton = new PrivilegeSupportManager();
        }
        return singleton;
    }

    private PrivilegeSupportManager() {

    }

    public void addSupport(IPrivilegeSupport support) {
        if (contain(support)) {
            return;
        }
        items.add(support);

    }

    /**
     * Reports null as already present, which makes addSupport ignore null as well as duplicates
     * found by equals.
     */
    public boolean contain(IPrivilegeSupport support) {
        if (support == null || items.contains(support)) {
            return true;

        }
        return false;
    }

    public void removeSupport(IPrivilegeSupport support) {
        if (support == null) {
            return;
        }
        items.remove(support);
    }

    /**
     * 刷新所有的信息
     */
    public void notifySupport() {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        // Items are refreshed in the order they were added.
        for (IPrivilegeSupport support : items) {
            support.changeStatus();
        }
    }
}
