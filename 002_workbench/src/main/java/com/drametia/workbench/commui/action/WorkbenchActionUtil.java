/*
 * Keeps a static registry from string ids to PackageWorkbenchAction, so code holding only an id
 * can trigger a widget's listeners. The first action registered for an id is kept and later ones
 * are silently ignored; removeAction must be called before an id can be rebound.
 */
package com.drametia.workbench.commui.action;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Widget;

public class WorkbenchActionUtil {

    private static Map<String,PackageWorkbenchAction> id2ActionMap=new HashMap<String,PackageWorkbenchAction>();
    
    public static void addAction(String id,PackageWorkbenchAction action) {
        if(id2ActionMap.containsKey(id)) {
            return;
        }
        id2ActionMap.put(id, action);
    }
    
    public static void addAction(String id,int listenerType,Widget widget) {
        if(id2ActionMap.containsKey(id)) {
            return;
        }
        PackageWorkbenchAction action=new PackageWorkbenchAction(listenerType, widget);
        addAction(id, action);
    }
    
    public static void removeAction(String id) {
        if(!id2ActionMap.containsKey(id)) {
            return;
        }
        id2ActionMap.remove(id);
    }
    
    public static PackageWorkbenchAction getActionById(String id) {
        return id2ActionMap.get(id);
    }
    
    public static boolean hasActionById(String id) {
        return id2ActionMap.containsKey(id);
    }
    
    /**
     * Returns false only when no action is registered. An action whose widget is gone still
     * returns true, although run does nothing.
     */
    public static boolean nodifyAction(String id) {
        PackageWorkbenchAction action=id2ActionMap.get(id);
        if(action==null) {
            return false;
        }
        action.run();
        return true;
    }
    
}
