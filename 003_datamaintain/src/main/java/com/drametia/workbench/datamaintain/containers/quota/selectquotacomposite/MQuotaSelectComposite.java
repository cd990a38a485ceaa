/*
 * Quota selection panel with a chapter directory tree on the left, a quota grid on the right and a
 * read-only work content box below. The constructor builds the tree, the grid and the detail area,
 * then creates the controller and wires the listeners, and finally loads the grid for the current
 * chapter. Grid selection and tree selection both refresh the dependent table through the
 * controller, and a double click on the grid passes the selection to the controller.
 */
package com.drametia.workbench.datamaintain.containers.quota.selectquotacomposite;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.quota.dialog.ISelectionDialogReceiver;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class MQuotaSelectComposite extends CommonDataMaintainContainer {

	//数据服务service
	private IQuotaService quotaService;
	/**
	 * The owning dialog and the spec code are handed in by the caller; the constructor copies
	 * specCode into both specCode and quotaDBCode.
	 */
	private Dialog motherDialog;
	private String specCode;
	//表头设置文件名
	private static String columnFileName = "controlCompositeQuotaGridScheme.xml";
	//维护类型
	private static DataMaintainUIUtils.MaintainType maintainType = DataMaintainUIUtils.MaintainType.SELECT_QUOTA;
	//实体类型
	private static Class<QuotaChapterModel> entityClass = QuotaChapterModel.class;
	private QuotaDataModel selectedQuotaDataModel;
	private CommonTableContainer tableContainer;
	private CommonDirectoryContainer directoryContainer;
	
	private Composite toolbarComposite;
	private Grid dataGrid;
	private QuotaDataModel selectedQuota;
	private MQuotaSelectCompositeCtrl compositeCtrl;
	/**
	 * Assigned only by the createLeftTreeContainer and createRightTabContainer overrides, which
	 * the constructor relies on when it builds the tree and the grid right after super returns.
	 */
	private Composite leftComp;
	private Composite rightComp;
	private String quotaDBCode;
	private Text txtWorkContent;
	private String workContent;
	
	protected ISelectionDialogReceiver selectionReceiver;
	
	public MQuotaSelectComposite(Composite parent, int style, Dialog motherDialog, String specCode) {
		super(parent,style);
		this.motherDialog = motherDialog;
		this.quotaDBCode = specCode;
		// specCode must be set before the tree and table are built, because both copy it during
		// creation.
		this.setSpecCode(specCode);
		createTreeContainer(leftComp);
	
		createRightContainer(rightComp);
		createQuotaDetailPart(parent);//create the workContent later
		
		// The controller is created after the table container exists, since it is handed to that
		// container at once.
		compositeCtrl = new MQuotaSelectCompositeCtrl(this);
		tableContainer.setmQuotaSelectCompositeCtrl(compositeCtrl);
		
		// The listeners need dataGrid and directoryContainer, so they are registered only after
		// both containers are built.
		addListener();
		fillDataToGrid();
		
	
	}
	
	private void createQuotaDetailPart(Composite parent) {
		// Added to the caller's parent rather than to this panel, with a DPI-scaled height hint of
		// 280, a -4 vertical indent and horizontal grab only.
		Composite cmpWorkContent = new Composite(parent, SWT.RIGHT);
		GridDataFactory.fillDefaults().indent(0, -4).hint(SWT.DEFAULT, DPIScaleUtils.scaleSize(280)).grab(true, false).applyTo(cmpWorkContent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.marginBottom = 10;
		cmpWorkContent.setLayout(layout);
		Group grpWorkContent = createGroup(cmpWorkContent, "定额工作内容");
		txtWorkContent = new Text(grpWorkContent, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		DataMaintainControlColorUtil.setTextBackGround(txtWorkContent);
		txtWorkContent.setEditable(false);
		txtWorkContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		grpWorkContent.setLayoutData(new GridData(GridData.FILL_BOTH));	
		
	}
	
	private Group createGroup(Composite parent, String title) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title); 
		GridLayout glWorkContent = new GridLayout();
		glWorkContent.marginWidth = 2;
		glWorkContent.marginHeight = 2;
		group.setLayout(glWorkContent);		
		return group;		
	}
	
	/**
	 * The tree reads specCode at creation, so a later setSpecCode does not reach it.
	 */
	public void createTreeContainer(Composite parent) {
		directoryContainer = new CommonDirectoryContainer<>(parent, SWT.NONE, maintainType);
		directoryContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		directoryContainer.setSpecCode(specCode);
		directoryContainer.initDirctoryTree();
	}
	
	private void createRightContainer(Composite parent) {
		// The grid columns come from columnFileName, and the rows use QuotaChapterModel as their
		// entity type.
		setTableContainer(new CommonTableContainer(parent, SWT.NONE,columnFileName, entityClass, maintainType)); 
		getTableContainer().setSpecCode(specCode);
		getTableContainer().setLayoutData(new GridData(GridData.FILL_BOTH));
		setDataGrid(getTableContainer().getDataGrid());
	}
	
	@Override
	public void createRightTabContainer(Composite dataMainComposite) {	

		rightComp = dataMainComposite;
	}
	
	@Override
	public void createLeftTreeContainer(Composite lefTreeComposite) {	
		leftComp = lefTreeComposite;
		
	}
	/**
	 * 注册listener
	 */
	private void addListener() {
		// watch for when the user selects something in the dialog 			
		dataGrid.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				compositeCtrl.fillDataForSonTable();
			}
		});
		// Tree and grid selections both lead to the same refresh, so the dependent table follows
		// whichever was changed last.
		directoryContainer.getDirectoryTreeViewer().addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				compositeCtrl.fillDataForSonTable();
			}
			
		});
		//double click table's row,so that use can choose data
		getDataGrid().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
				compositeCtrl.doingDbSelect();
			}
			
		});
	}
	
	
	
	/**
	 * 呈现数据到grid
	 */
	private void fillDataToGrid() {
		// Loads rows for the tree's current chapter, then passes the table container to the
		// directory container.
		tableContainer.queryList(directoryContainer.getCurrentChapterCode());
		directoryContainer.setTableContainer(tableContainer);
	}

	
	public ISelectionDialogReceiver getSelectionReceiver() {
		return selectionReceiver;
	}

	public void setSelectionReceiver(ISelectionDialogReceiver selectionReceiver) {
		this.selectionReceiver = selectionReceiver;
	}
	
	public QuotaDataModel getSelectedQuota() {
		return selectedQuota;
	}

	public void setSelectedQuota(QuotaDataModel selectedQuota) {
		this.selectedQuota = selectedQuota;
	}


	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}

	public Grid getDataGrid() {
		return dataGrid;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}


	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setMotherDialog(Dialog motherDialog) {
		this.motherDialog = motherDialog;
	}

	public Dialog getMotherDialog() {
		return motherDialog;
	}




	/**
	 * Returns the same controller that the listeners use.
	 */
	public MQuotaSelectCompositeCtrl getQuotaWorkContentCompositeCtrl() {
		return compositeCtrl;
	}

	
	public String getQuotaDBCode() {
		return quotaDBCode;
	}

	public void setQuotaDBCode(String quotaDBCode) {
		this.quotaDBCode = quotaDBCode;
	}

	/**
	 * @return the directoryContainer
	 */
	public CommonDirectoryContainer getDirectoryContainer() {
		return directoryContainer;
	}

	public String getWorkContent() {
		return workContent;
	}

	/**
	 * Stores the string only; txtWorkContent is not updated by this call.
	 */
	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}

	public QuotaDataModel setSelectedQuotaDataModel(QuotaDataModel quotaDataModel) {
		return selectedQuotaDataModel;
	}

	public Text getTxtWorkContent() {
		return txtWorkContent;
	}

	public void setTxtWorkContent(Text txtWorkContent) {
		this.txtWorkContent = txtWorkContent;
	}

}
