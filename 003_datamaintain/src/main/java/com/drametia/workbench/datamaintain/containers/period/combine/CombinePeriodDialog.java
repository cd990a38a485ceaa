/*
 * Shows a dialog that combines either information prices or machine-shift data, as the constructor
 * flag chooses; the flag picks the title and is passed on to the content. The detail area hosts a
 * CombinePeriodComposite that receives this dialog, the flag and the shared model list. The button
 * bar puts a hint label to the left of the buttons. OK closes the dialog only when the composite's
 * controller accepts it, and getters expose the hint label and both hint texts to other code.
 */
package com.drametia.workbench.datamaintain.containers.period.combine;

import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * @Description: 合并信息价或机械台班
 */
public class CombinePeriodDialog extends WorkbenchDatamaintainCommonDialog {

	/**主容器*/
	private Composite mainContainer;

	/**页面控制组件*/
	private CombinePeriodComposite composite;
	
	/**
	 * The trailing spaces add width to the hint label's text when the button bar is first laid
	 * out.
	 */
	private static String AVERAGE_MARK = "【平均】——同一材料非零价格进行平均合并。                              ";
	private static String AVERAGE_PROPERTION = "【权重】——同一材料非零价格根据权重系数进行加权合并。"; 
	/**提示标签**/
	private Label lblMark;
	private boolean isComplexPrice;
	
	private String showName = "";
	private String fileName = "";
	boolean overwirte = false;

	public CombinePeriodDialog(Shell parentShell,boolean isComplexPrice) {
		super(parentShell,isComplexPrice?"合并信息价":"合并机械台班");
		this.isComplexPrice = isComplexPrice;
	}
	
	/**
	 * This list instance is handed to the composite when the detail area is built, so a list set
	 * through setCustomPeriodDataModelList after that point is not seen by the composite.
	 */
	List<CustomPeriodDataModel> customPeriodDataModelList = new ArrayList<CustomPeriodDataModel>();

	@Override
	public Composite createDetailArea(Composite parent) {
		
		mainContainer = new Composite(parent, SWT.NONE);
        mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        mainContainer.setLayout(new GridLayout());
        // The composite also gets this dialog, which gives it access to the hint label and the
        // hint texts exposed below.
        composite = new CombinePeriodComposite(mainContainer, this, this.isComplexPrice,this.customPeriodDataModelList);
        
        mainContainer.layout();
		return mainContainer;
	}
	
	private void initData()
	{
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size taken from the shared UI constants.
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}
	
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite cmpParent = new Composite(parent, SWT.NULL);
		// Two columns: the hint area on the left takes the spare width, and the button area sits
		// at the end.
		GridLayout glComposite = new GridLayout(2, false);
		cmpParent.setLayout(glComposite);
		cmpParent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite cmpFileInfo = new Composite(cmpParent, SWT.NULL);
		GridLayout glCmpFileInfo = new GridLayout();
		cmpFileInfo.setLayout(glCmpFileInfo);
		cmpFileInfo.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));
		
		
		lblMark = new Label(cmpFileInfo, SWT.NONE);
		lblMark.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The bar starts with the average-merge hint.
		lblMark.setText(this.AVERAGE_MARK);
		
		Composite cmpButton = new Composite(cmpParent, SWT.NULL);
		cmpButton.setFont(parent.getFont());
		GridLayout glCmpButton = new GridLayout();
		cmpButton.setLayout(glCmpButton);
		cmpButton.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
		createButtonsForButtonBar(cmpButton);
		// When buttons come from JFace's createButton, each one adds a column to its parent's
		// GridLayout; this layout started with one column, so taking one away leaves one column
		// per button.
		glCmpButton.numColumns--;
		
		return cmpParent;
	}
	
	@Override
	protected void okPressed() {
		// If the contents were never built, the controller is missing, or its okPressed returns
		// false, the dialog stays open; only a true result closes it through super.okPressed.
		if(composite != null && composite.getCompositeCtrl() != null && composite.getCompositeCtrl().okPressed())
		{
			super.okPressed();
		}
	}

	public Label getLblMark() {
		return lblMark;
	}
	
	public String getAVERAGE_MARK()
	{
		return this.AVERAGE_MARK ;
	}
	
	public String getAVERAGE_PROPERTION()
	{
		return this.AVERAGE_PROPERTION;
	}


	public List<CustomPeriodDataModel> getCustomPeriodDataModelList() {
		return customPeriodDataModelList;
	}


	public void setCustomPeriodDataModelList(List<CustomPeriodDataModel> customPeriodDataModelList) {
		this.customPeriodDataModelList = customPeriodDataModelList;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isOverwirte() {
		return overwirte;
	}

	public void setOverwirte(boolean overwirte) {
		this.overwirte = overwirte;
	}
	

}
