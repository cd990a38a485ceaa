/*
 * Builds the cloud file explorer: a horizontal sash with a folder tree on the left. The right side
 * holds a breadcrumb path bar with home, up and refresh buttons, an action toolbar, the file table
 * and a legend strip. The breadcrumb viewer is handed to both the tree and the table, so all three
 * work on one HyCloudFileModel hierarchy rooted at HmYunFileManager's root model. Breadcrumb
 * double-clicks and menu picks go through whenExplorSelSyn, which expands and selects the matching
 * tree node. refresh and changeStatus clear the breadcrumb content provider's cache and reload the
 * root.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.extend.constants.WorkbenchConstants;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;
import com.drametia.workbench.extend.inf.IRefeshService;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileBreadcrumbViewer;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileContentProvider;
import com.drametia.workbench.hycloud.yun.util.ColorManager;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;
import com.drametia.workbench.service.RefreshServiceManager;

import java.util.ArrayList;
import java.util.List;

import nu.bibi.breadcrumb.IMenuSelectionListener;
import nu.bibi.breadcrumb.MenuSelectionEvent;

import org.eclipse.jface.util.PropertyChangeEvent;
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
 * 云文件浏览器面板
 */
public class HmYunExplorerComposite extends ViewerCompositeWithListener implements IHmYunExplor,IPrivilegeSupport,IRefeshService 
{
    /** 浏览路径树 */
    private HmYunFileBreadcrumbViewer explorerViewr;
    
    /** 资源顶级树 */
    private HmYunTreeComposite hmYunTreeComposite;
    
    /** 表格面板 */
    private HmYunFileTableComposite fileTableComposite;
    
    /** 筛选文件名 */
    private String filterName;
    
 
    /** 容器 */
    private SashForm ssfContainer;
    

    /** 表格面板工具栏*/
    private HmYunToolBarComposite hmYunToolBarComposite;
    
	public SashForm getSsfContainer() {
		return ssfContainer;
	}
    
    /**
     * Both breadcrumb events go through whenExplorSelSyn, so the tree follows the breadcrumb. The
     * panel also registers itself with RefreshServiceManager, which is how refreshFile and
     * saveRecentFile get called.
     */
    private void addSelectListener()
    {
        //给面包屑添加选中监听事件
        explorerViewr.addDoubleClickListener(new IDoubleClickListener()
        {
            public void doubleClick(DoubleClickEvent event)
            {
                whenExplorSelSyn(explorerViewr.getSelection());
            }
        });
        
        explorerViewr.addMenuSelectionListener(new IMenuSelectionListener()
        {
            public void menuSelect(MenuSelectionEvent event)
            {
                whenExplorSelSyn(event.getSelection());
            }
        });
        
        // 添加刷新监听
        RefreshServiceManager.addRefeshServices(this);
    }
    
    public HmYunExplorerComposite(Composite parent)
    {
        // Order matters here: explorerViewr and fileTableComposite are created inside
        // createRightFileDetail, so both sides must exist before configTree and
        // configFileTableViewer receive the breadcrumb viewer.
        super(parent,SWT.NONE);
        setLayout(new FillLayout());
        ssfContainer = new SashForm(this,SWT.HORIZONTAL);
        // 左边树
        createLeftPathTree(ssfContainer);
        // 右边表格面板
        createRightFileDetail(ssfContainer);
        hmYunTreeComposite.configTree(explorerViewr);
        fileTableComposite.configFileTableViewer(explorerViewr);
      
        // SashForm needs one weight per child; the two children are the tree and the right
        // container, which get 20% and 80%.
        setWeight(new int[]{20, 80});
        
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        hmYunTreeComposite.setInput(new Object[]{rootModel});
        // Listeners are added after the tree has its input, and the root is selected last, so the
        // initial selection reaches fully wired components.
        addSelectListener();
        hmYunTreeComposite.setSelection(new StructuredSelection(rootModel));
    }
    
    /**
     * 设置sash占比，0-100
     * 
     * @param weights weights
     */
    protected void setWeight(int[] weights)
    {
        ssfContainer.setWeights(weights);
    }
    
