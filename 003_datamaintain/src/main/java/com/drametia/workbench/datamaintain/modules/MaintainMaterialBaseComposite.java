/*
 * Builds the base material page: a white header with a search label, a text field and a button
 * beside an empty toolbar cell. Below it, a BaseMaterialComposite fills the rest, set to material
 * source Mate_SRC_S and the LIST_MATERIAL view. The BaseMaterialComposite's doingCreateTool
 * override returns the header's toolbarComposite as its tool parent. refreshViewData pushes the
 * current material database key from the MateDBHolder singleton into the BaseMaterialComposite. No
 * listener is attached to the search text or button here; the getters expose them.
 */
package com.drametia.workbench.datamaintain.modules;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.common.CommonDataMaintainContainer;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.switchdb.SwitchMateDBAware;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * 材价-基础定额材价
 *
 */
public class MaintainMaterialBaseComposite extends Composite implements
        SwitchMateDBAware
{
    private Composite mainComposite;
    
    /**
     * Right-hand header cell returned by the doingCreateTool override; null until
     * createTopComposit has run.
     */
    private Composite toolbarComposite;
    
    private Text txtSearch;
    
    private Button btnSearch;
    
    private BaseMaterialComposite baseMaterialComposite;
    
    /**
     * FillLayout host, so the single BaseMaterialComposite child takes all of its area.
     */
    private Composite dataCreateComposite;
    
    public MaintainMaterialBaseComposite(Composite parent, int style)
    {
        super(parent, style);
        GridLayoutFactory.fillDefaults().applyTo(this);
        
        {
            mainComposite = WidgetFactory.createComposite(this, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
            GridLayoutFactory.fillDefaults().extendedMargins(8, 8, 0, 0).applyTo(mainComposite);
        }
        
        {
            // Must precede the BaseMaterialComposite, since this call assigns toolbarComposite.
            createTopComposit(mainComposite);
        }
        
        {
            dataCreateComposite = WidgetFactory.createComposite(mainComposite, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(dataCreateComposite);
            FillLayout fillLayout = new FillLayout();
            dataCreateComposite.setLayout(fillLayout);
            // The override reads toolbarComposite at call time. The field is already set here
            // because createTopComposit ran first.
            baseMaterialComposite =
                    new BaseMaterialComposite(dataCreateComposite, SWT.NONE,
                            DataMaintainUIUtils.MaterialSrc.Mate_SRC_S,
                            DataMaintainUIUtils.MaterialViewForWhat.LIST_MATERIAL, null, null)
                    {
                        @Override
                        protected Composite doingCreateTool(Composite parent)
                        {
                            return MaintainMaterialBaseComposite.this.toolbarComposite;
                        }
                    };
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
        // Full width, height fixed at 85 pixels scaled for DPI, 12 pixels below the page top.
        GridDataFactory.fillDefaults().grab(true, false).indent(0, 12)
                .hint(4, DPIScaleUtils.scaleSize(85))
                .applyTo(topFunctionComposite);
        			ColorUtils.setControlBackground(topFunctionComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(topFunctionComposite);
        
        createToolbarComposite(topFunctionComposite);
        
        return parent;
    }
    
    private void createToolbarComposite(Composite topFunctionComposite)
    {
        Composite cmpTopPart = WidgetFactory.createComposite(topFunctionComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpTopPart);
        // Margins of 15 left and right, 32 top and 40 bottom, not scaled for DPI unlike the header
        // height. Two columns hold the label and the search box.
        GridLayoutFactory.fillDefaults()
                .extendedMargins(15, 15, 32, 40).numColumns(2)
                .applyTo(cmpTopPart);
        
        Label lblCurQuotaSpec = WidgetFactory.createLabel(cmpTopPart, "查找内容", SWT.LEFT);
        cmpTopPart.setBackground(ColorUtils.COLOR_WHITE);
       
        {
            // Zero margins and spacing put the text field and button flush against each other.
            // FILL_HORIZONTAL lets the pair take the rest of the second column.
            Composite composite = new Composite(cmpTopPart, SWT.NONE);
            GridLayout glComposite = new GridLayout(2, false);
            glComposite.marginWidth = 0;
            glComposite.marginHeight = 0;
            glComposite.horizontalSpacing = 0;
            composite.setLayout(glComposite);
            
            composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            
            {
                txtSearch = new Text(composite, SWT.BORDER);
                // The field starts out holding the hint phrase itself as its text. The tooltip
                // wraps the same phrase in an instruction to press Enter to search.
                txtSearch.setText(this.getToolTipOfTextControl());
                txtSearch.setToolTipText("输入" + this.getToolTipOfTextControl() + "后按回车搜索");
                txtSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            }
            
            {
                btnSearch = new Button(composite, SWT.NONE);
                btnSearch.setToolTipText("点击搜索");
                btnSearch.setImage(ResourceManager.getImage(
                        CommonDataMaintainContainer.class, "icons/search.png"));
                // Fixed 25 by 25 pixel button, so the text field absorbs all remaining width.
                btnSearch.setLayoutData(new GridData(25, 25));
            }
        }
        lblCurQuotaSpec.setBackground(ColorUtils.COLOR_WHITE);
        
        toolbarComposite = new Composite(topFunctionComposite, SWT.NONE);
        toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_END));
        // Two columns of unequal width, created empty; content arrives only through the
        // BaseMaterialComposite's tool override.
        GridLayout glComposite = new GridLayout(2, false);
        
        toolbarComposite.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
        toolbarComposite.setLayout(glComposite);
    }
    
    @Override
    public void refreshViewData()
    {
        // Reads the key on every call, so the grid is set to whichever material database
        // MateDBHolder holds at that moment.
        baseMaterialComposite.setMateDBKey(MateDBHolder.getInstance().getMateDBKey());
    }
    
    /**
     * Returns the same fixed phrase on each call; it serves as the initial search text and the
     * middle of the tooltip.
     */
    private String getToolTipOfTextControl()
    {
        String toolTip = "";
        
        toolTip = "编号、名称、规格或拼音首字母";
        return toolTip;
    }
    
    public Text getTxtSearch()
    {
        return txtSearch;
    }

    /**
     * Replaces only the stored reference; the widget already laid out in the header stays where it
     * is.
     */
    public void setTxtSearch(Text txtSearch)
    {
        this.txtSearch = txtSearch;
    }

    public Button getBtnSearch()
    {
        return btnSearch;
    }

    public void setBtnSearch(Button btnSearch)
    {
        this.btnSearch = btnSearch;
    }
    
}
