/*
 * Searches for monthly files and downloads them. A MonFileSearchHelper fetches the files using
 * parameters read from MonFileTopComposite, and the results fill a grid tree viewer that has an
 * icon column and an optional filter that hides files already downloaded. Checked or
 * double-clicked MonFile rows go to a DownloadControlImpl, which chooses the target directory from
 * each file's type code. The panel registers itself with the DownloadManager singleton. When a
 * task finishes, it marks the matching rows in searchResultMonFileList (replaced by every search)
 * as downloaded and stores their issue date; it unregisters in dispose.
 */
package com.drametia.workbench.monfile.composite;

import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.DefaultColumnLabelProvider;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.composite.DownloadIconCellRenderer;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.intf.IDownLoadListener;
import com.drametia.workbench.download.model.BrandFile;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.model.MonSearchParam;
import com.drametia.workbench.download.search.MonFileSearchHelper;
import com.drametia.workbench.download.util.MonfileCtrlBase;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.util.WorkbenchDownLoadNotification;
import com.drametia.workbench.monfile.composite.dataviwer.MonfileDataViewer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class MonFileInfoComposite extends SearchByTagComposite implements IDownLoadListener {

    /**
     * Only the first page is requested, so a search returns at most 1000 files.
     */
    private static final int PAGESIZE = 1000;
    /**
     * Holds the last search result. downLoadRefresh reads this list to find the rows that a
     * finished task belongs to.
     */
    private List<DownloadResource> searchResultMonFileList = new ArrayList<DownloadResource>();

    private MonFileTopComposite topComposite;

    private MonFileSearchHelper searchHelper;

    public MonFileInfoComposite(Composite parent, int style, List<String> types, String area, String defaultYear, String defaultMonth, String defaultType) {
        super(parent, style, types, area, defaultYear, defaultMonth, defaultType);
        
        // The listener is registered on the shared manager, and a notification is installed only
        // when none exists yet, so several panels share one notification. Any failure here is
        // logged and swallowed, and the search below still runs.
        try{
            ((DownloadManager)DownloadManager.getInstance()).addListener(this);
            if(!((DownloadManager)DownloadManager.getInstance()).hasDownLoadNotification()){
                DownloadManager.getInstance().setDownLoadNotification(new WorkbenchDownLoadNotification(ShellUtils.getActiveShell()));
            }
        }catch (Exception e) {
            HyLogUtil.logError((e.getMessage()));
            e.printStackTrace();
        }
        // search dereferences topComposite and searchHelper, so both must already be set by the
        // time the superclass constructor returns.
        search();
    }
    
    @Override
    protected void initControl() {
        // The target directory depends on the file type: brand files go to the brand path and all
        // other types go to the month-file path.
        downloadControlImpl = new DownloadControlImpl() {
            @Override
            protected String getDownLoadPath(DownloadResource file) {
                
                // A null resource gets an empty path instead of a directory.
                if(file == null){
                    return "";
                }
                
                String systemDownloadPath = WorkbenchSystemPathInfo.getMonthFilePath();
                
                MonFile item = (MonFile) file;
                // Type codes are matched by suffix, so any code that ends with PP_TYPE_CODE counts
                // as a brand file.
                if(item != null && item.getFileTypeCode().endsWith(PP_TYPE_CODE)){
                    systemDownloadPath = WorkbenchSystemPathInfo.getBrandFilePath();
                }
                
                return systemDownloadPath;
            }
        };
        
        // The helper is created here and used by search and downLoadRefresh, so initControl must
        // run before either of them.
        searchHelper = new MonFileSearchHelper(new WorkbenchMonfileCtrl());
    }

    @Override
    protected void createTop() {
        topComposite = new MonFileTopComposite(mainComp,SWT.NONE,this,searchHelper,types, area, defaultYear, defaultMonth, defaultType);
    }

    private void selectAll(boolean selected) {
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (GridItem gridItem : items) {
            gridItem.setChecked(selected);
        }
    }
   
    @Override
    protected void buildInfoArea() {
        super.buildInfoArea();
        
        // Elements that are not MonFile always pass the filter. A MonFile is hidden only when the
        // top composite's download filter is on and the file is already downloaded.
        gridTreeViewer.addFilter(new ViewerFilter(){
             @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                 boolean filter = topComposite.isFilterDownload();
                if (element instanceof MonFile) {
                    return !filter || !((MonFile)element).isDownloaded();
                }
                return true;
            }
        });
        
        gridviewerDoublickListener();
        buildBottomInfoArea();
    }
    
    private void buildBottomInfoArea(){
        Composite bottomCom = WidgetFactory.createComposite(infoComposite,SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(6).extendedMargins(0, 0, 10, 10).applyTo(bottomCom);
        GridDataFactory.fillDefaults().indent(5, 5).grab(true, false).applyTo(bottomCom);
        bottomCom.setBackground(whiteColor);
        
        // 按钮
        WidgetFactory.createChipsButtonEx(bottomCom, "全选",e -> selectAll(true));
        // The download button acts on checked rows, while double-click acts on the focused row
        // only.
        WidgetFactory.createChipsButtonEx(bottomCom, "全不选", e -> selectAll(false));
        WidgetFactory.createChipsButtonEx(bottomCom, "下载", 2, e -> download());
        
        // 状态
        Label stateLabel = WidgetFactory.createLabel(bottomCom, "状态说明：", SWT.NONE);
        stateLabel.setBackground(whiteColor);
        // These legend icons are the same images that customsLabelProvider shows in the icon
        // column.
        CLabel cLabel = WidgetFactory.createCLabel(bottomCom, ResourceManager.getImage(SearchByTagComposite.class, "icons/finish.png"), null, "下载完成", "", SWT.NONE);
        cLabel.setBackground(whiteColor);
        
        CLabel sLabel = WidgetFactory.createCLabel(bottomCom, ResourceManager.getImage(SearchByTagComposite.class, "icons/sync.png"),null, "存在最新文件", "", SWT.NONE);
        sLabel.setBackground(whiteColor);        
    }
    
    private void gridviewerDoublickListener(){
        gridTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // The inherited canDownloadByClickArea flag can turn off double-click downloads
                // entirely.
                if(!canDownloadByClickArea){
                    return;
                }
                //实现双击双击下载功能
                TreeSelection treeSelection = (TreeSelection) event.getSelection();
                Object firstElement = treeSelection.getFirstElement();
                if(firstElement != null) {
                    if(firstElement instanceof MonFile){
                        List<MonFile> files = new ArrayList<MonFile>();
                        files.add((MonFile) firstElement);
                        download(files);
                        return;
                    }
                }
            }
        });
    }
    
    private List<MonFile> getSelectionMonfiles(){
        //选中文件来自当前TABLE
        List<MonFile> monFiles = new ArrayList<MonFile>();
        // Selection here means the check state, not the highlighted row, and each checked item's
        // data must be a MonFile or the cast fails.
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (GridItem gridItem : items) {
            if(gridItem.getChecked()){
                monFiles.add((MonFile) gridItem.getData());
            }
        }
        return monFiles;
    }
    
    private void unselect(List<MonFile> files){
        GridItem[] items = gridTreeViewer.getGrid().getItems();
        for (MonFile file : files) {
            for (GridItem gridItem : items) {
                if(gridItem.getChecked() && file.getId() == ((MonFile)gridItem.getData()).getId()){
                    gridItem.setChecked(false);
                }                
            }      
        }
    }
    
    @Override
    public void search(){
        MonSearchParam searchParam = generateSearchParam();
        // Each search replaces the previous result list completely and asks for page 1.
        searchResultMonFileList = (ArrayList)searchHelper.getFileList(searchParam,PAGESIZE,1);
        refreshData(searchResultMonFileList);
    }
    
    public void saveCondition() {
        // String.valueOf writes a null area as "null". An area that itself contains "-" makes
        // Handler's three-part split fail, and the defaults are then ignored.
        String cond = new StringBuilder(String.valueOf(topComposite.getCityArea())).append("-").append(topComposite.getYear()).append("-")
                .append(topComposite.getMonthComboStr()).toString();
        WorkbenchGlobalParamsUtils.saveMonfileDefaultCondition(cond);
    }
    
    @Override
    public void refreshData(List<DownloadResource> searchResultMonFileList) {
        gridTreeViewer.setInput(searchResultMonFileList);
        gridTreeViewer.refresh();
    }
    
    @Override
    public MonSearchParam generateSearchParam() {
        String year = topComposite.getYear();
        String month = getMonthCodeStr();
        String type = topComposite.getType();
        String areaCode = topComposite.getCityAreaCode();
        
        String mon_type = "";
        // Any type other than the monthly and JXTB labels, including null, falls back to the brand
        // type code.
        if(DownloadControlImpl.MON_STR.equals(type)) {
        	mon_type = DownloadControlImpl.MON_TYPE_CODE;
        } else if(DownloadControlImpl.JXTB_STR.equals(type)) {
        	mon_type = DownloadControlImpl.JXTB_TYPE_CODE;
        } else {
        	mon_type = DownloadControlImpl.PP_TYPE_CODE;
        }
        
        // The bounds are the year followed by a two-digit month. For example, "3月" becomes "03",
        // so both bounds are the year plus "03" and the search covers a single month.
        String startMonth = new StringBuilder(String.valueOf(year)).append(month).toString();
        String endMonth = new StringBuilder(String.valueOf(year)).append(month).toString();
        
        // For the "全部" choice the start bound becomes the year plus "12" and the end bound the
        // year plus "01".
        if("全部".equals(month)){
            startMonth = new StringBuilder(String.valueOf(year)).append("12").toString();
            endMonth = new StringBuilder(String.valueOf(year)).append("01").toString();
        }
        
        MonSearchParam searchParam = new MonSearchParam(areaCode, startMonth, endMonth, "V3",mon_type);
        return searchParam;
    }

    /**
     * This removes "月" and left-pads a single digit. "3月" becomes "03", "11月" stays "11", and "全部"
     * keeps its two characters and is returned unchanged.
     */
    private String getMonthCodeStr() {
        String month = topComposite.getMonth().replaceAll("月", "");
        if (month.length() == 1)
        	month = new StringBuilder("0").append(month).toString();
        return month;
    }

    @Override
    protected void download() {
        List<MonFile> monfiles = getSelectionMonfiles();
        if(CollectionUtil.isEmpty(monfiles)){
        	// The type stays empty, so the prompt asks for files without naming a type.
        	String type = "";
            openInformation(new StringBuilder("请选择要下载的").append(type).append("文件!").toString());
            return;
        }
        
        download(monfiles);
    }
    
 	/**
 	 * Both the button path and the double-click path end here, and an empty or null list starts
 	 * nothing.
 	 */
 	private void download(List<MonFile> monfiles){
        if(CollectionUtil.isEmpty(monfiles)){
            return;
        }
        downloadControlImpl.startDownload(monfiles);
    }
    
	@Override
	protected void registDataViewer(ColumnGenerator generator) {
		// MonFile and BrandFile rows share one MonfileDataViewer instance.
		Map<Class<?>, AbstractDataViewer> advMap = new HashMap<Class<?>, AbstractDataViewer>();
		MonfileDataViewer fileDataViewer = new MonfileDataViewer();
		advMap.put(MonFile.class, fileDataViewer);
		advMap.put(BrandFile.class, fileDataViewer);
		
		generator.registDataViewer(advMap);
	}
	
	@Override
	protected void buildGridPart() {
	    // The superclass must build the columns first, because the renderer and the label provider
	    // look up the "icon" column in the generator's map.
	    super.buildGridPart();
	    
	    customsCellRenderer();
	    customsLabelProvider();
	}

    private void customsLabelProvider() {
        Map<String, GridViewerColumn> columnViewers = generator.getColumnViewers();
        if(columnViewers == null){return;}
        GridViewerColumn viewerColumn = columnViewers.get("icon");
        if(viewerColumn == null){return;}
        
        // An update takes precedence over a completed download, so a file that is both shows the
        // sync icon. Rows that are neither, and any element that is not a MonFile, get no image.
        viewerColumn.setLabelProvider(new DefaultColumnLabelProvider("icon",generator.getDataViewers()) {
                public Image getImage(Object element) {
                    if(element instanceof MonFile) {
                        MonFile monFile = (MonFile) element;
                        if(monFile.isUpdate())
                            return ResourceManager.getImage(MonFileInfoComposite.class, "icons/sync.png");
                        else if(monFile.isDownloaded())
                            return ResourceManager.getImage(MonFileInfoComposite.class, "icons/finish.png");
                    }
                    return null;
                }
            });
    }

    private void customsCellRenderer() {
        Map<String, GridViewerColumn> columnViewers = generator.getColumnViewers();
        if(columnViewers == null){return;}
        GridViewerColumn viewerColumn = columnViewers.get("icon");
        // Each missing piece returns silently, so a grid without an "icon" column keeps its
        // default rendering.
        if(viewerColumn == null){return;}
        GridColumn column = viewerColumn.getColumn();
        if(column == null){return;}
        
        column.setCellRenderer(new DownloadIconCellRenderer());
	}

    @Override
    public GridTreeViewer getGridTreeViewer() {
        return this.gridTreeViewer;
    }

    /**
     * This counts the items currently in the grid, which can differ from the size of
     * searchResultMonFileList when the download filter hides rows.
     */
    @Override
    protected int getTotalCount() {
        return this.gridTreeViewer.getGrid().getItemCount();
    }

    /**
     * Unregistering before super.dispose means the singleton manager no longer calls back into a
     * disposed panel.
     */
    @Override
    public void dispose() {
        ((DownloadManager)DownloadManager.getInstance()).removeListener(this);
        super.dispose();
    }

    @Override
    public void downLoadRefresh(final DownloadTask downloadTask) {
        // The callback may arrive off the UI thread, so the update is posted to the display
        // thread, which also serialises it with searches.
        Display.getDefault().asyncExec(new Runnable() {
            
            @Override
            public void run() {
                HyLogUtil.logInfo("缓存文件的发布时间!");
                String name = downloadTask.getSimpleFileName();
                // Rows are matched to the task by file name only, so every result with the same
                // name is marked and has its date saved.
                for (DownloadResource source : searchResultMonFileList) {
                    MonFile monFile = (MonFile) source;
                    if (StringUtil.sameStr(name, monFile.getName())) {
                        monFile.setDownloaded(true);
                        monFile.setUpdate(false);
                        Date issueDate = source.getIssueDate();
                        String des = monFile.getDescription();
                        // A description such as "time:12345" replaces the resource's issue date:
                        // substring(5) leaves "12345", which is parsed as a long and converted by
                        // DateUtil. Text after "time:" that is not numeric throws a
                        // NumberFormatException inside the runnable.
                        if(des != null && des.startsWith("time:")) {
                        	//如果Description中传入时间，则读取传入的时间
                        	HyLogUtil.logInfo(new StringBuilder("Description:").append(des).toString());
                        	des = des.substring(5, des.length());
                        	issueDate = DateUtil.formateDate(Long.valueOf(des));
                        }
                        HyLogUtil.logInfo(new StringBuilder("issueDate:").append(issueDate).toString());
                        searchHelper.getMonfileCtrl();
                        // The date is stored under the resource name with the "[ISS]" tag, for
                        // each matching row.
                        MonfileCtrlBase.saveFileIssueDate(source.getName(), issueDate, "[ISS]");
                    }
                }
                HyLogUtil.logInfo("缓存文件的发布时间结束!");
                // A single refresh after the loop redraws the icons and reapplies the download
                // filter to the updated flags.
                gridTreeViewer.refresh();
            }
        });
    }
}
