/*
 * Modal dialog that embeds an MListingWorkContentComposite in select mode, built from the spec
 * code, with a reference to this dialog. A chosen WorkContentDataModel can be stored through
 * setSelectedWorkContent, and the listing DB code is exposed through its getter. OK closes the
 * dialog only when addWorkContentForList returns true. There is no configureShell override, so the
 * window text stays empty as the base class sets it.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.workbench.datamaintain.containers.listing.workcontent.MListingWorkContentComposite;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 *补充清单标准工程内容弹出框 
 */
public class ListingWorkContentSelectDialog extends WorkbenchDatamaintainCommonDialog{
	
	private Composite mainContainer;
	private String specCode;
	private MListingWorkContentComposite baseWorkContentComposite;
	private WorkContentDataModel selectedWorkContent;
	private String listingDBCode;
	
	public ListingWorkContentSelectDialog(Shell parentShell, String specCode,String listingDBcode) {
		super(parentShell, "\u9009\u62e9\u6e05\u5355\u5e93\u5de5\u7a0b\u5185\u5bb9");
		this.specCode = specCode;
		this.listingDBCode = listingDBcode;
	}
	
	
	/**
	 * 创建对话框内容区
	 */
	public Composite createDetailArea(Composite parent){
		mainContainer = new Composite(parent,SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.setLayout(new GridLayout());
		
		// The composite is created after mainContainer has its GridLayout, and gets FILL_BOTH so
		// it takes all of the content area.
		baseWorkContentComposite = new MListingWorkContentComposite(mainContainer,SWT.NONE, DataMaintainUIUtils.WorkContentViewForWhat.SELECT_WORKCONTENT,specCode,this);
		baseWorkContentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.layout();
		// The base createContentPart discards this return value.
		return mainContainer;
	}
	
	
	/**
	 * 弹出框初始化大小
	 */
	protected Point getInitialSize() {
		// Same size constants as the project-feature select dialog.
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}
	
	/**
	 *重写父类的确定按钮的方法，关闭对话框之前进行添加的数据判断
	 */
	@Override
	protected void okPressed(){
		// When the controller returns false nothing closes and the user can correct the selection.
		if(baseWorkContentComposite.getListingWorkContentCompositeCtrl().addWorkContentForList()){
			super.okPressed();
		}
	}


	public WorkContentDataModel getSelectedWorkContent() {
		return selectedWorkContent;
	}


	public void setSelectedWorkContent(WorkContentDataModel selectedWorkContent) {
		this.selectedWorkContent = selectedWorkContent;
	}


	public String getListingDBCode() {
		return listingDBCode;
	}
	
}
