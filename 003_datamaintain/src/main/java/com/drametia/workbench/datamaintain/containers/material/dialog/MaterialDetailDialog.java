/*
 * Builds the create-or-edit dialog for one material record: a form of text fields and combos on
 * top, a toolbar strip, and a grid of related content rows whose "qty" column can be edited in
 * place. createDetailArea builds the widgets first, then hands them to a MaterialDetailDialogCtrl
 * and a MaterialDetailActionGroup, and finally asks the controller to fill the controls. The
 * controller reaches the widgets through the public getters. On OK, the dialog checks that the
 * number and name are not blank, then defers to the controller, and closes only if both agree. The
 * code-to-display map of labour, material and machine types is built in the constructor before any
 * widget exists, so the type combo can be filled from it.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.GridTreeViewerCustomEventUtil;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.FormatDateDataViewer;
import com.drametia.basic.ui.util.EventUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.material.actiongroup.MaterialDetailActionGroup;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MaterialDetailDialog extends WorkbenchDatamaintainCommonDialog {

	private String SUB_MATERIAL_LAYOUT_FILE = "materialContentDataScheme2.xml";  //数据库表中材料配比相关材料表格布局

	/**
	 * When true, the material number field is made read-only, and the title prefix reads "编辑"
	 * instead of "新增".
	 */
	private boolean isEdit;

	private Text              txtNumber;			//材料编号
	private Text              txtName;			//材料名称

	private Combo unitCombo;						//单位编辑框

	private Text              txtSpec;				//规格
	private Text              txtPrice;				//价格
	private Text              txtAfterPrice;//含税价格
	private Text              txtBeforePrice;//不含税价格
	private Combo rcjTypeCombo;						//人材机类型
	/**
	 * Created only for the Mate_SRC_C source when ERP is enabled, so this and txtErpRemark stay
	 * null otherwise and their getters return null.
	 */
	private Text txtErpCode;     //ERP码
	private Text txtErpRemark;     //ERP备注

	private GridTreeViewer contentDataGridTreeViewer;

	private Grid contentDataGrid;

	/**
	 * Only stored here; the dialog reads nothing from it, and it is exposed through the getter and
	 * setter pair below.
	 */
	private MaterialDataModel materialDataModel;	     //材料信息

	/**
	 * Starts as an empty list and is replaced wholesale by the setter; the getter hands back the
	 * same list reference.
	 */
	private List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();

	private GridViewerColumn qtyColumn;

	private ColumnGenerator columnGenerator;
	private MaterialDetailDialogCtrl compositeCtrl;
	private MaterialDetailActionGroup actionGroup;
	private Composite toolbarComposite;

	private IMaterialService materialService;
	private DataMaintainUIUtils.MaterialSrc metaSrc;
	private DataMaintainUIUtils.MaterialViewForWhat viewForWhat;
	private String currentChapterCode;

	
	/**
	 * Maps each type code (for example "C") to its display text; createMaterialEditArea turns the
	 * entries into combo items, and the text is mapped back to the code.
	 */
	private Map<String, String> RCJ_TYPES = new HashMap<String, String>(); //人材机类型
	
	
	public MaterialDetailDialog(Shell parentShell, boolean isEdit,
								String currentChapterCode,
								DataMaintainUIUtils.MaterialSrc metaSrc,
								DataMaintainUIUtils.MaterialViewForWhat viewForWhat,
								IMaterialService materialService, String title) {
		// The title is the action word plus the caller's title, so with isEdit false and title
		// "材料" it reads "新增材料".
		super(parentShell, (isEdit? "编辑" : "新增") + title);

		this.isEdit = isEdit;
		this.materialService = materialService;
		this.metaSrc = metaSrc;
		this.viewForWhat = viewForWhat;
		this.currentChapterCode = currentChapterCode;
		// Builds the type map from the configured display names when there are any, keying each by
		// the code MaterialTypeUtil derives from it. Null and empty names are skipped, and a name
		// whose code repeats an earlier one replaces it.
		String[] typeNames = MaterialTypeUtil.DISPLAY_RCJ_TYPE;
		if (typeNames != null && typeNames.length > 0){
			for (String name : typeNames){
				if (name != null && ! name.equals("")){
					RCJ_TYPES.put(MaterialTypeUtil.getRCJType(name), name);
				}
			}
		} else {
			// Fallback table used only when no display names are configured.
			RCJ_TYPES.put("R", "人工（R）");
			RCJ_TYPES.put("C", "材料（C）");
			RCJ_TYPES.put("J", "机械（J）");
			RCJ_TYPES.put("S", "设备（S）");
			RCJ_TYPES.put("Z", "主材（Z）");
			RCJ_TYPES.put("CS", "商品砼（CS）");
			RCJ_TYPES.put("CB", "半成品（CB）");
		}
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		// Order matters: the toolbar composite and the content grid must exist before the action
		// group is created with them, and fillDataForControl runs last so every control it fills
		// is already built.
		parent.setLayout(new GridLayout());

		Group grpNewProject = new Group(parent, SWT.NONE);
		grpNewProject.setText("材料信息");
		grpNewProject.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout glGrpParent = new GridLayout();
		glGrpParent.marginWidth  = 3;
		glGrpParent.marginHeight = 3;
		glGrpParent.verticalSpacing = 3;
		grpNewProject.setLayout(glGrpParent);

		createMaterialEditArea(grpNewProject);
		createButtonsArea(grpNewProject);
		createContentDataTable(grpNewProject);

		compositeCtrl = new MaterialDetailDialogCtrl(this, materialService,
				metaSrc, viewForWhat, currentChapterCode);
		actionGroup = new MaterialDetailActionGroup(compositeCtrl, contentDataGrid, toolbarComposite);
		actionGroup.createToolbarComposite();
		// The context menu is filled into a fresh MenuManager created here rather than one kept by
		// the dialog.
		actionGroup.fillContextMenu(new MenuManager());

		compositeCtrl.fillDataForControl();

		return parent;
	}

	private void createMaterialEditArea(Composite parent) {
		final Composite cmpProjectEdit = new Composite(parent, SWT.NONE);
		cmpProjectEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Six columns hold two label/field/marker triples per row. Each field is followed by
		// either a red "*" or an empty Label, so that every row keeps the same six cells and the
		// grid stays aligned.
		final GridLayout glCmpProjectEdit = new GridLayout(6, false);
		glCmpProjectEdit.marginHeight = 0;
		cmpProjectEdit.setLayout(glCmpProjectEdit);

		final Label lblNumber = new Label(cmpProjectEdit, SWT.NONE);
		lblNumber.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNumber.setText("材料编号：");


		this.txtNumber = new Text(cmpProjectEdit, SWT.BORDER);
		this.txtNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		this.txtNumber.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Filters typed characters for the number field. Editing, Ctrl combinations,
				// Home/End and arrow keys pass unchanged, and any other key is kept only if its
				// character is an ASCII letter, digit or underscore. For example, 'a' and '7' are
				// accepted, while '-' and a CJK character are dropped.
				char c = e.character;

				// 在任何情况下都允许 BackSpace 键
				if(c==SWT.BS || c==SWT.DEL) {
					return;
				}

				// Ctrl 组合键直接放行
				if((e.stateMask & SWT.CTRL) == SWT.CTRL) {
					return;
				}

				// home,end
				if(e.keyCode==SWT.HOME || e.keyCode==SWT.END) {
					return;
				}

				// 上下左右
				if(e.keyCode==SWT.ARROW_DOWN || e.keyCode==SWT.ARROW_LEFT
						|| e.keyCode==SWT.ARROW_RIGHT || e.keyCode==SWT.ARROW_UP) {
					return;
				}

				String keyString = Character.toString(c);
				e.doit = keyString.matches("[\\w]");

				super.keyPressed(e);
			}
		});

		// In edit mode the number identifies the existing record, so it is shown but cannot be
		// changed.
		if(isEdit){
			this.txtNumber.setEditable(false);
		}
		Label lblNotify = new Label(cmpProjectEdit, SWT.NONE);
		lblNotify.setText("*");
		lblNotify.setForeground(ResourceManager.getColor(255, 0, 0));

		final Label lblName = new Label(cmpProjectEdit, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("材料名称：");
		this.txtName = new Text(cmpProjectEdit, SWT.BORDER);
		this.txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblNotify1 = new Label(cmpProjectEdit, SWT.NONE);
		lblNotify1.setText("*");
		lblNotify1.setForeground(ResourceManager.getColor(255, 0, 0));

		final Label lblSpec = new Label(cmpProjectEdit, SWT.NONE);
		lblSpec.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSpec.setText("型号规格：");
		this.txtSpec = new Text(cmpProjectEdit, SWT.BORDER);
		this.txtSpec.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Empty filler cell in the marker column; spec is optional, so it gets no "*".
		new Label(cmpProjectEdit, SWT.NONE);

		final Label lblUnit = new Label(cmpProjectEdit, SWT.NONE);
		lblUnit.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUnit.setText("单位：");
		unitCombo = new Combo(cmpProjectEdit, SWT.BORDER);
		this.unitCombo.setVisibleItemCount(10);
		this.unitCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The combo is not read-only, so a unit can be typed as well as picked from the list
		// DataMaintainUIUtils supplies.
		DataMaintainUIUtils.setDataToComboUnit(this.unitCombo);

		new Label(cmpProjectEdit, SWT.NONE);

		final Label lblPrice = new Label(cmpProjectEdit, SWT.NONE);
		lblPrice.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPrice.setText("价格：");
		txtPrice = new Text(cmpProjectEdit, SWT.BORDER);
		this.txtPrice.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// An empty insertion, as from a deletion, is always allowed. Otherwise the whole
				// insertion is rejected if any one character is outside digits and '.'; for
				// example, pasting "12a" inserts nothing, while "12.5" is accepted.
				if (e.text.length() < 1)
					return;

				for (int i = 0; i < e.text.length(); i++) {
					String subText = e.text.substring(i, i+1);
					if (".0123456789".indexOf(subText) < 0) {
						e.doit = false;
						break;
					}
				}
			}
		});
		EventUtil.addDigitKeyListener(txtPrice);
		this.txtPrice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(cmpProjectEdit, SWT.NONE);
		
		Label lblPrice1 = new Label(cmpProjectEdit, SWT.NONE);
		lblPrice1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPrice1.setText("含税价格：");
		txtAfterPrice= new Text(cmpProjectEdit, SWT.BORDER);
		// Same character filter as the price field, applied to the tax-inclusive price.
		this.txtAfterPrice.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				if (e.text.length() < 1)
					return;

				for (int i = 0; i < e.text.length(); i++) {
					String subText = e.text.substring(i, i+1);
					if (".0123456789".indexOf(subText) < 0) {
						e.doit = false;
						break;
					}
				}
			}
		});
		EventUtil.addDigitKeyListener(txtAfterPrice);
		this.txtAfterPrice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(cmpProjectEdit, SWT.NONE);
		Label lblPrice2 = new Label(cmpProjectEdit, SWT.NONE);
		lblPrice2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPrice2.setText("不含税价格：");
		txtBeforePrice= new Text(cmpProjectEdit, SWT.BORDER);
		// Same character filter again, for the tax-exclusive price.
		this.txtBeforePrice.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				if (e.text.length() < 1)
					return;

				for (int i = 0; i < e.text.length(); i++) {
					String subText = e.text.substring(i, i+1);
					if (".0123456789".indexOf(subText) < 0) {
						e.doit = false;
						break;
					}
				}
			}
		});
		EventUtil.addDigitKeyListener(txtBeforePrice);
		this.txtBeforePrice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(cmpProjectEdit, SWT.NONE);

		final Label lblRCJType = new Label(cmpProjectEdit, SWT.NONE);
		lblRCJType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRCJType.setText("人材机类型：");
		rcjTypeCombo = new Combo(cmpProjectEdit, SWT.READ_ONLY|SWT.BORDER);
		this.rcjTypeCombo.setVisibleItemCount(10);
		this.rcjTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Items appear in the HashMap's iteration order, not the order of the type list. setData
		// stores the code under its display text, so the selected text can be turned back into a
		// code such as "CS".
		for (String key : RCJ_TYPES.keySet()){
			if (key != null){
				rcjTypeCombo.add(RCJ_TYPES.get(key));
				rcjTypeCombo.setData(RCJ_TYPES.get(key), key);
			}
		}
		new Label(cmpProjectEdit, SWT.NONE);

		// ERP code and remark fields are added only for this material source when the global ERP
		// switch is on, forming one extra row.
		if (this.metaSrc == DataMaintainUIUtils.MaterialSrc.Mate_SRC_C && GlobalParams.isErpEnable()){
			final Label lblCode = this.createLabel(cmpProjectEdit, SWT.NONE, "物资编码：");
			lblCode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			this.txtErpCode = new Text(cmpProjectEdit, SWT.BORDER);
			this.txtErpCode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(cmpProjectEdit, SWT.NONE);

			final Label lblRemark = this.createLabel(cmpProjectEdit, SWT.NONE, "物资备注：");
			lblRemark.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			this.txtErpRemark = new Text(cmpProjectEdit, SWT.BORDER);
			this.txtErpRemark.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(cmpProjectEdit, SWT.NONE);
		}
	}

	private Label createLabel(Composite composite, int style, String text) {
		Label lbl = new Label(composite, style);
		// StringUtil wraps the text before it is set on the label, to cover a null text.
		lbl.setText(StringUtil.getStringWhetherNull(text));

		return lbl;
	}

	private void createButtonsArea(Composite parent) {
		// Left empty here; MaterialDetailActionGroup.createToolbarComposite fills it once the
		// controller exists.
		toolbarComposite = new Composite(parent, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));
		GridLayout glToolbarComposite = new GridLayout(3, false);
		glToolbarComposite.marginWidth  = 2;
		glToolbarComposite.marginHeight = 2;
		toolbarComposite.setLayout(glToolbarComposite);
	}

	/**
	 * 构造表格
	 * @param parent
	 */
	private void createContentDataTable(Composite parent){

		Group grpTable = new Group(parent, SWT.NONE);
		grpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		grpTable.setText("相关含量列表");
		GridLayout glGrpTable = new GridLayout();
		glGrpTable.marginWidth  = 2;
		grpTable.setLayout(glGrpTable);

		contentDataGridTreeViewer = new GridTreeViewer(grpTable, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridTreeViewerCustomEventUtil.gridTreeViewerEventRegist(contentDataGridTreeViewer);

		contentDataGrid = contentDataGridTreeViewer.getGrid();
		contentDataGrid.setLayoutData(new GridData(GridData.FILL_BOTH));

		ColumnPropertyPersistent columnPropertyPersistent = new ColumnPropertyPersistent();
		// The column layout is read from the XML scheme named by SUB_MATERIAL_LAYOUT_FILE, located
		// through CommuiActivator, so column order and headers come from that file.
		GridProperty gridProperty = columnPropertyPersistent.readScheme(CommuiActivator.class, SUB_MATERIAL_LAYOUT_FILE);
		columnGenerator  = new ColumnGenerator(contentDataGridTreeViewer, gridProperty);


		// Registers a date-formatting data viewer for CustomizeMaterialContent rows; it must be
		// registered before generateColumns so the generated columns can use it.
		columnGenerator.registDataViewer(CustomizeMaterialContent.class, new FormatDateDataViewer());

		columnGenerator.generateColumns();


		contentDataGridTreeViewer.setContentProvider(new CommonContentProvider());

		// The editable column is found by the property key "qty" from the scheme, so
		// setEditingSupport below depends on the scheme defining that column.
		qtyColumn = columnGenerator.getColumnViewers().get("qty");

		setEditingSupport();

		contentDataGrid.setLinesVisible(true);
		contentDataGrid.setHeaderVisible(true);
		contentDataGrid.setCellSelectionEnabled(true);
		contentDataGrid.setRowHeaderVisible(true);

	}

	/**
	 * 定义可编辑的字段
	 */
	private void setEditingSupport(){
		// Only the qty column gets editing support. It reuses the generator's data viewers and
		// works directly on CustomizeMaterialContent rows.
		qtyColumn.setEditingSupport(new DefaultEditingSupport(
				contentDataGridTreeViewer, "qty", columnGenerator.getDataViewers()){

			@Override
			public Object getValue(Object element) {
				CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
				// The cell editor opens with the quantity formatted by StringUtil's default
				// decimal format, not the raw double.
				return StringUtil.formatDecimalByDef(customizeMaterialContent.getQty());
			}

			@Override
			public void setValue(Object element, Object value) {
				// Parses the typed text as a double. "2.5" is stored as 2.5. A negative value such
				// as "-3" raises a RemoteBusinessException that is caught just below, and "abc"
				// raises NumberFormatException; either way the quantity becomes 0.0 and a message
				// explains why.
				if (value instanceof String){
					CustomizeMaterialContent customizeMaterialContent = (CustomizeMaterialContent)element;
					String toSetValue = (String) value;
					try {
						double rate = Double.valueOf(toSetValue);
						if(rate<0){
							throw new RemoteBusinessException("请输入非负数。");
						}

						customizeMaterialContent.setQty(rate);
					} catch (NumberFormatException e) {
						customizeMaterialContent.setQty(0.0);
						WorkbenchDialogAssistant.openInfomation("输入值为非法数字。");
					}catch (RemoteBusinessException be) {
						customizeMaterialContent.setQty(0.0);
						WorkbenchDialogAssistant.openInfomation(be.getMessage());
					}
				}

				// Clearing the cell selection and refreshing the viewer run even for non-String
				// values, so the grid always redraws after an edit attempt.
				contentDataGridTreeViewer.getGrid().deselectAll();

				getViewer().refresh();
			}

			@Override
			public boolean canEdit(Object element) {
				// Every row's quantity is editable; there is no per-row restriction.
				return true;
			}

		});
	}


	@Override
	protected Point getInitialSize() {
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}


	@Override
	protected Control createButtonBar(Composite parent) {
		
		// Two-column bar: a stretching hint label on the left, and the standard dialog buttons
		// pinned to the right.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout glComposite = new GridLayout(2, false);
		composite.setLayout(glComposite);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite cmpFileInfo = new Composite(composite, SWT.NONE);
		GridLayout glCmpFileInfo = new GridLayout();
		cmpFileInfo.setLayout(glCmpFileInfo);
		cmpFileInfo.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

		Label lblFileName = new Label(cmpFileInfo, SWT.NONE);
		lblFileName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblFileName.setText("请点击确定按钮保存您的操作");

		Composite cmpButton = new Composite(composite, SWT.NONE);
		cmpButton.setFont(parent.getFont());
		GridLayout glCmpButton = new GridLayout();
		cmpButton.setLayout(glCmpButton);
		cmpButton.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
		createButtonsForButtonBar(cmpButton);
		glCmpButton.numColumns--;

		return composite;
	}

	protected void okPressed() {
		// Moves focus off whatever control holds it, so that focus-lost handling elsewhere in the
		// dialog can run before the fields are validated.
		txtName.forceFocus();

		// Short-circuit order: the controller's okPressed runs only after the required fields
		// pass. The dialog closes only when both return true, and otherwise stays open for
		// correction.
		if(validateNotNull() && compositeCtrl.okPressed()){
			super.okPressed();
		}
	}

	private boolean validateNotNull(){
		// Only the first failing field is reported and focused. The number is checked before the
		// name, and text made only of spaces counts as empty.
		StringBuffer strbufMessage = new StringBuffer();

		if (this.txtNumber == null
				|| null == this.txtNumber.getText()
				|| this.txtNumber.getText().trim().equals("")){
			strbufMessage.append("验证出错:“材料编码”不能为空, 请输入“材料编码”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			this.txtNumber.setFocus();
			return false;
		}

		if (this.txtName == null
				|| null == this.txtName.getText()
				|| this.txtName.getText().trim().equals("")){
			strbufMessage.append("验证出错:“材料名称”不能为空, 请输入“材料名称”!\n");
			WorkbenchDialogAssistant.openInfomation(strbufMessage.toString());
			this.txtName.setFocus();
			return false;
		}
		
		return true;
	}

	public void setListCustomizeMaterialContent(List<CustomizeMaterialContent> listCustomizeMaterialContent) {
		this.listCustomizeMaterialContent = listCustomizeMaterialContent;
	}

	public List<CustomizeMaterialContent> getListCustomizeMaterialContent() {
		return listCustomizeMaterialContent;
	}

	public MaterialDataModel getMaterialDataModel() {
		return materialDataModel;
	}

	public void setMaterialDataModel(MaterialDataModel materialDataModel) {
		this.materialDataModel = materialDataModel;
	}

	public Grid getContentDataGrid() {
		return contentDataGrid;
	}

	public GridTreeViewer getContentDataGridTreeViewer() {
		return contentDataGridTreeViewer;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public Text getTxtNumber() {
		return txtNumber;
	}

	public Text getTxtName() {
		return txtName;
	}

	public Combo getUnitCombo() {
		return unitCombo;
	}

	public Text getTxtSpec() {
		return txtSpec;
	}

	public Text getTxtPrice() {
		return txtPrice;
	}

	public Combo getRcjTypeCombo() {
		return rcjTypeCombo;
	}

	/**
	 * Returns the live code-to-display map built in the constructor, not a copy.
	 */
	public Map<String, String> getRCJ_TYPES() {
		return RCJ_TYPES;
	}

	public Text getTxtErpCode() {
		return txtErpCode;
	}

	public Text getTxtErpRemark() {
		return txtErpRemark;
	}

	public Text getTxtAfterPrice() {
		return txtAfterPrice;
	}

	public Text getTxtBeforePrice() {
		return txtBeforePrice;
	}

}
