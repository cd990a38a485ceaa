/*
 * Builds the membership settings page in two parts: a login section with four check boxes and one
 * or two network-lock buttons, then an optional row of start-type radios. The check boxes are
 * preloaded from WorkbenchGlobalParams, and each adapter writes back as soon as its box changes.
 * Auto login goes through saveConfig, cloud and web service go through a confirm dialog first, and
 * offline-first goes through the IUIService. The second lock button appears only when
 * showNetConfig finds the licensing DLL under the CommonProgramFiles directory. Start-type radios
 * store the launcher type immediately through WorkbenchGlobalParamsUtils.setLauncherType.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;

import java.io.File;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 
* @ClassName: MemberSettingComposite 
* @Description: 海迈造价会员设置
*
 */
public class MemberSettingComposite extends SettingContentItemCompusite {


	/**
	 * Relative to the CommonProgramFiles folder. %s takes a version string, e.g. "1.0.1" gives
	 * Drametia/HmLic/1.0.1/HmLic.dll.
	 */
	private static String HMLIC_DLL_RELATIVE_PATH =  "Drametia/HmLic/%s/HmLic.dll";
	
	
	/** 自动登录 **/
	private Button btnAutoLogin;
	/** 离线登录优先 **/
	private Button btnOfflineFirst;
	private Button btnCloudService;
	private Button btnStartWebServcie;
	/**
	 * Assigned partway through createContentArea. It is used by the offline-first adapter and both
	 * lock buttons, all of which are created after the assignment.
	 */
	private IUIService service ;
	
	public MemberSettingComposite(Composite parent, int style) {
		super(parent, style, "海迈造价会员设置");
	}

