/*
 * Shows the selected quota's work content in a read-only, wrapping text box on the only tab of a
 * CTabFolder. When the view's purpose is LIST_QUOTA, a double-click and a context menu with add
 * and clear items pass the action to QuotaWorkcontentCompositeCtrl. For any other purpose the box
 * only displays. The spec code, selected quota, directory container, old work content and work
 * content model are set by callers through the accessors and read by the controller.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * 定额工作内容Composite
 */
public class QuotaWorkcontentComposite extends Composite {

	/**
	 * 定额简码
	 */
	private String specCode;

	/**
	 * 选中定额
	 */
	private QuotaDataModel selectedQuotaDataModel;

	/**
	 * 目录容器
	 */
	private CommonDirectoryContainer directoryContainer;
	/**
	 * Created in createWorkContentTabItem and not editable by typing; the text changes only
	 * through the controller's actions.
	 */
	private Text txtWorkContent;
	private String oldWorkContent;
	private QuotaWorkcontentCompositeCtrl compositeCtrl;

	/**
	 * 工作内容
	 */
	private QuotaChapterModel quotaWorkContent;

	/**
	 * 定额视图的用途
	 */
	private DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat;

	/**
	 * A null purpose is treated like any purpose other than LIST_QUOTA: no tooltip hint, no menu
	 * and no double-click listener.
	 */
	public QuotaWorkcontentComposite(Composite parent, int style, DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat) {
		super(parent, style);
		this.quotaViewForWhat = quotaViewForWhat;
		this.setLayout(new GridLayout());
		this.setBackground(ColorUtils.COLOR_WHITE);
		// The tab folder is built before the controller, because the controller is given this
		// composite and the text box must already exist when addListener attaches to it.
		createTabFolderForWorkContent(this);
		compositeCtrl = new QuotaWorkcontentCompositeCtrl(this);
		// 只有列表定额才加此监听器，其他的无此监听器，只有显示功能。
		if(quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)){
			addListener();
		}
	}

	private void createTabFolderForWorkContent(Composite parent) {
		final CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER);
		DataMaintainControlColorUtil.setTabFolderBackground(tabFolder);
		tabFolder.setSimple(false);
		// The 12-pixel tab height and the -5 vertical indent below keep the single tab's header
		// thin.
		tabFolder.setTabHeight(12);
		tabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
		GridDataFactory.fillDefaults().grab(true, true).indent(0, -5).applyTo(tabFolder);
		createWorkContentTabItem(tabFolder);
		// Selecting tab 0 makes the work content page visible from the start, since the folder has
		// no other tab.
		tabFolder.setSelection(0);
	}

	private void createWorkContentTabItem(CTabFolder tabFolder) {
		CTabItem tabItmWorkContent = new CTabItem(tabFolder, SWT.NONE);
		tabItmWorkContent.setText("工作内容");
		// 只有列表定额才有此提示
		if (quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)) {
			tabItmWorkContent.setToolTipText("请双击进入工作内容维护。");
		}

		Composite cmpWorkContent = new Composite(tabFolder, SWT.NONE);
		GridLayout glCmpWorkContent = new GridLayout();
		glCmpWorkContent.marginWidth = 2;
		glCmpWorkContent.marginHeight = 2;
		cmpWorkContent.setLayout(glCmpWorkContent);
		// Multi-line and wrapping with a vertical scrollbar, so long work content scrolls instead
		// of widening the layout.
		txtWorkContent = new Text(cmpWorkContent, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		txtWorkContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		txtWorkContent.setEditable(false);
		txtWorkContent.setToolTipText("双击进行工作内容的编辑或选择！");
		DataMaintainControlColorUtil.setTextBackGround(txtWorkContent);
		DataMaintainControlColorUtil.setTextBackGround(txtWorkContent);
		// The context menu is attached only for LIST_QUOTA, like the double-click listener; other
		// purposes only display.
		if (quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA)) {
			Menu menu = new Menu(txtWorkContent);
			// The adapters call the controller when the item is selected, not when it is created,
			// so the controller not yet existing at this point does no harm.
			WidgetFactory.createMenuItem(menu, "新增工作内容", addAdapter()).setImage(ShareIcons.getIcons("添加.png"));
			WidgetFactory.createMenuItem(menu, "清除工作内容", removeAdapter()).setImage(ShareIcons.getIcons("delete.gif"));
			txtWorkContent.setMenu(menu);
		}
		tabItmWorkContent.setControl(cmpWorkContent);
	}

	/**
	 * 初始化监听器
	 */
	private void addListener() {
		txtWorkContent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Runs the same controller action as the add menu item.
				compositeCtrl.addDbClickActionForText();// 双击文本框运行事件
			}
		});
	}
	
	protected SelectionAdapter addAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				compositeCtrl.addDbClickActionForText();// 菜单新增工作内容，与双击文本框相同
			};
		};
	}
	
	protected SelectionAdapter removeAdapter() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Clears the current quota's work content through the controller.
				compositeCtrl.clearCurQuotaWT();
			};
		};
	}

	public Text getTxtWorkContent() {
		return txtWorkContent;
	}

	public void setTxtWorkContent(Text txtWorkContent) {
		// Only the field is replaced; the listener and the menu stay on the text box that was
		// built by this composite.
		this.txtWorkContent = txtWorkContent;
	}

	public String getSpecCode() {
		return specCode;
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public CommonDirectoryContainer getDirectoryContainer() {
		return directoryContainer;
	}

	public void setDirectoryContainer(CommonDirectoryContainer directoryContainer) {
		this.directoryContainer = directoryContainer;
	}

	public String getOldWorkContent() {
		return oldWorkContent;
	}

	public void setOldWorkContent(String oldWorkContent) {
		this.oldWorkContent = oldWorkContent;
	}

	public QuotaDataModel getSelectedQuotaDataModel() {
		return selectedQuotaDataModel;
	}

	public void setSelectedQuotaDataModel(QuotaDataModel selectedQuotaDataModel) {
		this.selectedQuotaDataModel = selectedQuotaDataModel;
	}

	public QuotaChapterModel getQuotaWorkContent() {
		return quotaWorkContent;
	}

	public void setQuotaWorkContent(QuotaChapterModel quotaWorkContent) {
		this.quotaWorkContent = quotaWorkContent;
	}
}
