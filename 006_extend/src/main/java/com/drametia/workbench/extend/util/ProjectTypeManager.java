/*
 * Loads project type definitions once, when the class is first used, and keeps them in two static
 * lists. init reads the config file into projectTypes and appends the OS executable suffix to
 * server names. It then builds toolProjectTypes from that list, replacing the type named 计价 with
 * two copies named 预算 and 概算. Both lookups search projectTypes first and fall back to
 * toolProjectTypes, so the two copies can only be found through the fallback.
 */
package com.drametia.workbench.extend.util;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectType;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectTypeManager {

	public static final String ALL = "全部";
	private static List<ProjectType> projectTypes = new ArrayList<ProjectType>();
	private static List<ProjectType> toolProjectTypes = new ArrayList<ProjectType>();

	static {
		init();
	}

	/**
	 * Any failure while opening or reading the file is only logged and leaves projectTypes empty,
	 * so toolProjectTypes is built empty too.
	 */
	private static void init() {
		ConfigAssistant configAssistant = createConfigAssistant();
		File file = WorkbenchSystemPathInfo.getProjectTypeConfigDir();
		try (FileInputStream inputStream = new FileInputStream(file)) {
			projectTypes = (List<ProjectType>) configAssistant.readConfig(inputStream);
			// A type with a server name gets the suffix appended unless the suffix already occurs
			// anywhere in the name. For example, "srv" with suffix ".x" becomes "srv.x". Types
			// without a server name are left unchanged, and so is every type when the suffix is
			// empty.
			projectTypes.forEach(t -> {
				String serverName = t.getServerName();	
				if (StringUtil.isStringEmptyOrNull(serverName)) {
					return;						
				}			
				String execSuffix = ServiceFactory.createService(IOSSupportService.class).getExecSuffix();
				if (StringUtil.isStringEmptyOrNull(execSuffix)) {
					return ;
				}
				if (serverName.lastIndexOf(execSuffix) < 0) {
					t.setServerName(serverName + execSuffix);		
				}			
			});
		} catch (Exception e) {
			projectTypes = new ArrayList<ProjectType>();
			HyLogUtil.logError(e.getMessage() + "读取配置文件错误");
		}

		initToolTypes();
	}

	/**
	 * Every type except one named exactly 计价 is added as the same object that projectTypes holds,
	 * so changes to it show in both lists.
	 */
	private static void initToolTypes() {
		for (ProjectType projectType : projectTypes) {
			if (("计价").equals(projectType.getName())) {
				spiltType(projectType);
			} else {
				toolProjectTypes.add(projectType);
			}
		}
	}

	/**
	 * Each copy starts from the original's values, then gets a new name and an icon name made of
	 * that name plus the original icon's extension as FileUtil.getFileExtension returns it. The
	 * original itself is not added.
	 */
	private static void spiltType(ProjectType projectType) {
		String iconExt = FileUtil.getFileExtension(projectType.getIconName());

		String ysName = "预算";
		ProjectType ysType = new ProjectType();
		ysType.assign(projectType);
		ysType.setName(ysName);
		ysType.setIconName(ysName + iconExt);
		toolProjectTypes.add(ysType);

		String gsName = "概算";
		ProjectType gsType = new ProjectType();
		gsType.assign(projectType);
		gsType.setName(gsName);
		gsType.setIconName(gsName + iconExt);
		toolProjectTypes.add(gsType);
	}
	
	private static ConfigAssistant createConfigAssistant() {
		ConfigAssistant configAssistant = new ConfigAssistant();
		configAssistant.addLoaderByClass(ProjectType.class, List.class);
		configAssistant.alias(List.class);
		configAssistant.autoMark(ProjectType.class);
		return configAssistant;
	}

	/**
	 * Returns the static list itself, so a caller's changes are seen by every other caller.
	 */
	public static List<ProjectType> getProjectTypes() {
		return projectTypes;
	}

	public static List<ProjectType> getToolProjectTypes() {
		return toolProjectTypes;
	}

	/**
	 * ALL or an empty name means no specific type and yields null. If several types share a name,
	 * findAny may return any one of them.
	 */
	public static ProjectType getProjectTypeByName(String name) {
		if (ALL.equals(name) || StringUtil.isEmpty(name))
			return null;
		if (CollectionUtil.isEmpty(projectTypes) && CollectionUtil.isEmpty(toolProjectTypes))
			return null;
		ProjectType proType = projectTypes.stream().filter(type -> StringUtil.sameStr(name, type.getName()))
				.findAny().orElse(null);
		if (proType != null)
			return proType;

		proType = toolProjectTypes.stream().filter(type -> StringUtil.sameStr(name, type.getName())).findAny()
				.orElse(null);
		return proType;
	}

	/**
	 * Same order as the name lookup: projectTypes first, then toolProjectTypes. The 预算 and 概算
	 * copies keep the app type of 计价, so that value matches 计价 first.
	 */
	public static ProjectType getProjectTypeByAppType(int appType) {
		if (CollectionUtil.isEmpty(projectTypes) && CollectionUtil.isEmpty(toolProjectTypes))
			return null;
		ProjectType proType = projectTypes.stream().filter(type -> appType == type.getAppType())
				.findAny().orElse(null);
		if (proType != null)
			return proType;

		proType = toolProjectTypes.stream().filter(type -> appType == type.getAppType()).findAny()
				.orElse(null);
		return proType;
	}

}
