/*
 * Fills a dialog with a browser page for one software's version notes and two buttons below it.
 * The page URL is built from a base address, the software's version and its guid. Upgrade finds
 * the available update with the same guid through OnlineUpdateManager and compares its version
 * with the running application's. On an exact match it reports that the current version is already
 * the latest; otherwise it starts the package download. Upgrade then closes the shell, and Close
 * only closes it.
 */
package com.drametia.workbench.composite;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.DownLoadPathInfo;
import com.drametia.workbench.download.util.OnlineUpdateUtil;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 主界面
 */
public class UpdateContentMainComposite extends Composite {
	
	private File file;
	
	private Software software;
	
	/**
	 * Set by updateSoft to the available update whose guid equals the software's guid.
	 */
	private SoftwareUpdate update = null;
	
	public UpdateContentMainComposite(Composite parent, int style,Software software,File file) {
		super(parent, style);
		setLayout(LayOutUtil.createNonMarginGridLayout());
		setBackground(ResourceManager.getColor(255,255,255));
		this.file = file;
		this.software = software;
		createMain();
	}
	
	/**
	 * 创建内容
	 */
	private void createMain() {
		//创建按钮区
		createButtonArea(this);
	}
	
	/**
	 * 按钮的位置
	 * 
	 * @param parent
	 */
	private void createButtonArea(Composite parent) {
		// 内容界面
		Browser browser = new Browser(this, 16);
		browser.setLayout(LayOutUtil.createNonMarginGridLayout());
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		browser.setSize(700, 370);
		// The address is the base URL, then "productLSBBNews/", the version, "/" and the guid.
		browser.setUrl(DownLoadPathInfo.getDrametiaUrl()+"productLSBBNews/"+software.getVersion()+"/"+software.getGuid());
		// 设置caozuoqu
		Composite cancelAndSave = WidgetFactory.createComposite(parent, SWT.NONE);
		cancelAndSave.setLayoutData(new GridData(GridData.FILL_BOTH));
		// This one GridLayout object is also set on both inner composites, so changing its fields
		// changes all three layouts.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 2;
		gridLayout.marginBottom = 2;
		cancelAndSave.setLayout(gridLayout);
		cancelAndSave.setBackground(ColorUtils.COLOR_WHITE);
		// 内容区
		Composite leftCOm = WidgetFactory.createComposite(cancelAndSave, SWT.RIGHT_TO_LEFT);
		leftCOm.setLayoutData(new GridData(GridData.FILL_BOTH));
		//按钮区
		Composite rightCOm = WidgetFactory.createComposite(cancelAndSave, SWT.NONE);
		rightCOm.setLayoutData(new GridData(GridData.FILL_BOTH));
		//区域
		leftCOm.setLayout(gridLayout);
		leftCOm.setBackground(ColorUtils.COLOR_WHITE);
		// 其他
		rightCOm.setLayout(gridLayout);
		rightCOm.setBackground(ColorUtils.COLOR_WHITE);
		//升级
		WidgetFactory.createChipsButtonEx( leftCOm, "升级", SWT.NONE, ResourceManager.getImage(DiaLogTitleComposite.class, "icons/download.png"), e->{updateClick();} );
		//关闭
		WidgetFactory.createChipsButtonEx( rightCOm, "关闭", SWT.NONE, ResourceManager.getImage(DiaLogTitleComposite.class, "icons/close.png"), e -> {
			this.getShell().close();
		});
	}
	
	private void updateClick() {
		// The shell closes after updateSoft returns, whatever the outcome, including after an info
		// or error dialog.
		updateSoft();
		this.getShell().close();
	}
	
	private void updateSoft() {
		//获取更新
		List<SoftwareUpdate> availableUpdates = OnlineUpdateManager.getInstance().getAvailableUpdates();
		for (SoftwareUpdate softwareUpdate : availableUpdates) {
			
			// Stops at the first update whose guid equals the software's.
			if( softwareUpdate.getGuid().equals(software.getGuid()) ){
				update = softwareUpdate;
				break;
			}
		}
		
		if( update != null ){
			//版本
			String version = ApplicationInfo.fetchAppVersoin().getVersionWithV();
			// Only an exact, case-insensitive string match counts as current, so "V1.2" equals
			// "v1.2"; any other version string goes on to download.
			if( version.equalsIgnoreCase(update.getVersion()) ){
				WorkbenchDialogAssistant.openInfomation("当前已是最新版本");
				return;
			}
			//下载更新
			OnlineUpdateUtil.downloadUpdatePackages(update);
		}else{
			// Shown when no available update has the software's guid.
			MessageDialog.openError(this.getShell(), "错误提示", "无法获取软件更新信息,更新失败");
		}
	}
}
