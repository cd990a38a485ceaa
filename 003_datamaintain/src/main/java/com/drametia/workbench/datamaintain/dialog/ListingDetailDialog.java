/*
 * Add/edit dialog for a listing entry with a number, a unit and a name, where the number is
 * read-only in edit mode. createDetailArea builds the group and a six-column grid, copies the
 * model into the controls and then binds Enter in each field to okPressed. The unit combo is
 * filled by DataMaintainUIUtils, and the model's own unit is appended when the combo's data does
 * not already mark it. okPressed checks number, name and unit in that order and stops at the first
 * blank one; otherwise it writes the trimmed values, plus the section code for a new entry, into
 * the model and closes.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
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

/**
 * 清单编辑和新增对话框
 * 
 *
 */
public class ListingDetailDialog extends WorkbenchDatamaintainCommonDialog {
	
	/**
	 * Chooses the title, locks the number field, and decides whether sectionCode is written.
	 */
	private boolean isEdit;//是否为编辑，否则为新增
	/**
	 * Applied to the model only when adding a new entry.
	 */
	private String sectionCode;
	
	private ListingDataModel listingDataModel;

	private Text txtNumber;
	private Text txtName;
	/**
	 * Created without READ_ONLY, so a unit can be typed as well as picked.
	 */
	private Combo unitCombo;

	/**
	 * @param parentShell
	 */
	public ListingDetailDialog(Shell parentShell,boolean isEdit ,String sectionCode,ListingDataModel listingDataModel) {
		super(parentShell, isEdit ? "编辑清单" : "新增清单");
		this.isEdit = isEdit;
		this.sectionCode = sectionCode;
		this.listingDataModel = listingDataModel;
	}
	
	@Override
	public Composite createDetailArea(Composite parent) {

		parent.setLayout(new GridLayout());

		Group grpNewProject = new Group(parent, SWT.NONE);
		grpNewProject.setText("清单信息");
		GridLayout glGrpParent = new GridLayout();
		glGrpParent.marginWidth = 0;
		glGrpParent.marginHeight = 0;
		glGrpParent.verticalSpacing = 0;
		grpNewProject.setLayout(glGrpParent);
		GridData gdGrpParent = new GridData(SWT.FILL, SWT.FILL, true, true);
		grpNewProject.setLayoutData(gdGrpParent);	
		
		// 创建清单信息编辑区
		this.createMaterialEditArea(grpNewProject);
		this.setEntity2Control();
        this.addListener();
		
		return parent;
	}
	
