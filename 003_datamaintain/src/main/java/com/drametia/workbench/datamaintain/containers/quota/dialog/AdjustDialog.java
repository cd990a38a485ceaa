/*
 * Edits an adjustment model's name, expression and remark in a three-row form that is prefilled
 * from the model once its widgets exist. On OK, the name and the expression must both be
 * non-empty. If the name differs from the one the model had at construction, it must also not
 * already exist in the spec, which is checked through the quota service. Only when every check
 * passes are the three texts written back to the model and the dialog closed. The quota service
 * and spec code come from setters and are needed whenever the user renames an adjustment.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HText;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AdjustDialog extends WorkbenchDatamaintainCommonDialog {

	private AdjustDataModel model;
	private String title;
	private HText txtName;
	private HText txtExpr;
	private HText txtRemark;
	private IQuotaService quotaService;
	private String specCode;
	private String name;

	public AdjustDialog(Shell parentShell, AdjustDataModel model,String title) {
		super(parentShell, title);
		this.model = model;
		this.title = title;
		// Snapshot of the name at construction; okPressed compares against it so an unchanged name
		// skips the duplicate lookup.
		this.name = model.getName();
	}
	
	@Override
	public Composite createDetailArea(Composite parent) {
		// Three columns per row: caption, text field and a red asterisk for required fields; the
		// remark row has no asterisk.
		parent.setLayout(new GridLayout(3, false));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createLabel(parent, "换算名称");
		txtName = new HText(parent, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		HLabel lbl = createLabel(parent, "*");
		lbl.setForeground(ColorUtils.COLOR_RED);
		
		createLabel(parent, "换算表达式");
		txtExpr = new HText(parent, SWT.BORDER);
		txtExpr.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lbl = createLabel(parent, "*");
		lbl.setForeground(ColorUtils.COLOR_RED);
		
		createLabel(parent, "注  释");
		txtRemark = new HText(parent, SWT.BORDER);
		txtRemark.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Must follow widget creation, because initView writes straight into the text fields.
		initView();
		
		DataMaintainControlColorUtil.setAdjustDailogControlBackGround(parent);

		return parent;
	}

	private void initView() {
		txtName.setText(StringUtil.getStringWhetherNull(model.getName()));
		txtExpr.setText(StringUtil.getStringWhetherNull(model.getExpr()));
		txtRemark.setText(StringUtil.getStringWhetherNull(model.getMemo()));
	}

	private HLabel createLabel(Composite composite, String text) {
		HLabel lbl = new HLabel(composite,SWT.NONE);
		lbl.setText(StringUtil.getStringWhetherNull(text));
		return lbl;
	}

	@Override
	protected void okPressed() {
		if(StringUtil.isStringEmptyOrNull(txtName.getText())){
			this.openInformation("换算名称不能为空！");
			return;
		}
		
		if(StringUtil.isStringEmptyOrNull(txtExpr.getText())){
			this.openInformation("换算表达式不能为空！");
			return;
		}
		
		// The duplicate lookup runs only for a changed name, so an edit never collides with
		// itself: original "A" kept as "A" skips it, while "A" renamed to "B" asks the service
		// whether "B" exists under specCode.
		if(StringUtil.sameStr(name, txtName.getText()) == false){
			if (quotaService.hasStdAdjustByName(specCode, txtName.getText())) {
				this.openInformation("已存在相同名称换算！");
				return;
			}
		}
		
		// Reached only after all checks pass; each early return leaves the dialog open and the
		// model untouched.
		model.setExpr(txtExpr.getText());
		model.setMemo(txtRemark.getText());
		model.setName(txtName.getText());
		super.okPressed();
	}
	
	@Override
	protected void configureShell(Shell newShell){
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	@Override
	protected Point getInitialSize() {
		Point p = super.getInitialSize();
		// Width is fixed at 300 while height keeps the default computed by the superclass.
		return new Point(300, p.y);
	}
	
	
	/**
	 * Must be set before the user confirms a renamed adjustment, since okPressed calls it in that
	 * case.
	 */
	public void setQuotaService(IQuotaService quotaService) {
		this.quotaService = quotaService;
	}
	
	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}
}
