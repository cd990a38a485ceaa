/*
 * Builds the explorer's left-hand folder pane as one column: a search area, a folder tree, and
 * optionally an account panel with account switching and a browser link. A tree selection is
 * pushed into the explorer's breadcrumb viewer and file table, so all three show the same folder.
 * The tree has no providers until configTree or configDefault is called. configTree borrows the
 * breadcrumb's label provider, data provider, comparator and filters; configDefault supplies its
 * own set, whose child check counts only subfolders. setInput should follow one of these calls.
 * Double-click toggles a folder's expansion, and the context menu offers refresh.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.file.OrbPropertyUtil;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.mole.resourcemanager.ColorManager;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.orb.IOrbService;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.action.RefreshAction;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceContentProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceDataProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileBreadcrumbViewer;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileComparator;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceLabelProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceTreeFilter;
import com.drametia.workbench.enterprisespace.control.WidgetUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTable;
import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTableColumn;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class EnterpriseSpaceTreeComposite extends Composite {

	 protected TreeViewer trvFolder;
	 protected Tree trFolder;	
	 private IEnterpriseSpaceExplor enterpriseExplor;
	
	/**
	 * Children are created in display order for the one-column grid: search area, tree, then the
	 * optional account panel. addSelectListener and createTreeMenus need trFolder and trvFolder,
	 * so they run after createTreePart.
	 */
	public EnterpriseSpaceTreeComposite(Composite parent,  IEnterpriseSpaceExplor enterpriseExplor, boolean createLink) {
		super(parent,SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		this.setLayout(gridLayout);
		setBackground(ColorManager.getColor(246, 250, 253));
		this.enterpriseExplor = enterpriseExplor;
		new SpaceTreeSearchComposite(this);
        createTreePart(this);
        if (createLink) {
			createCollapsible(this);
		}

        addSelectListener();
        createTreeMenus();

	}
	
    
    /**
     * The menu is attached to the raw tree widget, and its entries are filled on demand by the
     * listener added in fillContextMenu.
     */
    private void createTreeMenus() {
        final MenuManager menuMgr = new MenuManager();
        
        final Menu menu = menuMgr.createContextMenu(trFolder);

        fillContextMenu(menuMgr);

        trFolder.setMenu(menu);
   }

    private void fillContextMenu(final MenuManager menuMgr) {
        // Without an explorer no listener is added, so the tree's menu stays empty.
        if (null == enterpriseExplor) return;

        final RefreshAction refreshAction = new RefreshAction(enterpriseExplor.getExplorerViewr(), enterpriseExplor);

        // setRemoveAllWhenShown clears the manager before each showing, and this listener adds the
        // single refresh action back, so it appears exactly once each time.
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                menuMgr.add(refreshAction);
            }
        });
        menuMgr.setRemoveAllWhenShown(true);
    }
    
	/**
	 * Builds a headerless three-row table under the tree. Row 0 shows the current user name, row 1
	 * switches account, and row 2 opens the configured web root in the system browser. Behaviour
	 * is keyed only by row index, so reordering the items requires changing the listener too.
	 */
	private void createCollapsible(Composite parent) {
		DynamicTable tblDyn = new DynamicTable(parent, SWT.SINGLE | SWT.FULL_SELECTION);
		tblDyn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tblDyn.setHeaderVisible(false);
		tblDyn.setLinesVisible(false);
		tblDyn.setBackground(ResourceManager.getColor(246, 250, 253));
		DynamicTableColumn tblcId = new DynamicTableColumn(tblDyn, SWT.NULL);
		tblcId.setText("Name");
		
		tblcId.setWidth("50%");
		
		TableItem item = new TableItem(tblDyn, SWT.NONE);
		item.setText(new String[]{"　当前账号："+ServiceFactory.createService(IOrbService.class).getUserName()});
		item.setImage(new Image[] {ImageUtil.getImage("superuser.png")});
		item = new TableItem(tblDyn, SWT.NONE);
		item.setText(new String[]{"　切换账号"});
		item.setImage(new Image[] {ImageUtil.getImage("切换账号.png")});
		item = new TableItem(tblDyn, SWT.NONE);
		item.setText(new String[]{"　示例数智造价平台"});
		item.setImage(new Image[] {ImageUtil.getImage("orb24.png")});
		
		tblDyn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final int selectionIndex = tblDyn.getSelectionIndex();
				
				// Row 0 is information only.
				if (selectionIndex == 0) {
					return;
				} else if (selectionIndex == 1) {
					IOrbService service = ServiceFactory.createService(IOrbService.class);
					// Access is refreshed and row 0 is rewritten only after a successful switch.
					// The name is read from a newly created service so that it reflects the new
					// user.
					if (service.changeUser(ShellUtils.getActiveShell())) {
						IMainAppComm service2 = ServiceFactory.createService(IMainAppComm.class);
						service2.refreshAccess();
					
						tblDyn.getItem(0).setText(new String[]{"　当前账号："+ServiceFactory.createService(IOrbService.class).getUserName()});
					}
				} else {
					final String orbLoginUrl = OrbPropertyUtil.getWorkbenchInstance().getOrb_web_root_path();
					// An empty root path from the workbench properties shows a notice instead of
					// calling the browser.
					if (StringUtil.isEmpty(orbLoginUrl)) {
						Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO,"错误消息","无法跳转，请先检查配置文件是否正确！");
						return;
					}
					try {
						// A failure to launch the browser is only printed, and the user sees no
						// message.
						Desktop.getDesktop().browse(URI.create(orbLoginUrl));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
	
    /**
     * Keeps the breadcrumb and the file table on the folder chosen in the tree. A missing
     * explorer, a non-structured selection or an empty selection leaves them untouched. Otherwise
     * the first element becomes both the breadcrumb input and the table input, and the breadcrumb
     * also receives the full selection.
     */
    protected void addSelectListener() {
        trvFolder.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                if (null == enterpriseExplor) return;

                ISelection selection = event.getSelection();
                if (!(selection instanceof IStructuredSelection))
                    return;

                IStructuredSelection sSelection = (IStructuredSelection) selection;
                if (sSelection.isEmpty()) return;

                Object selElement = sSelection.getFirstElement();
                EnterpriseSpaceFileBreadcrumbViewer explorerViewr= enterpriseExplor.getExplorerViewr();
                
                explorerViewr.setInput(selElement);
                explorerViewr.setSelection(sSelection);                
                
                enterpriseExplor.setTableViewInput(selElement);
            }
        });

        // Double-click toggles the item's expansion. Expanding goes through the viewer with the
        // current expanded set plus this item's element, so branches that were already open stay
        // open. Collapsing works on the widget item directly.
        trvFolder.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                TreeItem[] selection = trFolder.getSelection();
                if (selection == null || selection.length == 0)
                    return;

                TreeItem treeItem = selection[0];

                List<Object> expands = new ArrayList<Object>();
                Object[] expandedElements = trvFolder.getExpandedElements();
                if (expandedElements != null) {
					for (Object object : expandedElements) {
						expands.add(object);
					}
                }            
                
                if (treeItem.getExpanded()) {
                    treeItem.setExpanded(false);
                } else {
                    expands.add(treeItem.getData());
                    trvFolder.setExpandedElements(expands.toArray());
                }

            }
        });
    }

	private void createTreePart(Composite parent) {
	    // SWT.VIRTUAL lets the tree create its items as they are shown.
	    trFolder = WidgetUtil.getToolkit().createTree(parent, SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL);
		trvFolder = new TreeViewer(trFolder);
		GridDataFactory.fillDefaults().grab(true, true).indent(2, 8).applyTo(trFolder);
		// Level 2 expands the input's top elements when input is set, so their children are
		// visible at once.
		trvFolder.setAutoExpandLevel(2);
		trFolder.setBackground(ResourceManager.getColor(246, 250, 253));


	}
	
	/**
	 * Sharing the breadcrumb's providers, comparator and filters makes the tree list the same
	 * elements in the same order; a new content provider wraps the shared data provider. Calling
	 * this method again adds the filters again.
	 */
	public void configTree(EnterpriseSpaceFileBreadcrumbViewer explorerViewr) {
		trvFolder.setLabelProvider(explorerViewr.getLabelProvider());
		trvFolder.setContentProvider(new EnterpriseSpaceContentProvider(explorerViewr.getDataProvider()));
		trvFolder.setComparator(explorerViewr.getComparator());
		ViewerFilter[] filters = explorerViewr.getFilters();
		for (ViewerFilter viewerFilter : filters) {
			trvFolder.addFilter(viewerFilter);
		}
		
	}
	
	/**
	 * Alternative to configTree that creates its own data provider, label provider, comparator and
	 * tree filter instead of sharing the breadcrumb's.
	 */
	public void configDefault() {
	    EnterpriseSpaceDataProvider dataProvider = new EnterpriseSpaceDataProvider();

		trvFolder.setLabelProvider(new EnterpriseSpaceLabelProvider());
		trvFolder.setContentProvider(new EnterpriseSpaceContentProvider(dataProvider) {
            @Override
            public boolean hasChildren(Object element) {

                if (element instanceof EnterpriseSpaceFileRootModel) {
                    return true;
                }

                if (element instanceof EnterpriseSpaceFileModel) {
                    EnterpriseSpaceFileModel hyCloudFileModel = (EnterpriseSpaceFileModel) element;
                    boolean isFolder = hyCloudFileModel.isFolder();
                    if (!isFolder)
                        return false;
                    else
                        return hasChilderenFolder(hyCloudFileModel);
                }
                return false;
            }

            // Fetches the folder's child list on every call and stops at the first folder found. A
            // null or empty list means no children.
            private boolean hasChilderenFolder(EnterpriseSpaceFileModel parent) {
                List<EnterpriseSpaceFileModel> listFile = null;
                listFile = OrbServiceManager.getFolderAndMqdFileList(parent);
                if (CollectionUtil.isEmpty(listFile))
                    return false;
                for (EnterpriseSpaceFileModel sub : listFile) {
					if (sub.isFolder()) {
						return true;
					}
				}
                return false;
            }
        });
		trvFolder.setComparator(new EnterpriseSpaceFileComparator());
        trvFolder.addFilter(new EnterpriseSpaceTreeFilter());
	}
	
	/**
	 * A config method must have set a content provider before this is called.
	 */
	public void setInput(Object[] objects){
		trvFolder.setInput(objects);
	}
	
	/**
	 * Setting a selection here fires the listener from addSelectListener, so the breadcrumb and
	 * the table follow it.
	 */
	public void setSelection(StructuredSelection structuredSelection) {
		trvFolder.setSelection(structuredSelection);
	}
	
	public TreeViewer getTrvFolder() {
		return trvFolder;
	}

	/**
	 * Replaces only the field; the listeners and menu installed by the constructor stay on the
	 * original viewer and tree.
	 */
	public void setTrvFolder(TreeViewer trvFolder) {
		this.trvFolder = trvFolder;
	}
	


	public Tree getTrFolder() {
		return trFolder;
	}

	public void setTrFolder(Tree trFolder) {
		this.trFolder = trFolder;
	}
	
	public Object[] getExpandedElements() {
		return trvFolder.getExpandedElements();
	}
	
	public void setExpandedElements(Object[] array) {
		trvFolder.setExpandedElements(array);
	}
	
	/**
	 * Reads the widget directly and returns the first selected item's element, or null when
	 * nothing is selected. The item data must be a BaseSpaceModel, or the cast fails.
	 */
	public BaseSpaceModel getSelection() {
		TreeItem[] selection = trFolder.getSelection();
		if (selection == null || selection.length == 0)
			return null;

		return (BaseSpaceModel) selection[0].getData();
	}
}
