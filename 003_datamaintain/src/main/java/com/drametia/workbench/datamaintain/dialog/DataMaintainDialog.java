/*
 * Builds a modal maintenance dialog with a title strip above a two-column content area: a bordered
 * left composite and a bordered right panel whose StackLayout shows one child at a time.
 * createDialogArea passes the area to createPartControl, which stacks the title part over the
 * content part, and createContentPart delegates the two columns to createDetailArea.
 * createDetailArea installs a MaintainBaseComposite as the visible page of the right panel. The
 * left composite receives this dialog as a reference, and the right panel, its StackLayout and the
 * base page are reachable through getters. No button bar is created.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.CommonDialog;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.datamaintain.composite.DataMaintainLeftComposite;
import com.drametia.workbench.datamaintain.modules.MaintainBaseComposite;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 维护对话框
 * 
 *
 */
public class DataMaintainDialog extends CommonDialog{
	/**
	 * Built in createDetailArea with this dialog passed in, so it stays null until the dialog area
	 * exists.
	 */
	private DataMaintainLeftComposite dataMaintainLeftComposite;

	private Composite dataMaintainMainComposite;
	/**
	 * Stored and returned by the accessor pair only; nothing in this class reads it.
	 */
	private String selectType;
	
	private StackLayout rightCompStackLayout;
	/**
	 * Set by createDetailArea to true only when the right panel already holds a Composite child.
	 */
	private boolean hasChilrenComp;

	private Composite rightCom;
	
	// 标题
	private String title="数据维护";
	
	private MaintainBaseComposite maintainBaseComposite;
	
	
	/**
	 * @param parentShell
	 */
	public DataMaintainDialog(Shell parentShell) {
		super(parentShell);

		// The shell style is replaced with the modal flag alone, so the dialog blocks input to the
		// rest of the application while open.
		setShellStyle(SWT.APPLICATION_MODAL);
	}
	
	/**
	 * @param parentShell
	 * @param title
	 */
	public DataMaintainDialog(Shell parentShell,String title) {
		super(parentShell);

		setShellStyle(SWT.APPLICATION_MODAL);
		// createTitlePart reads the title when the area is built, so a value set here reaches the
		// title strip.
		this.title = title;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog creates the area composite; the title and content are then laid into it.
		Composite composite = (Composite) super.createDialogArea(parent);
		createPartControl(composite);
		return composite;
	}
	
	public void createPartControl(Composite parent) {
		// One column with zero margins, so the title is the top row and the content the row
		// beneath.
		GridLayoutFactory.fillDefaults().applyTo(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		
		
		createTitlePart(parent);
		// Created after the title, so it lands in the second row of the single-column grid.
		Composite contentPart = createContentPart(parent);
		contentPart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		parent.setBackground(ColorUtils.COLOR_WHITE);
	}

	/**
	 * 创建标题部分
	 * 
	 * @param parent
	 * @return
	 */
	private Composite createTitlePart(Composite parent) {
		DiaLogTitleComposite cmpContainer = new DiaLogTitleComposite(parent, SWT.None,title);
		return cmpContainer;

	}

	/**
	 * 创建内容部分
	 * 
	 * @param parent
	 * @return
	 */
	private Composite createContentPart(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.None);
		// Two columns: the left composite, then the right page panel; margins are 10 left, 10
		// right, 0 top and 10 bottom.
		GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(10, 10, 0, 10).applyTo(cmpContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpContainer);
		
		createDetailArea(cmpContainer);
		
		cmpContainer.setBackground(ColorUtils.COLOR_WHITE);
		return cmpContainer;
	}
	
	
	/**
	 * 中间主要内容区
	 * @param contentCom
	 */
	protected void createDetailArea(Composite contentCom) {//默认只使用基础页面。
		dataMaintainLeftComposite = new DataMaintainLeftComposite(contentCom, SWT.BORDER,this);
		// The left side keeps its preferred width but fills the height; the right panel takes the
		// remaining width.
		GridDataFactory.fillDefaults().grab(false, true).applyTo(dataMaintainLeftComposite);
		
		rightCom = new Composite(contentCom, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(rightCom);
		
		// A StackLayout shows only its topControl, so the right panel displays a single page at a
		// time.
		rightCompStackLayout = new StackLayout();
		rightCom.setLayout(rightCompStackLayout);
		rightCom.setBackground(ResourceManager.getColor(230, 245, 255));
		
		// rightCom was created just above and has no children yet, so the loop leaves the flag
		// false and the base page is created.
		Control[] childrenComposite = rightCom.getChildren();
		hasChilrenComp = false;
	    for (Control control : childrenComposite) {
	    	if (control instanceof Composite) {
	    		hasChilrenComp = true;
			}
		}
	    if (!hasChilrenComp) {
	    	maintainBaseComposite = new MaintainBaseComposite(rightCom, SWT.None);
	 		// Without a topControl the StackLayout would show an empty panel.
	 		rightCompStackLayout.topControl = maintainBaseComposite;
		}
	}

	protected void paintDialogControl(Composite composite) {
		
	}
	@Override
	protected Point getInitialSize() {
		// 950 by 700 units, each passed through DPIScaleUtils.scaleSize.
		return new Point(DPIScaleUtils.scaleSize(950), DPIScaleUtils.scaleSize(700)  );
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null means no button bar, so the dialog shows no OK or Cancel buttons.
		return null;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	/**
	 * 左侧目录树选中改变时调整
	 * @param selectType
	 */
	public void treeSelectionChangeListener(String selectType) {		
	}

	public DataMaintainLeftComposite getDataMaintainLeftComposite() {
		return dataMaintainLeftComposite;
	}

	public void setDataMaintainLeftComposite(DataMaintainLeftComposite dataMaintainLeftComposite) {
		this.dataMaintainLeftComposite = dataMaintainLeftComposite;
	}

	public StackLayout getRightCompStackLayout() {
		return rightCompStackLayout;
	}

	public void setRightCompStackLayout(StackLayout rightCompStackLayout) {
		this.rightCompStackLayout = rightCompStackLayout;
	}

	public Composite getRightCom() {
		return rightCom;
	}

	public void setRightCom(Composite rightCom) {
		this.rightCom = rightCom;
	}

	/**
	 * Null until createDetailArea has run.
	 */
	public MaintainBaseComposite getMaintainBaseComposite() {
		return maintainBaseComposite;
	}
	
	
}
