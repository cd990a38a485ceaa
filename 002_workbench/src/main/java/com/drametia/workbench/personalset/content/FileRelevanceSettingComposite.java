/*
 * File-association section holding a button and an explanatory label. Pressing the button
 * registers the .mqd and .mps extensions to the workbench executable through IMoleSupportService
 * and then shows a confirmation message.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 文件关联设置
 *
 *
 */
public class FileRelevanceSettingComposite extends SettingContentItemCompusite {
	
	private ChipsButtonEx btnApply;

	public FileRelevanceSettingComposite(Composite parent, int style) {
		super(parent, style, "文件关联设置");
	}

	@Override
	protected void createContentArea() {
		createSubTitle("文件关联设置");
		Composite compFileRelevance = createThreeColumnsComposite();
		btnApply = WidgetFactory.createChipsButtonEx(compFileRelevance, "示例计价文件关联", 1, (e)->doApply());
		// The button's width hint is set to one three-column cell width, so it lines up with the
		// grid.
		GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), SWT.DEFAULT).applyTo(btnApply);
		WidgetFactory.createLabel(compFileRelevance, ".mqd、.mps文件使用示例云计价平台打开", SWT.NONE);
	}
	
	private void doApply() {
		// The executable name comes from the application version's name. On Windows ".exe" is
		// appended: a name "X" becomes "X.exe". On other platforms the name is used as it is.
		String appName = ApplicationInfo.fetchAppVersoin().getName();
		// The two registrations that follow build the same executable path from the workbench
		// directory and this name. They differ only in the extension and its description.
		if (PlatFormUtil.isWindows()) {
			appName = appName + ".exe";
		}
		((IMoleSupportService)ServiceFactory.createService(IMoleSupportService.class)).registExtension(new File(PlatFormUtil.getWorkBenchPath(),appName).getPath(), ".mqd", "示例云计价平台工程文件", ApplicationInfo.ApplicationName);
		((IMoleSupportService)ServiceFactory.createService(IMoleSupportService.class)).registExtension(new File(PlatFormUtil.getWorkBenchPath(),appName).getPath(), ".mps", "示例云计价平台结算工程文件", ApplicationInfo.ApplicationName);
		// Shown only after both registration calls return. An exception from either call
		// propagates, and no message appears.
		WorkbenchDialogAssistant.openInfomation("设置应用成功。");
	}
	
}
