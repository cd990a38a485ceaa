/*
 * Shows an announcement page in an embedded browser that fills its area. The constructor lays out
 * the composite, creates the browser, sets a white background and then queues the page load on the
 * UI thread. getUrl picks the NEWS_URL from home.conf when it is set and reachable, otherwise a
 * local static HTML file, otherwise about:blank.
 */
package com.drametia.workbench.composite;

import com.drametia.atom.comm.util.PropertyUtil;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.download.service.URLAvailability;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * @Desc 首页公告浏览器区域
 * 
 */
public class BrowserMessageComposite extends Composite {

	private Browser browser;

	public BrowserMessageComposite(Composite parent, int style) {
		super(parent, style);
		// 创建区域布局
		GridLayoutFactory.fillDefaults().applyTo(this);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

		// 创建浏览器面板
		createContent(this);

		// 创建背景色
		ColorUtils.setControlBackground(this, WorkbenchColorConstants.WHITE_COLOR);
		// 刷新远程地址，访问url
		updateRemoteURL();
	}

	/**
	 * 刷新远程网址
	 */
	private void updateRemoteURL() {
		// The load is queued instead of run in the constructor, so the reachability check and
		// setUrl happen after construction, still on the UI thread.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				String url = getUrl();
				// browser stays null when createContent failed, and in that case nothing is
				// loaded.
				if (!StringUtil.isEmpty(url) && browser != null) {
					if (!browser.isDisposed()) {
						browser.setUrl(url);
					}
				}
			}
		});
	}

	private void createContent(Composite parent) {
		try {
			// Browser construction throws SWTError when no native browser engine can be loaded, so
			// that is caught together with ordinary exceptions.
			this.browser = new Browser(parent, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);
		} catch (SWTError | Exception error) {
			System.out.println(error.getLocalizedMessage());
		}

	}

	private String getUrl() {
		String serverURL = PropertyUtil.getLocalPropertyValue(
				new File(WorkbenchSystemPathInfo.getWorkBenchPath(), "home.conf").getPath(),
				"NEWS_URL");
		HyLogUtil.logInfo("公告地址：" + serverURL);

		// A remote address is used only when it is set and URLAvailability reports it reachable.
		if (!StringUtil.isEmpty(serverURL) && URLAvailability.available(serverURL)) {
			return serverURL;
		}

		// 远程地址不可用时使用本地静态页面
		File file = WorkbenchSystemPathInfo.getStaticHtmlFile();
		// The local file must exist and be a regular file; a missing file or a directory falls
		// through to the blank page.
		if (file != null && file.exists() && !file.isDirectory()) {
			return file.toURI().toString();
		}

		return "about:blank";
	}
}
