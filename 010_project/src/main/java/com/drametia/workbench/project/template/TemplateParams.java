/*
 * Fills the inherited explorer settings with the display name, default folder name and two type
 * strings used for project templates.
 */
package com.drametia.workbench.project.template;

import com.drametia.workbench.project.util.WindowsExplorerParams;

public class TemplateParams extends WindowsExplorerParams {
	
	public TemplateParams() {
		typeName = "工程模板目录";
		directoryDefault = "工程模板";
		typeDefault = "PROJECT_TEMPLATE_DEFAULT";
		typeFullString = "PROJECT_TEMPLATE_STRING";
	}

}
