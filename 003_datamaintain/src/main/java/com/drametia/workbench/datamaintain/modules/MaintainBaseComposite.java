/*
 * Builds the listing maintenance page: a white header strip holding a read-only combo of listing
 * database names beside an empty toolbar cell, and below it a ListingComposite that fills the
 * remaining space. The ListingComposite's createToolBar override hands back the header's
 * toolbarComposite, so the header has to be built first. Each combo selection maps the shown name
 * to a listing database code and passes it to the ListingComposite. The constructor fires this
 * once for the first entry.
 */
package com.drametia.workbench.datamaintain.modules;

import com.drametia.atom.service.inf.IListingService;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.listing.ListingComposite;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * 清单维护-可编辑清单数据
 *
 */
public class MaintainBaseComposite extends HComposite
{
    private Composite mainComposite;
    
    /**
     * Right-hand header cell, assigned in createToolbarComposite and returned by the
     * ListingComposite's createToolBar override; it is null until createTopComposit has run.
     */
    private Composite toolbarComposite;
    
    private Combo cmbListingDB;
    
    private ListingComposite listingComposite;
    
    public MaintainBaseComposite(Composite parent, int style)
    {
        super(parent, style);
        
        GridLayoutFactory.fillDefaults().applyTo(this);
        
        {
            mainComposite = WidgetFactory.createComposite(this, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
            GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 0, 0).applyTo(mainComposite);
        }
        
        {
            // Must come before the ListingComposite is built, because this call assigns
            // toolbarComposite and cmbListingDB.
            createTopComposit(mainComposite);
        }
        
        {
            Composite dataCreateComposite = WidgetFactory.createComposite(mainComposite, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(dataCreateComposite);
            FillLayout fillLayout = new FillLayout();
            dataCreateComposite.setLayout(fillLayout);
            
            // The override reads toolbarComposite when it is called, so the toolbar parent the
            // ListingComposite gets is the header's right-hand cell.
            listingComposite = new ListingComposite(dataCreateComposite, 0)
            {
                @Override
                protected Composite createToolBar(Composite parent)
                {
                    return MaintainBaseComposite.this.toolbarComposite;
                }
            };
        }
        
        // 初始化
        {
            // SWT's select sends no selection event, so the event is fired by hand;
            // notifyListeners sets the combo as the event's widget, which the listener casts back
            // to read the text. This runs last because doChangeListingDB needs listingComposite
            // assigned.
            cmbListingDB.select(0);
            cmbListingDB.notifyListeners(SWT.Selection, new Event());
        }
        
    }
    
    /**
     * 
     * 创建头部信息
     *
     */
    private Composite createTopComposit(Composite parent)
    {
        Composite topFunctionComposite = WidgetFactory.createComposite(parent, SWT.NONE);
        // grab(true, false) stretches the strip to full width, and the width hint 4 keeps its own
        // minimum tiny. The height is fixed at 77 pixels scaled for screen DPI, with a 12-pixel
        // gap above.
        GridDataFactory.fillDefaults().grab(true, false).indent(0, 12)
                .hint(4, DPIScaleUtils.scaleSize(77))
                .applyTo(topFunctionComposite);
    			ColorUtils.setControlBackground(topFunctionComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        // Two equal columns: label and combo on the left, toolbarComposite on the right.
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(topFunctionComposite);
        
        createToolbarComposite(topFunctionComposite);
        
        return parent;
    }
    
    private void createToolbarComposite(Composite topFunctionComposite)
    {
        Composite cmpTopPart = WidgetFactory.createComposite(topFunctionComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpTopPart);
        GridLayoutFactory.fillDefaults()
                .extendedMargins(15, 15, DPIScaleUtils.scaleSize(28), 36).numColumns(2)
                .applyTo(cmpTopPart);
        
        Label lblCurQuotaSpec = WidgetFactory.createLabel(cmpTopPart, "当前清单库", SWT.LEFT);
        cmpTopPart.setBackground(ColorUtils.COLOR_WHITE);
        lblCurQuotaSpec.setBackground(ColorUtils.COLOR_WHITE);
        
        String[] listArray = IListingService.ListingDBDef.getListingDBName().toArray(new String[0]);
        // READ_ONLY limits the text to the listed names, so doChangeListingDB is only given a name
        // from ListingDBDef's own list.
        cmbListingDB = WidgetFactory.createCombo(cmpTopPart, listArray, new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Combo cmb = (Combo)e.widget;
                final String listingDBName = cmb.getText();
                
                doChangeListingDB(listingDBName);
            }
        }, SWT.READ_ONLY);
        
        cmbListingDB.setVisibleItemCount(10);
        
        toolbarComposite = new Composite(topFunctionComposite, SWT.NONE);
        toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_END));
        GridLayout glComposite = new GridLayout(2, false);
        
        toolbarComposite.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        toolbarComposite.setLayout(glComposite);
    }
    
    /**
     * Looks up the listing database code for the displayed name through ListingDBDef and forwards
     * it; it is reached only from the combo listener.
     */
    protected void doChangeListingDB(String listingDBName)
    {
        String listingDBCode = IListingService.ListingDBDef.getListingDBDefByName(listingDBName);
        listingComposite.setListingDBCode(listingDBCode);
        
    }
    
}
