/*
 * Eclipse view that builds a home screen from title, content and bottom sections, and can start an
 * application for a chosen project type. createPartControl stacks the three sections in a fill
 * grid layout, creating the title first because the content section takes the title's
 * menu-and-search composite. setStartType reaches the display through titleComposite, so it needs
 * createPartControl to have run first.
 */
package com.drametia.workbench.view;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.authority.ControlHandle;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.composite.HomeBottomComposite;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.composite.HomeTitleComposite;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectType;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * @ClassName HomeView.java
 * @desc 桌面
 */
public class HomeView extends ViewPart {
	
	public static final String ID = "com.drametia.workbench.view.HomeView";

	/**
	 * Kept as a field so the content section can take its menu-and-search composite and
	 * setStartType can reach the display.
	 */
	private HomeTitleComposite titleComposite;
	
	/**
	 * Last type passed to setStartType; null means nothing is launched.
	 */
	private ProjectType startType = null;
	
	public HomeView() {
		//初始化对象
		BaseUIFuncExtendUtil.iniExtendActionModel();
	}
	
	public void setStartType(ProjectType type) {
		
		this.startType = type;
		// A null type is stored and nothing is scheduled.
		if(startType == null) {
			return;
		}
		// The launch runs later on the UI thread and reads the field at run time, so a newer
		// setStartType call made before it runs decides which type starts.
		this.titleComposite.getDisplay().asyncExec(() ->{
			// 1:判断是否可以启动
			if (!ControlHandle.canOperateFile(startType.getAppType(), "启动", false)) {
				return;
			}
			
			File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath()
					,startType.getPath(),startType.getServerName());
			
			// Nothing is launched if the path built from the workbench path, the type's path and
			// its server name does not exist.
			if(!file.exists()) {
				return;
			}
			// 2：执行操作
			HyLogUtil.logInfo("HomeView Fast Boot App Path:"+file.getPath());
			IOSSupportService iosSupportService = ServiceFactory.createService(IOSSupportService.class);
			// Option and value pairs: the operation, the application type, the application port
			// and the H2 port, each turned into a string.
			String[] params = { "-OPT", "invoke", "-AT", String.valueOf(startType.getAppType()), "-AP", String.valueOf(ApplicationInfo.getPort()), "-HP", String.valueOf(ApplicationInfo.getH2Port()) };
			iosSupportService.invoke(file.getPath(), params);
		});
	}

	@Override
	public void createPartControl(Composite parent) {
		
		GridLayout layout = LayOutUtil.createFillGridLayout();
		parent.setLayout(layout);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		parent.setBackground(ResourceManager.getSystemColor(SWT.COLOR_WHITE));
		
		HyLogUtil.logInfo("hv start create title part");
		// The title must be built before the content, which uses its composite.
		createTitlePart(parent);
		
		HyLogUtil.logInfo("hv start create content part");
		createContentPart(parent);
		
		HyLogUtil.logInfo("hv start create bottom part");
		createBottomPart(parent);
	}
	
	private Composite createBottomPart(Composite parent) {
		final HomeBottomComposite cmpContainer = new HomeBottomComposite(parent, SWT.NONE);
        return cmpContainer;
	}
	
	private Composite createContentPart(Composite parent) {
		final HomeContentComposite cmpContainer = new HomeContentComposite(parent, SWT.NONE, titleComposite.getMainMenuAndSearchComposite());
		
        return cmpContainer;
	}
	
	
	private Composite createTitlePart(Composite parent) {
		this.titleComposite = new HomeTitleComposite(parent, SWT.NONE);
        return this.titleComposite;
	}

	@Override
	public void setFocus() {
		
	}

}
