/*
 * Holds three flags fixed in the constructor: whether a tool bar is shown, whether a menu bar is
 * shown, and the isMulti flag.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

public class OptionParams {
    private boolean hasToolBar;
    private boolean hasMenuBar;
    private boolean isMulti;

    public OptionParams(boolean hasToolBar, boolean hasMenuBar, boolean isMulti) {
        this.hasToolBar = hasToolBar;
        this.hasMenuBar = hasMenuBar;
        this.isMulti = isMulti;
    }

    public boolean hasToolBar() {
        return hasToolBar;
    }

    public boolean hasMenuBar() {
        return hasMenuBar;
    }

    public boolean isMulti() {
        return isMulti;
    }
}
