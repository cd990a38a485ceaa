/*
 * Finds, shows and hides views in the active workbench page, mostly through the internal
 * WorkbenchPage that WorkbenchIntenalUtil returns. Lookups go through getViewRef, which
 * getViewPart and hideView build on, while showView opens views through the public page API.
 * getActiveViewPart checks each step for null, and the show and hide methods print any exception
 * instead of passing it on.
 */
package com.drametia.workbench.commui.extend;

import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.WorkbenchPage;

public class ViewInternalUtil {

    /**
     * Returns the same list as the no-argument overload: the view references of the active page.
     */
    public static List<IViewReference> getAllViewReferences(String perspectiveId) {
        return getAllViewReferences();
    }

    /**
     * Looks up the active perspective's id and passes it on, so the result is the active page's
     * view references as an array.
     */
    public static IViewReference[] getActivePerspectiveViewRef() {
        Perspective ap = PerspectiveInternalUtil.getActivePerspective();
        List<IViewReference> views = getAllViewReferences(ap.getDesc().getId());
        return views.toArray(new IViewReference[] {});
    }

    public static IViewReference[] getViewReferences() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchWindow workbenchWindow = workbench
                .getActiveWorkbenchWindow();
        final IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
        return workbenchPage.getViewReferences();

    }

    /**
     * When CollectionUtil reports the array empty, a new empty ArrayList is returned instead of
     * converting the array.
     */
    public static List<IViewReference> getAllViewReferences() {
        IViewReference[] vRefs = WorkbenchIntenalUtil.getActiveWorkbenchPage()
                .getViewReferences();
        if (CollectionUtil.isEmpty(vRefs)) {
            return new ArrayList<IViewReference>();
        }
        return CollectionUtil.asList(vRefs);
    }

    /**
     * Walks from workbench to window, page and active part, returning null as soon as one is
     * missing. The part returned may be an editor as well as a view.
     */
    public static IWorkbenchPart getActiveViewPart() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench == null) {
            return null;
        }
        final IWorkbenchWindow workbenchWindow = workbench
                .getActiveWorkbenchWindow();
        if (workbenchWindow == null) {
            return null;
        }
        final IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
        if (workbenchPage == null) {
            return null;
        }
        final IWorkbenchPart workbenchPart = workbenchPage.getActivePart();
        if (workbenchPart != null) {
            return workbenchPart;
        }
        return null;
    }

    public static void showView(final String viewID) {
        try {
            final IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();
            workbenchPage.showView(viewID);

        } catch (final Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * VIEW_ACTIVATE opens the view, or reuses the open one with this secondary id, and gives it
     * focus. Different secondary ids give separate instances of one view id.
     */
    public static void showView(final String viewID, final String secondaryID) {
        try {
            final IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();
            workbenchPage.showView(viewID, secondaryID,
                    IWorkbenchPage.VIEW_ACTIVATE);

        } catch (final Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Does nothing when no matching reference exists. Failures, including a missing active page,
     * are caught and printed.
     */
    public static void hideView(final String viewID, final String secondaryID) {
        try {
            final WorkbenchPage activeWorkbenchPage = WorkbenchIntenalUtil
                    .getActiveWorkbenchPage();
            IViewReference viewRef = getViewRef(viewID, secondaryID);
            if (viewRef == null) {
                return;
            }
            activeWorkbenchPage.hideView(viewRef);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * @param id
     *            ：视图ID
     * @param secondaryId
     *            ：第二个ID
     * @return 视图实例
     */
    public static IViewPart getViewPart(String id, String secondaryId) {
        // A blank or whitespace-only secondaryId is treated as null, so "  " finds the view that
        // was opened without a secondary id.
        IViewReference viewRef = getViewRef(
                id,
                secondaryId != null && !"".equals(secondaryId.trim()) ? secondaryId
                        : null);
        if (viewRef != null) {
            // With false, an existing view instance is returned, but a view that has not been
            // created yet is not restored, which gives null.
            return viewRef.getView(false);
        }
        return null;
    }

    /**
     * @param id
     *            ：视图ID
     * @param secondaryId
     *            ：第二个ID
     * @return 视图引用
     */
    public static IViewReference getViewRef(String id, String secondaryId) {
        WorkbenchPage wPage = WorkbenchIntenalUtil.getActiveWorkbenchPage();
        return wPage.findViewReference(id, secondaryId);
    }
}
