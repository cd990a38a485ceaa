/*
 * Holds the recent-files list in a static field that is loaded once from an XML config file during
 * class initialization and rewritten to that file after each change. New entries go to the front:
 * an entry with the same folder and file name is removed first, and the last entry is dropped when
 * the list has reached MAXROW. addRecentProject only accepts files whose extension is in
 * extensions. Helpers also build a model from a survey, clear the list after confirmation, and
 * fill a menu action from a project model.
 */
package com.drametia.workbench.utils;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectModel;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.model.SurveyItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.actions.ActionFactory;

public class RecentProjectManagerBase {
	
	/**
	 * Size cap. With 24 entries already present, adding a new file drops the 24th and then inserts
	 * the new one at index 0.
	 */
	public static final Integer MAXROW = 24;
	public static List<RecentProjectModel> recentProjects = new ArrayList<RecentProjectModel>();
	
	/**
	 * Compared by exact string against FileUtil.getFileExtension of the file name, so each entry
	 * must match that method's output exactly.
	 */
	public static List<String> extensions = CollectionUtil.createList(FileExtension.FILE_EXTENSION, ".mps");
	
	static{
		init();
	}
	
	@SuppressWarnings("unchecked")
	protected static void init(){
		ConfigAssistant configAssistant = createConfigAssistant();
		String filePath = WorkbenchSystemPathInfo.getRecentProjectsDir();
		HyLogUtil.logInfo("最近文件路径（RecentProjectManagerBase）：" + filePath);
		// A missing file gives an empty list. A read or cast failure also falls back to an empty
		// list and logs the message.
		if(!FileUtil.fileExist(filePath)){
			recentProjects = new ArrayList<RecentProjectModel>();
			return;
		}
		try(FileInputStream stream = new FileInputStream(new File(filePath))){
			recentProjects = (List<RecentProjectModel>)configAssistant.readConfig(stream);
		}catch (Exception e) {
			recentProjects = new ArrayList<RecentProjectModel>();
			HyLogUtil.logError(e.getMessage());
		}
	}
	
	/**
	 * 添加最近文件列表
	 * @param model
	 */
	public static void addRecentProject(RecentProjectModel model){
		HyLogUtil.logInfo(RecentProjectManagerBase.class,"增加到最近文件列表开始");
		if(model == null)return;
		if(StringUtil.isEmpty(model.getFilePath()) || StringUtil.isEmpty(model.getFileName())) return;
		// Guards the case where the loaded config produced a null list.
		if(recentProjects == null) return;
		
		if (!extensions.contains(FileUtil.getFileExtension(model.getFileName()))) return;
		
		updateRecentProjects(model);
		
		saveFileNbuildMenu();
		HyLogUtil.logInfo(RecentProjectManagerBase.class,"增加到最近文件列表结束");
	}
	
	protected static void updateRecentProjects(RecentProjectModel model) {
		// Removing the duplicate first means reopening a file moves it to the front instead of
		// adding a second copy. For example, [A,B,C] with model B becomes [B,A,C].
		removeSameRecord(model);
		// At most one entry is dropped per call, so a loaded list already longer than MAXROW keeps
		// its length instead of shrinking.
		if (MAXROW <= recentProjects.size()) {
			recentProjects.remove(recentProjects.size() - 1);
		}
		recentProjects.add(0, model);
	}
	
