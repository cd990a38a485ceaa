/*
 * Modal recycle-bin dialog, titled "回收站", whose detail area places a RecycleMainComposite inside a
 * white panel that fills the space given to it.
 */
package com.drametia.workbench.project.composite.recyclebin;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RecycleDialog  extends WorkbenchCommonDialog  {

	public  RecycleDialog(Shell parentShell) {
		super(parentShell,"回收站");
		// The shell style is set to APPLICATION_MODAL, which blocks input to the application's
		// other windows while the dialog is open.
		this.setShellStyle(SWT.APPLICATION_MODAL);
		
	}
	
	@Override
	protected void createDetailArea(Composite contentCom) {

		Composite centerCom = WidgetFactory.createComposite(contentCom, SWT.NONE);
		centerCom.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		
		GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(1)
		.extendedMargins(15, 15, 5, 0).applyTo(centerCom);
		centerCom.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		
		RecycleMainComposite recycleMainComposite = new RecycleMainComposite(centerCom, SWT.NONE);
		recycleMainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
	}
	
}
