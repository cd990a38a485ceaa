/*
 * Modal, resizable download dialog whose body is a single MonFileInfoComposite. The constructor
 * stores the area and the default year, month and type, and fills in the three download type
 * strings. createDetailArea later hands these to the composite, and close asks the composite to
 * save its condition before the dialog closes.
 */
package com.drametia.workbench.monfile.dialog;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.monfile.composite.MonFileInfoComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DownLoadDialog extends WorkbenchCommonDialog {
    
    protected Color whiteColor = ResourceManager.getSystemColor(SWT.COLOR_WHITE);
    
    /**
     * Only the constructor fills this list, with three entries in the order MON, JXTB, PP, and the
     * composite receives it as its list of types.
     */
    private List<String> types = new ArrayList<String>();
    
    private String area;
    
    private String defaultYear;
    
    private String defaultMonth;
    
    private String defaultType;
    
    private MonFileInfoComposite monFileInfoComposite;

    public DownLoadDialog(Shell parentShell, String area, String defaultYear, String defaultMonth,
            String defaultType) {
        super(parentShell, "下载中心");
        
        types.add(DownloadControlImpl.MON_STR);
        types.add(DownloadControlImpl.JXTB_STR);
        types.add(DownloadControlImpl.PP_STR);
        
        this.area = area;
        this.defaultYear = defaultYear;
        this.defaultMonth = defaultMonth;
        this.defaultType = defaultType;
        
        // Blocks input to the application's other windows while the dialog is open.
        setShellStyle(SWT.APPLICATION_MODAL);
    }

    protected void createDetailArea(Composite contentCom) {
        
        Composite centerCom = WidgetFactory.createComposite(contentCom, SWT.NONE);
        centerCom.setBackground(white_color);
        GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(1).applyTo(centerCom);
        centerCom.setLayoutData(new GridData(GridData.FILL_BOTH));
        centerCom.setBackground(blue_color);
        // The composite is built here rather than in the constructor because it needs the parent
        // composite. The values stored by the constructor reach it unchanged.
        monFileInfoComposite = new MonFileInfoComposite(centerCom, SWT.NONE, types, area, defaultYear, defaultMonth, defaultType);
        GridLayoutFactory.fillDefaults().applyTo(monFileInfoComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(monFileInfoComposite);
        monFileInfoComposite.setBackground(ResourceManager.getColor(255, 255, 255));
        monFileInfoComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
    }

    @Override
    protected boolean isResizable() {
        return true;
    }
    
    @Override
    public boolean close() {
        // This runs before super.close so the composite can save its condition while its widgets
        // still exist.
        monFileInfoComposite.saveCondition();
        return super.close();
    }

}
