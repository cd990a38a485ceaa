/*
 * Builds the dialog body for merging period files, or machine-shift files when isComplexPrice is
 * false. From top to bottom it has a required name field, merge-mode radios with a price-precision
 * combo, a toolbar area and a multi-select grid. The constructor order matters: all widgets are
 * created first, then the controller receives this composite, the action group is built from the
 * grid viewer and toolbar composite, initial data is loaded, and listeners are attached last. The
 * weight ("proportion") column gets custom editing that accepts integers 0 to 100 and reports
 * changes to the controller. Widgets are exposed through getters so the controller can read and
 * drive them.
 */
package com.drametia.workbench.datamaintain.containers.period.combine;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.DefaultColumnLabelProvider;
import com.drametia.basic.ui.grid.GridTreeViewerCustomEventUtil;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CombinePeriodComposite {
	/** 成员变量 **/
	/** 信息价明细的GTV */
	private GridTreeViewer fileGridTreeViewer;
	/** 信息价明细的表格 */
	private Grid fileGrid;
	/** 信息价类型 */
	private boolean isComplexPrice;
	/** 文件名称表格layout配置 */
	private String TABLE_COLUMN_LAYOUT_FILE = "reportPeriodGridScheme2.xml";
	/** 当前展示界面 */
	private Dialog motherDialog;
	/** 表格工具条Composite */
	private Composite toolbarComposite;
	/** 信息价表格标题Composite */
	private Composite tableComposite;
	/** 合并信息价文件名称：信息价合并结束以后的文件的名称 */
	private Text nameTex;
	/** 平均的Radio */
	private Button radioAverage;
	/** 权重的Radio */
	private Button radioProportion;
	/** 操作控制 */
	private CombinePeriodCompositeCtrl compositeCtrl;
	/** 列生成控制 */
	private ColumnGenerator columnGenerator;
	/** 权重列 */
	private GridViewerColumn proportionColumn;
	/** 价格的保留小数位数combo */
	private Combo precisionCombo;
	/** 信息价项集合 */
	private List<CustomPeriodDataModel> customPeriodDataModelList = new ArrayList<CustomPeriodDataModel>();
	/** 功能实现：事件触发的操作 */
	private CombinePeriodActionGroup actionGroup;
	/** 显示字符串 */
	private String showName = "";

	/**
	 * isComplexPrice 信息价:true;机械台班:false
	 */
	public CombinePeriodComposite(Composite parent, Dialog motherDialog, boolean isComplexPrice,
			List<CustomPeriodDataModel> customPeriodDataModelList) {
		super();
		this.motherDialog = motherDialog;
		this.isComplexPrice = isComplexPrice;
		// showName must be set before createMainContainer, because createFileNameComposite puts it
		// in the name label.
		this.showName = isComplexPrice ? "信息价" : "机械台班";
		this.customPeriodDataModelList = customPeriodDataModelList;

		this.createMainContainer(parent);

		// The controller is created only after createMainContainer, so every widget field is
		// already set when it receives this composite.
		this.compositeCtrl = new CombinePeriodCompositeCtrl(this);
		// The action group needs fileGridTreeViewer and toolbarComposite, both created in
		// createTable, so this must follow createMainContainer.
		this.actionGroup = new CombinePeriodActionGroup(compositeCtrl, fileGridTreeViewer, toolbarComposite);
		this.actionGroup.createToolbarComposite();
		// A new MenuManager is passed because fillContextMenu casts its argument to MenuManager.
		this.actionGroup.fillContextMenu(new MenuManager());
		// initData and addListener both call compositeCtrl, so they must run after it is assigned.
		this.initData();
		this.addListener();
	}

	/**
	 * 初始化明细表
	 */
	private void initData() {
		// Average mode is the default. In SWT, setSelection does not fire a selection event, so
		// averageSelect is not run here, and the weight column is hidden explicitly below.
		radioAverage.setSelection(true);
		this.compositeCtrl.setLabelDisplay();
		this.compositeCtrl.queryReportFileList();
		this.compositeCtrl.selectAll();
		// proportionColumn is null when the column scheme has no "proportion" entry, hence the
		// guard.
		if (proportionColumn != null) {
			proportionColumn.getColumn().setVisible(false);
		}
	}

	/**
	 * 创建主容器:组合合并
	 * 
	 * @param parent
	 */
	private void createMainContainer(Composite parent) {
		// The call order is the vertical order in the parent: name field, merge settings, then
		// toolbar and grid.
		createFileNameComposite(parent);
		createTopComposite(parent);
		createTable(parent);
	}

	/**
	 * 监听事件
	 * 
	 */
	private void addListener() {
		if (fileGrid != null) {
			fileGrid.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {
				}
			});
		}
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter in the name field closes the dialog only when okPressed returns true, so a
				// failed check leaves the dialog open.
				if ((e.character == SWT.CR) && compositeCtrl.okPressed()) {
					motherDialog.close();
				}
			}
		};
		// Key handling for the grid comes entirely from the controller.
		fileGrid.addKeyListener(compositeCtrl.buildGridKeyListener());
		nameTex.addKeyListener(keyAdapter);
	}
	
	/**
	 * 创建表格上部分内容：合并方式、合并精度等设置信息
	 * @param parent
	 */
	private void createTopComposite(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two equal columns hold the radio area and the combo area; the separator below spans both
		// columns on its own row.
		composite.setLayout(new GridLayout(2, true));

		Composite leftComposite = new Composite(composite, SWT.NONE);
		createRadioComposite(leftComposite);

		Composite rightComposite = new Composite(composite, SWT.NONE);
		createComboComposite(rightComposite);
		
		Label labelSeprate = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan=2;
		labelSeprate.setLayoutData(gridData);
		
	}
	/**
	 * 创建合并方式单选区域
	 * @param parent
	 */
	private void createRadioComposite(Composite parent) {
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns keep the "合并方式：" label and both radio buttons on one row.
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		parent.setLayout(glToolbarComposite);
		
		Label label2 = new Label(parent, SWT.NONE);
		label2.setText("合并方式：");
		
		radioAverage = new Button(parent, SWT.RADIO);
		radioAverage.setText("平均");
		radioAverage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				compositeCtrl.averageSelect();
			}
		});

		radioProportion = new Button(parent, SWT.RADIO);
		radioProportion.setText("权重");
		radioProportion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				compositeCtrl.proportionSelect();
			}
		});
		
		
	}
	/**
	 * 创建价格小数位数选择区域
	 * @param parent
	 */
	private void createComboComposite(Composite parent) {
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout glToolbarComposite = new GridLayout(2, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		parent.setLayout(glToolbarComposite);

		// 合并精度
		Label label2 = new Label(parent, SWT.NONE);
		label2.setText("新价格小数位数：");
		label2.setToolTipText("计算价格的保留小数位数。");

		// The combo is read-only, so only the listed entries can be chosen.
		precisionCombo = new Combo(parent, SWT.READ_ONLY);
		precisionCombo.setVisibleItemCount(10);
		precisionCombo.setLayoutData(new GridData(30, SWT.DEFAULT));
		// Adds six entries, "2位" to "7位", each also stored by its own text as an Integer, e.g.
		// getData("5位") gives 5, so the chosen precision can be read back from the selected text.
		for (int i = 2; i <= 7; i++) {
			precisionCombo.add((i) + "位");
			precisionCombo.setData(i + "位", Integer.valueOf(i));
		}
		// Defaults to the first entry, i.e. 2 decimal places.
		precisionCombo.select(0);
	}

	/**
	 * 创建工具栏、表格列 表格能右击添加文件信息价
	 * 
	 * @param parent
	 */
	private void createTable(Composite parent) {
		// Left empty here; CombinePeriodActionGroup.createToolbarComposite lays it out and fills
		// it after construction.
		toolbarComposite = new Composite(parent, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout glCmpreportPeriodTable = new GridLayout();
		glCmpreportPeriodTable.marginWidth = 0;
		glCmpreportPeriodTable.marginHeight = 0;
		tableComposite.setLayout(glCmpreportPeriodTable);

		// 合并信息价明细表格
		fileGridTreeViewer = new GridTreeViewer(tableComposite,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		fileGrid = fileGridTreeViewer.getGrid();
		fileGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(fileGridTreeViewer);

		// 读取明细表的列布局配置
		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		// Column definitions are read from the XML scheme resolved through CommuiActivator, and
		// generateColumns builds the grid columns from it.
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, TABLE_COLUMN_LAYOUT_FILE);
		columnGenerator = new ColumnGenerator(fileGridTreeViewer, gridProperty);
		columnGenerator.registDataViewer(CustomPeriodDataModel.class, new FormatDateDataViewer());
		columnGenerator.generateColumns();
		fileGridTreeViewer.setContentProvider(new CommonContentProvider());

		// 设置权重列的弹出编辑模式和标签模式
		proportionColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("proportion");
		this.setEditingSupport();
		this.setLableProvider();

		fileGrid.setHeaderVisible(true);
		fileGrid.setLinesVisible(true);
		fileGrid.setRowHeaderVisible(true);
		fileGrid.setCellSelectionEnabled(true);
	}
	
	/**
	 * 设置权重的弹出编辑模式
	 */	
	private void setEditingSupport(){
		// The editor shows the weight as a whole number and notifies the controller (flag false)
		// when editing starts. A committed value is kept only if it parses as an Integer from 0 to
		// 100: "50" is stored as 50.0 and reported with flag true, while "101", "-1", "abc" or
		// "12.5" set the weight to 0 and show a message, without calling changeMessage.
		proportionColumn.setEditingSupport(new DefaultEditingSupport(fileGridTreeViewer, "proportion", columnGenerator.getDataViewers()) {
			public Object getValue(Object element) {
				CustomPeriodDataModel customPeriodDataModel = (CustomPeriodDataModel) element;
				compositeCtrl.changeMessage(false, customPeriodDataModel.getProportion());
				// intValue drops the fraction before formatting, e.g. a stored 33.7 is offered for
				// editing as 33.
				return StringUtil.formatDecimalByDef(customPeriodDataModel.getProportion().intValue());
			}
		
			public boolean canEdit(Object element) {
				return true;
			}
			
			public void setValue(Object element, Object value) {
				if (value instanceof String) {
					CustomPeriodDataModel customPeriodDataModel = (CustomPeriodDataModel) element;
					String toSetValue = (String) value;
					try {
						Integer price = Integer.valueOf(toSetValue);
						if (price.intValue() > 100 || price.intValue() < 0) {
							// Throwing here sends the out-of-range case into the same
							// reset-and-inform path as unparsable input.
							throw new RemoteBusinessException("请输入【0】到【100】之间的正整数。");
						}
						customPeriodDataModel.setProportion(price.doubleValue());
						compositeCtrl.changeMessage(true, customPeriodDataModel.getProportion());
					}					
					catch (NumberFormatException e) {
						customPeriodDataModel.setProportion(new Double(0));
						WorkbenchDialogAssistant.openInfomation("请输入【0】到【100】之间的正整数。");
					}
					catch (RemoteBusinessException be) {
						customPeriodDataModel.setProportion(new Double(0));
						WorkbenchDialogAssistant.openInfomation(be.getMessage());						
					}					
				}
				// Selection is cleared and the viewer refreshed after every edit, whether or not
				// the value was accepted.
				fileGridTreeViewer.getGrid().deselectAll();
				fileGridTreeViewer.refresh();
			}
		});
	}
	
	/**
	 * 设置权重的标签模式
	 */	
	private void setLableProvider(){
		proportionColumn.setLabelProvider(new DefaultColumnLabelProvider("proportion", columnGenerator.getDataViewers()) {
			public Object getCellValue(Object element) {
				CustomPeriodDataModel customPeriodDataModel = (CustomPeriodDataModel) element;
				// The label shows the stored Double weight, not the truncated integer that the
				// editor displays.
				return customPeriodDataModel.getProportion();
			}
		});
	}
	
	/**
	 * 创建文件名称输入区域
	 * 
	 * @param parent
	 */
	private void createFileNameComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns: the prompt spans both, then the name field and the red asterisk share the
		// second row.
		composite.setLayout(new GridLayout(2, false));
		// 显示标签
		Label label1 = new Label(composite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label1.setText("请输入新的" + showName + "文件名称：");
		label1.setLayoutData(gridData);

		// 右部分：合并后的文件的命名信息
		nameTex = new Text(composite, SWT.BORDER);
		nameTex.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Gives the name field initial focus, so the Enter handler added in addListener applies as
		// soon as the dialog opens.
		nameTex.setFocus();
		// 必填项输入提示
		Label lblNotify = new Label(composite, SWT.NONE);
		lblNotify.setText("*");
		// The red "*" marks the name as required input.
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));
	}

	public Dialog getMotherDialog() {
		return motherDialog;
	}
	public Text getNameTex() {
		return nameTex;
	}
	public CombinePeriodCompositeCtrl getCompositeCtrl() {
		return compositeCtrl;
	}

	/**
	 * @return Returns the fileGridTreeViewer.
	 */
	public GridTreeViewer getFileGridTreeViewer() {
		return fileGridTreeViewer;
	}
	/**
	 * @param fileGridTreeViewer The fileGridTreeViewer to set.
	 */
	public void setFileGridTreeViewer(GridTreeViewer fileGridTreeViewer) {
		// Only replaces the field; listeners and editing support stay on the viewer created in
		// createTable.
		this.fileGridTreeViewer = fileGridTreeViewer;
	}
	/**
	 * @return Returns the fileGrid.
	 */
	public Grid getFileGrid() {
		return fileGrid;
	}
	/**
	 * @param fileGrid The fileGrid to set.
	 */
	public void setFileGrid(Grid fileGrid) {
		// Replacing the grid does not move the key and mouse listeners added in addListener.
		this.fileGrid = fileGrid;
	}

	/**
	 * @return Returns the radioAverage.
	 */
	public Button getRadioAverage() {
		return radioAverage;
	}
	/**
	 * @param radioAverage The radioAverage to set.
	 */
	public void setRadioAverage(Button radioAverage) {
		this.radioAverage = radioAverage;
	}
	/**
	 * @return Returns the radioProportion.
	 */
	public Button getRadioProportion() {
		return radioProportion;
	}
	/**
	 * @param radioProportion The radioProportion to set.
	 */
	public void setRadioProportion(Button radioProportion) {
		this.radioProportion = radioProportion;
	}
	/**
	 * @return Returns the tableComposite.
	 */
	public Composite getTableComposite() {
		return tableComposite;
	}
	/**
	 * @return Returns the customPeriodDataModelList.
	 */
	public List<CustomPeriodDataModel> getCustomPeriodDataModelList() {
		// Returns the same list object that was passed to the constructor, so changes through it
		// are visible to the caller.
		return customPeriodDataModelList;
	}
	/**
	 * @return Returns the proportionColumn.
	 */
	public GridViewerColumn getProportionColumn() {
		return proportionColumn;
	}
	/**
	 * @return Returns the isComplexPrice.
	 */
	public boolean isComplexPrice() {
		return isComplexPrice;
	}
	/**
	 * @return Returns the precisionCombo.
	 */
	public Combo getPrecisionCombo() {
		return precisionCombo;
	}
	/**
	 * @return Returns the actionGroup.
	 */
	public CombinePeriodActionGroup getActionGroup() {
		return actionGroup;
	}
}
