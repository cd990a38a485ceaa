/*
 * Lists the open projects and saves the ones the user leaves checked. The IMainAppComm service
 * created in the constructor supplies the projects, filtered by app type when types were given. On
 * Save, the service receives one call per app type, carrying a JSON array of name, fileName and
 * filePath for that type's selected projects. The close bit is cleared from the shell style, so
 * the window gets no close button in its title bar.
 */
package com.drametia.workbench.commui.dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.model.ProjectModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * 保存工程
 *
 */
public class OpenProjectListDialog extends CommonDialog {
	private OpenPrjListComposite prjGridCmp;
	private IMainAppComm service;
	/**
	 * Null only with the single-argument constructor, in which case getOpenPrjDataModels requests
	 * all projects.
	 */
	private Integer[] appType;

	public OpenProjectListDialog(Shell parentShell) {
		super(parentShell);
		// Clears only the CLOSE bit and keeps the rest of the inherited style.
		setShellStyle(getShellStyle() & ~SWT.CLOSE);
		service = ServiceFactory.createService(IMainAppComm.class);
	}
	public OpenProjectListDialog(Shell parentShell, Integer... appType) {
		super(parentShell);
		setShellStyle(getShellStyle() & ~SWT.CLOSE);
		service = ServiceFactory.createService(IMainAppComm.class);
		this.appType = appType;
	}

	/**
	 * 获取已打开的工程
	 */
	private List<ProjectModel> getOpenPrjDataModels(){
		// A varargs call with no types yields an empty array, not null, so it still takes the
		// filtered branch.
		if(appType == null) {
			return service.getProjectModels();
		}
		return service.getProjectModels(appType);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite cmpContainer = (Composite) super.createDialogArea(parent);
		cmpContainer.setLayout(new FillLayout());
		// The grid is loaded once, at the moment the dialog area is built.
		prjGridCmp = new OpenPrjListComposite(cmpContainer, "simpleGridBrfGridScheme.xml");
		prjGridCmp.setInput(getOpenPrjDataModels());
		return cmpContainer;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 400);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "保存(&S)", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "退出(&E)", false);
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {
		List<ProjectModel> selectPdms = prjGridCmp.getSelectPdm();
		// Groups the selection by app type; for example, two projects of type 1 and one of type 2
		// produce two saveProject calls, carrying arrays of two objects and one object.
		Map<Integer,JSONArray> saveModels = new HashMap<>();
		if(!CollectionUtil.isEmpty(selectPdms)) {
			for (ProjectModel pdm : selectPdms) {
				JSONArray value = saveModels.get(pdm.getAppType());
				if(value == null) {
					value = new JSONArray();
					saveModels.put(pdm.getAppType(), value);
				}
				JSONObject object = new JSONObject();
				object.put("name", pdm.getName());
				object.put("fileName", pdm.getFileName());
				object.put("filePath", pdm.getFilePath());
				value.add(object);
			}
		}
		// HashMap iteration order is unspecified, so the order of the per-type saves is too; with
		// nothing checked, no save call is made and the dialog still closes.
		Set<Entry<Integer,JSONArray>> entrySet = saveModels.entrySet();
		for (Entry<Integer, JSONArray> entry : entrySet) {
			service.saveProject(entry.getKey(), entry.getValue().toJSONString());
		}
		// Closes the dialog only after every saveProject call has returned.
		super.okPressed();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("保存工程");
	}


}
