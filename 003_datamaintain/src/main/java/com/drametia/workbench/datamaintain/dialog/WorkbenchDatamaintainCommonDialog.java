/*
 * Base for data-maintenance dialogs that builds its own dialog layout. createDialogArea adds a
 * title strip and a content container, then calls the overridable createDetailArea on that
 * container. The button bar is replaced by two ChipsButtonEx buttons that send OK_ID and CANCEL_ID
 * to buttonPressed, plus Enter and Escape handling on the OK button. Subclasses override
 * createDetailArea and okPressed. btnOK and btnCancel are null until createButtonsForButtonBar has
 * run.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.CommonDialog;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 数据维护弹出框父类
 */
public class WorkbenchDatamaintainCommonDialog extends CommonDialog {

	protected Color white_color = WorkbenchColorConstants.WHITE_COLOR;

	
	protected String title = "";
	protected ChipsButtonEx btnOK;
	protected ChipsButtonEx btnCancel;
	protected Color blue_color = ResourceManager.getColor(new RGB(52, 178, 230));

	public WorkbenchDatamaintainCommonDialog(Shell parentShell, String title) {
		this(parentShell, title, false);
	}
	public WorkbenchDatamaintainCommonDialog(Shell parentShell, String title, Boolean hasButtonBar) {
		super(parentShell);
		// setShellStyle replaces the whole style, so the shell gets only APPLICATION_MODAL and no
		// other style bits.
		this.setShellStyle(SWT.APPLICATION_MODAL);
		this.title = title;
	}
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Builds inside the composite that JFace's createDialogArea returns, so its margins and
		// layout data apply first.
		Composite composite = (Composite) super.createDialogArea(parent);
		createPartControl(composite);
		return composite;
	}
	
	public void createPartControl(Composite parent) {
		GridLayoutFactory.fillDefaults().applyTo(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		createTitlePart(parent);
		Control contentControl = createContentPart(parent);
		// Replaces the layout data set on the container in createContentPart with FILL_BOTH, which
		// still grabs both ways.
		contentControl.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * 创建弹出框标题部分
	 */
	protected void createTitlePart(Composite parent) {
		new DiaLogTitleComposite(parent, SWT.NONE, title);
	}
	public Control createContentPart(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(cmpContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpContainer);
		// The return value is ignored; subclasses may return either the container or their own
		// child.
		createDetailArea(cmpContainer);
		return cmpContainer;
	}
	
	/**
	 * 创建对话框内容部分
	 */
	public Composite createDetailArea(Composite parent) {
		return parent;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Window text is blank unless a subclass overrides this, as the project-feature dialog
		// does.
		newShell.setText("");
	}
	
	@Override
	protected void okPressed() {
		super.okPressed();
	}
	
	protected void paintDialogControl(Composite composite){
		
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;
		btnOK = WidgetFactory.createChipsButtonEx(parent, "确定", 1, e -> {buttonPressed(IDialogConstants.OK_ID);});
		// Must follow btnOK's creation because addKeyAdapter registers the listener on it.
		addKeyAdapter();
		((GridLayout) parent.getLayout()).numColumns++;
		btnCancel = WidgetFactory.createChipsButtonEx(parent, "取消", 1, e -> {buttonPressed(IDialogConstants.CANCEL_ID);});
	}
	
	public void addKeyAdapter() {
		btnOK.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Key code 13 is Enter and 27 is Escape; they act only on key release while the OK
				// button has focus.
				if (e.keyCode == 13) {
					buttonPressed(IDialogConstants.OK_ID);
				} else if (e.keyCode == 27) {
					buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}
		});
	}
}
