/*
 * Builds the quota maintenance panel: a white header row holding a read-only combo of quota
 * libraries and an empty toolbar area, above a QuotaMaintainComposite that fills the rest. The
 * combo lists only libraries whose short name contains "USER", and the chosen library's short code
 * is kept in specCode. The header must be built before the QuotaMaintainComposite, because that
 * child's createToolBar is overridden to return the header's toolbarComposite instead of creating
 * one. Whenever specCode changes, initSpecCode pushes it into the child and its directory and
 * table containers and reloads the chapters, while a database switch arrives through
 * refreshViewData.
 */
package com.drametia.workbench.datamaintain.modules;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.switchdb.SwitchMateDBAware;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 数据维护 -- 定额维护composite
 * 
 */
public class MaintainQuotaBaseComposite extends HComposite implements SwitchMateDBAware {

	private Composite mainComposite;

	private Composite toolbarComposite;

	/**
	 * Mode given by the caller: SELECT_QUOTA locks the combo, and any other value or null lets the
	 * user pick a library.
	 */
	private DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat;

	private Combo cboQuotaSpec;

	private Dialog motherDialog;

	/**
	 * Short code of the library on show and the key handed to the child containers; it is set only
	 * by initCombo or by a combo selection.
	 */
	private String specCode;

	private QuotaDataModel selectedQuotaDataModel;

	private QuotaMaintainComposite quotaMaintainComposite;

	public MaintainQuotaBaseComposite(Composite parent, int style,
			DataMaintainUIUtils.QuotaViewForWhat quotaViewForWhat, Dialog motherDialog) {
		super(parent, style);
		this.quotaViewForWhat = quotaViewForWhat;
		GridLayoutFactory.fillDefaults().applyTo(this);
		mainComposite = WidgetFactory.createComposite(this, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
		GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 0, 0).applyTo(mainComposite);

		// 顶部工具栏composite
		this.createTopComposit(mainComposite);
		// Must run after createTopComposit, which creates cboQuotaSpec, and before the child is
		// built, so that the child receives the chosen specCode.
		this.initCombo();

		// 定额数据创建
		Composite dataCreateComposite = WidgetFactory.createComposite(mainComposite, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dataCreateComposite);
		FillLayout fillLayout = new FillLayout();
		dataCreateComposite.setLayout(fillLayout);
		// The anonymous subclass hands back the header's toolbarComposite, so the child's toolbar
		// lands in the header row; that field must already be set at this point.
		quotaMaintainComposite = new QuotaMaintainComposite(dataCreateComposite, 0, quotaViewForWhat, specCode,
				motherDialog, cboQuotaSpec, DataMaintainUIUtils.MaintainType.QUOTA) {
			@Override
			protected Composite createToolBar(Composite parent) {
				return MaintainQuotaBaseComposite.this.toolbarComposite;
			}
		};
		// Runs only once the child exists, because it writes specCode into the child's containers
		// and then loads the chapters.
		this.initSpecCode();
		this.addListener();
	}

	/**
	 * 创建头部Composite
	 */
	private Composite createTopComposit(Composite parent) {
		Composite topFunctionComposite = WidgetFactory.createComposite(parent, 0);
		// The header grabs width but not height, its 73-pixel height hint is DPI-scaled, and the
		// width hint of 4 is only a minimum that the grab widens.
		GridDataFactory.fillDefaults().grab(true, false).indent(0, 12).hint(4, DPIScaleUtils.scaleSize(73))
				.applyTo(topFunctionComposite);
		ColorUtils.setControlBackground(topFunctionComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));

		// Two unequal columns, with the label and combo part on the left and toolbarComposite on
		// the right.
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(topFunctionComposite);

