/*
 * Builds the left-hand navigation of the data maintenance dialog: a title bar above a PShelf
 * accordion with three items, each holding a CollapsibleButtons group. Each group's buttons choose
 * which panel the dialog's right-hand composite shows through its stack layout. Right panels are
 * created lazily on a click, parented to the dialog's right composite, made topControl and then
 * laid out. A click in one group deselects the other two. The material item also holds a combo of
 * MateDest.MateDB values; the chosen entry is written into the MateDBHolder singleton, after which
 * each SwitchMateDBAware child of the right composite refreshes.
 */
package com.drametia.workbench.datamaintain.composite;

import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.datamaintain.containers.quota.StdAdjustComposite;
import com.drametia.workbench.datamaintain.dialog.DataMaintainDialog;
import com.drametia.workbench.datamaintain.modules.MaintainBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialUserBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainQuotaBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainReportPeriodBaseComposite;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.switchdb.SwitchMateDBAware;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.collapsiblebuttons.ButtonListenerAdapter;
import org.eclipse.nebula.widgets.collapsiblebuttons.CollapsibleButtons;
import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.pshelf.AbstractRenderer;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.nebula.widgets.pshelf.PaletteShelfRenderer;
import org.eclipse.nebula.widgets.pshelf.RedmondShelfRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The constructor calls no dialog methods; getRightCom() and getRightCompStackLayout() are only
 * used later, from click handlers and the combo's selection listener.
 */
public class DataMaintainLeftComposite extends HComposite {

	/**
	 * Wrapper around the PShelf; assigned inside createTypeBtn and again from that method's return
	 * value.
	 */
	private Composite pShelfComposite;

	/**
	 * Owning dialog, used for its right composite, its stack layout and its shared
	 * MaintainBaseComposite.
	 */
	private DataMaintainDialog dataMaintainDialog;

	/**
	 * Set only through setSelectType, which passes it on to changeButtonBySelect.
	 */
	private String selectType;
	/**
	 * 清单库按钮列表
	 */
	private CollapsibleButtons listCollapsibleButtons;
	/**
	 * 定额库按钮列表
	 */
	private CollapsibleButtons quotaCollapsibleButtons;
	/**
	 * 材料库按钮列表
	 */
	private CollapsibleButtons materialCollapsibleButtons;

	/**
	 * Panel for the list button; taken from the dialog when the dialog has one, otherwise created
	 * in typeBtnClick.
	 */
	private MaintainBaseComposite maintainBaseComposite;
	/**
	 * These right-hand panels are each built at most once per instance, on the first click in
	 * their group, and are reused afterwards.
	 */
	private MaintainQuotaBaseComposite maintainQuotaBaseComposite;
	private StdAdjustComposite stdAdjustComposite;
	private MaintainMaterialBaseComposite maintainMaterialBaseComposite;
	private MaintainMaterialUserBaseComposite maintainMaterialUserBaseComposite;
	private MaintainReportPeriodBaseComposite maintainReportPeriodBaseComposite;

	public DataMaintainLeftComposite(Composite parent, int style, DataMaintainDialog dataMaintainDialog) {
		super(parent, style);
		// Zero spacing keeps the title bar flush against the shelf below it.
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
		this.dataMaintainDialog = dataMaintainDialog;
		this.setBackground(ColorUtils.COLOR_WHITE);
		createContentArea();
	}

	private void createContentArea() {
		// title
		Composite titleLableComposite = new Composite(this, SWT.NONE);
		// The width hint of 4 is small, so grab decides the width; the height hint of 32 fixes the
		// title bar's height.
		GridDataFactory.fillDefaults().hint(4, 32).grab(true, false).applyTo(titleLableComposite);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(titleLableComposite);
		titleLableComposite.setBackground(DataMaintainControlColorUtil.Menu_Labelground);
		Label titleLabel = WidgetFactory.createLabel(titleLableComposite, "数据维护设置", SWT.CENTER);
		titleLabel.setFont(ResourceManager.getFont(new FontData("黑体", 11, SWT.BOLD | SWT.CENTER)));
		titleLabel.setForeground(ColorUtils.COLOR_WHITE);
		titleLabel.setBackground(DataMaintainControlColorUtil.Menu_Labelground);
		GridDataFactory.fillDefaults().hint(4, 30).indent(0, 8).grab(true, false).applyTo(titleLabel);
		// createTypeBtn already assigns pShelfComposite itself, so this stores the same composite
		// it returns.
		pShelfComposite = createTypeBtn();
	}

