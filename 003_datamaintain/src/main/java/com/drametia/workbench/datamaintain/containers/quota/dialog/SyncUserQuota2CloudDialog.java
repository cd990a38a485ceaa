/*
 * Shows a dialog with a grid of user quota models on top and, below it, the conflicting materials
 * of the focused model; on OK, each conflicting material that was given a non-empty new code takes
 * it as its material code before the dialog closes. createDetailArea builds the quota grid, a
 * blank tooltip label and the conflict composite in that order, then adds the selection listener
 * and calls fillData, which needs both widgets to exist. fillData primes the conflict composite
 * once per model, then shows the first model's conflicts.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.containers.material.ConflictMaterialComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SyncUserQuota2CloudDialog extends WorkbenchDatamaintainCommonDialog {
	/**
	 * Holds the models shown as grid rows; the constructor replaces this empty list with the
	 * caller's list, so the rows and the models edited in okPressed are the same objects.
	 */
	private List<SaveUserQuota2CloudModel> cloudQuotaModels = new ArrayList<SaveUserQuota2CloudModel>();
	private BaseGridComposite quotaGridComposite;
	private ConflictMaterialComposite conflictComposite;
	
	/**
	 * Created in createConflictMaterailPart and passed to the conflict composite; this class only
	 * creates it.
	 */
	private ArrayList<MaterialToSave>allResetCodeMate;
	
	public SyncUserQuota2CloudDialog(Shell parentShell, List<SaveUserQuota2CloudModel> cloudQuotaModels) {
		super(parentShell,"同步用户补充定额库到海迈云");
		this.cloudQuotaModels = cloudQuotaModels;
	}
	
	@Override
	protected void okPressed() {
		// The new codes are copied only here, so nothing is renamed unless the user confirms.
		// Example: a conflicting material with new code X01 gets material code X01; one whose new
		// code is empty keeps its old code.
		for (SaveUserQuota2CloudModel model : cloudQuotaModels) {
			// 将含重名编码的行项改为新编码
			List<MaterialToSave> saveList = model.getConflictingMateList();
			for (MaterialToSave materialToSave : saveList) {
				String newCode = materialToSave.getNewCode();
				if(StringUtil.isEmpty(newCode)) continue;
				materialToSave.setMateMaterialCode(newCode);
			}
		}
		super.okPressed();
	}
	
	/**
	 * Called only from createDetailArea, after both composites exist; with an empty model list the
	 * grid gets empty input and the conflict composite gets no input.
	 */
	private void fillData(){
		quotaGridComposite.setInput(cloudQuotaModels);
		if(cloudQuotaModels.size() > 0){
			Grid grid = quotaGridComposite.getGrid();
			// Focusing row 0 makes the focus item match the conflict list shown at the end of this
			// method, since the selection listener reads the focus item.
			grid.setFocusItem(grid.getItem(0));
			for (SaveUserQuota2CloudModel cloudQuota : cloudQuotaModels) {
				// A fresh list per model, so each beforeSetInput call sees only that model's save
				// codes; a null or empty save list gives an empty list.
				List<String> uniqueCodes = new ArrayList<String>();
				List<MaterialToSave> mate2SaveList = cloudQuota.getMate2SaveList();
				if(!CollectionUtil.isEmpty(mate2SaveList)){
					for (MaterialToSave materialToSave : mate2SaveList) {
						uniqueCodes.add(materialToSave.getMaterialCode());
					}
				}
				conflictComposite.beforeSetInput(cloudQuota.getConflictingMateList(), uniqueCodes);
			}
			// The model is read back as the first row's data, the same row-to-model link the
			// selection listener relies on.
			conflictComposite.setInput(((SaveUserQuota2CloudModel)grid.getItem(0).getData()).getConflictingMateList());
		}
	}
	@Override
	protected Point getInitialSize() {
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
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

		createQuotaPart(composite);
		// A right-aligned blue label holding a single space; it only takes up a row between the
		// two groups.
		Label lblToolTip = new Label(composite, SWT.NONE);
		lblToolTip.setText(" ");
		lblToolTip.setForeground(ColorUtils.COLOR_BLUE);
		lblToolTip.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false));
		
		createConflictMaterailPart(composite);
		
		// Added after both composites exist, because the listener writes to conflictComposite.
		addQuotaGridListener();
		
		fillData();
		return composite;
	}

	private void addQuotaGridListener(){
		addSelectionListener();
	}
	
	private void addSelectionListener() {
		quotaGridComposite.getGrid().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Uses the focus item rather than the selection, and returns early for a missing
				// item or for data that is not a model, so the conflict list changes only for real
				// quota rows.
				GridItem focusItem = quotaGridComposite.getGrid().getFocusItem();
				if (focusItem == null) return;
				Object data = focusItem.getData();
				if (!(data instanceof SaveUserQuota2CloudModel)) return;
				conflictComposite.setInput(((SaveUserQuota2CloudModel)data).getConflictingMateList());
			}
		});

	}
	private void createQuotaPart(Composite parent) {
		Group quotaGroup = WidgetFactory.createGroup(parent, "定额列表", 1, true);
		quotaGroup.setLayout(LayOutUtil.createFillGridLayout());
		quotaGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		
		// Columns come from the named scheme XML. The viewer maps the fields code, name and
		// calcUnit, compared ignoring case, to the data model's number, name and unit, and leaves
		// every other field to the default viewer.
		quotaGridComposite = new BaseGridComposite(quotaGroup, "batchSaveCloudUserQuotaScheme.xml", SWT.NONE) {
			public void setDataViewer() {
				columnGenerator.registDataViewer(SaveUserQuota2CloudModel.class, new EasyDataViewer() {
					@Override
					public Object getFieldValue(Object obj, String fieldName) {
						if (!(obj instanceof SaveUserQuota2CloudModel)) {
							return super.getFieldEditValue(obj, fieldName);
						}
						SaveUserQuota2CloudModel model = (SaveUserQuota2CloudModel) obj;
						if ("code".equalsIgnoreCase(fieldName)) {
							return model.getDataModel().getNumber();
						} else if ("name".equalsIgnoreCase(fieldName)) {
							return model.getDataModel().getName();
						} else if ("calcUnit".equalsIgnoreCase(fieldName)) {
							return model.getDataModel().getUnit();
						}
						return super.getFieldValue(obj, fieldName);
					}
				});
			}
		};
		quotaGridComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
	}
	
	private void createConflictMaterailPart(Composite parent) {
		Group materialsGroup = WidgetFactory.createGroup(parent, "冲突材料列表", 1, true);
		materialsGroup.setLayout(LayOutUtil.createFillGridLayout());
		materialsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		List<String> newCodes = new ArrayList<String>();
		allResetCodeMate = new ArrayList<MaterialToSave>();
		// The conflict composite gets a new empty code list and allResetCodeMate; this dialog
		// keeps no reference to newCodes.
		conflictComposite = new ConflictMaterialComposite(materialsGroup,SWT.NONE,newCodes,allResetCodeMate);
		conflictComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
	}
}