		// 创建工具栏容器大的第一部分
		createToolbarComposite(topFunctionComposite);
		return parent;
	}

	/**
	 * Fills both header columns: the left cell gets the label and combo, and the right cell gets
	 * toolbarComposite, end-aligned and stretched across the remaining width.
	 */
	private void createToolbarComposite(Composite topFunctionComposite) {
		Composite cmpTopPart = WidgetFactory.createComposite(topFunctionComposite, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpTopPart);
		// The top margin is DPI-scaled and the bottom margin is a fixed 34 pixels; two columns
		// keep the label beside the combo.
		GridLayoutFactory.fillDefaults().extendedMargins(15, 15, DPIScaleUtils.scaleSize(26), 34).numColumns(2)
				.applyTo(cmpTopPart);
		Label lblCurQuotaSpec = WidgetFactory.createLabel(cmpTopPart, "当前定额库", SWT.LEFT);
		cmpTopPart.setBackground(ColorUtils.COLOR_WHITE);
		lblCurQuotaSpec.setBackground(ColorUtils.COLOR_WHITE);
		cboQuotaSpec = new Combo(cmpTopPart, SWT.READ_ONLY);
		cboQuotaSpec.setVisibleItemCount(10);
		cboQuotaSpec.setLayoutData(new GridData(90, SWT.DEFAULT));
		cboQuotaSpec.setVisibleItemCount(10);
		// 创建define 存放需要显示的toolbar
		toolbarComposite = new Composite(topFunctionComposite, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		// Two columns of unequal width for whatever the child places in this area.
		GridLayout glComposite = new GridLayout(2, false);
		toolbarComposite.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
		toolbarComposite.setLayout(glComposite);
	}

	/**
	 * Combo items follow the order of maintainQuotaDBs, so item 0 matches maintainQuotaDBs.get(0),
	 * the library picked by default below.
	 */
	private void initCombo() {
		List<AvailableQuotaSpecialty> maintainQuotaDBs = getMaintainQuotaDBs();
		String[] specNames = getMaintainNames(maintainQuotaDBs);
		cboQuotaSpec.setItems(specNames);
		// In SELECT_QUOTA mode the combo shows the name for the current specCode and is disabled,
		// so the library cannot change. Otherwise the first library is chosen when there is at
		// least one, and with no items specCode is left unset.
		if (quotaViewForWhat != null && quotaViewForWhat.equals(DataMaintainUIUtils.QuotaViewForWhat.SELECT_QUOTA)) {
			cboQuotaSpec.setText(QuotaDefSingleton.getQuotaDBName(this.specCode));
			cboQuotaSpec.setEnabled(false);
		} else if (cboQuotaSpec.getItemCount() > 0) {
			this.specCode = maintainQuotaDBs.get(0).getShortName();
			cboQuotaSpec.setText(QuotaDefSingleton.getQuotaDBName(specCode));
		}
	}

	/**
	 * Display names come from getSpec() in list order, and an empty list, as judged by
	 * CollectionUtil.isEmpty, gives an empty array and so an empty combo.
	 */
	private String[] getMaintainNames(List<AvailableQuotaSpecialty> maintainQuotaDBs) {
		if (CollectionUtil.isEmpty(maintainQuotaDBs)) {
			return new String[0];
		}
		List<String> result = new ArrayList<String>();
		for (AvailableQuotaSpecialty availableQuotaSpecialty : maintainQuotaDBs) {
			result.add(availableQuotaSpecialty.getSpec());
		}
		return result.toArray(new String[0]);
	}

	/**
	 * Keeps only definitions whose short name, trimmed and upper-cased, contains "USER": " user01
	 * " matches, "STD01" does not, and blank names are skipped. The source order is kept, and the
	 * result is an empty list, not null, when nothing is available.
	 */
	private List<AvailableQuotaSpecialty> getMaintainQuotaDBs() {
		List<AvailableQuotaSpecialty> maintainDBs = new ArrayList<AvailableQuotaSpecialty>();
		List<AvailableQuotaSpecialty> availableQuotaDef = QuotaDefSingleton.getAvailableQuotaDef();
		if (CollectionUtil.isEmpty(availableQuotaDef)) {
			return maintainDBs;
		}
		List<String> quotaShortNames = new ArrayList<String>();
		for (AvailableQuotaSpecialty qDef : availableQuotaDef) {
			String shortName = qDef.getShortName();
			if (!StringUtil.isStringEmptyOrNull(shortName) && shortName.trim().toUpperCase().contains("USER")) {
				maintainDBs.add(qDef);
			}
		}
		return maintainDBs;
	}

	private void addListener() {
		cboQuotaSpec.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selected display name is mapped back to a short code through
				// QuotaDefSingleton before the containers are updated.
				String specName = MaintainQuotaBaseComposite.this.cboQuotaSpec.getItem(
						MaintainQuotaBaseComposite.this.cboQuotaSpec.getSelectionIndex());
				MaintainQuotaBaseComposite.this.specCode = QuotaDefSingleton.getQuotaDBCode(specName);
				initSpecCode();
			}
		});
	}

	/**
	 * Called when the database is switched; it passes the key held by MateDBHolder to the child
	 * and leaves specCode as it is.
	 */
	@Override
	public void refreshViewData() {
		quotaMaintainComposite.setMateDBKey(MateDBHolder.getInstance().getMateDBKey());
	}

	/**
	 * The code goes to the child and both containers before refreshQuotaChapters, so the chapters
	 * load for the new library.
	 */
	private void initSpecCode() {
		quotaMaintainComposite.setSpecCode(specCode);
		quotaMaintainComposite.getDirectoryContainer().setSpecCode(specCode);
		quotaMaintainComposite.getTableContainer().setSpecCode(specCode);
		quotaMaintainComposite.getDirectoryContainer().refreshQuotaChapters();
	}

	/**
	 * Only stored and returned; no other code in this class reads or writes it.
	 */
	public QuotaDataModel getSelectedQuotaDataModel() {
		return selectedQuotaDataModel;
	}

	public void setSelectedQuotaDataModel(QuotaDataModel selectedQuotaDataModel) {
		this.selectedQuotaDataModel = selectedQuotaDataModel;
	}

	public Composite getToolbarComposite() {
		return toolbarComposite;
	}

	/**
	 * Changes only the field, which the createToolBar override reads at the moment the child calls
	 * it.
	 */
	public void setToolbarComposite(Composite toolbarComposite) {
		this.toolbarComposite = toolbarComposite;
	}

}