	/**
	 * 数据维护类型菜单(清单库、定额库、材料库)
	 * 
	 * @return
	 */
	private Composite createTypeBtn() {
		pShelfComposite = new Composite(this, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(pShelfComposite);
		// Sizes pass through DPIScaleUtils.scaleSize, so the 187 by 600 hint follows display
		// scaling; only the width grabs extra space.
		GridDataFactory.fillDefaults().hint(DPIScaleUtils.scaleSize(187), DPIScaleUtils.scaleSize(600)).grab(true, false)
				.applyTo(pShelfComposite);
		pShelfComposite.setBackground(ColorUtils.COLOR_WHITE);
		// 创建PShelf组件(有点像手风琴...)
		PShelf pShelf = new PShelf(pShelfComposite, SWT.NONE);
		// Only the two renderer types checked here get a margin of 5; any other renderer keeps its
		// default.
		AbstractRenderer renderer = pShelf.getRenderer();
		if (renderer instanceof PaletteShelfRenderer) {
			PaletteShelfRenderer pRenderer = (PaletteShelfRenderer) renderer;
			pRenderer.setMargin(5);
		} else if (renderer instanceof RedmondShelfRenderer) {
			RedmondShelfRenderer rRenderer = (RedmondShelfRenderer) renderer;
			rRenderer.setMargin(5);
		}
		// The horizontal indent of -2 shifts the shelf two pixels left inside its wrapper.
		GridDataFactory.fillDefaults().indent(-2, 3).hint(DPIScaleUtils.scaleSize(210), DPIScaleUtils.scaleSize(280))
				.grab(true, false).applyTo(pShelf);
		// Each creator passes its own insertion index (0, 1, 2). The click listeners it installs
		// refer to all three CollapsibleButtons fields, and all three are assigned before this
		// method returns, so no click can find a null group.
		createListingPShelf(pShelf);
		createQuotaPShelf(pShelf);
		createMaterialPShelf(pShelf);
		pShelf.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Marks the newly selected item with a leading asterisk, then strips every
				// asterisk from any other item that has one, so only the current item carries the
				// mark. Moving from the list item to the quota item turns "*   清单库维护" back into "
				// 清单库维护" while the quota item gains the prefix.
				PShelfItem selection = pShelf.getSelection();
				selection.setText("*" + selection.getText());
				PShelfItem[] items = pShelf.getItems();
				for (PShelfItem item : items) {
					if (!item.equals(selection) && item.getText().contains("*")) {
						item.setText(item.getText().replace("*", ""));
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		DataMaintainControlColorUtil.setMenuStyle(pShelf);
		return pShelfComposite;
	}

	private void createMaterialPShelf(PShelf pShelf) {
		// 创建新的Item(类似手风琴的一组..)
		PShelfItem materialPShelfItem = new PShelfItem(pShelf, SWT.NONE, 2);
		materialPShelfItem.setText("   材料库维护");
		materialPShelfItem.setImage(
				ResourceManager.getImage(DataMaintainLeftComposite.class, "icons/数据维护s.png"));
		// 得到放置Item的body(真实的内部的组件都是在这个变量上去进行添加)
		Composite materialPShelfBody = materialPShelfItem.getBody();
		GridLayoutFactory.fillDefaults().applyTo(materialPShelfBody);
		// Its scaled height hint is 260, against 120 for the list and quota bodies, because this
		// body holds three buttons plus the database selector.
		GridDataFactory.fillDefaults().indent(0, 0).hint(4, DPIScaleUtils.scaleSize(260)).grab(true, true)
		.applyTo(materialPShelfBody);
		materialCollapsibleButtons = new CollapsibleButtons(materialPShelfBody, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 5).grab(true, false).applyTo(materialCollapsibleButtons);
		materialCollapsibleButtons.setLayout(LayOutUtil.createFillGridLayout());
		// Clearing the list and quota groups before handling the click keeps a single selected
		// button across all three groups.
		materialCollapsibleButtons.addButtonListener(new ButtonListenerAdapter() {
			@Override
			public void buttonClicked(CustomButton button, MouseEvent e) {
				listCollapsibleButtons.deselectAll();
				quotaCollapsibleButtons.deselectAll();
				materialTypeBtnClick(button);
			}
		});
		// The label text, including its three leading spaces, is what materialTypeBtnClick
		// compares against, so the two must change together.
		CustomButton systemMaterialButton = materialCollapsibleButtons.addButton("   系统材料库维护", null, null,
				null);
		// A width of -1 is SWT.DEFAULT, so grab fills the width, while the button is fixed at 37
		// pixels high without DPI scaling.
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, 37).applyTo(systemMaterialButton);

		CustomButton usersMaterialButton = materialCollapsibleButtons.addButton("   用户补充材料库维护", null, null,
				null);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, 37).applyTo(usersMaterialButton);
		
		
		CustomButton materialReportPeriodButton = materialCollapsibleButtons.addButton("   材料综合价维护", null, null,
				null);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, 37).applyTo(materialReportPeriodButton);

		// A height hint of 0 keeps the CollapsibleButtons toolbar strip from taking vertical
		// space; its width hint is 240, scaled.
		GridDataFactory.fillDefaults().hint(DPIScaleUtils.scaleSize(240), 0).applyTo(materialCollapsibleButtons.getToolbarComposite());
		
		// 创建材料库选择
		Composite materiaDBComposite = WidgetFactory.createComposite(materialPShelfBody, SWT.NONE);
		// The negative top indent pulls the selector up toward the buttons; the thin CLabels above
		// and below act as 3-pixel spacers around the combo row.
		GridDataFactory.fillDefaults().indent(0, DPIScaleUtils.scaleSize(-6)).grab(true, false).hint(-1, DPIScaleUtils.scaleSize(54)).applyTo(materiaDBComposite);
		GridLayoutFactory.fillDefaults().applyTo(materiaDBComposite);
		CLabel mateDBTopLabel = WidgetFactory.createCLabel(materiaDBComposite, null, null, null, null, 1);
		GridDataFactory.fillDefaults().indent(0, DPIScaleUtils.scaleSize(5)).grab(true, false).hint(-1, DPIScaleUtils.scaleSize(3)).applyTo(mateDBTopLabel);		
		
		createMateDBCombo(materiaDBComposite);
	
		CLabel mateDBBottomLabel = WidgetFactory.createCLabel(materiaDBComposite, null, null, null, null, 1);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, DPIScaleUtils.scaleSize(3)).applyTo(mateDBBottomLabel);		
		
	}
	
	
	
	/**
	 * Builds a two-column row made of a label and a read-only combo that lists every
	 * MateDest.MateDB value by name.
	 */
	private void createMateDBCombo(Composite materiaDBComposite) {
		Composite composite = WidgetFactory.createComposite(materiaDBComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(DPIScaleUtils.scaleSize(8), DPIScaleUtils.scaleSize(10), 0,  0).applyTo(composite);
		Label lblDBName = WidgetFactory.createLabel(composite, "材料库", SWT.NONE);
		lblDBName.setFont(ResourceManager.getFont(new FontData("黑体", 10, SWT.NORMAL)));
		GridDataFactory.fillDefaults().indent(-2,  DPIScaleUtils.scaleSize(5)).grab(true, true).applyTo(lblDBName);

		Combo cboDBName = new Combo(composite, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
		GridDataFactory.fillDefaults().indent(1, 0).grab(true, true).applyTo(cboDBName);
		// Each entry's key is stored as widget data under its index as a string, so item i and
		// data key "i" always describe the same database; the third entry, for example, is item 2
		// with its key under "2".
		MateDest.MateDB[] dbs = MateDest.MateDB.values();
		for (int i = 0; i < dbs.length; i++) {
			MateDest.MateDB mateDB = dbs[i];
			cboDBName.add(mateDB.getName());
			cboDBName.setData(String.valueOf(i), mateDB.getKey());
		}
		// Selecting index 0 also pushes the first database into MateDBHolder during construction,
		// without calling refreshChildContainer.
		if(cboDBName.getItemCount() > 0) {
			cboDBName.select(0);
			setMateDB(cboDBName, 0);
		}
		cboDBName.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The holder is updated before the refresh, so it already holds the new name and
				// key when each refreshViewData runs.
				setMateDB(cboDBName, cboDBName.getSelectionIndex());
				refreshChildContainer();
			}
		});
	}

	/**
	 * Only direct children of the right composite are checked; a panel nested deeper is not
	 * refreshed.
	 */
	protected void refreshChildContainer() {
		// Every panel built so far that implements SwitchMateDBAware is refreshed, hidden ones too.
		for (Control control : dataMaintainDialog.getRightCom().getChildren()) {
			if (control instanceof SwitchMateDBAware) {
				((SwitchMateDBAware) control).refreshViewData();
			}
		}
	}

	/**
	 * Reads the display name and the key stored for the same index and writes both into the
	 * MateDBHolder singleton, so setCurrentMateDest runs with the name and key just set.
	 */
	private void setMateDB(Combo cboDBName, int index) {
		String dbName  = cboDBName.getItem(index);
		String dbKey = (String)cboDBName.getData(String.valueOf(index));
		MateDBHolder mateDBHolder = MateDBHolder.getInstance();
		mateDBHolder.setMateDBName(dbName);
		mateDBHolder.setMateDBKey(dbKey);
		mateDBHolder.setCurrentMateDest();
	}

	private void createQuotaPShelf(PShelf pShelf) {
		// 创建新的Item(类似手风琴的一组..)
		PShelfItem quotaPShelfItem = new PShelfItem(pShelf, SWT.NONE, 1);
		quotaPShelfItem.setText("   定额库维护");
		quotaPShelfItem.setImage(ResourceManager.getImage(DataMaintainLeftComposite.class, "icons/数据维护s.png"));
		// 得到放置Item的body(真实的内部的组件都是在这个变量上去进行添加)
		Composite quotaPShelfBody = quotaPShelfItem.getBody();
		GridLayoutFactory.fillDefaults().applyTo(quotaPShelfBody);
		GridDataFactory.fillDefaults().indent(0, 0).hint(4, DPIScaleUtils.scaleSize(120)).grab(true, true)
				.applyTo(quotaPShelfBody);
		quotaCollapsibleButtons = new CollapsibleButtons(quotaPShelfBody, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 5).grab(true, false).applyTo(quotaCollapsibleButtons);
		quotaCollapsibleButtons.setLayout(LayOutUtil.createFillGridLayout());
		// Clearing the list and material groups keeps one selected button across all groups.
		quotaCollapsibleButtons.addButtonListener(new ButtonListenerAdapter() {
			@Override
			public void buttonClicked(CustomButton button, MouseEvent e) {
				listCollapsibleButtons.deselectAll();
				materialCollapsibleButtons.deselectAll();
				quotaTypeBtnClick(button);
			}
		});
		// materialTypeBtnClick's counterpart, quotaTypeBtnClick, matches this text and the next
		// label exactly, leading spaces included.
		CustomButton quotaButton = quotaCollapsibleButtons.addButton("   定额库维护", null, null,
				null);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, 37).applyTo(quotaButton);

		CustomButton quotaStdButton = quotaCollapsibleButtons.addButton("   肯定型换算维护", null, null,
				null);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).hint(-1, 37).applyTo(quotaStdButton);

		GridDataFactory.fillDefaults().hint(DPIScaleUtils.scaleSize(240), 0).applyTo(quotaCollapsibleButtons.getToolbarComposite());
	}

	private void createListingPShelf(PShelf pShelf) {
		// 创建新的Item(类似手风琴的一组...)
		PShelfItem listPShelfItem = new PShelfItem(pShelf, SWT.NONE, 0);
		listPShelfItem.setText("   清单库维护");
		listPShelfItem.setImage(ResourceManager.getImage(DataMaintainLeftComposite.class, "icons/数据维护s.png"));
		// 得到放置Item的body(真实的内部的组件都是在这个变量上去进行添加)
		Composite listPShelfBody = listPShelfItem.getBody();
		GridLayoutFactory.fillDefaults().applyTo(listPShelfBody);
		GridDataFactory.fillDefaults().indent(0, 0).grab(true, true).hint(4, DPIScaleUtils.scaleSize(120)).applyTo(listPShelfBody);
		listCollapsibleButtons = new CollapsibleButtons(listPShelfBody, SWT.NONE);
		GridDataFactory.fillDefaults().indent(0, 5).grab(true, false).applyTo(listCollapsibleButtons);
		listCollapsibleButtons.setLayout(LayOutUtil.createFillGridLayout());
		listCollapsibleButtons.addButtonListener(new ButtonListenerAdapter() {
			@Override
			public void buttonClicked(CustomButton button, MouseEvent e) {
				quotaCollapsibleButtons.deselectAll();
				materialCollapsibleButtons.deselectAll();
				typeBtnClick(button);
			}
		});
		CustomButton listButton = listCollapsibleButtons.addButton("   清单库维护", null, null,
				null);
		// Unlike the other buttons, its width hint is 4 instead of -1; grab still stretches it
		// across the body.
		GridDataFactory.fillDefaults().indent(0, 0).hint(4, 37).grab(true, false).applyTo(listButton);
		GridDataFactory.fillDefaults().hint(DPIScaleUtils.scaleSize(240), 0).applyTo(listCollapsibleButtons.getToolbarComposite());
	}

	/**
	 * Creates all three material panels on the first click of any material button, so from then on
	 * each is a child of the right composite and takes part in refreshChildContainer; it then
	 * shows the panel whose label matches the clicked text.
	 */
	protected void materialTypeBtnClick(CustomButton button) {
		materialCollapsibleButtons.selectItem(button);
		if(maintainMaterialBaseComposite == null) {
			maintainMaterialBaseComposite = new MaintainMaterialBaseComposite(dataMaintainDialog.getRightCom(), SWT.NONE);
		}
		if(maintainMaterialUserBaseComposite == null) {
			maintainMaterialUserBaseComposite = new MaintainMaterialUserBaseComposite(dataMaintainDialog.getRightCom(), SWT.NONE);
		}
		if(maintainReportPeriodBaseComposite == null) {
			maintainReportPeriodBaseComposite = new MaintainReportPeriodBaseComposite(dataMaintainDialog.getRightCom(), SWT.NONE);
		}
		// Text that matches none of the three labels leaves topControl as it was, yet layout still
		// runs.
		if ("   系统材料库维护".equals(button.getText())) {
			dataMaintainDialog.getRightCompStackLayout().topControl = maintainMaterialBaseComposite;
		} else if("   用户补充材料库维护".equals(button.getText())) {
			dataMaintainDialog.getRightCompStackLayout().topControl = maintainMaterialUserBaseComposite;
		} else if("   材料综合价维护".equals(button.getText())) {
			dataMaintainDialog.getRightCompStackLayout().topControl = maintainReportPeriodBaseComposite;
		}
		// The stack layout only swaps the visible child when the composite is laid out again, so
		// this call is what makes the new topControl appear.
		dataMaintainDialog.getRightCom().layout();
	}

	/**
	 * 清单库按钮点击事件
	 * 
	 * @param button
	 */
	protected void typeBtnClick(CustomButton button) {
		// selectItem marks the button in its own group; the listener has already cleared the other
		// two groups.
		listCollapsibleButtons.selectItem(button);
		// The check is against the dialog's getter on every click, not this field; when the dialog
		// has no panel, a new one is built in the right composite and kept only here.
		if (dataMaintainDialog.getMaintainBaseComposite() == null) {
			maintainBaseComposite = new MaintainBaseComposite(dataMaintainDialog.getRightCom(), SWT.NONE);
		} else {
			maintainBaseComposite = dataMaintainDialog.getMaintainBaseComposite();
		}
		dataMaintainDialog.getRightCompStackLayout().topControl = maintainBaseComposite;
		dataMaintainDialog.getRightCom().layout();
	}
	
	/**
	 * Builds both quota panels on the first click; the quota panel is created for
	 * DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA with a null last argument.
	 */
	protected void quotaTypeBtnClick(CustomButton button) {
		quotaCollapsibleButtons.selectItem(button);
		if(maintainQuotaBaseComposite == null) {
			maintainQuotaBaseComposite = new MaintainQuotaBaseComposite(dataMaintainDialog.getRightCom(), SWT.NONE, DataMaintainUIUtils.QuotaViewForWhat.LIST_QUOTA, null);
		}
		if(stdAdjustComposite == null) {
			stdAdjustComposite = new StdAdjustComposite(dataMaintainDialog.getRightCom(), SWT.NONE);
		}
		// As with the material buttons, unmatched text leaves the current topControl in place.
		if ("   定额库维护".equals(button.getText())) {
			dataMaintainDialog.getRightCompStackLayout().topControl = maintainQuotaBaseComposite;
		}else if("   肯定型换算维护".equals(button.getText())) {
			dataMaintainDialog.getRightCompStackLayout().topControl = stdAdjustComposite;
		}
		dataMaintainDialog.getRightCom().layout();
	}

	public String getSelectType() {
		return selectType;
	}

	/**
	 * Stores the value, then calls changeButtonBySelect, which calls isEmpty on it, so the
	 * argument must not be null.
	 */
	public void setSelectType(String selectType) {
		this.selectType = selectType;
		this.changeButtonBySelect();
	}

	private void changeButtonBySelect() {
		if (this.selectType.isEmpty()) {
			return;
		}

	}
}