	private void addListener() {
		// One adapter serves all three fields, so Enter in any of them triggers okPressed.
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					okPressed();
				}
			}
		};
		
		txtName.addKeyListener(keyAdapter);
		txtNumber.addKeyListener(keyAdapter);
		unitCombo.addKeyListener(keyAdapter);
	}
	/**
	 * 创建清单信息编辑区
	 * 
	 * @param parent
	 */
	private void createMaterialEditArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Six columns: row one is label, number, star, label, unit, star; row two is label, name
		// spanning four cells, star.
		GridLayout gridLayout = new GridLayout(6, false);
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 20;

		composite.setLayout(gridLayout);

		Label lblNumber = new Label(composite, SWT.NONE);
		lblNumber.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNumber.setText("清单编号：");

		txtNumber = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		txtNumber.setLayoutData(gridData);
		
		if (isEdit) {
			// Only editing locks the number; setControl2Entity still writes it back, unchanged.
			txtNumber.setEditable(false);	
		}
		
		Label lblNotify = new Label(composite, SWT.NONE);
		lblNotify.setText("*");
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));

		Label lblUnit = new Label(composite, SWT.NONE);
		lblUnit.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUnit.setText("单位：");
		
		unitCombo = new Combo(composite, SWT.BORDER);
		unitCombo.setVisibleItemCount(10);
		// Fixed width hint of 110 instead of stretching like the text fields.
		GridData gd_unitCombo = new GridData(110, SWT.DEFAULT);
		unitCombo.setLayoutData(gd_unitCombo);
		DataMaintainUIUtils.setDataToComboUnit(unitCombo);
		Label lblNotify1 = new Label(composite, SWT.NONE);
		lblNotify1.setText("*");
		lblNotify1.setForeground(ResourceManager.getColor(255, 0, 0));
		

		Label lblName = new Label(composite, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("清单名称：");

		txtName = new Text(composite, SWT.BORDER);
		GridData grdName = new GridData(GridData.FILL_HORIZONTAL);
		// Spans four columns so label (1) + name (4) + star (1) fill the six-column row.
		grdName.horizontalSpan = 4;
		txtName.setLayoutData(grdName);

		Label lblNotify2 = new Label(composite, SWT.NONE);
		lblNotify2.setText("*");
		lblNotify2.setForeground(ResourceManager.getColor(255, 0, 0));

	}

	/**
	 * 将数据库实体的值赋到界面控件
	 */
	private void setEntity2Control() {
		if (listingDataModel != null) {
			txtName.setText(listingDataModel.getName() == null ? "" : listingDataModel.getName());
			txtNumber.setText(listingDataModel.getNumber() == null ? "" : listingDataModel.getNumber());
			
			// getData keyed by the unit string marks units already present; a model unit that is
			// not marked is appended and marked, so a second call does not add it again.
			if (listingDataModel.getUnit() != null && unitCombo.getData( listingDataModel.getUnit())== null) {
				unitCombo.add(listingDataModel.getUnit());
				unitCombo.setData(listingDataModel.getUnit(), listingDataModel.getUnit());
			}
			
			String unit = listingDataModel.getUnit() == null ? "" : listingDataModel.getUnit();
			// A null unit shows as empty; the combo is editable, so the text shows whether or not
			// it is a list item.
			unitCombo.setText(unit);
		}
	}


	/**
	 * 将界面控件中的值赋到数据库实体
	 */
	private void setControl2Entity() {
		if (listingDataModel == null) {
			listingDataModel = new ListingDataModel();
		}
		this.listingDataModel.setNumber(txtNumber != null && txtNumber.getText() != null ? txtNumber.getText().trim() : "");
		// The typed or picked unit is trimmed before it is stored.
		String unit = unitCombo.getText() == null ? "" : unitCombo.getText().trim();
		listingDataModel.setUnit(unit);
		this.listingDataModel.setName(txtName != null && txtName.getText() != null ? txtName.getText().trim() : "");
		// A new entry takes the section given to the constructor; an edited entry keeps its
		// existing section.
		if (!isEdit) {
			this.listingDataModel.setSectionCode(sectionCode);
		}
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(isEdit ? "编辑清单" : "新增清单");
		newShell.setBackground(ColorUtils.COLOR_WHITE);
	}  
	
	@Override
	protected Point getInitialSize() {
		// Half the detail height plus 10.
		return new Point(DataMaintainUIUtils.POINT_DETEAIL_X, DataMaintainUIUtils.POINT_DETEAIL_Y / 2 + 10);
	}

	@Override
	protected void okPressed() {
		if (validateNotNull()) {
			setControl2Entity();
			super.okPressed();	
		}
	}
	

	/**
	 * 验证非空控
	 * @return
	 */
	private boolean validateNotNull() {
		// Each check returns on failure, so the buffer only ever holds one message.
		StringBuffer strbufMessage = new StringBuffer();
		// A number of only spaces trims to "" and fails here before the name or unit is checked.
		if (txtNumber != null && txtNumber.getText() != null && !txtNumber.getText().trim().equals("")) {
		} else {
			strbufMessage.append("验证出错:“清单编码”不能为空, 请输入“清单编码”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());

			txtNumber.setFocus();
			return false;
		}
		if (txtName != null && txtName.getText() != null && !txtName.getText().trim().equals("")) {
		} else {
			strbufMessage.append("验证出错:“清单名称”不能为空, 请输入“清单名称”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			
			txtName.setFocus();
			return false;
		}
		

		// The unit is checked last; its focus call moves the cursor into the combo on failure.
		if (unitCombo != null && unitCombo.getText() != null && !unitCombo.getText().trim().equals("")) {
		} else {
			strbufMessage.append("验证出错:“清单单位”不能为空, 请输入“清单单位”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			
			unitCombo.setFocus();
			return false;
		}
				
		return true;
	}

	public ListingDataModel getListingDataModel() {
		return listingDataModel;
	}

	public void setListingDataModel(ListingDataModel listingDataModel) {
		this.listingDataModel = listingDataModel;
	}

}
