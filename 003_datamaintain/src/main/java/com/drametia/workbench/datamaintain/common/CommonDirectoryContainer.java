/*
 * A left-hand panel for the data maintenance screens: it shows a chapter directory tree and a
 * search field, and drives a separate CommonTableContainer that lists the records. The constructor
 * creates the listing, quota and material services, builds the controls, fills the tree for most
 * maintain types and then attaches listeners. Chapters are loaded through queryChapters, which
 * switches the matching service's database connection before each query. Selecting a chapter calls
 * queryList on the table, and searching calls quickSearch. Because of this, setTableContainer must
 * be called before the user interacts or any refresh method runs.
 */
package com.drametia.workbench.datamaintain.common;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.treenode.TreeNode;
import com.drametia.basic.ui.treenode.TreeNodeBuilder;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialUserBaseComposite;
import com.drametia.workbench.datamaintain.support.DirectoryContentProvider;
import com.drametia.workbench.datamaintain.support.DirectoryLabelProvider;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaintainType;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class CommonDirectoryContainer<E> extends Composite {
	private IListingService listingService;
	private IQuotaService quotaService;
	private IMaterialService materialService;

	private CommonTableContainer tableContainer;
	private MaintainType maintainType;

	/**
	 * Set only by initDirctoryTree to the first top-level chapter; currentChapterCode, by
	 * contrast, follows later selections and refreshes.
	 */
	private String chapterCode; // 章节号
	/**
	 * Quota definition code used for QUOTA and SELECT_QUOTA queries; it starts from the default
	 * quota definition and can be replaced through setSpecCode.
	 */
	private String specCode;
	private String listingDBCode;

	private TreeViewer directoryTreeViewer;
	private Tree directoryTree;

	private Text txtSearch;
	private Button btnSearch;
	/**
	 * Chapter most recently loaded into the table; it is null after refreshQuotaChapters finds no
	 * chapters.
	 */
	private String currentChapterCode;

	/**
	 * Material database key for MATERIAL queries; if it is null on the first query, it is filled
	 * with the system destination's source key and then reused.
	 */
	private String mateDBKey;
	/**
	 * Read once when the instance is created, falling back to the default material database key,
	 * so later changes in MateDBHolder do not reach this container.
	 */
	private String mateKey = MateDBHolder.getInstance().getMateDBKey() == null
			? MateDest.MateDB.getDefaultMateDB().getKey()
			: MateDBHolder.getInstance().getMateDBKey();

	// 存放父界面UI
	private Composite parentComposite;

	private MaintainMaterialBaseComposite mainComposite;
	private MaintainMaterialUserBaseComposite mainUerMaterialComposite;


	/**
	 * The services are created before createControls because the tree's content provider calls
	 * back into getChapters, and the tree is filled before addListener so the initial selection
	 * does not trigger a table query.
	 */
	public CommonDirectoryContainer(Composite parent, int style, MaintainType maintainType) {
		super(parent, style);
		this.maintainType = maintainType;
		this.specCode = QuotaDefSingleton.getDefaultQuotaDefCodeInstance(isOldCostQuota());
		this.listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();

		GridLayout gdThis = new GridLayout();
		gdThis.marginWidth = 0;
		gdThis.marginHeight = 0;
		this.setLayout(gdThis);

		initQueryService(listingDBCode, maintainType);

		createControls(this);

		// QUOTA_WORK_CONTENT_SEARCH still gets a tree from createControls but is not filled here;
		// the other three types have no tree at all.
		if (maintainType != MaintainType.LISTING_CACULATE_RULE
				&& maintainType != MaintainType.LISTING_WORK_CONTENT_SEARCH
				&& maintainType != MaintainType.LISTING_PROJECT_FEATURE_SEARCH
				&& maintainType != MaintainType.QUOTA_WORK_CONTENT_SEARCH) {
			initDirctoryTree();
		}

		addListener();
	}

	private void initQueryService(String listingDBCode, MaintainType maintainType) {
		this.listingService = ServiceDBImplFactory.getInstance()
				.createService(IListingService.class);
		this.quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		this.materialService = ServiceDBImplFactory.getInstance()
				.createService(IMaterialService.class);
	}

	/**
	 * The search field is either created here or taken from an enclosing material composite. For
	 * MATERIAL and USER_ADD_MATERIAL, getParentComposite may already have created it and returned
	 * null, in which case none of the branches below apply.
	 */
	private void createControls(Composite parent) {

		Composite createLeftComposite = WidgetFactory.createComposite(parent, SWT.BORDER);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(createLeftComposite);
		GridLayoutFactory.fillDefaults().applyTo(createLeftComposite);

		if (maintainType == MaintainType.MATERIAL || maintainType == MaintainType.USER_ADD_MATERIAL) {

			parentComposite = getParentComposite(createLeftComposite);

		}

		// 如果不是物资运维，需创建搜索栏
		if ((maintainType != MaintainType.MATERIAL
				&& maintainType != MaintainType.USER_ADD_MATERIAL)
				|| (maintainType == MaintainType.MATERIAL
						&& parentComposite instanceof CTabFolder)) {

			createSearchText(createLeftComposite);

		} else if (maintainType == MaintainType.MATERIAL && parentComposite != null) {
			mainComposite = (MaintainMaterialBaseComposite) parentComposite;
			this.txtSearch = mainComposite.getTxtSearch();
			this.btnSearch = mainComposite.getBtnSearch();
		} else if (maintainType == MaintainType.USER_ADD_MATERIAL && parentComposite != null) {
			mainUerMaterialComposite = (MaintainMaterialUserBaseComposite) parentComposite;
			this.txtSearch = mainUerMaterialComposite.getTxtSearch();
			this.btnSearch = mainUerMaterialComposite.getBtnSearch();
		}

		// 计算规则、工作内容和项目特征搜索不需要目录树
		if (maintainType != MaintainType.LISTING_CACULATE_RULE
				&& maintainType != MaintainType.LISTING_WORK_CONTENT_SEARCH
				&& maintainType != MaintainType.LISTING_PROJECT_FEATURE_SEARCH) {
			createTreeViewer(createLeftComposite);
		}
		createLeftComposite.setBackground(ColorUtils.COLOR_WHITE);
	}

	/**
	 * Climbs several parent levels above this container. If the composite reached there sits
	 * directly or one level below a Shell, this container is shown on its own, so it builds its
	 * own search bar and returns null; otherwise it returns that composite, whose search controls
	 * are reused.
	 */
	private Composite getParentComposite(Composite parent) {

		Composite leftComposite = this.getParent().getParent().getParent();
		Composite mainComposite = leftComposite.getParent().getParent().getParent();

		if (mainComposite.getParent() instanceof Shell || mainComposite.getParent().getParent() instanceof Shell) {
			createSearchText(parent);
			return null;
		} else {
			return mainComposite;

		}

	}

	private void createTreeViewer(Composite parent) {
		// SWT.VIRTUAL with hash lookup makes the tree ask DirectoryContentProvider for children
		// only when they are shown, which is why item counts are set explicitly elsewhere.
		directoryTreeViewer = new TreeViewer(parent, SWT.VIRTUAL);
		directoryTree = directoryTreeViewer.getTree();
		directoryTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		directoryTreeViewer.setContentProvider(new DirectoryContentProvider(this, directoryTreeViewer, maintainType));
		directoryTreeViewer.setLabelProvider(new DirectoryLabelProvider());
		directoryTreeViewer.setUseHashlookup(true);
	}

	/**
	 * The hint text is used both as the initial field content and inside the tooltip. The search
	 * button's listener compares against it to avoid searching for the placeholder itself.
	 */
	public void createSearchText(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout glComposite = new GridLayout(2, false);
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		glComposite.marginTop = 0;
		glComposite.horizontalSpacing = 0;
		composite.setLayout(glComposite);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setBackground(ColorUtils.COLOR_WHITE);

		txtSearch = new Text(composite, SWT.BORDER);
		txtSearch.setText(getToolTipOfTextControl());
		txtSearch.setToolTipText(new StringBuilder("输入").append(getToolTipOfTextControl()).append("后按回车搜索")
				.toString());
		txtSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnSearch = new Button(composite, SWT.NONE);
		btnSearch.setToolTipText("点击搜索");
		btnSearch.setImage(ResourceManager.getImage(CommonDataMaintainContainer.class, "icons/search.png"));
		btnSearch.setLayoutData(new GridData(25, 25));
	}

	private void addListener() {

		// Uses the same three-type test as createControls, so the tree viewer is non-null whenever
		// this listener is added.
		if (maintainType != MaintainType.LISTING_CACULATE_RULE
				&& maintainType != MaintainType.LISTING_WORK_CONTENT_SEARCH
				&& maintainType != MaintainType.LISTING_PROJECT_FEATURE_SEARCH) {
			directoryTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

				public void selectionChanged(SelectionChangedEvent event) {
					TreeSelection treeSelection = (TreeSelection) event.getSelection();
					doDirectoryTreeSelectionChanged(treeSelection);
				}
			});
		}

		// Enter runs a quick search with the trimmed text and clears the tree selection, so the
		// table results are no longer tied to a chapter.
		txtSearch.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r') {
					tableContainer.quickSearch(txtSearch.getText().trim());
					if (directoryTree != null) {
						directoryTree.deselectAll();
					}
				}
			}
		});

		// Makes the hint behave as a placeholder: it is cleared when focus is gained and restored
		// when focus is lost with only blank text left.
		txtSearch.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if (txtSearch.getText().trim().equals("")) {
					txtSearch.setText(getToolTipOfTextControl());
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				txtSearch.setText("");
			}
		});

		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!txtSearch.getText().trim().equals(getToolTipOfTextControl())) {
					tableContainer.quickSearch(txtSearch.getText().trim());
					if (directoryTree != null) {
						directoryTree.deselectAll();
					}
				}
			}
		});
	}

	/**
	 * With a virtual tree the root item count must be set by hand after setInput; a null chapter
	 * list gives zero items. The first chapter is selected directly on the SWT tree, which does
	 * not notify the viewer's selection listeners, so the table is not queried here.
	 */
	public void initDirctoryTree() {
		List<TreeNode> lstTreeNode = this.getChapters(null, maintainType);
		directoryTreeViewer.setInput(lstTreeNode);
		directoryTree.setItemCount(lstTreeNode == null ? 0 : lstTreeNode.size());
		if (directoryTree.getItemCount() > 0) {
			directoryTree.setSelection(directoryTree.getItem(0));
			TreeNode treeNode = lstTreeNode.get(0);
			Chapter chapter = (Chapter) treeNode.getData();
			this.chapterCode = chapter.getChapterCode();
			this.currentChapterCode = this.chapterCode;
			// 展开指定章节
			directoryTreeViewer.setExpandedState(treeNode, !directoryTreeViewer.getExpandedState(treeNode));
		}
	}

	/**
	 * Reloads the top-level chapters, selects the first one and queries the table for it. If no
	 * chapters exist, the table is emptied, its page listener is removed and currentChapterCode
	 * becomes null.
	 */
	public void refreshQuotaChapters() {
		List<TreeNode> lstTreeNode = this.getChapters(null, maintainType);
		directoryTreeViewer.setInput(lstTreeNode);

		if (directoryTree.getItemCount() > 0) {
			directoryTree.setSelection(directoryTree.getItem(0));
			TreeNode treeNode = lstTreeNode.get(0);
			Chapter chapter = (Chapter) treeNode.getData();
			tableContainer.queryList(chapter.getChapterCode());
			this.currentChapterCode = chapter.getChapterCode();
		} else {
			tableContainer.refreshData(null);
			tableContainer.getPageBar().removePageSelectionListener();
			this.currentChapterCode = null;
		}
	}

	//刷新物资价格，因为物资价格有两个状态，所以需要对两个状态进行区分
	public void refreshMaterialPrice() {
		// If the table is in all-price or zero-price mode, the selection is cleared and the table
		// is queried with a null chapter. Otherwise the first chapter is selected and queried.
		// Unlike refreshQuotaChapters, this does not update currentChapterCode.
		List<TreeNode> lstTreeNode = this.getChapters(null, maintainType);
		directoryTreeViewer.setInput(lstTreeNode);

		if (directoryTree.getItemCount() > 0) {
			if (tableContainer.isFindAllPrice() || tableContainer.isFindZeroPrice()) {
				directoryTree.deselectAll();
				tableContainer.queryList(null);
			} else {
				directoryTree.setSelection(directoryTree.getItem(0));
				TreeNode treeNode = lstTreeNode.get(0);
				Chapter chapter = (Chapter) treeNode.getData();
				tableContainer.queryList(chapter.getChapterCode());
			}

		} else {
			tableContainer.refreshData(null);
			tableContainer.getPageBar().removePageSelectionListener();
		}
	}

	/**
	 * Used for the top level (null parent) and by the content provider for child nodes. A null
	 * parent, or one without data, leaves the chapter code at its initial value when the query
	 * runs. Chapters with blank names are removed before tree nodes are built.
	 */
	public List<TreeNode> getChapters(TreeNode parentNode, MaintainType maintainType) {
		String chapterCode = "";

		if (parentNode != null && parentNode.getData() != null) {
			Chapter parentChapter = (Chapter) parentNode.getData();
			if (parentChapter != null) {
				chapterCode = parentChapter.getChapterCode();
			}
		}

		List<Chapter> lstChapter = this.queryChapters(chapterCode, maintainType);
		this.removeEmptyChapter(lstChapter);
		return TreeNodeBuilder.toTreeNodeList(parentNode, lstChapter);
	}

	/**
	 * Returns null for maintain types without a branch, or when the query throws. A
	 * RemoteBusinessException is shown to the user in a dialog; any other exception is only
	 * printed.
	 */
	private List<Chapter> queryChapters(String chapterCode, MaintainType maintainType) {
		List<Chapter> lstChapter = null;

		try {
			if (maintainType == MaintainType.LISTING) {

				ServiceDBImplFactory.getInstance()
						.swichListingDBConnection(IListingService.class, this.listingDBCode);
				lstChapter = listingService.queryChapters(this.listingDBCode, chapterCode);

			} else if (maintainType == MaintainType.QUOTA
					|| maintainType == MaintainType.QUOTA_WORK_CONTENT_SEARCH) {

				// A blank specCode is replaced with "USERQUOTA" and kept in the field, so later
				// quota queries reuse it.
				if (specCode == null || specCode.isEmpty()) {
					this.specCode = "USERQUOTA";
				}
				ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class, this.specCode);
				lstChapter = quotaService.queryChapters(this.specCode, chapterCode);

			}

			else if (maintainType == MaintainType.SELECT_QUOTA) {
				// Unlike QUOTA, SELECT_QUOTA switches through swichQuotaDBConnection and uses
				// specCode as it is, without the blank check.
				ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IQuotaService.class, this.specCode);
				lstChapter = quotaService.queryChapters(this.specCode, chapterCode);
			}

			// 存在系统和个人两个物资库，在这里对各自的服务进行切换
			else if (maintainType == MaintainType.MATERIAL) {
				// MATERIAL queries use a MateDest built with 'S', while USER_ADD_MATERIAL below
				// builds one with 'C'. Both use the same mateKey.
				MateDest systemMateDest = new MateDest(this.mateKey, 'S');
				if (mateDBKey == null) {
					mateDBKey = systemMateDest.getSourceKey();
				}
				ServiceDBImplFactory.getInstance()
						.swichMaterialDBConnection(IMaterialService.class, systemMateDest, mateDBKey);
				lstChapter = materialService.queryChapters(chapterCode, systemMateDest);

			}

			else if (maintainType == MaintainType.USER_ADD_MATERIAL) {
				ServiceDBImplFactory.getInstance()
						.swichMaterialUserDBConnection(IMaterialService.class, new MateDest(this.mateKey, 'C'));
				lstChapter = materialService.queryChapters(chapterCode, new MateDest(this.mateKey, 'C'));
			}

		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lstChapter;
	}

	/**
	 * Walks from the end so that a removal does not shift indexes still to be visited. For
	 * example, names ["A", " ", "B"] keep index 2, drop index 1 and keep index 0, giving ["A",
	 * "B"].
	 */
	private void removeEmptyChapter(List<Chapter> lstChapter) {
		if (lstChapter == null || lstChapter.size() <= 0) {
			return;
		}
		for (int i = (lstChapter.size() - 1); i >= 0; i--) {
			String chapterName = lstChapter.get(i).getChapterName();
			if (chapterName == null || chapterName.trim().equals("")) {
				lstChapter.remove(i);
			}
		}
	}

	/**
	 * Ignores selections that are not a TreeNode holding a Chapter. Both price-mode flags are
	 * cleared first so that queryList shows the chapter's records instead of the all-price or
	 * zero-price results. Expansion is then toggled, so clicking an expanded chapter collapses it.
	 */
	private void doDirectoryTreeSelectionChanged(TreeSelection treeSelection) {
		if (treeSelection == null) {
			return;
		}

		Object firstElement = treeSelection.getFirstElement();
		if (firstElement == null || !(firstElement instanceof TreeNode)) {
			return;
		}

		TreeNode treeNode = (TreeNode) firstElement;

		Object nodeData = treeNode.getData();
		if (nodeData == null || !(nodeData instanceof Chapter)) {
			return;
		}
		Chapter chapter = (Chapter) nodeData;

		tableContainer.setFindZeroPrice(false);
		tableContainer.setFindAllPrice(false);
		tableContainer.queryList(chapter.getChapterCode());
		this.currentChapterCode = chapter.getChapterCode();

		// 展开指定章节
		directoryTreeViewer.setExpandedState(treeNode, !directoryTreeViewer.getExpandedState(treeNode));
	}

	public String getCurrentChapterCode() {
		return currentChapterCode;
	}

	public void setCurrentChapterCode(String currentChapterCode) {
		this.currentChapterCode = currentChapterCode;
	}

	/**
	 * Quick-search targets that are not listed here, such as the material and quota work-content
	 * searches, fall into the final branch, whose hint also mentions the specification.
	 */
	private String getToolTipOfTextControl() {
		String toolTip = "";
		if (maintainType == MaintainType.LISTING || maintainType == MaintainType.QUOTA) {
			toolTip = "编号、名称或拼音首字母";
		} else if (maintainType == MaintainType.LISTING_CACULATE_RULE) {
			toolTip = "请输入部分计算规则内容进行快速查找";
		} else if (maintainType == MaintainType.LISTING_WORK_CONTENT_SEARCH
				|| maintainType == MaintainType.LISTING_PROJECT_FEATURE_SEARCH) {
			toolTip = "请输入编号、名称进行快速查找";
		} else {
			toolTip = "编号、名称、规格或拼音首字母";
		}
		return toolTip;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}

	public void refreshBCQuotaDB() {
	}

	public void refreshBCMaterialDB() {
	}

	public void setSpecCode(String specCode) {
		this.specCode = specCode;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	/**
	 * Takes effect on the next LISTING chapter query, which switches to this database code before
	 * querying.
	 */
	public void setListingDBCode(String listingDBCode) {
		this.listingDBCode = listingDBCode;
	}

	public String getListingDBCode() {
		return listingDBCode;
	}

	public TreeViewer getDirectoryTreeViewer() {
		return directoryTreeViewer;
	}

	public Tree getDirectoryTree() {
		return directoryTree;
	}

	public Text getTxtSearch() {
		return txtSearch;
	}

	public Button getBtnSearch() {
		return btnSearch;
	}

	/**
	 * Always returns false, so the constructor always requests the default quota definition code
	 * with false.
	 */
	private boolean isOldCostQuota() {
		return false;
	}

	public String getMateDBKey() {
		return mateDBKey;
	}

	/**
	 * Overrides the material database key used by the next MATERIAL chapter query, which passes it
	 * when switching the connection.
	 */
	public void setMateDBKey(String mateDBKey) {
		this.mateDBKey = mateDBKey;
	}

}
