/*
 * Add/edit dialog for a measure rule: add mode shows a content field only, while edit mode also
 * shows the rule's code as read-only text. createDetailArea gets the rule service, builds the
 * group and fields, copies the model into the controls and then hooks Enter on the content field
 * to okPressed, in that order because the last two steps dereference the fields. okPressed accepts
 * only non-blank content, writes the trimmed content into the model (creating one when none was
 * given) and then closes through the base dialog. Callers read the result through
 * getMeasureRuleDataModel after the dialog closes.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 计算规则编辑和新增对话框
 * 
 *
 */
public class ListingCaculateDetailDialog extends WorkbenchDatamaintainCommonDialog {
	
	/**
	 * Chooses the title, whether the code row is built, and whether the code is copied into it;
	 * txtCode is non-null only when this is true.
	 */
	private boolean isEdit;//是否为编辑,否则为新增
	// 数据库操作
	private IMeasureRuleService measureRuleService;

	/**
	 * May be null when adding; setControl2Entity creates one then, and otherwise writes into the
	 * passed-in object.
	 */
	private MeasureRuleDataModel measureRuleDataModel;

	private Text txtCode;
	private Text txtName;
	
	/**
	 * @param parentShell
	 */
	public ListingCaculateDetailDialog(Shell parentShell, boolean isEdit, MeasureRuleDataModel measureRuleDataModel) {
		// The base dialog gets the edit or add title chosen from the same flag that configureShell
		// uses.
		super(parentShell, isEdit ? "编辑计算规则" : "新增计算规则");

		this.isEdit = isEdit;
		this.measureRuleDataModel = measureRuleDataModel;
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		// 初始化查询服务
		this.initQueryService();
		parent.setLayout(new GridLayout());

		Group grpNewProject = new Group(parent, SWT.NONE);
		grpNewProject.setText("计算规则信息");
		GridLayout glGrpParent = new GridLayout();
		glGrpParent.marginWidth = 2;
		glGrpParent.marginHeight = 2;
		glGrpParent.verticalSpacing = 0;
		grpNewProject.setLayout(glGrpParent);
		GridData gdGrpParent = new GridData(SWT.FILL, SWT.FILL, true, true);
		grpNewProject.setLayoutData(gdGrpParent);	
		
		// 创建信息编辑区
		this.createMaterialEditArea(grpNewProject);
		// Must follow createMaterialEditArea, since both it and addListener dereference the text
		// fields.
		this.setEntity2Control();
        this.addListener();
		
		return parent;
	}
	
	private void addListener() {
		txtName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the content field acts like OK; if validation fails the dialog stays
				// open.
				if (e.character == SWT.CR) {
					okPressed();
				}
			}
		});
	}
	

	private void initQueryService() {
		// The service is fetched from the factory once and reused on later calls.
		if (measureRuleService == null) {
			measureRuleService = ServiceDBImplFactory.getInstance()
					.createService(IMeasureRuleService.class);
		}
	}

	/**
	 * 创建信息编辑区
	 * 
	 * @param parent
	 */
	private void createMaterialEditArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Three columns: label, field and a trailing cell; in edit mode the empty label below
		// fills the third cell, so the content row starts in column one.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 20;

		composite.setLayout(gridLayout);
		
		if (isEdit) {
			Label lblNumber = new Label(composite, SWT.NONE);
			lblNumber.setLayoutData(new GridData());
			lblNumber.setText("编号：");

			txtCode = new Text(composite, SWT.BORDER);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			txtCode.setLayoutData(gridData);
			// Shown for reference only; setControl2Entity never writes the code back.
			txtCode.setEditable(false);
			
			new Label(composite, SWT.NONE);	
		}

		Label lblName = new Label(composite, SWT.NONE);
		lblName.setLayoutData(new GridData());
		lblName.setText("内容：");

		// Grabs space both ways, so the content field takes whatever room the dialog leaves.
		txtName = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData grdName = new GridData(GridData.FILL, GridData.FILL, true, true);
		txtName.setLayoutData(grdName);

		Label lblNotify = new Label(composite, SWT.NONE);
		lblNotify.setText("*");
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));

	}

	/**
	 * 将数据库实体的值赋到界面控件
	 */
	private void setEntity2Control() {
		if (measureRuleDataModel != null) {
            // A null name is shown as an empty field.
            txtName.setText(measureRuleDataModel.getName() == null ? "" : measureRuleDataModel.getName());
			if (isEdit) {
				// String.valueOf turns the code into display text whatever its type.
				txtCode.setText(String.valueOf(measureRuleDataModel.getCode()));
			}
		}
	}

	/**
	 * 将界面控件中的值赋到数据库实体
	 */
	private void setControl2Entity() {
		// In add mode with no model passed in, a new one is made so getMeasureRuleDataModel is
		// non-null after OK.
		if (measureRuleDataModel == null) {
			measureRuleDataModel = new MeasureRuleDataModel();
		}
		// Only the name is written, trimmed: "  abc " is stored as "abc".
		this.measureRuleDataModel.setName(txtName != null&&txtName.getText() != null ? txtName.getText().trim() : "");
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(isEdit ? "编辑计算规则" : "新增计算规则");
	}

	@Override
	protected Point getInitialSize() {
		// Full detail width, but only half the detail height plus 20.
		return new Point(DataMaintainUIUtils.POINT_DETEAIL_X, DataMaintainUIUtils.POINT_DETEAIL_Y / 2 + 20);
	}

	@Override
	protected void okPressed() {
		// Validate first, then copy into the model, then close; on failure the model is left
		// unchanged and the dialog stays open.
		if (this.validateNotNull()) {
			this.setControl2Entity();
			super.okPressed();
		}
	}

	/**
	 * 验证非空项
	 * 
	 * @return
	 */
	private boolean validateNotNull() {
		StringBuffer strbufMessage = new StringBuffer();
		
		// Text of only spaces trims to "" and fails, like an empty field.
		if (txtName != null&&txtName.getText() != null && !txtName.getText().trim().equals("")) {
		} else {
			strbufMessage.append("验证出错:“内容”不能为空, 请输入“内容”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());

			// Focus returns to the field that failed so the user can correct it at once.
			this.txtName.setFocus();
			return false;
		}

		return true;
	}

    public MeasureRuleDataModel getMeasureRuleDataModel() {
        return measureRuleDataModel;
    }

    public void setMeasureRuleDataModel(MeasureRuleDataModel measureRuleDataModel) {
        this.measureRuleDataModel = measureRuleDataModel;
    }

	    
}
