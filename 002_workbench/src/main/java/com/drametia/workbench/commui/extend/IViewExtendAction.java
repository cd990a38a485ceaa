package com.drametia.workbench.commui.extend;

/**
 * Action contributed through the view extension point. data is the object given to the build
 * methods.
 */
public interface IViewExtendAction {
    /**
     * <pre>
     *  执行动作
     * </pre>
     * @param data
     */
    void doAction(Object data);

}
