/*
 * Asks for a custom category name in a two-column form: a prompt spanning the full width, then a
 * text field with a red asterisk beside it. okPressed trims the input and keeps the dialog open
 * with an information message when the name is the reserved one, longer than 10 characters, or
 * empty. Only a name that passes all three checks closes the dialog, and getParamName then returns
 * it.
 */
package com.drametia.workbench.commui.dialog;

import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * 输入命名
 *
 */
public class InputNameDialog extends CommonDialog {
	/**
	 * Overwritten on every OK press, even when validation then rejects the value, so read it only
	 * after OK has closed the dialog.
	 */
	private String paramName;
	private Label name;
	private Text text;

	public InputNameDialog(Shell parentShell) {
		super(parentShell);
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		createContentPart(container);
		return container;
	}

	private void createContentPart(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		name = new Label(container, SWT.NONE);
		name.setText("请输入名称（最多为10个字符）");
		// The prompt spans both columns, so the text field and the asterisk share the next row.
		name.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		
		text = new Text(container, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label lblNotify = new Label(container, SWT.NONE);
		lblNotify.setText("*");
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));
	}

	@Override
	protected void okPressed() {
		paramName = text.getText().trim();
		// The checks run on the trimmed text in this order; for example "  abc  " becomes "abc"
		// and passes, while an 11-character name stops at the length check.
		if (paramName.equals("没有自定义分类")) {
			DialogAssistant.openInfomation("\"没有自定义分类\"是预留分类名称，请选择其他名称");
			return;
		}
		if (paramName.length() > 10) {
			DialogAssistant.openInfomation("分类名称最多允许10个字符");
			return;
		}
		// An all-blank entry trims to empty and passes the two checks above, so it is caught here.
		if (StringUtil.isEmpty(paramName)) {
			DialogAssistant.openInfomation("请输入名称");
			return;
		}
		super.okPressed();
	}

	public String getParamName() {
		return paramName;
	}

	public Text getText() {
		return text;
	}

	/**
	 * If text is replaced after the controls are built, okPressed reads the replacement rather
	 * than the displayed field.
	 */
	public void setText(Text text) {
		this.text = text;
	}

	@Override
	protected Point getInitialSize() {
		Point point = new Point(400, 170);
		return point;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText("请输入自定义分类名称");
		super.configureShell(newShell);
	}
}