	public static void genNewRecentFile() {
		String filePath = WorkbenchSystemPathInfo.getRecentProjectsDir();
		ConfigAssistant assistant = createConfigAssistant();
		try {
			// Overwrites the file with an empty list and leaves the in-memory recentProjects
			// unchanged.
			assistant.saveToXML(new ArrayList<RecentProjectModel>(), filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected static void saveFileNbuildMenu(){
		String filePath = WorkbenchSystemPathInfo.getRecentProjectsDir();
		ConfigAssistant assistant = createConfigAssistant();
		try {
			// Writes the whole in-memory list. On an IOException the trace is printed, and the
			// in-memory change stays in place.
			assistant.saveToXML(recentProjects, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected static void removeSameRecord(RecentProjectModel model){
		if(model == null) return;
		if(CollectionUtil.isEmpty(recentProjects)) return;
		// An entry is identified by folder, separator and file name; project name, date and total
		// play no part.
		String modelPath = model.getFilePath() + File.separatorChar + model.getFileName();
		Iterator<RecentProjectModel> iterator = recentProjects.iterator();
		while (iterator.hasNext()) {
			RecentProjectModel oldModel = iterator.next();
			String oldPath = oldModel.getFilePath() + File.separatorChar + oldModel.getFileName();
			if(StringUtil.sameStr(modelPath, oldPath)){
				// Removing through the list is followed at once by break, so iteration never
				// continues after the change, and only the first match is removed.
				recentProjects.remove(oldModel);
				break;
			}
		}
	}
	
	private static ConfigAssistant createConfigAssistant() {
		ConfigAssistant configAssistant = new ConfigAssistant();
		// Each call builds a fresh assistant registering the model and List types, so reads and
		// writes share the same mapping.
		configAssistant.addLoaderByClass(RecentProjectModel.class,List.class);
		configAssistant.alias(List.class);
		configAssistant.autoMark(RecentProjectModel.class);
		return configAssistant;
	}
	
	/**
	 * 获取当前工程信息
	 * @param survey
	 * @param filePath
	 * @return
	 */
	public static RecentProjectModel genProjectModel(Survey survey,String filePath){
		RecentProjectModel model = new RecentProjectModel();
		// A null survey yields a model with no path or name set.
		if(survey == null) return model;
		File file = new File(filePath);
		model.setAppType(survey.getAppType());
		// Survey items are looked up by their display names; a missing item leaves the name, or
		// later the total, unset.
		SurveyItem item = survey.getItemByName("工程名称");
		if(item != null){
			String projectName = item.getValue();
			model.setName(FileUtil.getTrueFileName(projectName));
		}
		model.setFilePath(file.getParent());
		model.setFileName(FileUtil.getFileName(filePath));
		// The create date is the file's last-modified time formatted as yyyy-MM-dd HH:mm:ss, and
		// optTime is the current time in milliseconds.
		model.setCreateDate(DateUtil.formatDate(DateUtil.formateDate(file.lastModified()), "yyyy-MM-dd HH:mm:ss"));
		model.setOptTime(Calendar.getInstance().getTimeInMillis());
		item = survey.getItemByName("总造价");
		if(item != null){
			String total = item.getValue();
			model.setTotal(total);
		}
		return model;
	}
	
	public static void addRecentProjects(List<RecentProjectModel> models){
		if(CollectionUtil.isEmpty(models))return;
		// Each model is deduplicated and inserted at the front, so the last model in the input
		// ends up first. Unlike addRecentProject, no extension check is applied, and the file is
		// saved once after the loop.
		for (RecentProjectModel model : models) {
			updateRecentProjects(model);
		}
		saveFileNbuildMenu();
	}
	
	public static void deleteRecentProject(RecentProjectModel model){
		removeSameRecord(model);
		saveFileNbuildMenu();
	}
	
	public static List<RecentProjectModel> getRecentProjects(){
		return recentProjects;
	}
	
	public static SelectionListener cleanHistory(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeAll();
			}
		};
	}
	
	public static void removeAll(){
		// An empty list returns without asking for confirmation.
		if(CollectionUtil.isEmpty(recentProjects))return;
		if(WorkbenchDialogAssistant.openConfirm("确定要清空最近文件列表?")){
			recentProjects.clear();
			saveFileNbuildMenu();
		}
	}
	
	public static void buildAction(int i, ProjectModel model, ActionFactory.IWorkbenchAction action){
		// For i=0 and the name A&B, the text is &1.A&&B: the leading & makes 1 the mnemonic, and
		// the doubled & shows a literal ampersand.
		String titile = String.format("&%s.%s", String.valueOf(i+1), model.getName().replaceAll("&", "&&")); //第一行是菜单快捷键
		// The tooltip joins the path and the file name with no separator between them.
		String tipStr = String.format("%s%s", model.getFilePath().replaceAll("&", "&&"), model.getFileName().replaceAll("&", "&&"));
		action.setText(titile);
		action.setId(model.getFilePath()+ model.getName());//this needs to be some unique string
		action.setToolTipText(tipStr);
		action.setImageDescriptor(ImageDescriptor.createFromImage(ResourceManager.getImage(ResourceManager.class, "icons/工程文件16.png")));
	}
}
