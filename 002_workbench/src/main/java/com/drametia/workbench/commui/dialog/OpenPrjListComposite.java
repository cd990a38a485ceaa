/*
 * Shows ProjectModel rows in a grid under a heading that asks which projects to save, and hands
 * back the rows left checked. setInput checks every row as soon as data arrives, so by default all
 * listed projects are selected. getSelectPdm later walks the grid items and collects the data of
 * the checked ones. The filePath column displays the directory joined with the file name rather
 * than the raw field.
 */
package com.drametia.workbench.commui.dialog;

import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.model.ProjectModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OpenPrjListComposite extends BaseGridComposite {

	public OpenPrjListComposite(Composite parent, String schemeName) {
		// Passes this class and the scheme name to the base, which builds a bordered grid with
		// both scroll bars.
		super(parent, OpenPrjListComposite.class, schemeName, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

	}

	@Override
	public void setDataViewer() {
		columnGenerator.registDataViewer(ProjectModel.class, new EasyDataViewer(){
			@Override
			public Object getFieldValue(Object obj, String fieldName) {
				if("filePath".equals(fieldName)){
					ProjectModel pdm = (ProjectModel)obj;
					// For example, path "/work" and name "a.prj" display as "/work/a.prj", using
					// the platform separator.
					File file = new File(pdm.getFilePath(),pdm.getFileName());
					return file.getPath();
				}
				// Every other field uses the default lookup.
				return super.getFieldValue(obj, fieldName);
			}
		});
	}

	@Override
	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new CommonContentProvider());
	}

	@Override
	protected void buildGridTreeViewer(Composite parent) {
		super.buildGridTreeViewer(parent);
		// With cell selection off, a click selects the whole row instead of a single cell.
		grid.setCellSelectionEnabled(false);
	}

	@Override
	public Control createTopPart(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		cmpContainer.setLayout(layout);
		createLabel(cmpContainer, "请选择需要保存的工程");
		WidgetFactory.createHorizontalSeparator(cmpContainer).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmpContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return cmpContainer;
	}
	
	@Override
	public Composite createBottomPart(Composite parent) {
		// Returning null means this grid has no bottom area.
		return null;
	}
	@Override
	public void setInput(Object data) {
		super.setInput(data);
		// An empty input leaves no rows to check.
		if(grid.getItemCount() == 0) {
			return;
		}
		for (GridItem gItem : grid.getItems()) {
			gItem.setChecked(true);
		}
	}
	
	public List<ProjectModel> getSelectPdm(){
		List<ProjectModel> result = new ArrayList<>();
		if(grid.getItemCount() == 0) {
			return result;
		}
		for (GridItem gItem : grid.getItems()) {
			if(gItem.getChecked()) {
				Object grdData = gItem.getData();
				// Items whose data is not a ProjectModel are skipped even when they are checked.
				if(grdData instanceof ProjectModel) {
					result.add((ProjectModel)grdData);
				}
			}
		}
		return result;
	}
}