    /**
     * 创建右边表格面板
     * 
     * @param sash sash
     */
    private void createRightFileDetail(SashForm sash)
    {
        // Zero margins and spacing let the path bar, separators, toolbar, table and status strip
        // stack with no gaps.
        Composite cmpContainer = new Composite(sash,SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        cmpContainer.setLayout(gridLayout);
        
        // 创建路径浏览器
        Composite composite = createPathExplor(cmpContainer);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(cmpContainer, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // 创建功能按钮
        hmYunToolBarComposite = createToolBar(cmpContainer);
        hmYunToolBarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(cmpContainer, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // 创建表格
       ceateFileTable(cmpContainer);
        // Built only after the table exists, because the toolbar receives this panel, and
        // getTblViewFile dereferences fileTableComposite.
        hmYunToolBarComposite.buildToolBar(this);
        Composite cmpStatus = createStatusPart(cmpContainer);
        cmpStatus.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    /**
     * Product title used in the legend text; subclasses may override it to rename the service.
     */
    protected String commonTitle(){
    	return "海迈云";
    }
    
    /**
     * 创建图例状态
     * 
     * @param parent parent
     * @return Composite
     */
    private Composite createStatusPart(Composite parent)
    {
        HComposite cmpContainer = new HComposite(parent, SWT.NONE);
        cmpContainer.setBackground(ColorManager.getColor(246, 250, 253));
        // Nine columns match the nine labels created below (four image/text pairs plus one
        // message), so the legend stays on a single row.
        GridLayout layout = new GridLayout(9, false);
        cmpContainer.setLayout(layout);
        
        createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("syn16.png"));
        createStatusLabel(cmpContainer).setText(String.format(" %s文件   ",commonTitle()));
        
        createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("modify16.png"));
        createStatusLabel(cmpContainer).setText(" 本地修改文件   ");
        
        createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("add16.png"));
        createStatusLabel(cmpContainer).setText(" 本地新增文件   ");
        
        // The red hint is split across two labels around the sync icon, so the icon appears in the
        // middle of the sentence.
        Label lblMsg = createStatusLabel(cmpContainer);
        lblMsg.setText(" 新增、修改文件需要点击");
        lblMsg.setForeground(ResourceManager.getColor(255, 0, 0));
        
        
        createStatusLabel(cmpContainer).setImage(ImageUtil.getImage("sync.png"));
        lblMsg = createStatusLabel(cmpContainer);
        lblMsg.setText(String.format("按钮上传到%s。",commonTitle()));
        lblMsg.setForeground(ResourceManager.getColor(255, 0, 0));
        return cmpContainer;
    }

    
    
    /**
     * 创建状态栏标签
     * 
     * @param cmpContainer cmpContainer
     * @return label
     */
    protected Label createStatusLabel(Composite cmpContainer)
    {
        // Takes the container's background so that the labels blend into the tinted status strip.
        HLabel label = new HLabel(cmpContainer, SWT.NONE);
        label.setBackground(cmpContainer.getBackground());
        return label;
    }
    
    @Override
    public void setTableViewInput(Object selElement)
    {
        // Listeners are told to clear state (CLEAN_PRO, with the tree viewer as source, old value
        // null and the new element) before the table switches to the new folder.
        PropertyChangeEvent event = new PropertyChangeEvent(hmYunTreeComposite.getTrvFolder(),WorkbenchConstants.CLEAN_PRO,null,selElement);
        firePropertyChangeListener(event);
        fileTableComposite.setTableInput(selElement);
    }
    
    /**
     * 创建文件表格
     * 
     * @param cmpContainer cmpContainer
     */
    private void ceateFileTable(Composite cmpContainer)
    {
        fileTableComposite = new HmYunFileTableComposite(cmpContainer,this);
        fileTableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    }
    
    /**
     * 跳转到首页，即查看所有项目列表
     */
    private void gotoHome()
    {
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        whenExplorSelSyn(new StructuredSelection(rootModel));
    }
    
    /**
     * 查看上一级文件夹
     */
    private void goParentFolder()
    {
        // Only a file model that is not the root has a parent to move to; any other selection does
        // nothing.
        Object selectData = getSelectData(explorerViewr.getSelection());
        if(!(selectData instanceof HyCloudFileModel)){
            return;
        }
        HyCloudFileModel selFileModel = (HyCloudFileModel)selectData;
        if(selFileModel instanceof HyCloudFileRootModel){
            return;
        }
        // Moving up goes through the same tree-sync path as a breadcrumb click.
        whenExplorSelSyn(new StructuredSelection(selFileModel.getParent()));
    }
    
    /**
     * 路径浏览器
     * 
     * @param parent parent
     * @return Composite
     */
    private Composite createPathExplor(Composite parent)
    {
        Composite cmpContainer = new Composite(parent, SWT.NONE);
        // Four columns: home/up toolbar, breadcrumb (grabs the spare width), and refresh button.
        GridLayout layout = new GridLayout(4, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        cmpContainer.setLayout(layout);
        
        // 首页与上移
        createHomeToolBar(cmpContainer);
        
        // 显示路径的viewer
        createExplorerViwerPart(cmpContainer);
        
        // 刷新按钮
        Button btnRefresh = new Button(cmpContainer, SWT.FLAT);
        btnRefresh.setImage(ImageUtil.getImage("refresh.png"));
        btnRefresh.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Null means no file is highlighted in the table after the reload.
				refresh(null);
			}
        });
        return cmpContainer;
    }
    
    /**
     * 回到首页和上一级目录
     * 
     * @param parent parent
     */
    private void createHomeToolBar(Composite parent)
    {
        //创建左侧工具条
        ToolBar tbHome = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        ToolItem tiHome = new ToolItem(tbHome, SWT.NONE);
        tiHome.setImage(ImageUtil.getImage("home24.png"));
        tiHome.addSelectionListener(new SelectionAdapter()
        {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		//回到首页
        		gotoHome();
			}
        });
        
        new ToolItem(tbHome, SWT.SEPARATOR);
        
        ToolItem tiPre = new ToolItem(tbHome, SWT.NONE);
        tiPre.setImage(ImageUtil.getImage("preLvl.png"));
        tiPre.addSelectionListener(new SelectionAdapter()
        {
        	@Override
			public void widgetSelected(SelectionEvent e) {
				//回到上级菜单
				goParentFolder();
			}
        });
    }
    
 
    /**
     * 创建资源操作按钮
     * 
     * @param cmpContainer cmpContainer
     * @return HmYunToolBarComposite
     */
    protected HmYunToolBarComposite createToolBar(Composite cmpContainer)
    {
        // Overridable factory, so a subclass can supply a different toolbar; this one installs the
        // explorer toolbar with the New action.
        HmYunToolBarComposite hmYunToolBarComposite = new HmYunExplorerToolBarComposite(cmpContainer);
        return hmYunToolBarComposite;
    }

    
    /**
     * 创建路径浏览器
     * 
     * @param cmpContainer cmpContainer
     */
    private void createExplorerViwerPart(Composite cmpContainer)
    {
        explorerViewr = new HmYunFileBreadcrumbViewer(cmpContainer,SWT.BORDER);
        explorerViewr.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The root stays visible in the breadcrumb, so users can always click back to it.
        explorerViewr.setRootVisible(true);
        setExplorerInput();
    }
    
    private void setExplorerInput()
    {
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        explorerViewr.setInput(rootModel);
        // 默认使viewer选中项目的根节点
        explorerViewr.setSelection(new StructuredSelection(rootModel),true);
    }
    
    /**
     * 创建资源树
     * 
     * @param sash sash
     */
    private void createLeftPathTree(SashForm sash)
    {
        // The tree gets this panel as its explorer and true as its third flag; the path dialog
        // passes null and false.
        hmYunTreeComposite = new HmYunTreeComposite(sash,this,true);
    }
    
    @Override
    public void refresh(HyCloudFileModel selFile)
    {
        // Remembers the breadcrumb's current model and its path before the cache is cleared. After
        // the reload it finds the same folder by name in the new models.
        HmYunFileContentProvider contenProvider = (HmYunFileContentProvider)explorerViewr.getContentProvider();
       
        // 获取面包屑当前选中的对象
        HyCloudFileModel selModel = null;
        IStructuredSelection selection;
        List<HyCloudFileModel> paths = null;
        selection = explorerViewr.getSelection();
        if(!selection.isEmpty()){
            selModel = (HyCloudFileModel)((StructuredSelection)selection).getFirstElement();
            // paths is filled by getPath; the loop below treats entry 0 as the root and each later
            // entry as one level deeper.
            selModel.getPath(paths = new ArrayList<HyCloudFileModel>());
        }
        
        // 清除缓存，重新加载
        contenProvider.clearCache();
        
        // Tree and breadcrumb both get the root model fetched again from the manager, so old model
        // objects are no longer shown.
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        hmYunTreeComposite.setInput(new Object[]{rootModel});
        explorerViewr.setInput(rootModel);
        
        if(selModel==null){
            // 设置树选择根目录
            hmYunTreeComposite.setSelection(new StructuredSelection(rootModel));
            
            // 设置当前面包屑选中项为根目录
            explorerViewr.setSelection(new StructuredSelection(rootModel),true);
        }else{
            // 按名称逐级在重新加载的模型中查找原选中路径
            Object found = rootModel;
            // Descends one level per path entry, matching trimmed names among the new children.
            // For example, with paths [root, A, B], i=1 finds "A" under the root and i=2 finds "B"
            // under A. If "B" is gone, the walk stops and found stays A.
            Object[] children = contenProvider.getElements(rootModel);
            for(int i = 1 ; i < paths.size() ; i++){
                boolean find = false;
                for(Object obj : children){
                    HyCloudFileModel model =(HyCloudFileModel)obj;
                    if(paths.get(i).getName().trim()
                            .equals(model.getName().trim())){
                        
                        find = true;
                        found = model;
                        break;
                    }
                }
                
                if(!find){
                    break;
                }
                
                // Children of the match become the candidates for the next path entry.
                children = contenProvider.getElements(found);
            }
            
            if(found!=null){
                // 设置当前面包屑选中
                explorerViewr.setInput(found);
                hmYunTreeComposite.setSelection(new StructuredSelection(found));
                
                // A file passed by the caller is highlighted in the table once its folder is
                // shown.
                if(selFile != null){
                    fileTableComposite.selectFile(selFile);
                }
            }
        }
        
    }
    
    /**
     * 在点击面包屑时，同步资源树的选中状态，以及展开
     * 
     * @param selection selection
     */
    private void whenExplorSelSyn(ISelection selection)
    {
        // Empty or non-structured selections are ignored.
        Object selElement = getSelectData(selection);
        if(selElement==null){
            return;
        }
        // 保存之前展开的元素,以及新设置选中的，未展开的
        Object[] oldElems = hmYunTreeComposite.getExpandedElements();
        List<Object> selList = new ArrayList<Object>();
        if(oldElems!=null){
            for(Object object : oldElems){
                selList.add(object);
            }
        }
        
        // 如果不是文件资源，不做处理
        if(!(selElement instanceof HyCloudFileModel)){
            return;
        }
        // 展开的项
        List<HyCloudFileModel> paths = new ArrayList<HyCloudFileModel>();
        ((HyCloudFileModel)selElement).getPath(paths);
        
        // Adding every node on the selected model's path expands all its ancestors, so the target
        // node is visible before it is selected.
        selList.addAll(paths);
        hmYunTreeComposite.setExpandedElements(selList.toArray());
        
        hmYunTreeComposite.setSelection(new StructuredSelection(selElement));
        
    }
    
    /**
     * 根据选择对象，获取当前选中的元素
     * 
     * @param selection selection
     * @return 选中的元素
     */
    private Object getSelectData(ISelection selection)
    {
        // Returns the first element of a non-empty structured selection, or null for anything
        // else.
        if (!(selection instanceof IStructuredSelection)){
            return null;
        }
        IStructuredSelection sSelection = (IStructuredSelection)selection;
        if (sSelection.isEmpty()){
            return null;
        }
        Object selElement = sSelection.getFirstElement();
        
        return selElement;
    }

	public HmYunFileBreadcrumbViewer getExplorerViewr() {
		return explorerViewr;
	}

    @Override
    public TableViewer getTblViewFile()
    {
        return fileTableComposite.getTblViewFile();
    }

	public String getFilterName() {
		return filterName;
	}
	
	/**
	 * 当账号状态发生变化时，对应的处理<br/>
	 * 当切换用户、登录时，需要刷新页面
	 */
	public void changeStatus(){
		
		// 右边的浏览器
        if(explorerViewr==null){
        	return;
        }
        // Returns early if the UI is not fully built yet. Unlike refresh, only the cache and the
        // tree are reset here; the breadcrumb input is left unchanged.
        HmYunFileContentProvider contenProvider = (HmYunFileContentProvider)explorerViewr.getContentProvider();
        if(contenProvider==null){
        	return;
        }
        // 清除缓存，重新加载
        contenProvider.clearCache();
        // 左边的资源树
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        hmYunTreeComposite.setInput(new Object[]{rootModel});
        // 设置树选择根目录
        hmYunTreeComposite.setSelection(new StructuredSelection(rootModel));
	}

	@Override
	public TreeViewer getTrvFolder() {
		return hmYunTreeComposite.getTrvFolder();
	}
	
	public void searchByValue(String searchValue){
	    // Stored first so that getFilterName already returns the new value while doSearchFile
	    // runs.
	    filterName = searchValue;
	    fileTableComposite.doSearchFile();
	}

    public void refreshFile(int appType, String filePath, double total, String createDate)
    {
        // The refresh-service arguments are ignored; any notification reloads the whole view and
        // highlights no file.
        refresh(null);
        
    }

    public void saveRecentFile(int appType, String filePath)
    {
        refresh(null);
        
    }

    public boolean deleteFile(String filePath)
    {
        // Reports success for every path without doing anything.
        return true;
    }
	
}
