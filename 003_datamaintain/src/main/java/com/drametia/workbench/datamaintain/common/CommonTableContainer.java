/*
 * Shows one paged data grid whose rows come from one of several listing, quota or material
 * services, chosen by the MaintainType given at construction. The constructor fixes default quota
 * and listing library codes, creates the services, and builds grid columns from an XML column
 * scheme with a page bar beneath. queryList and quickSearch each fetch one page and pass it to
 * refreshData, which fills the grid, updates the page bar and notifies any attached page
 * controllers. Each also rebinds the page bar listener, so later paging repeats the same kind of
 * query. Setters for library codes, price flags, period file and database key must be called
 * before the query they should affect.
 */
package com.drametia.workbench.datamaintain.common;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialConstants;
import com.drametia.workbench.datamaintain.containers.listing.ListingComposite;
import com.drametia.workbench.datamaintain.containers.listing.projectfeature.MListingProjectFeatureCompositeCtrl;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainCompositeCtrl;
import com.drametia.workbench.datamaintain.containers.quota.selectquotacomposite.MQuotaSelectCompositeCtrl;
import com.drametia.workbench.datamaintain.support.CommonTableLabelProvider;
import com.drametia.workbench.datamaintain.support.MaterialDataViewer;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaintainType;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 通用表格页面容器类
 */
public class CommonTableContainer extends Composite {

    /**
     * 清单服务借口
     */
    private IListingService listingService;

    /**
     * 定额服务借口
     */
    private IQuotaService quotaService;

    /**
     * 材料服务借口
     */
    private IMaterialService materialService;

    /**
     * 清单工作内容服务接口
     */
    private IWorkContentService workContentService;

    /**
     * 清单计算规则服务接口
     */
    private IMeasureRuleService measureRuleService;

    /**
     * 功能描述 项目特征明细服务
     */
    private ICharacterService characterService;

    /**
     * 列配置xml文件
     */
    public String columnFileName;
    /**
     * 实体类
     */
    @SuppressWarnings("rawtypes")
    public Class entityClass;
    /**
     * 表格类型
     */
    private MaintainType maintainType;
    /**
     * 章节编码
     */
    protected String chapterCode;
    /**
     * 定额定额库编码
     */
    private String specCode;
    /**
     * 清单定额库编码
     */
    private String listingDBCode;
    /**
     * 查询控件查询条件
     */
    private String searchText;
    /**
     * 数据表格
     */
    public GridTreeViewer dataGridTreeViewer;

    /**
     * 数据表格
     */
    public Grid dataGrid;

    /**
     * 表格下面的分页条
     */
    public PageBarComposite pageBar;
    /**
     * 基础清单页面控制器
     **/
    private ListingComposite baseListingComposite;
    /**
     * 清单定额维护页面控制器
     */
    private QuotaMaintainCompositeCtrl quotaMaintainCompositeCtrl;
    /**
     * 清单工作内容页面的项目特征Composite主控制器
     */
    private MListingProjectFeatureCompositeCtrl listingProjectFeatureCompositeCtrl;

    /**
     * 清单编制界面，选定查询子目素材界面的主控制器
     */
    private MQuotaSelectCompositeCtrl mQuotaSelectCompositeCtrl;
    /**
     * 价格期编码
     */
    public String periodFileName;
    /**
     * 查询类型
     */
    private boolean isFindPrice;
    /**
     * 是否查询零价格表标志
     */
    private boolean findZeroPrice;

    /**
     * 表格支持多时间期查询时使用
     */
    private boolean findAllPrice;
    /**
     * 获得期数据库连接key
     */
    private String mateDBKey;

    /**
     * 获得素材库key
     */
    private String mateKey = (MateDBHolder.getInstance().getMateDBKey() == null) ? MateDest.MateDB.getDefaultMateDB().getKey() : MateDBHolder.getInstance().getMateDBKey();

    /**
     * 多期材料查询时期文件名称缓存
     */
    private Map periodFileNameCacheMap;

