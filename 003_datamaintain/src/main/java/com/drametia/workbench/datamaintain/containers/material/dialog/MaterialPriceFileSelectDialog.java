/*
 * A dialog for choosing one or more report-period price files from a search strip (year, area,
 * contained text) above a paged grid. Every filter change, Enter key, Query or Reset click and
 * page-bar action calls MaterialPriceFileSelectDialogCtrl.queryReportPeriod with a page number.
 * The controller reads the filters back through this class's getters and refills the grid and the
 * page bar. OK, a double-click or Enter in the grid goes to the controller's okPressed, which
 * stores the chosen names through setSelectedPriceFileNames. The dialog closes only when that call
 * returns true.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.util.DateUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.containers.business.SystemOption;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.extend.model.Option;
import com.drametia.workbench.extend.model.OptionList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 选择信息价/机械台班综合价文件
 */
public class MaterialPriceFileSelectDialog extends WorkbenchDatamaintainCommonDialog {
	/**
	 * 布局文件名称
	 */

    private String TABLE_COLUMN_LAYOUT_FILE = "reportPeriodGridScheme.xml";

    /**
	 * 是否综合价
	 */
	private boolean isComplexPrice;

	/**
	 * 主页面
	 */
	private Composite mainContainer;

	/**
	 * 年份下拉框
	 */
	private Combo comboYear;

	/**
	 * 地区下拉框
	 */
	private ComboViewer comboViewerArea;

	/**
	 * The raw Combo behind comboViewerArea; setDataToComboArea adds items to it directly rather
	 * than through the viewer, and the controller reads its text as the area filter.
	 */
	private Combo comboArea;

	/**
	 * 包括文字
	 */
	private Text textNameContent;

	/**
	 * 选择的信息价/机械台班综合价文件名称
	 */
	private List<String> selectedPriceFileNames;

	/**
	 * Runs the query from page 1 with the current filters.
	 */
	private ChipsButtonEx buttonQuery;

	/**
	 * Restores the default filters, then queries from page 1.
	 */
	private ChipsButtonEx buttonReset;

	/**
	 * 报告期list
	 */
	private GridTreeViewer reportPeriodGridTreeViewer;

	/**
	 * 报告期信息Grid对象
	 */
	private Grid reportPeriodGrid;

	/**
	 * 分页面板
	 */
	private PageBarComposite reportPeriodPageBar;

	/**
	 * 控制类
	 */
	private MaterialPriceFileSelectDialogCtrl compositeCtrl;

	/**
	 * 自定义期数据
	 */
	private List<CustomPeriodDataModel> customPeriodDataModelList = new ArrayList<CustomPeriodDataModel>();

	/**
	 * 构造方法
	 * @param parentShell 父Shell
	 * @param isComplexPrice 是否综合价 false机械台班 True信息价
	 */
	public MaterialPriceFileSelectDialog(final Shell parentShell,
			final boolean isComplexPrice) {
		// The flag picks the title here, and the controller uses it to pick the service method and
		// the file extension, so true means the 信息价 variant throughout.
		super(parentShell, isComplexPrice ? "选择信息价综合价文件" : "选择机械台班综合价文件");
		this.isComplexPrice = isComplexPrice;
	}

	/**
	 * The steps run in a fixed order: the widgets must exist before the controller is built,
	 * because its constructor caches the grid, viewer and page bar, and the area combo must be
	 * filled before the first query, because generateQueryCondition reads its text and adds no
	 * area filter only when that text is "全部".
	 */
	@Override
	public Composite createDetailArea(final Composite parent) {
		// 创建主页面
		mainContainer = new Composite(parent, SWT.NONE);
		// 主界面GridData
		mainContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.setLayout(new GridLayout());
		// 创建查询条件界面
		createSearchArea(mainContainer);
		// 创建List和分页面板
		createTableAndPageBar(mainContainer);
		// 初始化ctrl对象
		compositeCtrl = new MaterialPriceFileSelectDialogCtrl(this);
		// 给地区Combo框赋值
		this.setDataToComboArea();
		// 查询报告期数据信息
		compositeCtrl.queryReportPeriod(1);

		// 绑定事件
		addListener();

		// Putting the focus in the text box lets the user type a filter and press Enter to query
		// at once.
		textNameContent.setFocus();
		// 重绘
		mainContainer.layout();
		return mainContainer;
	}

