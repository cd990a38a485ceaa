/*
 * Fixed perspective that hides the editor area and fills the page with a standalone, untitled
 * HomeView placed left of the editor area at ratio 1.0.
 */
package com.drametia.workbench;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	
	public static final String ID = "com.drametia.workbench.perspective";

	public void createInitialLayout(IPageLayout layout) {
		
		String editArea = layout.getEditorArea();
		
		layout.setFixed(true);
		
		// 是否显示编辑区
		layout.setEditorAreaVisible(false);
		String vWelcomeId = "com.drametia.workbench.view.HomeView";
		layout.addStandaloneView(vWelcomeId, false, IPageLayout.LEFT, 1.0f, editArea);
	}

}
