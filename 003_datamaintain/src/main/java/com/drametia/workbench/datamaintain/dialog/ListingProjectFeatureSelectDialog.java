/*
 * Modal dialog that embeds an MListingProjectFeatureComposite in select mode, built from the spec
 * code given at construction. The composite gets a reference to this dialog. The selected
 * CharacterDataModel is only stored through the public setter, which nothing in this class calls.
 * OK closes the dialog only when the composite's controller reports that addCharacterForList
 * succeeded.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.workbench.datamaintain.containers.listing.projectfeature.MListingProjectFeatureComposite;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 补充清单项目特征弹出框
 */
public class ListingProjectFeatureSelectDialog extends WorkbenchDatamaintainCommonDialog{
	
	private Composite mainContainer;
	private String specCode;
	private MListingProjectFeatureComposite baseProjectComposite;
	private CharacterDataModel selectedCharacterDataModel;
	private String listingDBcode;
	
	public ListingProjectFeatureSelectDialog(Shell parentShell, String specCode,String listingDBcode) {
		super(parentShell, "\u9009\u62e9\u9879\u76ee\u7279\u5f81");
		this.specCode = specCode;
		this.listingDBcode = listingDBcode;
	}
	
	
	/**
	 * 创建对话框内容区
	 */
	public Composite createDetailArea(Composite parent){
		mainContainer = new Composite(parent,SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.setLayout(new GridLayout());
		
		// The container gets its GridLayout first so the composite is laid out inside it; specCode
		// and this dialog are passed through to the composite.
		baseProjectComposite = new MListingProjectFeatureComposite(mainContainer, DataMaintainUIUtils.ProjectFeatureViewForWhat.SELECT_PROJECTFEATURE,specCode,this);
		mainContainer.layout();
		// Returns parent rather than mainContainer; the base createContentPart ignores the return
		// value, so either works.
		return parent;
	}
	

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The base configureShell sets empty shell text, so this override puts the dialog title
		// back on the window.
		newShell.setText("\u9009\u62e9\u9879\u76ee\u7279\u5f81");
	}
	
	/**
	 * 弹出框初始化大小
	 */
	protected Point getInitialSize() {
		// Uses the same shared select-dialog size constants as the work-content dialog.
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}
	
	/**
	 *重写父类的确定按钮的方法，关闭对话框之前进行添加的数据判断
	 */
	@Override
	protected void okPressed(){
		// If addCharacterForList returns false the dialog simply stays open.
		if(baseProjectComposite.getCompositeCtrl().addCharacterForList()){
			super.okPressed();
		}
	}


	public CharacterDataModel getSelectedCharacterDataModel() {
		return selectedCharacterDataModel;
	}


	public void setSelectedCharacterDataModel(CharacterDataModel selectedCharacterDataModel) {
		this.selectedCharacterDataModel = selectedCharacterDataModel;
	}


	public String getListingDBcode() {
		return listingDBcode;
	}
	
}
