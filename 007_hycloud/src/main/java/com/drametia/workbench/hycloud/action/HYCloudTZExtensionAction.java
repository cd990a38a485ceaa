/*
 * Adds a cloud entry to the welcome toolbar. When the entry is clicked, it registers privilege
 * supports and opens the first view declared under the extension element. The upload handlers also
 * call registerPrivilegeSupport before they do any work. On every call it syncs each support known
 * to BaseUIFuncExtendUtil into PrivilegeSupportManager, while the static hasRegister flag lets the
 * plug-in's own support be created only once per class load.
 */
package com.drametia.workbench.hycloud.action;

import com.drametia.basic.ui.workbench.ViewInternalUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.extend.PrivilegeSupportManager;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;
import com.drametia.workbench.hycloud.HmYunActivator;
import com.drametia.workbench.hycloud.privilegesupport.HyCloudPrivilegeSupportImpl;

import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HYCloudTZExtensionAction implements IWelcomeAction{
	
    /**
     * 判断是否进行了注册
     */
    private static boolean hasRegister = false;
    
	@Override
	public void run(ToolBar toolBar, final IConfigurationElement configurationElement) {
		
        
		// 定义工具栏项，插入到位置2
		ToolItem toolItem = new ToolItem(toolBar, SWT.NONE, 2);
		String text = configurationElement.getAttribute("name");
		toolItem.setText(text);

		Image image = ResourceManager.getImage(HmYunActivator.class, configurationElement.getAttribute("icon"));
		toolItem.setImage(image);
		
		configurationElement.getChildren("view");
		toolItem.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
				// Children are read at click time. With no view child, a click neither registers
				// supports nor opens anything.
				IConfigurationElement[] childConfigElements = configurationElement.getChildren("view");
				if (childConfigElements.length > 0) {
					//注册插件
					registerPrivilegeSupport();
					
					String viewID = childConfigElements[0].getAttribute("id");
					
					ViewInternalUtil.showView(viewID);
				}
			}
		});
	}

	/**
	 * 注册插件 已有的插件不会被删除，自身插件只注册一次
	 */
	public static void registerPrivilegeSupport(){
		Collection<IPrivilegeSupport> supports = BaseUIFuncExtendUtil.getIPrivilegeSupports();
		PrivilegeSupportManager manager = PrivilegeSupportManager.getInstance();
		if(!CollectionUtil.isEmpty(supports)){
			for(IPrivilegeSupport support : supports){
				// Supports the manager already holds are skipped, so repeated calls neither add
				// duplicates nor call changeStatus again.
				if(manager.contain(support)){
					continue;
				}
				manager.addSupport(support);
				support.changeStatus();
			}
		}

        if (hasRegister)
        {
            return;
        }

        hasRegister = true;

        HyCloudPrivilegeSupportImpl priSupport = new HyCloudPrivilegeSupportImpl();
        BaseUIFuncExtendUtil.addSupport(priSupport);
        manager.addSupport(priSupport);
        priSupport.changeStatus();
	}

}
