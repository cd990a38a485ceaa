/*
 * Shows a dialog for entering the untaxed and taxed price of one material. The material's number,
 * unit, name and spec are shown read-only from the model passed in, and only the two price fields
 * accept input. createDetailArea builds the form and then fills it from that model. okPressed
 * refuses empty prices, copies both into a fresh MaterialDataModel kept in mdm, and only then
 * closes the dialog, so getMdm returns null until OK has passed validation.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.util.EventUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddPeriodInfoDialog extends WorkbenchDatamaintainCommonDialog {
	private Text txtNumber;
	private Text txtName;
	private Text txtSpec;
	private Text cmbUnit;
	private Text txtBeforeTaxPrice;
	private Text txtAfterTaxPrice;
	/**
	 * Source material whose descriptive fields are displayed; this class only reads it.
	 */
	private MaterialDataModel materialDataModel;
	/**
	 * Result built by setCurMateDataModel; it carries only the two prices, not the number, name,
	 * unit or spec.
	 */
	private MaterialDataModel mdm;

	public AddPeriodInfoDialog(Shell parentShell, MaterialDataModel materialDataModel) {
		super(parentShell, "新增材料综合价");
		this.materialDataModel = materialDataModel;
	}

	/**
	 * With a null source every field stays blank, prices included, so OK then stops at the
	 * empty-price check. Must run after createDetailArea has created all six Text widgets.
	 */
	private void initMateInfo() {
		if (materialDataModel == null)
			return;
		txtNumber.setText(StringUtil.getStringWhetherNull(materialDataModel.getMateNumber()));
		cmbUnit.setText(StringUtil.getStringWhetherNull(materialDataModel.getUnit()));
		txtSpec.setText(StringUtil.getStringWhetherNull(materialDataModel.getSpec()));
		// Prices start at "0"; the focus listener selects this text, so typing replaces it.
		txtBeforeTaxPrice.setText("0");
		txtAfterTaxPrice.setText("0");
		txtName.setText(StringUtil.getStringWhetherNull(materialDataModel.getName()));
	}

	@Override
	public Composite createDetailArea(Composite parent) {

		// Six columns per row: label, field, blank spacer, label, fixed-width container, blank
		// spacer. The bare new Label calls fill the spacer cells, so removing one shifts every
		// later widget into the wrong column.
		GridLayout gridLayout = new GridLayout(6, false);
		parent.setLayout(gridLayout);

		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		label.setText(" 编  号 ");

		txtNumber = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		txtNumber.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(parent, SWT.NONE);
		Label label1 = new Label(parent, SWT.NONE);
		label1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label1.setText("  单  位 ");

		Composite createContainer = createContainer(parent);
		cmbUnit = new Text(createContainer, SWT.BORDER | SWT.READ_ONLY);
		// A GridData of width 180 with default height (-1) keeps the right-hand fields at a fixed
		// width while the left-hand ones fill the remaining space.
		createContainer.setLayoutData(new GridData(180, -1));

		/** 材料名称 */
		new Label(parent, SWT.NONE);
		Label label2 = new Label(parent, SWT.NONE);
		label2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		label2.setText(" 名  称 ");

		txtName = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(parent, SWT.NONE);
		Label label3 = new Label(parent, SWT.NONE);
		label3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label3.setText(" 规  格 ");

		Composite createContainer1 = createContainer(parent);
		txtSpec = new Text(createContainer1, SWT.BORDER | SWT.READ_ONLY);
		createContainer1.setLayoutData(new GridData(180, -1));

		new Label(parent, SWT.NONE);
		Label label4 = new Label(parent, SWT.NONE);
		label4.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		label4.setText("不含税价");

		txtBeforeTaxPrice = new Text(parent, SWT.BORDER | SWT.RIGHT);
		txtBeforeTaxPrice.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addTextListener(txtBeforeTaxPrice);
		txtBeforeTaxPrice.setFocus();

		new Label(parent, SWT.NONE);
		Label label5 = new Label(parent, SWT.NONE);
		label5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label5.setText("  含税价");

		Composite createContainer2 = createContainer(parent);
		txtAfterTaxPrice = new Text(createContainer2, SWT.BORDER | SWT.RIGHT);
		createContainer2.setLayoutData(new GridData(180, -1));

		addTextListener(txtAfterTaxPrice);

		new Label(parent, SWT.NONE);
		// Called last because it writes into every Text field created above.
		initMateInfo();
		return parent;
	}

	/**
	 * Every key press is passed to EventUtil.inputDigit. Gaining focus selects the whole text, so
	 * the default "0" is overwritten rather than appended to.
	 */
	private void addTextListener(Text text) {
		text.addKeyListener(addKeyEvent(text));
		text.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				text.selectAll();
			}
		});
	}

	private KeyListener addKeyEvent(Text text) {
		return new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				EventUtil.inputDigit(e);
			}
		};
	}

	private Composite createContainer(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.NONE);
		cmpContainer.setLayout(new FillLayout());
		return cmpContainer;
	}

	/**
	 * Builds a new model on each call, replacing any earlier one. Both texts must parse as Double;
	 * for example, "12.5" becomes 12.5.
	 */
	protected MaterialDataModel setCurMateDataModel() {
		mdm = new MaterialDataModel();
		mdm.setBeforeTaxPrice(Double.valueOf(StringUtil.null2String0(txtBeforeTaxPrice.getText())));
		mdm.setAfterTaxPrice(Double.valueOf(StringUtil.null2String0(txtAfterTaxPrice.getText())));
		return mdm;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500, 200);
	}

	@Override
	protected void okPressed() {
		String price = txtBeforeTaxPrice.getText();
		if (StringUtil.isStringEmptyOrNull(price)) {
			WorkbenchDialogAssistant.openInfomation("请输入材料税前价格");
			txtBeforeTaxPrice.setFocus();
			return;
		}

		price = txtAfterTaxPrice.getText();
		if (StringUtil.isStringEmptyOrNull(price)) {
			WorkbenchDialogAssistant.openInfomation("请输入材料税后价格");
			txtAfterTaxPrice.setFocus();
			return;
		}

		// The result is stored before super.okPressed closes the dialog, so callers read it
		// through getMdm afterwards.
		setCurMateDataModel();
		super.okPressed();
	}

	public MaterialDataModel getMdm() {
		return mdm;
	}
}