	@Override
	protected void createContentArea() {
		// Evaluated once at build time, so a DLL that appears later only shows the black lock
		// button after the page is rebuilt.
		boolean showNetConfig = showNetConfig();
		/** 会员登录设置 **/
		createSubTitle("登录设置");
		Composite compMember = createThreeColumnsComposite();
		/** 自动登录 **/
		btnAutoLogin = WidgetFactory.createCheckButton(compMember, "自动登录", getAutoLoginAdapter());
		GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnAutoLogin);
		btnAutoLogin.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("AUTO_LOGIN", false));
		
		//云服务
		btnCloudService = WidgetFactory.createCheckButton(compMember, "启动海迈云服务", getBtnCloudServiceAdapter());
		GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnCloudService);
		// Defaults to true. The cloud adapter reuses the same default when it restores the box
		// after a cancelled dialog.
		btnCloudService.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("START_CLOUD_SERVICE", true));
		
		btnStartWebServcie = WidgetFactory.createCheckButton(compMember, "启动网络服务", getBtnWebServiceAdapter());
		btnStartWebServcie.setToolTipText("网络服务含报告期下载和软件版本提示等海迈相关网络服务");
		GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnStartWebServcie);
		btnStartWebServcie.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("ON_WEB_SERVICE", true));
		
		service = (IUIService) ServiceFactory.createService(IUIService.class);
		// A missing LOGIN_STYLE counts as ONLINE. Offline-first is checked only when the stored
		// value is exactly "OFFLINE".
		String property = WorkbenchGlobalParams.getParams().getProperty("LOGIN_STYLE");
		if(property== null) property = "ONLINE";
		btnOfflineFirst = WidgetFactory.createCheckButton(compMember, "离线登录优先", getLoginStyleAdapter());
		GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnOfflineFirst);
		btnOfflineFirst.setSelection("OFFLINE".equals(property));
		
		/** 设置红色locklis网络锁 **/
		ChipsButtonEx btnHasp = WidgetFactory.createChipsButtonEx(compMember, "设置红色网络锁", e->service.showHaspNetDogConfig(getShell()));
		// The button has a fixed 80x26 size and a 5-pixel vertical indent; the black lock button
		// below uses the same values.
		GridDataFactory.swtDefaults().indent(-1, 5).hint(80, 26).applyTo(btnHasp);
		
		if(showNetConfig) {
			/** 创建设置slock黑色网络锁按钮  **/
			ChipsButtonEx btnService = WidgetFactory.createChipsButtonEx(compMember, "设置黑色网络锁", e->service.showNetDogConfig(getShell()));
			GridDataFactory.swtDefaults().indent(-1, 5).hint(80, 26).applyTo(btnService);
		}
		
		createHorizontalSpac();
		
		createLauncherType();

	}
	
	/**
	 * Adds nothing at all, not even the subtitle, when there are no project types. The grid has
	 * one column per project type plus two for the extra radios, so all radios sit on one row; for
	 * example, 3 types give numColumns 5. A project radio starts selected only when its
	 * ProjectType is the same instance (==) that getProjectTypeByName returns for the stored name.
	 */
	private void createLauncherType() {
		List<ProjectType> projectTypes = ProjectTypeManager.getProjectTypes();
		if(CollectionUtil.isEmpty(projectTypes))return;
		createSubTitle("启动类型");
		Composite typeCom = WidgetFactory.createComposite(compContent, 0);
		GridLayoutFactory.swtDefaults().numColumns(projectTypes.size()+2).spacing(65, 10).applyTo(typeCom);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(typeCom);
		String launcherType = WorkbenchGlobalParamsUtils.getLauncherType();
		ProjectType defaultType = ProjectTypeManager.getProjectTypeByName(launcherType);
		for (ProjectType projectType : projectTypes) {
			WidgetFactory.createRadioButton(typeCom, projectType.getName(), selectionType(projectType.getName())
					,projectType == defaultType);
		}
		// The label reads 弹出选择 but the value stored and compared is "弹窗显示".
		WidgetFactory.createRadioButton(typeCom, "弹出选择", selectionType("弹窗显示"),"弹窗显示".equals(launcherType));
		// "不选择" stores null and starts selected when the stored launcher type is empty.
		WidgetFactory.createRadioButton(typeCom, "不选择", selectionType(null),StringUtil.isEmpty(launcherType));
	}
	
	/**
	 * The value is saved the moment a radio is selected; there is no separate apply step.
	 */
	private SelectionListener selectionType(String projectType) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkbenchGlobalParamsUtils.setLauncherType(projectType);
			}
		};
	}


	
	
	/**
	 * 获取离线登录优先适配器
	 *
	 * @return
	 */
	private SelectionAdapter getLoginStyleAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the box's new checked state; the event fires after the state has already
				// toggled.
				service.setLoginStyle(btnOfflineFirst.getSelection());
			}
		};
	}
	
	/** 
	* @Title: getAutoLoginAdapter 
	* @Description: 获取“自动登录”控件的适配器
	* @return SelectionAdapter 自动登录适配器
	*/
	private SelectionAdapter getAutoLoginAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// 保存相关名称配置
				saveConfig();
			}
		};
	}
	
	/**
	 * The selection has already toggled when this runs, so the dialog text follows the new state.
	 * A result of 0 counts as confirmation. Any other result resets the box from the stored
	 * START_CLOUD_SERVICE (default true) and returns without saving. For example, with stored
	 * true, unchecking and then cancelling puts the check back.
	 */
	private SelectionAdapter getBtnCloudServiceAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				int result = 0;
				if(!btnCloudService.getSelection()) {
					result = DialogAssistant.openQuestion("关闭海迈云服务将在下次启动软件时生效，是否继续？");
				}else {
					result = DialogAssistant.openQuestion("启动海迈云服务将在下次启动软件时生效，是否继续？");
				}
				if(result != 0) {
					btnCloudService.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("START_CLOUD_SERVICE",true));
					return;
				}
				WorkbenchGlobalParams.getParams().setBoolParam("START_CLOUD_SERVICE", btnCloudService.getSelection());
			}
		};
	}
	
	
	/**
	 * 网络服务的适配器
	 *
	 * @return
	 */
	private SelectionAdapter getBtnWebServiceAdapter() {
		// Uses the same confirm-or-revert pattern as the cloud adapter, applied to ON_WEB_SERVICE
		// with a default of true.
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				int result = 0;
				if(!btnStartWebServcie.getSelection()) {
					result = DialogAssistant.openQuestion("关闭网络服务将关闭报告期下载和版本提示并将在下次启动软件时生效，是否继续？");
				}else {
					result = DialogAssistant.openQuestion("启动网络服务将在下次启动软件时生效，是否继续？");
				}
				if(result != 0) {
					btnStartWebServcie.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("ON_WEB_SERVICE",true));
					return;
				}
				WorkbenchGlobalParams.getParams().setBoolParam("ON_WEB_SERVICE", btnStartWebServcie.getSelection());
			}
		};
	}
	
	/** 
	* @Title: saveConfig 
	* @Description: 保存配置
	*/
	private void saveConfig() {
		// 自动登录
		WorkbenchGlobalParams.getParams().setProperty("AUTO_LOGIN", String.valueOf(btnAutoLogin.getSelection()));
		// 记住密码
		WorkbenchGlobalParams.getParams().setProperty("REMEMBER_PASSWARD", String.valueOf(Boolean.TRUE));
	}
	
	/** 
	 * 获取公共文件目录
	 * @return  
	 */
	private static String getCommonFilePath() {
		// System.getenv returns null when the variable is not defined.
		return System.getenv("CommonProgramFiles");
	}
	
	/** 
	 * 判断是否显示SLOCK配置
	 * @return  
	 */
	public static boolean showNetConfig() {
		String commonFilePath = getCommonFilePath();
		// A missing or empty CommonProgramFiles path hides the black lock button.
		if(StringUtil.isStringEmptyOrNull(commonFilePath))return false;
		// The version is fixed at "1.0.1", which gives
		// <CommonProgramFiles>/Drametia/HmLic/1.0.1/HmLic.dll. The result is true only if that
		// file exists.
		File dllPath = new File(commonFilePath,String.format(HMLIC_DLL_RELATIVE_PATH, "1.0.1"));
		return dllPath.exists();
	}

}
