/*
 * Wraps perspective operations on the active window and page that WorkbenchIntenalUtil supplies.
 * Showing and closing use the public workbench API. Reading the active perspective and finding one
 * by id reach internal WorkbenchPage members by reflection, and return null when there is no page
 * or the lookup fails. Errors from showing or from reflection are printed, not thrown, so callers
 * see only a null result or no change.
 */
package com.drametia.workbench.commui.extend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;

public class PerspectiveInternalUtil {
    public static String MOLE_MANAGER_ID = "com.drametia.mole.molemanager.MoleManagerPersperctive";
    public static String ATOM_SHELL_ID = "com.drametia.atom.shell.atomshellperspective";

    /**
     * Asks the workbench to switch the active window to the perspective with this id; a
     * WorkbenchException is printed and not rethrown.
     */
    public static void showPerspecive(String id) {
        WorkbenchWindow window = WorkbenchIntenalUtil
                .getActiveWorkbenchWindow();
        IWorkbench workbench = WorkbenchIntenalUtil.getActiveWorkbench();
        try {
            workbench.showPerspective(id, window);
        } catch (WorkbenchException e) {

            e.printStackTrace();
        }
    }

    public static Perspective getActivePerspective() {

        // Null comes back both when no page is active and when the reflective call throws.
        WorkbenchPage p = WorkbenchIntenalUtil.getActiveWorkbenchPage();
        if (p != null) {
            // Eclipse 4 keeps WorkbenchPage.getActivePerspective() package-private.
            try {
                Method method = WorkbenchPage.class.getDeclaredMethod("getActivePerspective");
                method.setAccessible(true);
                return (Perspective) method.invoke(p);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void closePerspective(String id) {
        IWorkbench workBench = WorkbenchIntenalUtil.getActiveWorkbench();
        WorkbenchPage curPage = WorkbenchIntenalUtil.getActiveWorkbenchPage();
        if (curPage == null) {
            return;
        }
        // The descriptor comes from the registry, not from the page, so it may name a perspective
        // that is not open here. The two false arguments ask the page neither to save parts nor to
        // close itself.
        IPerspectiveDescriptor curPer = workBench.getPerspectiveRegistry()
                .findPerspectiveWithId(id);
        curPage.closePerspective(curPer, false, false);
    }

    public static Perspective getPerspective(String id) {
        WorkbenchPage curPage = WorkbenchIntenalUtil.getActiveWorkbenchPage();
        // Eclipse 4 has no public lookup; the page keeps its perspectives in this map.
        try {
            Field field = WorkbenchPage.class.getDeclaredField("modelToPerspectiveMapping");
            field.setAccessible(true);
            // Scans every perspective in the map and returns the first whose descriptor id equals
            // id. Values without a descriptor are skipped, and null is returned when none matches.
            for (Object value : ((Map<?, ?>) field.get(curPage)).values()) {
                Perspective perspective = (Perspective) value;
                if (perspective.getDesc() != null && id.equals(perspective.getDesc().getId())) {
                    return perspective;
                }
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Goes through the public PlatformUI API and does nothing when there is no workbench or active
     * window; a listener added to another window stays attached.
     */
    public static void removeListener(IPerspectiveListener listener) {
        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench != null) {
            IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
            if (window != null) {
                window.removePerspectiveListener(listener);
            }
        }
    }
}
