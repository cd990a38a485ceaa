/*
 * Base panel for searching and downloading by year, month, resource type and area. It lays out a
 * white main area with an optional top part from createTop and a bottom grid. Searching,
 * downloading, column registration, parameter building and data refresh are left to subclasses.
 * The constructor stores the filter inputs, then calls initControl and createMainbody, whose chain
 * createBottom, buildInfoArea and buildGridPart creates gridTreeViewer. These overridable hooks
 * run while this constructor is still executing, so a subclass's field initializers have not run
 * yet when its override executes.
 */
package com.drametia.workbench.monfile.composite;

import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.composite.DownloadColumnGenerator;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.MonSearchParam;

import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 根据（年份，月份，资源包类型，地区）下载。
 */

public abstract class SearchByTagComposite extends HComposite {
	protected Color whiteColor = ResourceManager
			.getSystemColor(SWT.COLOR_WHITE);

	protected DownloadControlImpl downloadControlImpl;

	protected GridTreeViewer gridTreeViewer;

	protected ColumnGenerator generator;

	protected List<String> types;
	protected String area;
	protected String defaultYear;
	protected String defaultMonth;
	protected String defaultType;
	
	protected Composite mainComp;
	protected Composite infoComposite;
	protected Composite detailInfoComp;

	/**
	 * Set by the grid's mouse-down handler: false after a press on the column titled "选择", true
	 * after a press on any other column while a row is selected, and unchanged otherwise.
	 */
	protected boolean canDownloadByClickArea = false;

	public SearchByTagComposite(Composite parent, int style, List<String> types, String area,String defaultYear,String defaultMonth,String defaultType) {
		super(parent, style);
		this.setLayout(LayOutUtil.createNonMarginGridLayout());
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.types = types;
		this.area = area;
		this.defaultYear = defaultYear;
		this.defaultMonth = defaultMonth;
		this.defaultType = defaultType;
		// Fields are assigned before these calls because the hooks they trigger read them.
		initControl();
		createMainbody();
	}

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	protected void initControl() {
	}

	/**
	 * 查询请求
	 */
	protected abstract void search();

	/**
	 * 注册数据展示字段
	 * 
	 * @wbp.parser.entryPoint
	 */
	protected abstract void registDataViewer(ColumnGenerator generator);

	/**
	 * 下载请求
	 */
	protected abstract void download();

	/**
	 * 生成查询条件
	 * 
	 * @return
	 */
	public abstract MonSearchParam generateSearchParam();

	/**
	 * 下侧明细信息区域
	 */
	protected void buildInfoArea() {
		buildGridPart();
	}

	/**
	 * 主框架
	 */
	protected void createMainbody() {
		// Every later part is parented on mainComp, so it must exist before createTop and
		// createBottom run.
		mainComp = WidgetFactory.createComposite(this, SWT.NONE);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp.setLayout(LayOutUtil
				.createNonMarginGridLayout());
		mainComp.setBackground(whiteColor);
		createTop();
		createBottom();
	}

	protected void createTop() {
		
	}
	
	protected void createBottom(){
		infoComposite = WidgetFactory.createComposite(mainComp, SWT.NONE);
		infoComposite.setBackground(whiteColor);
		infoComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout glInfoComp = new GridLayout();
		glInfoComp.marginWidth = 0;
		glInfoComp.marginBottom = 5;
		glInfoComp.marginHeight = 0;
		glInfoComp.verticalSpacing = 0;
		infoComposite.setLayout(glInfoComp);
		buildInfoArea();
	}
	
	/**
	 * 表格组件
	 */
	protected void buildGridPart() {
		detailInfoComp = WidgetFactory.createComposite(infoComposite, SWT.NONE);
		detailInfoComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailInfoComp.setLayout(LayOutUtil.createNonMarginGridLayout());
		infoComposite.setBackground(whiteColor);
		gridTreeViewer = new GridTreeViewer(detailInfoComp, SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.SINGLE);
		final Grid grid = gridTreeViewer.getGrid();
		grid.setToolTipText("双击可直接下载");
		ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
		// The column scheme file is looked up against SearchByTagComposite.class, so every
		// subclass uses the same one.
		GridProperty gridProperty = columnPersist.readScheme(
				SearchByTagComposite.class,
				"MonfileGridSchema.xml");

		generator = new DownloadColumnGenerator(gridTreeViewer, gridProperty);

		// Subclasses register their columns in this hook. generateColumns must come after it so
		// the registered columns get created.
		registDataViewer(generator);

		generator.generateColumns();

		gridTreeViewer.setContentProvider(new CommonContentProvider());

		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Headers are hidden, but the mouse handler still reads column titles to tell which column
		// was clicked.
		grid.setHeaderVisible(false);
		grid.setLinesVisible(true);
		grid.setCellSelectionEnabled(false);
		grid.setRowHeaderVisible(false);
		grid.setVerticalLinesVisible(false);
		grid.setItemHeight(35);
		grid.addMouseListener(buildMouseAdapter());
	}

	/**
	 * 表格的鼠标事件
	 * 
	 * @return
	 */
	protected MouseAdapter buildMouseAdapter() {
		return new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Grid grid = gridTreeViewer.getGrid();
				GridItem[] items = grid.getSelection();
				// Acts only when a row is already selected. A press outside every column returns
				// without changing the flag.
				if (items != null && items.length != 0) {
					Point point = new Point(e.x, e.y);
					GridColumn column = grid.getColumn(point);
					if (column == null)
						return;
					String text = column.getText();
					canDownloadByClickArea = !StringUtil.sameStr(text, "选择");
				}
			}
		};
	}

	/**
	 * 更新显示数据
	 * 
	 * @param resourceList
	 */
	public abstract void refreshData(List<DownloadResource> resourceList);

	protected abstract int getTotalCount();
}