    /**
     * 公共表格面板的构造函数
     *
     * @param parent         父容器
     * @param style          样式
     * @param columnFileName 对应配置项文件
     * @param entityClass    列表实体类
     * @param maintainType   支持的实体类别
     */
    @SuppressWarnings("rawtypes")
    public CommonTableContainer(Composite parent, int style, String columnFileName, Class entityClass, MaintainType maintainType) {
        super(parent, style);
        // Fields are assigned before the calls below because initQueryService reads listingDBCode
        // to switch the listing connections, and createControls reads columnFileName, maintainType
        // and entityClass. mateKey is already resolved by its field initializer, which runs right
        // after super.
        this.columnFileName = columnFileName;
        this.entityClass = entityClass;
        this.maintainType = maintainType;
        // isOldCostQuota always returns false, so the default quota library code is requested for
        // the new-cost mode; setSpecCode can replace it before the first query.
        this.specCode = QuotaDefSingleton.getDefaultQuotaDefCodeInstance(isOldCostQuota());
        // Listing-based types start on this library code; setListingDBCode changes it, and
        // queryList switches the connection to the current code on each call.
        this.listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();

        // 填充空白
        GridLayout gdThis = new GridLayout();
        // Zero margins let the grid and the page bar fill the container edge to edge.
        gdThis.marginWidth = 0;
        gdThis.marginHeight = 0;
        this.setLayout(gdThis);
        // 初始化查询服务
        initQueryService();
        // 控件创建
        createControls(this);
    }

