/*
 * Builds a two-pane file browser: a folder tree on the left of a horizontal sash and, on the
 * right, a path row (home/up buttons, breadcrumb, refresh), an action toolbar, the file table and
 * a status legend. The root model comes from OrbServiceManager and feeds both the tree and the
 * breadcrumb. Breadcrumb double-clicks, breadcrumb menu picks and the home/up buttons all go
 * through whenExplorSelSyn, which expands and selects the matching tree node. refresh and
 * changeStatus clear the content provider's cache and reload the root, and refresh then walks back
 * down to the folder that was shown before, matching by name.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceContentProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileBreadcrumbViewer;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;
import com.drametia.workbench.extend.inf.IRefeshService;
import com.drametia.workbench.service.RefreshServiceManager;

import java.util.ArrayList;
import java.util.List;

import nu.bibi.breadcrumb.IMenuSelectionListener;
import nu.bibi.breadcrumb.MenuSelectionEvent;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 协作所文件浏览器
 */
public class EnterpriseSpaceExplorerComposite extends ViewerCompositeWithListener
		implements IEnterpriseSpaceExplor, IPrivilegeSupport, IRefeshService {
	/**
	 * Its selection is what refresh and goParentFolder start from, and the tree and table are
	 * configured against it; it is created while the right pane is built.
	 */
	private EnterpriseSpaceFileBreadcrumbViewer explorerViewr; // 路径view
	// 文件内容view
	private EnterpriseSpaceFileTableComposite fileTableComposite;
	private EnterpriseSpaceToolBarComposite enterpriseToolBarComposite;
	private EnterpriseSpaceTreeComposite enterpriseTreeComposite;
	private SashForm ssfContainer;
	/**
	 * Holds the last text passed to searchByValue and is returned by getFilterName; it is null
	 * until a search is made.
	 */
	private String filterName;

	@Override
	public SashForm getSsfContainer() {
		return ssfContainer;
	}

	/**
	 * Sends both kinds of breadcrumb interaction into the same tree sync, then registers this
	 * composite with the shared refresh registry; it runs once, from the constructor, after the
	 * tree has its input.
	 */
	private void addSelectListener() {
		explorerViewr.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				whenExplorSelSyn(explorerViewr.getSelection());
			}
		});

		explorerViewr.addMenuSelectionListener(new IMenuSelectionListener() {
			@Override
			public void menuSelect(MenuSelectionEvent event) {
				whenExplorSelSyn(event.getSelection());

			}
		});
		// 添加刷新事件
		RefreshServiceManager.addRefeshServices(this);
	}

	/**
	 * Build order matters: the left tree must exist before the right pane, which hooks the toolbar
	 * to the tree's viewer, and the breadcrumb exists only after the right pane is built, so the
	 * tree and the table are configured with it afterwards.
	 */
	public EnterpriseSpaceExplorerComposite(Composite parent) {
		super(parent, SWT.NONE);
		this.setLayout(new FillLayout());
		ssfContainer = new SashForm(this, SWT.HORIZONTAL);
		createLeftPathTree(ssfContainer);
		// 右侧文件明细列表
		createRightFileDetail(ssfContainer);

		enterpriseTreeComposite.configTree(explorerViewr);
		fileTableComposite.configFileTableViewer(explorerViewr);

		// SashForm.setWeights needs one entry per sash child, so adding a pane means changing this
		// array.
		this.setWeight(new int[] { 20, 80 });

		final EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		enterpriseTreeComposite.setInput(new Object[] { rootModel });

		addSelectListener();
		enterpriseTreeComposite.setSelection(new StructuredSelection(rootModel));
	}

	protected void setWeight(int[] weights) {
		ssfContainer.setWeights(weights);

	}

	private void createRightFileDetail(SashForm sash) {
		Composite cmpContainer = new Composite(sash, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		cmpContainer.setLayout(gridLayout);
		createPathExplor(cmpContainer).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(cmpContainer, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		enterpriseToolBarComposite = createToolBar(cmpContainer);
		enterpriseToolBarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(cmpContainer, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ceateFileTable(cmpContainer);
		// The table is created before buildToolBar(this) runs, and the toolbar's listener is then
		// added to the left tree's viewer.
		enterpriseToolBarComposite.buildToolBar(this);
		enterpriseToolBarComposite.addTreeListener(enterpriseTreeComposite.getTrvFolder());

		createStatusPart(cmpContainer).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Nine-column grid holding exactly nine labels, so the legend stays on one row; an extra label
	 * would wrap to a second row unless the column count grows. Icons alternate with captions, and
	 * the red note is split around the sync icon.
	 */
	private Composite createStatusPart(Composite parent) {
		HComposite cmpContainer = new HComposite(parent, SWT.NONE);
		cmpContainer.setBackground(ResourceManager.getColor(246, 250, 253));
		GridLayout layout = new GridLayout(9, false);
		cmpContainer.setLayout(layout);

		createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("syn16.png"));
		createStatusLabel(cmpContainer).setText(" 平台文件   ");
		createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("modify16.png"));
		createStatusLabel(cmpContainer).setText(" 本地修改文件   ");
		createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("add16.png"));
		createStatusLabel(cmpContainer).setText(" 本地新增文件   ");
		Label lblMsg = createStatusLabel(cmpContainer);
		lblMsg.setText(" 新增、修改文件需要点击");
		lblMsg.setForeground(ResourceManager.getColor(255, 0, 0));

		createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("sync.png"));
		lblMsg = createStatusLabel(cmpContainer);
		lblMsg.setText("按钮上传到示例协同平台。");
		lblMsg.setForeground(ResourceManager.getColor(255, 0, 0));

		return cmpContainer;
	}

	/**
	 * The label copies the strip's tinted background so it blends in; the method is protected so
	 * subclasses can change the label style.
	 */
	protected Label createStatusLabel(Composite cmpContainer) {
		HLabel label = new HLabel(cmpContainer, SWT.NONE);
		label.setBackground(cmpContainer.getBackground());
		return label;
	}

	@Override
	public void setTableViewInput(Object selElement) {
		fileTableComposite.setTableInput(selElement);
	}

	private void ceateFileTable(Composite cmpContainer) {
		fileTableComposite = new EnterpriseSpaceFileTableComposite(cmpContainer, this);
		fileTableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

	}

	private void gotoHome() {
		final EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		whenExplorSelSyn(new StructuredSelection(rootModel));

	}

	/**
	 * Moves up one level from the breadcrumb's current element. It does nothing for an empty or
	 * non-model selection, or for the root, which has no parent.
	 */
	private void goParentFolder() {
		Object selectData = getSelectData(explorerViewr.getSelection());
		if (!(selectData instanceof BaseSpaceModel)) {
			return;
		}
		BaseSpaceModel selFileModel = (BaseSpaceModel) selectData;
		if (selFileModel instanceof EnterpriseSpaceFileRootModel) {
			return;
		}
		whenExplorSelSyn(new StructuredSelection(selFileModel.getParent()));

	}

	/**
	 * Four-column grid holding the home/up toolbar, the breadcrumb (which takes the spare width)
	 * and the refresh button.
	 */
	private Composite createPathExplor(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		cmpContainer.setLayout(layout);

		createHomeToolBar(cmpContainer);
		createExplorerViwerPart(cmpContainer);

		Button btnRefresh = new Button(cmpContainer, SWT.FLAT);
		btnRefresh.setImage(ImageUtil.getImage("refresh.png"));
		btnRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				refresh(null);
			}

		});
		return cmpContainer;
	}

	private void createHomeToolBar(Composite parent) {
		ToolBar tbHome = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);

		ToolItem tiHome = new ToolItem(tbHome, SWT.NONE);
		tiHome.setImage(ImageUtil.getImage("home24.png"));
		tiHome.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				gotoHome();
			}

		});

		new ToolItem(tbHome, SWT.SEPARATOR);
		ToolItem tiPre = new ToolItem(tbHome, SWT.NONE);
		tiPre.setImage(ImageUtil.getImage("preLvl.png"));
		tiPre.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				goParentFolder();
			}
		});
	}

	protected EnterpriseSpaceToolBarComposite createToolBar(Composite cmpContainer) {
		EnterpriseSpaceToolBarComposite hmYunToolBarComposite = new EnterpriseSpaceExplorerToolBarComposite(cmpContainer);
		return hmYunToolBarComposite;
	}

	private void createExplorerViwerPart(Composite cmpContainer) {
		explorerViewr = new EnterpriseSpaceFileBreadcrumbViewer(cmpContainer, SWT.BORDER);
		explorerViewr.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		explorerViewr.setRootVisible(true);
		setExplorerInput();
	}

	private void setExplorerInput() {
		final EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		explorerViewr.setInput(rootModel);
		explorerViewr.setSelection(new StructuredSelection(rootModel), true);

	}

	private void createLeftPathTree(SashForm sash) {
		enterpriseTreeComposite = new EnterpriseSpaceTreeComposite(sash, this, true);

	}

	/**
	 * Rebuilds both viewers from a freshly fetched root, goes back to the folder shown before, and
	 * if selFile is given selects it in the table.
	 */
	@Override
	public void refresh(BaseSpaceModel selFile) {
		EnterpriseSpaceContentProvider contenProvider = (EnterpriseSpaceContentProvider) explorerViewr.getContentProvider();
		List<BaseSpaceModel> paths = null;
		BaseSpaceModel selModel = null;
		// The current location is read before the cache is cleared and the input replaced.
		IStructuredSelection selection = explorerViewr.getSelection();
		if (!selection.isEmpty()) {
			// Assumes the breadcrumb holds only BaseSpaceModel elements; anything else throws
			// ClassCastException here.
			selModel = (BaseSpaceModel) ((StructuredSelection) selection).getFirstElement();
			paths = new ArrayList<BaseSpaceModel>();
			selModel.getPath(paths);
		}

		contenProvider.clearCache();

		final EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		enterpriseTreeComposite.setInput(new Object[] { rootModel });
		explorerViewr.setInput(rootModel);
		if (selModel != null) {
			// 展开导航树、文件列表
			BaseSpaceModel findModel = rootModel;
			Object[] children = contenProvider.getElements(rootModel);
			// Index 0 is skipped as the root. Each later path entry is matched by trimmed name
			// against the current level's children, and the walk stops at the first name that is
			// gone, leaving findModel at the deepest surviving folder. Example: for root/A/B with
			// B deleted, A is found, B is missed, and A is shown.
			for (int i = 1; i < paths.size(); i++) {
				boolean find = false;
				for (Object obj : children) {
					BaseSpaceModel model = (BaseSpaceModel) obj;
					if (StringUtil.sameStr(paths.get(i).getName().trim(), model.getName().trim())) {
						find = true;
						findModel = model;
						break;
					}
				}
				if (!find) {
					break;
				}
				children = contenProvider.getElements(findModel);
			}
			if (findModel != null) {
				explorerViewr.setInput(findModel);
				// 设置选中下一层
				enterpriseTreeComposite.setSelection(new StructuredSelection(findModel));
				if (selFile != null) {
					fileTableComposite.selectFile(selFile);
				}
			}
		} else {
			// Nothing was selected before, so both viewers fall back to the root.
			enterpriseTreeComposite.setSelection(new StructuredSelection(rootModel));
			explorerViewr.setSelection(new StructuredSelection(rootModel), true);
		}
	}

	/**
	 * Shows a breadcrumb-side selection in the tree. The tree's current expansions are kept and
	 * every element on the selected path is added, so the node becomes visible without collapsing
	 * other branches, and then it is selected. Empty selections and non-model elements are
	 * ignored.
	 */
	private void whenExplorSelSyn(ISelection selection) {
		Object selElement = getSelectData(selection);
		if (selElement == null) {
			return;
		}
		Object[] oldElems = enterpriseTreeComposite.getExpandedElements();
		List<Object> selList = new ArrayList<Object>();
		if (oldElems != null) {
			for (Object object : oldElems) {
				selList.add(object);
			}
		}
		if (selElement instanceof BaseSpaceModel) {
			List<BaseSpaceModel> paths = new ArrayList<>();
			((BaseSpaceModel) selElement).getPath(paths);
			selList.addAll(paths);
			enterpriseTreeComposite.setExpandedElements(selList.toArray());
			enterpriseTreeComposite.setSelection(new StructuredSelection(selElement));
		}

	}

	/**
	 * Returns the first element of a structured selection, or null if it is empty or not
	 * structured; when several items are selected, only the first counts.
	 */
	private Object getSelectData(ISelection selection) {
		if (!(selection instanceof IStructuredSelection))
			return null;
		IStructuredSelection sSelection = (IStructuredSelection) selection;
		if (sSelection.isEmpty()) {
			return null;
		}
		Object selElement = sSelection.getFirstElement();
		return selElement;
	}

	@Override
	public EnterpriseSpaceFileBreadcrumbViewer getExplorerViewr() {
		return explorerViewr;
	}

	@Override
	public TableViewer getTblViewFile() {
		return fileTableComposite.getTblViewFile();
	}

	@Override
	public String getFilterName() {
		return filterName;
	}

	/**
	 * A lighter reload. It returns early if the viewer or content provider is not set yet, then
	 * clears the cache and resets the tree to the root; unlike refresh, it neither restores the
	 * previous folder nor resets the breadcrumb input.
	 */
	public void changeStatus() {
		if (explorerViewr == null) {
			return;
		}
		// 改变列表数据
		EnterpriseSpaceContentProvider contenProvider = (EnterpriseSpaceContentProvider) explorerViewr.getContentProvider();
		if (contenProvider == null) {
			return;
		}
		contenProvider.clearCache();

		final EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		enterpriseTreeComposite.setInput(new Object[] { rootModel });
		enterpriseTreeComposite.setSelection(new StructuredSelection(rootModel));

	}

	@Override
	public TreeViewer getTrvFolder() {
		return enterpriseTreeComposite.getTrvFolder();
	}

	public void searchByValue(String searchValue) {
		// The text is stored before the table search so getFilterName already returns it.
		this.filterName = searchValue;
		fileTableComposite.doSearchFile(searchValue);
	}

	/**
	 * Like saveRecentFile, this ignores its arguments and does a full refresh with no file
	 * reselected.
	 */
	public void refreshFile(int appType, String filePath, double total, String createDate) {
		refresh(null);
	}

	public void saveRecentFile(int appType, String filePath) {
		refresh(null);
	}

	public boolean deleteFile(String filePath) {
		return true;
	}
}
