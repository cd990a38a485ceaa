/*
 * A check-box action that shows or hides a side panel in a two-pane SashForm. When checked, the
 * panes are set to a 20/80 weight split; when unchecked, they become 0/100. The tooltip and image
 * are derived from the checked state, so setChecked fires change events for both to update the
 * toolbar item.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.util.ImageUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;

public class SashControlAction extends Action {
	private SashForm sash;
	
	/**
	 * Weights are relative and given in child order: the first child gets 20 parts of 100 when
	 * expanded and none when collapsed.
	 */
	private static final int[] EXPANDRATIO = { 20, 80 };
	private static final int[] COLLAPSERATIO = { 0, 100 };

	public SashControlAction(SashForm sash) {
		

		super("", AS_CHECK_BOX);
		this.sash = sash;
		// The action starts checked; the constructor does not call run, so the sash weights stay
		// as they are until the action runs.
		setChecked(true);
	}

	/**
	 * Runs the action.
	 */
	public void run() {
		if (isChecked()) {
			sash.setWeights(EXPANDRATIO);
		} else {
			sash.setWeights(COLLAPSERATIO);
		}
		// Lays out the parent again so the new weights take effect right away.
		sash.getParent().layout();
	}

	/**
	 * Sets the checked state of this action.
	 * 
	 * @param checked
	 *            the checked state
	 */
	public void setChecked(boolean checked) {
		// The old tooltip and image are read before the state changes, because both getters
		// compute their values from isChecked.
		String oldValue = getToolTipText();
		ImageDescriptor oldImage = getImageDescriptor();
		super.setChecked(checked);
		firePropertyChange(Action.TOOL_TIP_TEXT, oldValue, getToolTipText());
		this.firePropertyChange(
				Action.IMAGE,
				oldImage, getImageDescriptor());
	}

	public String getToolTipText() {
		if (isChecked()) {
			return "隐藏侧边栏";
		}
		return "显示侧边栏";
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
		// Falls back to the inherited descriptor when ImageUtil returns no image.
		return super.getImageDescriptor();
	}

}
