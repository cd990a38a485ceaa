/*
 * Supplies grid appearance and folder locations to the grid library through IGridUIService. Fonts
 * are built from the name and height strings kept by GridUISaveUtil, and row height comes from DPI
 * scaling. Schema folders are resolved under the workbench path. Creating an instance loads the
 * colour tag scheme into the shared ColorTagManager, taking the user copy over the system one.
 * Scroll and window geometry queries are forwarded to the platform support service.
 */
package com.drametia.workbench.commui;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.basic.ui.colortag.ColorTagManager;
import com.drametia.basic.ui.grid.intf.IGridUIService;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.personalset.util.GridUISaveUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * @ClassName: LauncherGridUIProviderImpl
 * @Description: 表格UI服务实现，提供表格字体、行高及表格配置路径
 */

public class LauncherGridUIProviderImpl implements IGridUIService {

    /**
     * Resolves UserData/表格配置 under the workbench folder and creates it, with any parents, if
     * absent, so callers can write into it straight away.
     */
    public static String getUserGridSchemePath() {
        File file = FileUtil.build(PlatFormUtil.getWorkBenchPath(), new String[] { "UserData", "表格配置" }); //$NON-NLS-1$ //$NON-NLS-2$
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getSystemGridSchemePath() {
        File file = FileUtil.build(PlatFormUtil.getWorkBenchPath(), new String[] { "表格配置" }); //$NON-NLS-1$
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * The user copy of colorTagSchema.xml wins when it exists. Otherwise the system copy is passed
     * to load without an existence check.
     */
    public LauncherGridUIProviderImpl() {
        File userColorSchema = new File(getUserGridSchemePath(), "colorTagSchema.xml"); //$NON-NLS-1$
        if (FileUtil.fileExist(userColorSchema)) {
            ColorTagManager.getColorTagMgr().load(userColorSchema);
        } else {
            File sysColorSchema = new File(getSystemGridSchemePath(), "colorTagSchema.xml"); //$NON-NLS-1$

            ColorTagManager.getColorTagMgr().load(sysColorSchema);
        }
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getGridFont</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getGridFont() 
     */
    @Override
    public Font getGridFont() {
        // The height string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. getGridSelectFont differs only in using SWT.BOLD.
        return ResourceManager.getFont(getGridFontName(), Integer.valueOf(getGridFontHeight()), SWT.NONE);
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getGridSelectFont</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getGridSelectFont() 
     */
    @Override
    public Font getGridSelectFont() {
        return ResourceManager.getFont(getGridFontName(), Integer.valueOf(getGridFontHeight()), SWT.BOLD);
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getGridFontName</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getGridFontName() 
     */
    @Override
    public String getGridFontName() {
        return GridUISaveUtil.getGridFontName();
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getGridFontHeight</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getGridFontHeight() 
     */
    @Override
    public String getGridFontHeight() {
        return GridUISaveUtil.getGridFontHeight();
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getGridItemHeight</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getGridItemHeight() 
     */
    @Override
    public int getGridItemHeight() {
        // Adds 8 pixels of padding to the scaled base of 12. If decideSize(12) returns 15 on a
        // scaled display, rows are 23 pixels high.
        return DPIScaleUtils.decideSize(12) + 8;
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: showToolTip</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#showToolTip() 
     */
    @Override
    public boolean showToolTip() {
        // Defaults to false when the global parameter is absent.
        return GlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", false); //$NON-NLS-1$
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getDefaultGridSchemaPath</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getDefaultGridSchemaPath() 
     */
    @Override
    public String getDefaultGridSchemaPath() {
        // Same folder as getSystemGridSchemePath, but this method does not create it.
        File gridFolder = FileUtil.build(PlatFormUtil.getWorkBenchPath(), new String[] { "表格配置" }); //$NON-NLS-1$
        return gridFolder.getPath();
    }

    /*
     * (非 Javadoc) 
     *  
     * <p>Title: getUserGridSchemaPath</p>  
     * <p>Description: </p>  
     * @return  
     * @see com.drametia.basic.ui.grid.intf.IGridUIService#getUserGridSchemaPath() 
     */
    @Override
    public String getUserGridSchemaPath() {
        // Delegates to SystemPathInfo rather than to this class's static getUserGridSchemePath.
        return SystemPathInfo.getUserGridSchemePath();
    }

    @Override
    public int getScrollCount(Event event) {
        // The service is fetched from ServiceFactory on each call, and the event is passed
        // straight through.
        IOSSupportService support = ServiceFactory.createService(IOSSupportService.class);

        return support.getScrollCount(event);
    }

    @Override
    public Rectangle getWindowRect(Control control) {
        IOSSupportService support = ServiceFactory.createService(IOSSupportService.class);

        return support.getWindowRect(control);
    }

}
