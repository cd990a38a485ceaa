/*
 * Builds a bordered tab folder with two tabs, each a white wrapper composite around a
 * ReportPeriodComposite; the first tab's composite is created with true and the second with false.
 * The first tab starts selected. Each later tab switch finds the selected tab's
 * ReportPeriodComposite and calls refresh on its composite control.
 */
package com.drametia.workbench.datamaintain.modules;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.period.ReportPeriodComposite;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MaintainReportPeriodBaseComposite extends HComposite {

	private Composite dataCreateComposite;
	private Composite toolbarComposite;

	private Combo cmbListingDB;

	public MaintainReportPeriodBaseComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		Composite mainBaseComposite = WidgetFactory.createComposite(this, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainBaseComposite);
		// Side margins of 8 pixels and top and bottom margins of 12 pixels around the white
		// content area.
		GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 12, 12).applyTo(mainBaseComposite);

		dataCreateComposite = WidgetFactory.createComposite(mainBaseComposite, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dataCreateComposite);
		GridLayoutFactory.fillDefaults().applyTo(dataCreateComposite);
		dataCreateComposite.setBackground(ColorUtils.COLOR_WHITE);
		creatMainTabFolder(dataCreateComposite);
	}

	private void creatMainTabFolder(Composite parent) {
		CTabFolder createTabFolder = WidgetFactory.createTabFolder(parent, SWT.BORDER);
		DataMaintainControlColorUtil.setTabFolderBackground(createTabFolder);
		// setSimple(false) gives the tabs SWT's curved style, and the selected tab takes the
		// selection colour.
		createTabFolder.setSimple(false);
		createTabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
		createTabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		createMainTabItem(createTabFolder);
		// Set initial page(0)
		createTabFolder.setSelection(0);
		// 切换事件
		createTabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// each tab's control is a wrapper holding the ReportPeriodComposite
				Control cmpControl = ((Composite) createTabFolder.getSelection().getControl()).getChildren()[0];
				if (cmpControl instanceof ReportPeriodComposite) {
					ReportPeriodComposite rpc = (ReportPeriodComposite) cmpControl;
					rpc.getCompositeCtrl().refresh();
				}
			}
		});
	}

	/**
	 * Creation order fixes the tab indexes: the composite built with true sits at index 0, the one
	 * built with false at index 1.
	 */
	private void createMainTabItem(CTabFolder createTabFolder) {
		CTabItem createComplexPriceTabItem = WidgetFactory.createTabItem(createTabFolder, "信息价文件维护", null);
		Composite mainReportPricePeriodComposite = WidgetFactory.createComposite(createTabFolder, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainReportPricePeriodComposite);
		GridLayoutFactory.fillDefaults().applyTo(mainReportPricePeriodComposite);
		mainReportPricePeriodComposite.setBackground(ColorUtils.COLOR_WHITE);
		ReportPeriodComposite complexPriceComposite = new ReportPeriodComposite(mainReportPricePeriodComposite, 0, true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(complexPriceComposite);
		// setControl ties the wrapper to its tab, and the selection listener reads it back through
		// getControl().
		createComplexPriceTabItem.setControl(mainReportPricePeriodComposite);

		CTabItem createMachineTeamTabItem = WidgetFactory.createTabItem(createTabFolder, "机械台班文件维护", null);
		Composite mainReportPeriodComposite = WidgetFactory.createComposite(createTabFolder, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainReportPeriodComposite);
		GridLayoutFactory.fillDefaults().applyTo(mainReportPeriodComposite);
		mainReportPeriodComposite.setBackground(ColorUtils.COLOR_WHITE);
		// The false flag is the only difference from the first tab's composite besides the tab
		// title.
		ReportPeriodComposite machineTeamComposite = new ReportPeriodComposite(mainReportPeriodComposite, 0, false);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(machineTeamComposite);
		createMachineTeamTabItem.setControl(mainReportPeriodComposite);
	}

}
