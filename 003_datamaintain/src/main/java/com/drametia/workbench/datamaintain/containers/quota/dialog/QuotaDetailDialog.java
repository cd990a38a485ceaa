/*
 * Adds or edits one quota record with three required fields: number, unit and name. After the
 * controls are built, the model's values are copied into them, and pressing Enter in any field
 * behaves like OK. OK validates the fields in the order number, name, unit; it stops at the first
 * empty one and focuses it, otherwise it copies the form back into the model and closes. In edit
 * mode the number is read-only and is never written back, and the section code is assigned only
 * when adding.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class QuotaDetailDialog extends WorkbenchDatamaintainCommonDialog {

	private boolean isEdit;
	private String sectionCode;
	/**
	 * May be null when adding; setControl2Entity then creates a fresh model, which
	 * getQuotaDataModel returns after OK.
	 */
	private QuotaDataModel quotaDataModel;
	// 定额名称
	private Text txtName;
	// 定额编号
	private Text txtNumber;
	// 单位
	private Combo unitCombo;

	/**
	 * 构造定额新增/编辑 Dialog
	 * 
	 * @param parentShell
	 * @param isEdit
	 *            是否编辑?true编辑false新增
	 * @param sectionCode
	 *            章节 Code
	 * @param quotaDataModel
	 *            定额数据对象
	 */
	public QuotaDetailDialog(Shell parentShell, boolean isEdit, String sectionCode, QuotaDataModel quotaDataModel) {
		super(parentShell, isEdit ? "编辑定额" : "新增定额");
		this.isEdit = isEdit;
		this.sectionCode = sectionCode;
		this.quotaDataModel = quotaDataModel;
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		parent.setLayout(new GridLayout());
		Group grpNewProject = new Group(parent, SWT.NONE);
		grpNewProject.setText("定额信息");
		grpNewProject.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout glGrpParent = new GridLayout();
		glGrpParent.marginWidth = 2;
		glGrpParent.marginHeight = 2;
		glGrpParent.verticalSpacing = 0;
		grpNewProject.setLayout(glGrpParent);
		// Controls must exist before setEntity2Control and addListener run, since both dereference
		// the fields directly.
		createMaterialEditArea(grpNewProject);
		this.setEntity2Control();
		this.addListener();
		return parent;
	}

	private void addListener() {
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the number, unit or name field goes through the same validation as the
				// OK button, so an incomplete form stays open.
				if (e.character == '\r') {
					QuotaDetailDialog.this.okPressed();
				}
			}
		};
		this.txtName.addKeyListener(keyAdapter);
		this.txtNumber.addKeyListener(keyAdapter);
		this.unitCombo.addKeyListener(keyAdapter);
	}

	private void createMaterialEditArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);

		// Six columns: row one is number caption, number field, asterisk, unit caption, unit
		// combo, asterisk; row two is name caption, a name field spanning four cells, asterisk.
		GridLayout gridLayout = new GridLayout(6, false);
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 20;
		composite.setLayout(gridLayout);
		Label lblNumber = new Label(composite, SWT.NONE);
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblNumber.setLayoutData(gridData);
		lblNumber.setText("定额编号：");
		txtNumber = new Text(composite, SWT.BORDER);
		gridData =  new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtNumber.setLayoutData(gridData);
		if (isEdit) {
			txtNumber.setEditable(false);
		}
		Label lblNotify = new Label(composite, SWT.NONE);
		lblNotify.setText("*");
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));
		Label lblUnit = new Label(composite, SWT.NONE);
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblUnit.setLayoutData(gridData);
		lblUnit.setText("单位：");
		unitCombo = new Combo(composite, SWT.BORDER);
		unitCombo.setVisibleItemCount(10);
		// Fixed width hint of 110 with -1 (SWT.DEFAULT) height, so the combo does not stretch with
		// the dialog.
		gridData =  new GridData(110, -1);
		unitCombo.setLayoutData(gridData);
		DataMaintainUIUtils.setDataToComboUnit(unitCombo);
		Label lblNotify1 = new Label(composite, SWT.NONE);
		lblNotify1.setText("*");
		lblNotify1.setForeground(ResourceManager.getColor(255, 0, 0));
		Label lblName = new Label(composite, SWT.NONE);
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblName.setLayoutData(gridData);
		lblName.setText("定额名称：");
		txtName = new Text(composite, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		txtName.setLayoutData(gridData);
		Label lblNotify2 = new Label(composite, SWT.NONE);
		lblNotify2.setText("*");
		lblNotify2.setForeground(ResourceManager.getColor(255, 0, 0));
	}

	private void setEntity2Control() {
		if (quotaDataModel != null) {
			txtName.setText((quotaDataModel.getName() == null) ? "" : quotaDataModel.getName());
			txtNumber.setText((quotaDataModel.getNumber() == null) ? "" : quotaDataModel.getNumber());
			// A unit missing from the preloaded list is appended so setText can show it; combo
			// data keyed by the unit text serves as the membership test, and registering the new
			// unit the same way keeps it from being added twice.
			if (quotaDataModel.getUnit() != null && unitCombo.getData(quotaDataModel.getUnit()) == null) {
				unitCombo.add(quotaDataModel.getUnit());
				unitCombo.setData(quotaDataModel.getUnit(), quotaDataModel.getUnit());
			}
			String unit = (quotaDataModel.getUnit() == null) ? "" : quotaDataModel.getUnit();
			unitCombo.setText(unit);
		}
	}

	private void setControl2Entity() {
		if (quotaDataModel == null) {
			quotaDataModel = new QuotaDataModel();
		}
		// The combo accepts free text, so the stored unit is whatever was typed, trimmed.
		String unit = (unitCombo.getText() == null) ? "" : unitCombo.getText().trim();
		quotaDataModel.setUnit(unit);
		quotaDataModel.setName((txtName != null && txtName.getText() != null) ? txtName.getText().trim() : "");
		// Only new records take the section code and number; the number is trimmed and uppercased,
		// e.g. " ab-01 " becomes "AB-01". In edit mode the model keeps its existing number.
		if (!isEdit) {
			quotaDataModel.setSectionCode(sectionCode);
			quotaDataModel.setNumber((txtNumber != null && txtNumber.getText() != null) ? txtNumber.getText().trim().toUpperCase() : "");

		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(isEdit ? "编辑定额" : "新增定额");
	}

	@Override
	protected Point getInitialSize() {
		// Height is half of POINT_DETEAIL_Y plus 10, since this form has only two rows.
		return new Point(DataMaintainUIUtils.POINT_DETEAIL_X, DataMaintainUIUtils.POINT_DETEAIL_Y / 2 + 10);
	}

	@Override
	protected void okPressed() {
		// The model is only modified after validation passes; a failed check leaves it as it was.
		if (this.validateNotNull()) {
			this.setControl2Entity();
			super.okPressed();
		}
	}

	private boolean validateNotNull() {
		// 验证出错信息
		StringBuffer strbufMessage = new StringBuffer();
		// 验证必输文本框
		if (this.txtNumber == null || this.txtNumber.getText() == null || this.txtNumber.getText().trim().equals("")) {
			strbufMessage.append("验证出错:“定额编码”不能为空, 请输入“定额编码”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			this.txtNumber.setFocus();
			return false;
		}
		if (this.txtName == null || this.txtName.getText() == null || this.txtName.getText().trim().equals("")) {
			strbufMessage.append("验证出错:“定额名称”不能为空, 请输入“定额名称”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			this.txtName.setFocus();
			return false;
		}
		if (this.unitCombo == null || this.unitCombo.getText() == null || this.unitCombo.getText().trim().equals("")) {
			strbufMessage.append("验证出错:“定额单位”不能为空, 请输入“定额单位”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			this.unitCombo.setFocus();
			return false;
		}
		return true;
	}

	public QuotaDataModel getQuotaDataModel() {
		return quotaDataModel;
	}

	public void setQuotaDataModel(QuotaDataModel quotaDataModel) {
		this.quotaDataModel = quotaDataModel;
	}
}
