package com.drametia.workbench.project.action;

import com.drametia.workbench.extension.point.ExtendWidgetHandler;

/**
 * 菜单处理类
 *
 */
public class ProjectHomeMenuHandler extends ExtendWidgetHandler {

}
