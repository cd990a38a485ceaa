/*
 * Edits composite prices in a dialog whose body is a MaintainMaterialPriceComposite that fills the
 * area. The file name and price kind are kept in static fields, so each new dialog replaces those
 * values for all code that reads them. Pressing OK closes the DB4O file for that name before the
 * dialog closes.
 */
package com.drametia.workbench.datamaintain.containers.period.edit;

import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialPriceComposite;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class EditPeriodDialog extends WorkbenchDatamaintainCommonDialog{
	private MaintainMaterialPriceComposite materialPriceCmp;
	public static String fileName;
	public static boolean isComplexPrice;
	
	/**
	 * @param parentShell
	 * @param name
	 * @param isComplexPricePara
	 */
	public EditPeriodDialog(Shell parentShell,String name ,boolean isComplexPricePara) {
		// A null name gives the plain title without a suffix.
		super(parentShell,name != null ? "综合价编辑-"+ name: "综合价编辑");
		fileName = name;
		isComplexPrice = isComplexPricePara;
	}
	
	@Override
	public Composite createDetailArea(Composite parent) {
		// The parent's layout is replaced so the single composite fills it, and the parent itself
		// is returned as the detail area.
		parent.setLayout(new FillLayout());
		materialPriceCmp = new MaintainMaterialPriceComposite(parent,SWT.NONE);
		return parent;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(1100,600);
	}
	@Override
	protected void okPressed() {
		String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
		// The file key is the name plus an extension: for example, name "A" gives "A.zhj" for
		// complex prices and "A.tbj" otherwise.
		PeriodInfoServiceImpl.closeDB4OFile(fileName+filterExtension);
		super.okPressed();
	}
}