    /**
     * 初始化查询服务接口
     */
    private void initQueryService() {
        // Each service is created only while its field is still null, and the listing connection
        // is switched to listingDBCode only at the moment that service is first created.
        if (listingService == null) {
            listingService = ServiceDBImplFactory.getInstance().createService(IListingService.class);
            // 默认切换为清单库08
            ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, listingDBCode);
        }
        if (quotaService == null) {
            quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
        }
        if (materialService == null) {
            materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
        }
        if (workContentService == null) {
            workContentService = ServiceDBImplFactory.getInstance().createService(IWorkContentService.class);
        }
        if (measureRuleService == null) {
            measureRuleService = ServiceDBImplFactory.getInstance().createService(IMeasureRuleService.class);
        }
        // Like the listing service, the character service is switched to the default listing
        // library right after creation; the quota, material, work-content and measure-rule
        // services are not switched here.
        if (characterService == null) {
            characterService = ServiceDBImplFactory.getInstance().createService(ICharacterService.class);
            // 默认切换为清单库08
            ServiceDBImplFactory.getInstance().swichListingDBConnection(ICharacterService.class, listingDBCode);
        }

    }

    /**
     * 数据表格容器的控件创建方法，主要包括：数据表格和底部的分页条<br>
     * 每一个列对应的都有他的：columnViewers、和labelProvider定义和处理
     *
     * @param parent 数据表格的父容器
     */
    public void createControls(Composite parent) {
        // 创建数据表格
        dataGridTreeViewer = createGridTreeViewer(parent);
        // The viewer comes from createGridTreeViewer, which subclasses may override; the rest of
        // the setup works on its Grid.
        dataGrid = dataGridTreeViewer.getGrid();
        GridData gdDataGrid = new GridData(GridData.FILL_BOTH);
        // FILL_BOTH lets the grid take the spare space, with 350 pixels as its preferred height.
        gdDataGrid.heightHint = 350;
        dataGrid.setLayoutData(gdDataGrid);

        ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
        // The column scheme is read through CommuiActivator using columnFileName; the resulting
        // GridProperty drives column generation, and its column list later supplies each column's
        // style name.
        GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, this.columnFileName);

        // 生成表格列
        final ColumnGenerator columnGenerator = new ColumnGenerator(dataGridTreeViewer, gridProperty);

        // 除ERP模式下的材料手工增加外，隐藏部分列
        if (!(maintainType == MaintainType.USER_ADD_MATERIAL && GlobalParams.isErpEnable())) {
            // The fields returned by MaterialConstants.getMateUnuseProp are passed to
            // setUnUseFields in every case except a user-added-material grid with ERP enabled,
            // where this call is skipped.
            columnGenerator.setUnUseFields(MaterialConstants.getMateUnuseProp());
        }

        // 注册自定义数据处理器
        if (maintainType == MaintainType.SELECT_QUOTA) {
            // Quota-selection rows are QuotaDataModel objects and get an EasyDataViewer; every
            // other type registers a MaterialDataViewer against entityClass.
            columnGenerator.registDataViewer(QuotaDataModel.class, new EasyDataViewer());
        } else {
            columnGenerator.registDataViewer(entityClass, new MaterialDataViewer());
        }
        // 生成列并设置样式
        columnGenerator.generateColumns();
        // 生成列后对列进行相应的配置
        configLabelProvider(columnGenerator);
        // 为表格设置相应的contentProvider使用模板数据进行展示
        dataGridTreeViewer.setContentProvider(new CommonContentProvider());

        // Row headers are shown and cell selection is off, so selection works on whole rows, as
        // refreshData does when it selects row 0.
        dataGrid.setHeaderVisible(true);
        dataGrid.setLinesVisible(true);
        dataGrid.setRowHeaderVisible(true);
        dataGrid.setCellSelectionEnabled(false);

        // 初始化底部分页条
        pageBar = new PageBarComposite(parent, SWT.NONE);
        // The page bar is added to the same single-column GridLayout after the grid, so it sits
        // below it, right-aligned by HORIZONTAL_ALIGN_END; its inner widgets are painted white to
        // match the parent.
        setPageBarBackGround();
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        pageBar.setLayoutData(layoutData);
        parent.setBackground(ColorUtils.COLOR_WHITE);
        parent.layout();

    }

    /**
     * 配置列展示规则，包括：样式名称、labelProvider
     *
     * @param columnGenerator
     */
    private void configLabelProvider(ColumnGenerator columnGenerator) {
        // Runs after generateColumns because the column viewers it iterates are created there. An
        // empty map means no columns were generated, and nothing is configured.
        Map<String, GridViewerColumn> columnViewers = columnGenerator.getColumnViewers();
        List<ColumnProperty> columnList = columnGenerator.getColumnList();
        if (columnViewers.isEmpty()) {
            return;
        }
        // Each generated column gets its own label provider, bound to its field name, the viewer
        // and the shared data-viewer map.
        for (Map.Entry<String, GridViewerColumn> colViewer : columnViewers.entrySet()) {
            String fieldName = colViewer.getKey();
            String defStyle = getColumnStyle(columnList, fieldName);
            // The braces create an anonymous subclass with an empty body, so the provider behaves
            // exactly as CommonTableLabelProvider.
            CommonTableLabelProvider labelProv = new CommonTableLabelProvider(fieldName, dataGridTreeViewer, columnGenerator.getDataViewers()) {

            };
            // A field with no configured style keeps the provider's default style name.
            if (defStyle != null) {
                labelProv.setStyleName(defStyle);
            }
            colViewer.getValue().setLabelProvider(labelProv);
        }
    }

    /**
     * 获取列中配置的样式
     *
     * @param colList
     * @param fieldName
     * @return
     */
    protected String getColumnStyle(List<ColumnProperty> colList, String fieldName) {
        // A null or empty list yields null, which configLabelProvider treats as no style.
        if (colList == null || colList.isEmpty()) {
            return null;
        }
        // Linear scan in which the first ColumnProperty whose field name equals fieldName wins, so
        // any later duplicates are ignored. fieldName is dereferenced, so it must not be null.
        for (ColumnProperty colP : colList) {
            if (fieldName.equals(colP.getFieldName())) {
                return colP.getStyleName();
            }
        }
        return null;
    }

    /**
     * 设置分页条背景色
     */
    private void setPageBarBackGround() {
        pageBar.getComposite().setBackground(ColorUtils.COLOR_WHITE);
        pageBar.getToolBar().setBackground(ColorUtils.COLOR_WHITE);
        pageBar.getCmpRowCount().setBackground(ColorUtils.COLOR_WHITE);
        pageBar.getLblRowCount().setBackground(ColorUtils.COLOR_WHITE);
        pageBar.getLblCount().setBackground(ColorUtils.COLOR_WHITE);
    }

    /**
     * 返回一个grid树
     *
     * @param parent
     * @return
     */
    protected GridTreeViewer createGridTreeViewer(Composite parent) {
        // Bordered, with both scroll bars; createControls uses whatever viewer this returns.
        return new GridTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    /**
     * 根据条件查询对应的数据List组装GridTree
     *
     * @param chapterCode 条件 根据不同类型列表，相应的条件也有可能不同
     */
    public void queryList(String chapterCode) {
        // Stores chapterCode so the no-argument queryList and the paging listener can repeat this
        // query; this entry point always starts at page 1.
        this.chapterCode = chapterCode;
        queryList(chapterCode, 1);
        // Rebinding after the fetch replaces any quick-search listener, so later page clicks
        // re-run chapter queries instead of the last search.
        setPageBarListenerAfterQueryList();
    }

    /**
     * queryList的重载方法
     */
    public void queryList() {
        // 定义初始页为第一页
        int page = (pageBar.getCurrentPage() == 0) ? 1 : pageBar.getCurrentPage();
        // Re-runs the last chapter query on the page bar's current page. A current page of 0,
        // which refreshData sets after an empty or failed result, becomes page 1. The listener is
        // not rebound.
        queryList(chapterCode, page);
    }

    /**
     * 重载的查询表格数据的具体方法
     *
     * @param chapterCode 条件 根据不同类型列表，相应的条件也有可能不同
     */
    public void queryList(String chapterCode, int pageNo) {
        IResponseDataNPage dataNPage = null;
        try {
            // Page size is the page bar's row count, and pageNo is passed unchanged. At most one
            // branch below runs; if none matches, dataNPage stays null and refreshData clears the
            // grid. For example, a MATERIAL grid with isFindPrice true but a blank periodFileName
            // matches neither material branch.
            RequestPage requestPage = new RequestPage(pageBar.getRowCount(), pageNo);
            if (maintainType == MaintainType.LISTING) {
                // 用户定义了多个清单库(只读的清单库切换)
                ServiceDBImplFactory.getInstance().swichListingDBConnection(IListingService.class, listingDBCode);
                dataNPage = listingService.queryList(listingDBCode, chapterCode, requestPage);
            } else if (maintainType == MaintainType.LISTING_WORK_CONTENT_SEARCH) {
                //用户自定义清单库
                ServiceDBImplFactory.getInstance().swichListingDBConnection(IWorkContentService.class, listingDBCode);
                // Passes null as the search text where doingQuickSearch passes the user's text;
                // chapterCode is not used by this type.
                dataNPage = workContentService.selectWorkContents(listingDBCode, null, requestPage);
            } else if (maintainType == MaintainType.LISTING_PROJECT_FEATURE_SEARCH) {
                ServiceDBImplFactory.getInstance().swichListingDBConnection(ICharacterService.class, listingDBCode);
                // Character and measure-rule queries ignore chapterCode; the measure-rule call
                // passes an empty search text.
                dataNPage = characterService.queryCharaterList(requestPage);
            } else if (maintainType == MaintainType.LISTING_CACULATE_RULE) {
                ServiceDBImplFactory.getInstance().swichListingDBConnection(IMeasureRuleService.class, listingDBCode);
                dataNPage = measureRuleService.queryMeasureRule("", requestPage);
            } else if (maintainType == MaintainType.QUOTA) {
                // 未指定定额库编码时，赋默认定额编码
                if (this.specCode == null || this.specCode.isEmpty()) {
                    // The fallback is written back into specCode, so it persists for later queries
                    // and quick searches. SELECT_QUOTA and QUOTA_WORK_CONTENT_SEARCH use specCode
                    // without this fallback.
                    this.specCode = "USERQUOTA";
                }
                dataNPage = quotaService.queryList(specCode, chapterCode, requestPage);
            } else if (maintainType == MaintainType.SELECT_QUOTA) {
                //素材选择时，定额章节树的定额素材查询调用
                dataNPage = quotaService.queryList(specCode, chapterCode, requestPage);
            } else if (maintainType == MaintainType.QUOTA_WORK_CONTENT_SEARCH) {
                dataNPage = quotaService.queryWorkName(specCode, chapterCode, requestPage);
            } else if (maintainType == MaintainType.MATERIAL && !isFindPrice && (periodFileName == null || periodFileName.trim().equals(""))) {
                // 默认素材库用系统定义的
                MateDest systemMateDest = new MateDest(mateKey, 'S');
                // 没有指定资源路径时，取默认系统资源路径
                if (mateDBKey == null) {
                    // The fallback key is stored in mateDBKey, so after a plain material query
                    // doingQuickSearch also receives it instead of null. A non-null key set
                    // through setMateDBKey is left as is.
                    mateDBKey = systemMateDest.getSourceKey();
                }
                // Per the comment above, 'S' selects the system material library, while user-added
                // materials below use the same mateKey with 'C'.
                ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class, systemMateDest, mateDBKey);
                dataNPage = this.materialService.queryList(chapterCode, requestPage, systemMateDest);
            } else if (maintainType == MaintainType.MATERIAL && isFindPrice && periodFileName != null && !periodFileName.trim().equals("")) {
                // Priced queries use a freshly created material service held in a local variable
                // that hides the field, and no connection switch is made for it.
                IMaterialService materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
                // findZeroPrice is checked first, so with both flags set the zero-price query
                // wins. setFindZeroPrice(true) and setFindAllPrice(true) both turn on isFindPrice,
                // which this branch needs together with a non-blank periodFileName.
                if (findZeroPrice) {
                    dataNPage = materialService.queryZeroPrice(requestPage, periodFileName, new MateDest(mateKey, 'S'));
                } else if (findAllPrice) {
                    dataNPage = materialService.queryAllPrice(requestPage, periodFileName, new MateDest(mateKey, 'S'));
                    //缓存period与期数据库数据 名称
                    periodFileNameCacheMap = materialService.getPeriodFileNameCacheMap();
                } else {
                    dataNPage = materialService.queryListPrice(chapterCode, requestPage, periodFileName, new MateDest(mateKey, 'S'));
                }
            } else if (maintainType == MaintainType.USER_ADD_MATERIAL) {
                // 手工素材用用户定义的素材库
                ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class, new MateDest(mateKey, 'C'));
                // User-added materials switch through swichMaterialUserDBConnection with the 'C'
                // destination and do not consult mateDBKey.
                dataNPage = this.materialService.queryList(chapterCode, requestPage, new MateDest(mateKey, 'C'));
            }

        } catch (RemoteBusinessException e) {
            // A business error is shown as its message, and the method returns before refreshData,
            // so the grid and page bar keep the previous page.
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is printed and shown, then execution falls through to refreshData.
            // If the failing call never assigned dataNPage, it is null, and the grid and page bar
            // are reset.
            WorkbenchDialogAssistant.openInfomation(e.toString());
        }
        refreshData(dataNPage);
    }

    /**
     * grid单表的查询查询都用同一个分页监听器即可
     */
    private void setPageBarListenerAfterQueryList() {
        // Only one page listener is kept: the previous one, whether from a chapter query or a
        // quick search, is removed before this one is added.
        pageBar.removePageSelectionListener();
        pageBar.addPageSelectionListener(new IPageSelectionListener() {

            // Each callback reads chapterCode from the container at event time, so it follows the
            // most recent queryList(String) call.
            @Override
            public void firstPageSelection(PageBarComposite pageBarComposite) {
                // 跳转第一页
                queryList(CommonTableContainer.this.chapterCode, 1);
            }

            // Next and previous add or subtract one from the page bar's current page and pass the
            // result to queryList unchanged.
            @Override
            public void nextPageSelection(PageBarComposite composite) {
                // 跳转下一页
                queryList(CommonTableContainer.this.chapterCode, composite.getCurrentPage() + 1);
            }

            @Override
            public void previousPageSelection(PageBarComposite composite) {
                // 跳转上一页
                queryList(CommonTableContainer.this.chapterCode, composite.getCurrentPage() - 1);

            }

            // Last page and goto skip the query when the target equals the current page. For
            // example, with 5 pages while on page 5, pressing last does nothing.
            @Override
            public void lastPageSelection(PageBarComposite composite) {
                // 跳转最后一页
                int totalPage = composite.getTotalPage();
                if (totalPage != composite.getCurrentPage()) {
                    queryList(CommonTableContainer.this.chapterCode, totalPage);
                }

            }

            @Override
            public void gotoPageSelection(PageBarComposite composite) {
                // 跳转到指定页
                int toPage = composite.getGotoPage();
                if (toPage != composite.getCurrentPage()) {
                    queryList(CommonTableContainer.this.chapterCode, toPage);
                }
            }

            // A new rows-per-page value restarts at page 1, because the old page number may not
            // exist at the new size: on page 8 of 100 rows at 10 per page, switching to 50 per
            // page leaves only 2 pages.
            @Override
            public void rowCountSelection(PageBarComposite pageBarComposite) {
                queryList(CommonTableContainer.this.chapterCode, 1);
            }
        });
    }

    /**
     * 快速查询,比如根据显示名称查询规则
     *
     * @ 快速检索
     */
    public void quickSearch(String searchText) {
        // Only findZeroPrice is cleared; isFindPrice and findAllPrice keep their values, so a
        // later queryList on a priced material grid runs the all-price or chapter price query.
        this.findZeroPrice = false;
        // Stored so the quick-search paging listener repeats the same text.
        this.searchText = searchText;
        doingQuickSearch(searchText, 1);
        // Replaces the chapter-query listener, so paging now re-runs this search.
        setPageBarListenerAfterQuickSearch();
    }

    /**
     * 执行快速检索
     *
     * @param searchText 快速检索条件文本
     */
    @SuppressWarnings("unused")
    private void doingQuickSearch(String searchText, int pageNo) {
        IResponseDataNPage dataNPage = null;
        try {
            // Follows the dispatch in queryList with the user's text in place of chapterCode, but
            // does not switch the listing, work-content, character or measure-rule connections, so
            // those services run on the library they were last switched to.
            RequestPage requestPage = new RequestPage(pageBar.getRowCount(), pageNo);
            if (maintainType == MaintainType.LISTING) {
                dataNPage = listingService.quickQuery(listingDBCode, searchText, requestPage);
            } else if (maintainType == MaintainType.LISTING_WORK_CONTENT_SEARCH) {
                dataNPage = workContentService.selectWorkContents(listingDBCode, searchText, requestPage);
            } else if (maintainType == MaintainType.LISTING_PROJECT_FEATURE_SEARCH) {
                dataNPage = characterService.quickQueryCharaterList(requestPage, searchText);
            } else if (maintainType == MaintainType.LISTING_CACULATE_RULE) {
                dataNPage = measureRuleService.queryMeasureRule(searchText, requestPage);
            } else if (maintainType == MaintainType.QUOTA) {
                // There is no USERQUOTA fallback here: specCode is passed as stored, and holds
                // that fallback only if an earlier queryList on a QUOTA grid wrote it.
                dataNPage = quotaService.quickQuery(specCode, searchText, requestPage);
            } else if (maintainType == MaintainType.SELECT_QUOTA) {
                //素材选择时，用户选择了定额编码，进行检索
                dataNPage = quotaService.quickQuery(specCode, searchText, requestPage);
            } else if (maintainType == MaintainType.MATERIAL && !isFindPrice && (periodFileName == null || periodFileName.trim().equals(""))) {
                // mateDBKey is passed as currently stored; it receives the system default key only
                // inside queryList or through setMateDBKey.
                ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class, new MateDest(mateKey, 'S'), mateDBKey);
                dataNPage = materialService.quickQuery(searchText, requestPage, new MateDest(mateKey, 'S'));
            } else if (maintainType == MaintainType.MATERIAL && isFindPrice && periodFileName != null && !periodFileName.trim().equals("")) {
                // The priced quick search uses the field service and ignores findZeroPrice and
                // findAllPrice, calling quickQueryPrice for the period file in every case.
                dataNPage = materialService.quickQueryPrice(searchText, requestPage, periodFileName, new MateDest(mateKey, 'S'));
            } else if (maintainType == MaintainType.USER_ADD_MATERIAL) {
                // 手工素材用用户定义的素材库
                ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class, new MateDest(mateKey, 'C'), mateDBKey);
                // Here user-added materials are switched with swichMaterialDBConnection and the
                // stored mateDBKey, unlike the switch call in queryList.
                dataNPage = materialService.quickQuery(searchText, requestPage, new MateDest(mateKey, 'C'));
            } else if (maintainType == MaintainType.QUOTA_WORK_CONTENT_SEARCH) {
                dataNPage = quotaService.quictQueryWorkName(specCode, searchText, requestPage);
            }
        } catch (RemoteBusinessException e) {
            // Unlike queryList, a business error here also clears the grid and resets the page bar
            // to 0 before returning.
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
            refreshData(null);
            return;
        } catch (Exception e) {
            // On any failure the grid is emptied, since the rows of the previous query do not
            // match the new search.
            e.printStackTrace();
            WorkbenchDialogAssistant.openInfomation(e.toString());
            refreshData(null);
            return;
        }
        refreshData(dataNPage);
    }

    /**
     * 快速查询中由于多了一个参数,所以单独监听
     */
    private void setPageBarListenerAfterQuickSearch() {
        pageBar.removePageSelectionListener();
        pageBar.addPageSelectionListener(new IPageSelectionListener() {

            @Override
            public void firstPageSelection(PageBarComposite pageBarComposite) {
                // 跳转第一页
                doingQuickSearch(CommonTableContainer.this.searchText, 1);
            }

            @Override
            public void nextPageSelection(PageBarComposite composite) {
                // 跳转下一页
                doingQuickSearch(CommonTableContainer.this.searchText, composite.getCurrentPage() + 1);
            }

            @Override
            public void previousPageSelection(PageBarComposite composite) {
                // 跳转上一页
                doingQuickSearch(CommonTableContainer.this.searchText, composite.getCurrentPage() - 1);
            }

            @Override
            public void lastPageSelection(PageBarComposite composite) {
                // 跳转最后一页
                int totalPage = composite.getTotalPage();
                if (totalPage != composite.getCurrentPage()) {
                    doingQuickSearch(CommonTableContainer.this.searchText, totalPage);
                }

            }

            @Override
            public void gotoPageSelection(PageBarComposite composite) {
                // 跳转到指定页
                int toPage = composite.getGotoPage();
                if (toPage != composite.getCurrentPage()) {
                    doingQuickSearch(CommonTableContainer.this.searchText, toPage);
                }
            }

            @Override
            public void rowCountSelection(PageBarComposite pageBarComposite) {
                doingQuickSearch(CommonTableContainer.this.searchText, 1);
            }
        });
    }

    /**
     * 重载查询数据之后的刷新操作
     *
     * @param dataNPage 返回的分页对象
     */
    public void refreshData(IResponseDataNPage dataNPage) {
        if (dataNPage != null) {
            // A non-null page replaces the grid input with its data list, clears the old selection
            // and selects row 0, then copies the total and current page numbers to the page bar.
            List result = (List) dataNPage.getData();
            dataGridTreeViewer.getGrid().deselectAll();
            dataGridTreeViewer.setInput(result);
            dataGrid.select(0);
            // 分页显示
            pageBar.setTotalPage(dataNPage.getResponsePage().getTotalPage());
            pageBar.setCurrentPage(dataNPage.getResponsePage().getCurrentPage());
            // 根据选择的基础数据，进行查询
            if (maintainType == MaintainType.LISTING && baseListingComposite != null && baseListingComposite.getCompositeCtrl() != null) {
                baseListingComposite.getCompositeCtrl().doingGridSelect();
            }
        } else {
            // 重置为null
            dataGridTreeViewer.getGrid().deselectAll();
            // A null input empties the grid, and a current page of 0 makes the no-argument
            // queryList fall back to page 1.
            dataGridTreeViewer.setInput(null);
            pageBar.setTotalPage(0);
            pageBar.setCurrentPage(0);
            if (maintainType == MaintainType.LISTING && baseListingComposite != null && baseListingComposite.getCompositeCtrl() != null) {
                baseListingComposite.getCompositeCtrl().letSonCompositeEmpty();
            }
        }
        // 根据选择的基础数据，进行查询
        if (maintainType == MaintainType.LISTING_PROJECT_FEATURE_SEARCH && listingProjectFeatureCompositeCtrl != null) {
            listingProjectFeatureCompositeCtrl.doingGridSelect();
        }
        // 清单定额维护页面中，查询定额后查询定额对应的相关子目
        if (maintainType == MaintainType.QUOTA && quotaMaintainCompositeCtrl != null) {
            quotaMaintainCompositeCtrl.fillDataForSonTable();
        }
        // quotaMaintainCompositeCtrl支持定额和素材，所以允许调用填数方法
        if (maintainType == MaintainType.SELECT_QUOTA && quotaMaintainCompositeCtrl != null) {
            // A SELECT_QUOTA grid may have both controllers attached; the quota maintenance
            // controller is filled first, then the quota selection controller.
            quotaMaintainCompositeCtrl.fillDataForSonTable();
        }
        //清单编制界面，如果表格的数据来源是查询定额的话，就会调用这个逻辑
        if (maintainType == MaintainType.SELECT_QUOTA && mQuotaSelectCompositeCtrl != null) {
            mQuotaSelectCompositeCtrl.fillDataForSonTable();
        }
    }

    /**
     * 设定定额库编码
     *
     * @param specCode
     */
    public void setSpecCode(String specCode) {
        // Takes effect at the next query; a null or empty code is replaced by USERQUOTA only by
        // queryList on a QUOTA grid.
        this.specCode = specCode;
    }

    /**
     * 设定清单库编码
     */
    public void setListingDBCode(String listingDBCode) {
        // No connection is switched here. queryList switches listing-type connections to the new
        // code on its next call, while doingQuickSearch relies on that earlier switch.
        this.listingDBCode = listingDBCode;
    }

    /**
     * @return the dataGridTreeViewer
     */
    public GridTreeViewer getDataGridTreeViewer() {
        return dataGridTreeViewer;
    }

    /**
     * @return the dataGrid
     */
    public Grid getDataGrid() {
        return dataGrid;
    }

    /**
     * @return the pageBar
     */
    public PageBarComposite getPageBar() {
        return pageBar;
    }

    /**
     * @return the periodFileName
     */
    public String getPeriodFileName() {
        return periodFileName;
    }

    /**
     * @param periodFileName the periodFileName to set
     */
    public void setPeriodFileName(String periodFileName) {
        // A non-blank value with isFindPrice on selects the priced material branches; a blank or
        // null value with isFindPrice off selects the plain material query.
        this.periodFileName = periodFileName;
    }

    /**
     * 设置 baseListingComposite
     *
     * @param baseListingComposite 基础清单主Composite页面控制器
     */
    public void setBaseListingComposite(ListingComposite baseListingComposite) {
        // refreshData uses it only for LISTING grids, to reload or empty the dependent listing
        // views.
        this.baseListingComposite = baseListingComposite;
    }

    /**
     * @return the findZeroPrice
     */
    public boolean isFindZeroPrice() {
        return findZeroPrice;
    }

    /**
     * @param findZeroPrice the findZeroPrice to set
     */
    public void setFindZeroPrice(boolean findZeroPrice) {
        // Turning the flag on also turns on isFindPrice; turning it off leaves isFindPrice
        // unchanged, so setFindPrice must reset it when needed.
        this.findZeroPrice = findZeroPrice;
        if (findZeroPrice) {
            setFindPrice(true);
        }
    }

    public boolean isFindAllPrice() {
        return findAllPrice;
    }

    public void setFindAllPrice(boolean findAllPrice) {
        // Coupled to isFindPrice as in setFindZeroPrice; if findZeroPrice is also on, queryList
        // still runs the zero-price query.
        this.findAllPrice = findAllPrice;
        if (findAllPrice) {
            setFindPrice(true);
        }
    }

    /**
     * @return the isFindPrice
     */
    public boolean isFindPrice() {
        return isFindPrice;
    }

    /**
     * @param isFindPrice 查询类型
     */
    public void setFindPrice(boolean isFindPrice) {
        // Clearing this flag sends MATERIAL grids back to the plain material query, but only while
        // periodFileName is blank.
        this.isFindPrice = isFindPrice;
    }

    /**
     * 加载模式，返回true旧的报价，false为新的报价
     */
    private boolean isOldCostQuota() {
        // Constant false, so the constructor requests the default quota library code for the
        // new-cost mode.
        return false;
    }

    /**
     * @param listingProjectFeatureCompositeCtrl the listingProjectFeatureCompositeCtrl to set
     */
    public void setListingProjectFeatureCompositeCtrl(MListingProjectFeatureCompositeCtrl listingProjectFeatureCompositeCtrl) {
        // refreshData calls doingGridSelect on it for LISTING_PROJECT_FEATURE_SEARCH grids after
        // every refresh, including empty ones.
        this.listingProjectFeatureCompositeCtrl = listingProjectFeatureCompositeCtrl;
    }

    /**
     * @return the quotaMaintainCompositeCtrl
     */
    public QuotaMaintainCompositeCtrl getQuotaMaintainCompositeCtrl() {
        return quotaMaintainCompositeCtrl;
    }

    /**
     * @param quotaMaintainCompositeCtrl the quotaMaintainCompositeCtrl to set
     */
    public void setQuotaMaintainCompositeCtrl(
            QuotaMaintainCompositeCtrl quotaMaintainCompositeCtrl) {
        // refreshData calls fillDataForSonTable on it for both QUOTA and SELECT_QUOTA grids.
        this.quotaMaintainCompositeCtrl = quotaMaintainCompositeCtrl;
    }

    /**
     * @return the mQuotaSelectCompositeCtrl
     */
    public MQuotaSelectCompositeCtrl getmQuotaSelectCompositeCtrl() {
        return mQuotaSelectCompositeCtrl;
    }

    public void setmQuotaSelectCompositeCtrl(MQuotaSelectCompositeCtrl mQuotaSelectCompositeCtrl) {
        // refreshData calls it for SELECT_QUOTA grids, after the quota maintenance controller.
        this.mQuotaSelectCompositeCtrl = mQuotaSelectCompositeCtrl;
    }

    /**
     * @return the mateDBKey
     */
    public String getMateDBKey() {
        return mateDBKey;
    }

    /**
     * @param mateDBKey
     */
    public void setMateDBKey(String mateDBKey) {
        // Read by the material connection switches; null lets the next plain material queryList
        // fill in the system default source key.
        this.mateDBKey = mateDBKey;
    }

    /**
     * @return the periodFileNameCacheMap
     */
    public Map getPeriodFileNameCacheMap() {
        // Null until a priced material queryList with findAllPrice has run; after that it holds
        // the map from the most recent such query.
        return periodFileNameCacheMap;
    }

}
