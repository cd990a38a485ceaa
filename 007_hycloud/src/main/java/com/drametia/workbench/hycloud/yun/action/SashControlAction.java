/*
 * A toolbar check-box action shows or hides a side panel by changing the weights of a two-pane
 * SashForm. The checked state drives everything: run applies the expanded or collapsed weights,
 * and the tooltip and image getters are derived from that state.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;

public class SashControlAction extends Action {
    private SashForm sash;
    /**
     * When checked, the first pane gets 20 parts and the second 80. COLLAPSERATIO gives the first
     * pane zero width.
     */
    private static final int[] EXPANDRATIO = new int[] { 20, 80 };
    private static final int[] COLLAPSERATIO = new int[] { 0, 100 };

    public SashControlAction(SashForm sash) {
        super("", IAction.AS_CHECK_BOX);
        this.sash = sash;
        // Starts checked. The weights themselves are only applied when run executes.
        setChecked(true);
    }

    
    public void run() {
        if (isChecked()) {
            this.sash.setWeights(EXPANDRATIO);
        } else {
            this.sash.setWeights(COLLAPSERATIO);
        }
        // The sash's parent is laid out again so the new weights show at once.
        this.sash.getParent().layout();
    }

    
    /**
     * The tooltip and image are computed from isChecked, so their old values are captured before
     * the change and change events are fired after it.
     */
    public void setChecked(boolean checked) {
        String oldValue = getToolTipText();
        ImageDescriptor oldImage = getImageDescriptor();
        super.setChecked(checked);
        firePropertyChange("toolTipText", oldValue, getToolTipText());
        firePropertyChange("image", oldImage, getImageDescriptor());
    }

    
    public String getToolTipText() {
        return isChecked() ? "隐藏侧边栏" : "显示侧边栏";
    }

    
    public String getText() {
        return "侧边栏";
    }

    
    public ImageDescriptor getImageDescriptor() {
        if (isChecked()) {
            Image dirImage = ImageUtil.getImage("显示侧边.png");
            if (dirImage != null) {
                return ImageDescriptor.createFromImage(dirImage);
            }
        } else {
            Image dirImage = ImageUtil.getImage("显示侧边.png");
            if (dirImage != null) {
                return ImageDescriptor.createFromImage(dirImage);
            }
        }
        return super.getImageDescriptor();
    }
}
