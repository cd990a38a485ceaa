/*
 * Builds the information price maintenance page. It is a white area with 8-pixel side and 12-pixel
 * top and bottom margins, holding a CTabFolder with a single tab that shows a
 * MaterialPriceComposite. When the user switches tabs, the newly selected tab's control is
 * refreshed if it is a ReportPeriodComposite. refreshViewData, declared by SwitchMateDBAware, does
 * nothing.
 */
package com.drametia.workbench.datamaintain.modules;

import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.datamaintain.containers.material.MaterialPriceComposite;
import com.drametia.workbench.datamaintain.containers.period.ReportPeriodComposite;
import com.drametia.workbench.datamaintain.switchdb.SwitchMateDBAware;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * 信息价维护
 *
 */
public class MaintainMaterialPriceComposite extends HComposite implements
SwitchMateDBAware
{
    /**
     * White grid host, created in the constructor, that holds the tab folder.
     */
    private Composite dataCreateComposite;
    
    public MaintainMaterialPriceComposite(Composite parent, int style)
    {
        super(parent, style);
        GridLayoutFactory.fillDefaults().applyTo(this);
        Composite mainBaseComposite = WidgetFactory.createComposite(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mainBaseComposite);
        GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 12, 12).applyTo(mainBaseComposite);
        dataCreateComposite = WidgetFactory.createComposite(mainBaseComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(dataCreateComposite);
        GridLayoutFactory.fillDefaults().applyTo(dataCreateComposite);
        dataCreateComposite.setBackground(ColorUtils.COLOR_WHITE);
        creatMainTabFolder(dataCreateComposite);
    }
    
    private void creatMainTabFolder(Composite parent)
    {
        final CTabFolder createTabFolder =
                WidgetFactory.createTabFolder(parent, SWT.BORDER);
        // setSimple(false) gives the tabs SWT's curved shape. The selected tab uses the
        // data-maintain selection colour.
        createTabFolder.setSimple(false);
        createTabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
        createTabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        createMainTabItem(createTabFolder);
        // Shows the single tab on opening. No refresh runs here: the listener is added afterwards,
        // and setSelection fires no selection event anyway.
        createTabFolder.setSelection(0);
        createTabFolder.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	Control cmpControl;
            	cmpControl = createTabFolder.getSelection().getControl();
                // Only a ReportPeriodComposite is refreshed. Any other content, such as the plain
                // wrapper built in createMainTabItem, is left as it is.
                if (cmpControl instanceof ReportPeriodComposite)
                {
                    ReportPeriodComposite rpc = (ReportPeriodComposite)cmpControl;
                    rpc.getCompositeCtrl().refresh();
                }
            }
        });
        
    }
    
    /**
     * 材料信息价
     */
    private void createMainTabItem(CTabFolder createTabFolder)
    {
        final CTabItem createComplexPriceTabItem =
                WidgetFactory.createTabItem(createTabFolder, "信息价文件维护", null);
        // CTabItem.setControl only accepts a control whose parent is the tab folder itself, so
        // this white wrapper is the direct child. The MaterialPriceComposite goes inside it.
        Composite mainReportPricePeriodComposite = WidgetFactory.createComposite(createTabFolder, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mainReportPricePeriodComposite);
        GridLayoutFactory.fillDefaults().applyTo(mainReportPricePeriodComposite);
        mainReportPricePeriodComposite.setBackground(ColorUtils.COLOR_WHITE);
        MaterialPriceComposite materialPriceComposite = new MaterialPriceComposite(mainReportPricePeriodComposite,SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(materialPriceComposite);
        createComplexPriceTabItem.setControl(mainReportPricePeriodComposite);
    }

    /**
     * Empty body: a call leaves this page unchanged.
     */
    @Override
    public void refreshViewData()
    {
    }
}
