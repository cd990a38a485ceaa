/*
 * Shows the cloud folder hierarchy in a virtual TreeViewer and forwards tree selection to the
 * explorer's breadcrumb and file table. After construction the tree has no providers. configTree
 * copies the label provider, content provider, comparator and filters from an existing breadcrumb
 * viewer, so both show the same data. configDefault instead installs its own providers, whose
 * hasChildren lists a folder to see whether it holds any subfolder. An optional two-row table
 * below the tree opens the cloud and recycle-bin pages in the system browser, and double-click
 * toggles expansion of the clicked node.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.mole.resourcemanager.ColorManager;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.hycloud.breadcrumb.HmYunDataProvider;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileBreadcrumbViewer;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileComparator;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileContentProvider;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileLabelProvider;
import com.drametia.workbench.hycloud.breadcrumb.HmYunTreeFilter;
import com.drametia.workbench.hycloud.yun.action.WorkTZManager;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;
import com.drametia.workbench.project.composite.FileTreeComposite;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class HmYunTreeComposite extends Composite
{
  protected TreeViewer trvFolder;
  protected Tree trFolder;
  private IHmYunExplor yunExplor;
  
  /**
   * createTreePart must come before addSelectListener, which registers listeners on trvFolder.
   * createLink decides whether the link table is added beneath the tree.
   */
  public HmYunTreeComposite(Composite parent, IHmYunExplor yunExplor, boolean createLink) {
    super(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.horizontalSpacing = 0;
    gridLayout.verticalSpacing = 0;
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    setLayout(gridLayout);
    setBackground(ColorManager.getColor(246, 250, 253));
    this.yunExplor = yunExplor;
    createTreePart(this);
    if (createLink) {
      createCollapsible(this);
    }
    addSelectListener();
  }
  
  /**
   * 创建可折叠链接
   */
  private void createCollapsible(Composite parent){
    // A single half-width column with no header or grid lines makes the two rows read like links.
    // Row 0 is the cloud entry and row 1 is the recycle bin.
    final DynamicTable tblDyn = new DynamicTable(parent, SWT.FULL_SELECTION | SWT.SINGLE);
    tblDyn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    tblDyn.setHeaderVisible(false);
    tblDyn.setLinesVisible(false);
    tblDyn.setBackground(ColorManager.getColor(246, 250, 253));
    DynamicTableColumn tblcId = new DynamicTableColumn(tblDyn, SWT.NONE);
    tblcId.setText("Name");
    tblcId.setWidth("50%");
    TableItem item = new TableItem(tblDyn, SWT.NONE);
    item.setText(new String[]{"　示例云"});
    item.setImage(new Image[]{ImageUtil.getImage("cloud24.png")});
    item = new TableItem(tblDyn, SWT.NONE);
    item.setText(new String[]{"　回收站"});
    item.setImage(ResourceManager.getImage(FileTreeComposite.class, "icons/回收站.png"));
    tblDyn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        int selectionIndex = tblDyn.getSelectionIndex();
        // Any index other than 0 opens the recycle-bin address. Failures to launch the browser are
        // printed and otherwise ignored.
        if (selectionIndex == 0) {
          try {
            Desktop.getDesktop().browse(URI.create(WorkTZManager.getManager().getCurWorkTZIntf().getKOILoginURL()));
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        } else {
          try {
            Desktop.getDesktop().browse(URI.create(WorkTZManager.getManager().getCurWorkTZIntf().getKOIRecycleBinURL()));
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
    });
  }
  
  protected void addSelectListener() {
    trvFolder.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // Returns early for a null explorer, a non-structured selection or an empty one. Clearing
        // the tree selection therefore leaves the breadcrumb and the table as they were.
        if (yunExplor == null) {
          return;
        }
        ISelection selection = event.getSelection();
        if (!(selection instanceof IStructuredSelection)) {
          return;
        }
        IStructuredSelection sSelection = (IStructuredSelection) selection;
        if (sSelection.isEmpty()) {
          return;
        }
        Object selElement = sSelection.getFirstElement();
        HmYunFileBreadcrumbViewer explorerViewr = yunExplor.getExplorerViewr();
        // The breadcrumb gets the first element as input plus the whole selection, and the table
        // is fed the same element. This keeps all three views on one folder.
        explorerViewr.setInput(selElement);
        explorerViewr.setSelection(sSelection);
        yunExplor.setTableViewInput(selElement);
      }
    });
    
    //add doubleClick for open-close operator
    trvFolder.addDoubleClickListener(new IDoubleClickListener() {
      @Override
      public void doubleClick(DoubleClickEvent event) {
        // An empty selection does nothing.
        TreeItem[] selection = trFolder.getSelection();
        if (selection == null || selection.length == 0) {
        } else {
          TreeItem treeItem = selection[0];
          // Expanding goes through setExpandedElements with the current list plus the clicked
          // element, so nodes that are already open stay open. Collapsing acts on the TreeItem
          // directly.
          List<Object> expands =  new ArrayList<Object>();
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
      }
    }); 
  }
  
  private void createTreePart(Composite parent) {
    // SWT.VIRTUAL lets the tree create items lazily. Auto-expand level 2 shows each top-level
    // element's children once input is set.
    trFolder = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
    trvFolder = new TreeViewer(trFolder);
    GridDataFactory.fillDefaults().grab(true, true).indent(2, 8).applyTo(trFolder);
    trvFolder.setAutoExpandLevel(2);
    trFolder.setBackground(ColorManager.getColor(246, 250, 253));
  }
  
  public void configTree(HmYunFileBreadcrumbViewer explorerViewr) {
    // The tree shares the breadcrumb's label provider and comparator objects. It wraps the
    // breadcrumb's data provider in a new content provider, so both views list folders the same
    // way.
    trvFolder.setLabelProvider(explorerViewr.getLabelProvider());
    trvFolder.setContentProvider(new HmYunFileContentProvider(explorerViewr.getDataProvider()));
    trvFolder.setComparator(explorerViewr.getComparator());
    ViewerFilter[] filters = explorerViewr.getFilters();
    // Each filter is added to any filters the tree already has.
    for (ViewerFilter viewerFilter : filters) {
      trvFolder.addFilter(viewerFilter);
    }
  }
  
  public void configDefault() {
    HmYunDataProvider dataProvider = new HmYunDataProvider();
    trvFolder.setLabelProvider(new HmYunFileLabelProvider());
    trvFolder.setContentProvider(new HmYunFileContentProvider(dataProvider) {
      @Override
      public boolean hasChildren(Object element) {
        // A node is expandable only when it is a folder model whose isFolder is non-null and true,
        // and a listing shows at least one child folder. Every other element reports no children.
        if (element instanceof HyCloudFileModel) {
          HyCloudFileModel hyCloudFileModel = (HyCloudFileModel)element;
          Boolean isFolder = hyCloudFileModel.getIsFolder();
          if (isFolder == null) {
            return false;
          }
          if (!isFolder) {
            return false;
          }
          return hasChilderenFolder(hyCloudFileModel);
        }
        return false;
      }
      
      private boolean hasChilderenFolder(HyCloudFileModel hyCloudFileModel) {
        // The root model is listed with a null id, and every other folder by its own id.
        Long id = hyCloudFileModel.getId();
        if (hyCloudFileModel instanceof HyCloudFileRootModel)
          id = null;
        List<HyCloudFileModel> listFile = null;
        try {
          // A HyCloudRuntimeException leaves listFile null, which is treated like an empty
          // listing, so the folder shows as a leaf. listFile is called each time the viewer asks
          // hasChildren for a folder.
          listFile = HyCloudUtil.listFile(id);
        } catch (HyCloudRuntimeException e) {
        }
        if (listFile == null || listFile.size() == 0) {
          return false;
        }
        // Stops at the first subfolder. A folder holding only files is a leaf in this tree.
        for (HyCloudFileModel hyCloudFileModel2 : listFile) {
          if (hyCloudFileModel2.getIsFolder()) {
            return true;
          }
        }
        return false;
      }
    });
    trvFolder.setComparator(new HmYunFileComparator());
    trvFolder.addFilter(new HmYunTreeFilter());
  }
  
  /**
   * The input is an array of top-level elements.
   */
  public void setInput(Object[] objects) {
    trvFolder.setInput(objects);
  }
  
  public void setSelection(StructuredSelection structuredSelection) {
    trvFolder.setSelection(structuredSelection);
  }

  public TreeViewer getTrvFolder() {
    return trvFolder;
  }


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
  
  public void setExpandedElements(Object[]  array) {
    trvFolder.setExpandedElements(array);
  }
  
  /**
   * Returns the model behind the first selected tree item, or null when nothing is selected. The
   * cast assumes tree items hold HyCloudFileModel data.
   */
  public HyCloudFileModel getSelection() {
    TreeItem[] selection = trFolder.getSelection();
    if (selection == null || selection.length == 0) 
      return null;
    else 
      return (HyCloudFileModel) selection[0].getData();
  }
  
}
