/*
 * Binds an SWT event type to a widget so run() can later fire that event type on the widget's
 * listeners with a new empty Event. It does nothing when the widget is null or disposed.
 */
package com.drametia.workbench.commui.action;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

public class PackageWorkbenchAction {
    
    private int listenerType;
    private Widget widget;
    
    
    public PackageWorkbenchAction(int listenerType,Widget widget) {
        this.listenerType = listenerType;
        this.widget = widget;
    }
    
    public void setListenerType(int listenerType) {
        this.listenerType = listenerType;
    }
    
    public void run() {
        if(widget==null || widget.isDisposed()) {
            return;
        }
        widget.notifyListeners(this.listenerType, new Event());
    }
    
}
