/*
 * Shows user materials whose codes conflict during a sync to the cloud, so new codes can be given
 * before saving. createDetailArea builds a group holding a ConflictMaterialComposite and hands it
 * a fresh new-code list and reset-material list. It then prepares the composite with the
 * conflicting materials and the unique codes and loads the table. On OK, every material with a
 * non-empty new code takes it as its material code, and the composite's beforeSave check decides
 * whether the dialog closes. The MaterialToSave objects are the caller's own, so these code
 * changes are seen by the caller.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.material.ConflictMaterialComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 *  同步材料时冲突材料的编码重置UI
 * 
 *
 */
public class SyncUserMate2CloudDialog extends WorkbenchDatamaintainCommonDialog {

	// 冲突材料列表
	private ConflictMaterialComposite conflictComposite;

	// 冲突的材料，在同步的时候需要进行编码的重置
	private List<MaterialToSave> conflictUserMates;

	// 所有编码重置的材料（已经重置）
	private ArrayList<MaterialToSave> allResetCodeMate;

	/**
	 * Passed only to the composite's beforeSetInput when the table is filled.
	 */
	private List<String> uniqueCodes;

	public SyncUserMate2CloudDialog(Shell parentShell, List<MaterialToSave> conflictUserMates, List<String> uniqueCodes) {
		super(parentShell, "同步用户补充材料库到示例云");
		this.conflictUserMates = conflictUserMates;
		this.uniqueCodes = uniqueCodes;
	}

	@Override
	protected void okPressed() {
		/*
		 * 将冲突材料进行一次编码替换
		 */
		for (MaterialToSave materialToSave : conflictUserMates) {
			// This replacement happens before the beforeSave check and is not undone when that
			// check fails, so a rejected OK still leaves the new codes on the materials.
			String newCode = materialToSave.getNewCode();
			if (!StringUtil.isEmpty(newCode)) {
				materialToSave.setMateMaterialCode(newCode);
			}
		}

		// A false result keeps the dialog open for further edits.
		if (!conflictComposite.beforeSave()) {
			return;
		}

		super.okPressed();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// A null or empty list leaves the table unfilled; beforeSetInput must run before setInput.
		if (!CollectionUtil.isEmpty(this.conflictUserMates)) {
			//进行一些数据处理
			conflictComposite.beforeSetInput(conflictUserMates, uniqueCodes);
			conflictComposite.setInput(conflictUserMates);
		}
	}

	@Override
	protected Point getInitialSize() {
		// Fixed size, unlike the shared size used by other dialogs.
		return new Point(700, 450);
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = LayOutUtil.createFillGridLayout();
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createConflictMaterailPart(composite);
		// Must follow createConflictMaterailPart, because fillData uses conflictComposite and
		// would meet null before it is built.
		fillData();
		return composite;
	}

	/**
	 * 创建冲突材料表格
	 * 
	 * @param parent
	 */
	private void createConflictMaterailPart(Composite parent) {
		Group materialsGroup = WidgetFactory.createGroup(parent, "冲突材料列表", 1, true);
		materialsGroup.setLayout(LayOutUtil.createFillGridLayout());
		materialsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		List<String> newCodes = new ArrayList<>();
		// Created anew each time the area is built and shared by reference with the composite,
		// which owns filling it.
		allResetCodeMate = new ArrayList<>();
		conflictComposite = new ConflictMaterialComposite(materialsGroup, SWT.NONE, newCodes, allResetCodeMate);
		conflictComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

	}
}
