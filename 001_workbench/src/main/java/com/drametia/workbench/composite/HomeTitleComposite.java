/*
 * Customizes the shared title bar. The left area shows a shortened application title, a version
 * label that always starts with "V", and a hidden update icon. The middle area hosts the main menu
 * and search bar, and the right area holds a help icon. While building the left area, the instance
 * registers itself as ISoftwareUpdateIconService. Through that service, refreshUpdateIcon runs
 * SoftwareUpdateRunnable on a background thread, but only when the ON_WEB_SERVICE parameter is on.
 * Clicking the update icon queries for updates again and opens UpdateContentDialog for the first
 * update found.
 */
package com.drametia.workbench.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.atom.service.inf.ISoftwareUpdateIconService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.action.ExitAppAction;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.commui.widget.CommonTitleComposite;
import com.drametia.workbench.dialog.UpdateContentDialog;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.CacheManager;
import com.drametia.workbench.download.util.ServerConnectUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HomeTitleComposite extends CommonTitleComposite implements ISoftwareUpdateIconService {
    /**
     * Used as a prefix for the keys passed to WorkbenchActionUtil.addAction, followed by each
     * label's text.
     */
    public static String className = HomeTitleComposite.class.getName();
    /**
     * Created in createLeftIconArea, so setDownLoadLableVisible requires that method to have run
     * first.
     */
    private HandCLabel downLoadLabel;
    /**
     * Null until createMiddleArea has run.
     */
    private MainMenuAndSearchComposite mainMenuAndSearchComposite;

    public MainMenuAndSearchComposite getMainMenuAndSearchComposite() {
        return mainMenuAndSearchComposite;
    }

    public HomeTitleComposite(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected Composite createLeftIconArea(Composite cmpContainer) {
        Composite composite = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
        GridLayoutFactory.fillDefaults().extendedMargins(10, 0, 5, 5).numColumns(3).applyTo(composite);
        // The height hint is 65 plus a DPI-scaled 10, so the row grows on high-DPI screens.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 65 + DPIScaleUtils.decideSize(10)).grab(false, false)
                .applyTo(composite);
        // The inherited method fills composite first; the title label it creates is then reworked
        // below.
        super.createLeftIconArea(composite);
        Label titleLabel = getTitleLabel();
        String title = titleLabel.getText();
        // Full-width and ASCII opening parentheses are made ASCII, then the title is cut at the
        // first one, e.g. "Tool（Pro)" becomes "Tool(Pro)" and then "Tool". Because the check is
        // sPos > 0, a title that starts with "(" is kept whole.
        title = title.replaceAll("\\(|\\（", "(");
        int sPos = title.indexOf("(");
        if (sPos > 0) {
            title = title.substring(0, sPos);
        }
        titleLabel.setText(title);
        titleLabel.setFont(ResourceManager.getFont(new FontData("微软雅黑", 22, SWT.BOLD)));
        GridDataFactory.fillDefaults().indent(2, 10).applyTo(titleLabel);

        /** 版本号 */
        Label verLabel = WidgetFactory.createLabel(composite, getVersion(), SWT.NONE);
        GridDataFactory.fillDefaults().indent(2, 35).applyTo(verLabel);
        // Keeps the face and style of the label's current font, then forces 12 pt and adds bold by
        // OR-ing SWT.BOLD into the existing style.
        FontData fontData = verLabel.getFont().getFontData()[0];
        if (fontData == null) {
            fontData = new FontData("微软雅黑", 12, SWT.BOLD);
        }
        verLabel.setFont(ResourceManager.getFont(new FontData(fontData.getName(), 12, fontData.getStyle() | SWT.BOLD)));
        verLabel.setForeground(whiteColor);
        // A click on this label runs updateAdapter; the label is hidden until
        // setDownLoadLableVisible(true) is called.
        downLoadLabel = WidgetFactory.createHandCLabel(composite,
                ResourceManager.getImage(HomeTitleComposite.class, "icons/更新.png"), updateAdapter(), "", "更新下载",
                SWT.NONE);
        GridDataFactory.fillDefaults().indent(2, 32).applyTo(downLoadLabel);
        downLoadLabel.setVisible(false);
        WorkbenchActionUtil.addAction(className + "更新下载", 4, downLoadLabel);
        // 注册服务
        ServiceFactory.registerService(ISoftwareUpdateIconService.class, this);
        return composite;
    }

    public void setDownLoadLableVisible(boolean visible) {
        downLoadLabel.setVisible(visible);
    }

    @Override
    protected Composite createMiddleArea(Composite cmpContainer) {
        Composite middleCom = super.createMiddleArea(cmpContainer);
        // Returns the menu/search composite rather than middleCom, so the caller receives the new
        // child.
        mainMenuAndSearchComposite = new MainMenuAndSearchComposite(middleCom, SWT.NONE);
        return mainMenuAndSearchComposite;
    }

    @Override
    protected Composite createCustomArea(Composite cmpContainer) {
        Composite composite = super.createCustomArea(cmpContainer);
        GridLayoutFactory.fillDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().applyTo(composite);
        final HandCLabel helpLabel = WidgetFactory.createHandCLabel(composite,
                ResourceManager.getImage(HomeTitleComposite.class, "icons/帮助图标.png"), helpDocument(), "", "帮助文档",
                SWT.NONE);
        GridDataFactory.fillDefaults().indent(0, 3).applyTo(helpLabel);
        WorkbenchActionUtil.addAction(className + "帮助文档", 4, helpLabel);
        return composite;
    }

    /**
     * On mouse down, the PDF manual is opened by file name through IOSSupportService; how that
     * name is resolved is left to the service.
     */
    private MouseAdapter helpDocument() {
        return new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                IOSSupportService osSup = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
                osSup.openFile("样例软件操作手册.pdf");
            }
        };
    }

    /**
     * The update check in getNewVersion, including the connection test, runs inside this mouse-up
     * handler on the UI thread.
     */
    private MouseAdapter updateAdapter() {
        return new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                updateSoftware(getNewVersion());
            }
        };
    }

    /**
     * A null or empty list ends the call quietly. Otherwise only the first update is used, its
     * Software is found by GUID in CacheManager, and the dialog gets that Software plus the
     * executable path under the workbench directory.
     */
    public void updateSoftware(List<SoftwareUpdate> availableUpdate) {
        HyLogUtil.logInfo("HomeTitle begin update soft.");
        if (availableUpdate == null || availableUpdate.isEmpty()) {
            return;
        }
        SoftwareUpdate update = availableUpdate.get(0);
        HyLogUtil.logInfo("HomeTitle update version " + update.getVersion());
        Software software = CacheManager.getSoftwareByGuid(update.getGuid());
        if (software == null) {
            WorkbenchDialogAssistant.openInfomation("此软件为未发布状态");
            return;
        }
        String execFile = PlatFormUtil.getWorkBenchPath() + "样例软件.exe";

        File file = new File(execFile);
        HyLogUtil.logInfo("HomeTitle update invoke upatedialog.");
        UpdateContentDialog updateContentDialog = new UpdateContentDialog(ShellUtils.getActiveShell(), software, file);
        updateContentDialog.open();
    }

    /**
     * 校验是否需要连接获取服务功能是否开启
     */
    public boolean isNeedConnectWeb() {
        // Defaults to true when the ON_WEB_SERVICE parameter is absent.
        return GlobalParams.getParams().getBoolParam("ON_WEB_SERVICE", true);
    }

    /**
     * 获取最新版本
     */
    private List<SoftwareUpdate> getNewVersion() {
        // Returns null when web access is switched off or the connection test fails;
        // updateSoftware treats null as having nothing to install.
        if (!isNeedConnectWeb()) {
            return null;
        }
        boolean test = ServerConnectUtil.testConnect();
        if (!test) {
            return null;
        }
        List<SoftwareUpdate> availableUpdate = OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
        return availableUpdate;
    }

    private String getVersion() {
        String version = ApplicationInfo.fetchAppVersoin().getSimpleVersion();
        // Example: "1.2.0" becomes "V1.2.0", while "v1.2.0" passes the case-insensitive check and
        // stays as it is.
        if (!version.toUpperCase().startsWith("V")) {
            version = "V" + version;
        }
        return version;
    }

    /**
     * On mouse up, the application exit action runs.
     */
    protected MouseAdapter closeAdapter() {
        return new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                new ExitAppAction().run();
            }
        };
    }

    @Override
    public void refreshUpdateIcon() {
        boolean needConnectWeb = isNeedConnectWeb();
        HyLogUtil.logInfo("HomeTitle chk need conn web " + needConnectWeb);
        if (!needConnectWeb) {
            return;
        } else {
            // Each call makes its own single-thread pool. Calling shutdown right after execute
            // still lets the queued task run, but the pool accepts nothing more, so its thread
            // ends once SoftwareUpdateRunnable finishes.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            HyLogUtil.logInfo("HomeTitle start soft update thread");
            executor.execute(new SoftwareUpdateRunnable(this));
            executor.shutdown();
        }
    }

    public void showUpdate() {

    }
}