	/**
	 * 创建查询条件界面
	 * @param parentComposite 查询条件所在的父Composite对象
	 */
	private void createSearchArea(final Composite parentComposite) {
		Composite composite = new Composite(parentComposite, SWT.BORDER);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setLayout(new GridLayout(10, false));

		// 年份
		Label lblYear = new Label(composite, SWT.NONE);
		lblYear.setText(" 年 份");
		// 年份combo
		comboYear = new Combo(composite, SWT.READ_ONLY);
		comboYear.setVisibleItemCount(10);
		comboYear.setLayoutData(new GridData(50, -1));
		// Index 0 of the year list is both the initial choice and the value Reset restores; the
		// controller drops the year filter only if that text is "全部".
		comboYear.setItems(DateUtils.getComboYears());
		comboYear.select(0);

		// 地区
		Label labelArea = new Label(composite, SWT.NONE);
		labelArea.setText("地区：");
		// 地区Combo
		comboViewerArea = new ComboViewer(composite, SWT.BORDER);
		// The Combo is taken from the viewer so listeners and items can be handled on the plain
		// widget.
		comboArea = comboViewerArea.getCombo();
		comboArea.setVisibleItemCount(10);
		comboArea.setLayoutData(new GridData(50, -1));

		// 包括文字Label
		Label labelContains = new Label(composite, SWT.NONE);
		labelContains.setLayoutData(new GridData(SWT.END, SWT.CENTER, false,
				false, 1, 1));
		labelContains.setText("包含文字：");
		
		// 包括文字Text
		textNameContent = new Text(composite, SWT.BORDER);
		textNameContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 3, 1));

		// 按钮区域
		Composite btComposite = new Composite(composite, 0);
		btComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		btComposite.setLayout(new GridLayout(2, false));

		// 查询按钮
		buttonQuery = WidgetFactory.createChipsButtonEx(btComposite, "查询",
				1, null);
		buttonQuery.setLayoutData(new GridData(18, 24));
		buttonQuery.setFont(ResourceManager.getFont("微软雅黑", 8, SWT.NONE));

		// 重置按钮
		buttonReset = WidgetFactory.createChipsButtonEx(btComposite, "重置",
				1, null);
		buttonReset.setLayoutData(new GridData(18, 24));
		buttonReset.setFont(ResourceManager.getFont("微软雅黑", 8, SWT.NONE));
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {

		// Enter回车事件
		final KeyAdapter keyAdapter = new KeyAdapter() {
			// Enter in the text box or in either combo re-queries from page 1, because a changed
			// filter can change the number of pages.
			public void keyPressed(final KeyEvent e) {
				if (e.character == SWT.CR) {
					// 查询跳转到第一页
					compositeCtrl.queryReportPeriod(1);
				}
			}
		};

		// 年份和地区combo框切换时查询
		final SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// 查询跳转到第一页
				compositeCtrl.queryReportPeriod(1);
			}
		};
		// Choosing a year or an area runs the query at once, without needing the Query button.
		comboYear.addSelectionListener(selectionAdapter);
		comboArea.addSelectionListener(selectionAdapter);

		// 包括字符及下拉框的键盘响应事件
		textNameContent.addKeyListener(keyAdapter);
		comboYear.addKeyListener(keyAdapter);
		comboArea.addKeyListener(keyAdapter);

		// 查询Button
		buttonQuery.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				compositeCtrl.queryReportPeriod(1);
			}
		});

		// 重置Button
		buttonReset.addSelectionListener(new SelectionAdapter() {
			// Setting widget values from code does not fire their selection listeners, so the
			// reset handler must run the query itself afterwards.
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// 重置查询条件
				doingReset();
				// 查询报告期数据list
				compositeCtrl.queryReportPeriod(1);
			}
		});

		// 为Grid 添加监听 鼠标双击事件
		if (reportPeriodGrid != null) {
			// A double-click confirms the dialog in the same way as the OK button.
			reportPeriodGrid.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(final MouseEvent e) {
					okPressed();
				}
			});
		}

		// Grid回车事件
		final KeyAdapter okKeyAdapter = new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
				// Enter inside the grid also confirms, so a keyboard user can pick a row and
				// accept it.
				if (e.character == SWT.CR) {
					okPressed();
				}
			}
		};
		reportPeriodGrid.addKeyListener(okKeyAdapter);

		// 添加翻页事件监听
		reportPeriodPageBar.addPageSelectionListener(new IPageSelectionListener() {

					// firstPage事件响应
					public void firstPageSelection(
							final PageBarComposite pageBarComposite) {
						compositeCtrl.queryReportPeriod(1);
					}

					// PreviousPage事件响应
					public void previousPageSelection(
							final PageBarComposite composite) {
						// For example, on page 3 this requests page 2.
						int currentPage = composite.getCurrentPage();
						int previousPage = currentPage - 1;
						compositeCtrl.queryReportPeriod(previousPage);
					}

					// NextPage事件响应
					public void nextPageSelection(
							final PageBarComposite composite) {
						// For example, on page 3 this requests page 4.
						int currentPage = composite.getCurrentPage();
						int nextPage = currentPage + 1;
						compositeCtrl.queryReportPeriod(nextPage);
					}

					// lastPage事件响应
					public void lastPageSelection(
							final PageBarComposite composite) {
						int lastPage = composite.getTotalPage();
						// The query is skipped if the last page is already showing, for example on
						// page 5 of 5.
						if (lastPage != composite.getCurrentPage()) {
							compositeCtrl.queryReportPeriod(lastPage);
						}
					}

					// gotoPage事件响应
					public void gotoPageSelection(
							final PageBarComposite composite) {
						int toPage = composite.getGotoPage();
						// Going to the page that is already showing sends no query.
						if (toPage != composite.getCurrentPage()) {
							compositeCtrl.queryReportPeriod(toPage);
						}
					}

					// 每页记录数修改事件响应
					public void rowCountSelection(
							final PageBarComposite pageBarComposite) {
						// After a page-size change the old page number may exceed the new page
						// count, so the list restarts at page 1.
						compositeCtrl.queryReportPeriod(1);
					}
				});
	}

	/**
	 * 重设查询条件
	 */
	private void doingReset() {
		// 重置查询条件为第一项
		// 年份下拉框
		comboYear.select(0);
		// 地区下拉框
		comboArea.select(0);
		// 包括文字
		textNameContent.setText("");
	}

	/**
	 * 给地区下拉框赋值
	 */
	private void setDataToComboArea() {
		// Nothing is filled if the combo was never created.
		if (comboArea == null) {
			return;
		}
		// 不限条件
		comboArea.add("全部");

		// If the options are not loaded yet, the system parameters are initialised and the lookup
		// is tried once more; if it is still null, only "全部" is offered.
		OptionList optionList = SystemOption.getOptionList("工程信息");
		if (optionList == null) {
			// 初始化系统配置信息
			DataMaintainUIUtils.initParam();
			optionList = SystemOption.getOptionList("工程信息");
		}
		// 初始化工程地区
		if (optionList != null) {

			// 工程地区列表
			List<Option> areaList = optionList.getOptionListByType("city");

			if (areaList == null || areaList.isEmpty()) {
				// 如果地区列表为空,则返回
				return;
			}

			// 填充地区combo
			for (Option option : areaList) {
				// Entries with no option or no name are skipped so the combo never gets an empty
				// item.
				if (option == null || option.getName() == null) {
					continue;
				}

				comboArea.add(option.getName());
			}
		}
		// 设置默认选中值为“全部”
		comboArea.select(0);
	}

	/**
	 * 创建list与分页面板
	 */
	private void createTableAndPageBar(Composite parent) {
		// The grid is created with SWT.MULTI, so several rows can be chosen and okPressed in the
		// controller handles each selected row.
		Composite cmpreportPeriodTable = new Composite(parent, SWT.NONE);
		GridLayout glCmpreportPeriodTable = new GridLayout();
		glCmpreportPeriodTable.marginWidth = 0;
		glCmpreportPeriodTable.marginHeight = 0;
		cmpreportPeriodTable.setLayout(glCmpreportPeriodTable);
		cmpreportPeriodTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 创建GridTreeViewer对象
		reportPeriodGridTreeViewer = new GridTreeViewer(
				cmpreportPeriodTable, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.BORDER);
		// 获取Grid对象
		reportPeriodGrid = reportPeriodGridTreeViewer.getGrid();

		// Columns come from an XML scheme loaded relative to CommuiActivator; ColumnGenerator
		// builds them and formats date cells of ReportPeriodDataModel rows with the registered
		// FormatDateDataViewer.
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		// 读取表头文件
		GridProperty gridProperty = columnPropertyPersistent.readScheme(
				CommuiActivator.class, TABLE_COLUMN_LAYOUT_FILE);
		// 根据配置文件生成表头
		ColumnGenerator columnGenerator = new ColumnGenerator(
				reportPeriodGridTreeViewer, gridProperty);
		// 设置日期描述
		columnGenerator.registDataViewer(ReportPeriodDataModel.class,
				new FormatDateDataViewer());

		// 生成各个列
		columnGenerator.generateColumns();

		// The controller passes the query result list to setInput, and this content provider turns
		// it into rows; cell selection is turned off below so getSelection returns whole rows.
		reportPeriodGridTreeViewer
				.setContentProvider(new CommonContentProvider());
		// 显示框下填充格式
		reportPeriodGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 显示列标题
		reportPeriodGrid.setHeaderVisible(true);
		// 显示栏线
		reportPeriodGrid.setLinesVisible(true);
		// 显示行标题
		reportPeriodGrid.setRowHeaderVisible(true);
		// 选中单元格失效,只选中行
		reportPeriodGrid.setCellSelectionEnabled(false);

		// 分页面板
		reportPeriodPageBar = new PageBarComposite(cmpreportPeriodTable,
				SWT.NONE);
		reportPeriodPageBar
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

	}

	/**
	 * 重载对话框大小
	 */
	@Override
	protected Point getInitialSize() {
		// The dialog size comes from shared constants rather than from the content.
		return new Point(DataMaintainUIUtils.POINT_SELECT_X,
				DataMaintainUIUtils.POINT_SELECT_Y);

	}

	/**
	 * 重载okPressed方法
	 */
	@Override
	protected void okPressed() {
		// If the controller returns false (for example when no row is selected) it has already
		// shown a message, and the dialog stays open.
		if (compositeCtrl.okPressed()) {
			super.okPressed();
		}
	}

	public Combo getComboYear() {
		return comboYear;
	}

	public Combo getComboArea() {
		return comboArea;
	}

	public Text getTextNameContent() {
		return textNameContent;
	}

	public GridTreeViewer getReportPeriodGridTreeViewer() {
		return reportPeriodGridTreeViewer;
	}

	public Grid getReportPeriodGrid() {
		return reportPeriodGrid;
	}

	public PageBarComposite getReportPeriodPageBar() {
		return reportPeriodPageBar;
	}

	/**
	 * Stays null until the controller's okPressed succeeds; after that it holds only the names
	 * whose files passed the format check.
	 */
	public List<String> getSelectedPriceFileNames() {
		return selectedPriceFileNames;
	}

	public void setSelectedPriceFileNames(List<String> selectedPriceFileNames) {
		this.selectedPriceFileNames = selectedPriceFileNames;
	}

	/**
	 * @return isComplexPrice 是否综合价 True信息价 False台班
	 */
	public boolean isComplexPrice() {
		return isComplexPrice;
	}

	/**
	 * The controller adds a "!=" condition for each non-blank name in this list, so these periods
	 * never appear in the grid; it starts empty, and a null value set later is also handled.
	 */
	public List<CustomPeriodDataModel> getCustomPeriodDataModelList() {
		return customPeriodDataModelList;
	}

	public void setCustomPeriodDataModelList(
			List<CustomPeriodDataModel> customPeriodDataModelList) {
		this.customPeriodDataModelList = customPeriodDataModelList;
	}

}
