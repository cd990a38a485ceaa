/*
 * Builds cached tree-node wrappers for workspace folders and project files, and keeps the list of
 * workspace root paths in the global properties. listSubFiles narrows a directory to folders and
 * project files, and wrapFile turns each entry into a FileWrapper, reading header values from
 * project files. wrapFile stores the wrapper in two shared static maps keyed by File, together
 * with the file's last-modified time, and cleanCache, cleanCacheWithChild and refreshFile keep
 * those maps in step. The path methods read a "; "-joined property, drop directories that no
 * longer exist, fall back to a default directory and write the result back. genProjectModel and
 * genFileWrapper convert between wrappers and recent-project records.
 */
package com.drametia.workbench.project.util;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.model.SurveyItem;
import com.drametia.workbench.extend.parse.ProjectHeadParser;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.composite.manager.BackupManager;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class WindowsExplorerUtil {
	/**
	 * Filled by the static block with the distinct file extensions of every registered project
	 * type. listSubFiles compares them against lowercased extensions.
	 */
	public static List<String> extensions = new ArrayList<>();//工程文件的扩展名
	/**
	 * Separator between workspace paths in the stored property. split and join both use it, so a
	 * path that itself contains "; " would be split apart when read back.
	 */
	public static String pathSpilt = "; ";

	/**
	 * Last-modified time of each wrapped file at the moment it was cached. wrapFile compares this
	 * with the current time to decide whether the cached wrapper is still current.
	 */
	private static Map<File, Long> file2ModifyDate = new LinkedHashMap<File, Long>();
	/**
	 * Cached wrapper for each file, in insertion order. cleanCacheWithChild relies on this order.
	 * Entries added by getRecentFileRootWrapper have no matching timestamp, so cleanCache never
	 * removes them.
	 */
	private static Map<File, FileWrapper> file2FileWrapper = new LinkedHashMap<File, FileWrapper>();
	
	static{
		extensions = ProjectTypeManager.getProjectTypes().stream().map(type -> type.getFileExt()).distinct().collect(Collectors.toList());
	}
	
	/**
	 * Returns null for a non-directory. Otherwise it keeps non-hidden entries that are either
	 * directories other than the backup folder or files with a project extension. A directory
	 * named like a project extension would also pass.
	 */
	public static File[] listSubFiles(File file) {
		if(!file.isDirectory()) return null;
		
		return file.listFiles(new FileFilter() {
			
			public boolean accept(File subFile) {
				
				if((isNotBackUpFolder(subFile) || extensions.contains(FileUtil.getFileExtension(subFile).toLowerCase())) 
						&& !subFile.isHidden()) {
						return true;
					}else {
						return false;
					}
			}

		});
		
	}
	
	/**
	 * True only for a directory whose name differs from BackupManager.BACKUP_FOLDER, ignoring
	 * case. Plain files always give false.
	 */
	protected static boolean isNotBackUpFolder(File subFile) {
		if(!(subFile.isDirectory() && !subFile.getName().toLowerCase().equals(BackupManager.BACKUP_FOLDER.toLowerCase()))) return false;
		return true;
	}
	

	public static List<FileWrapper> wrapFiles(FileWrapper supFolder,File[] files) {
		// Returns null, not an empty list, when there is nothing to wrap. Each element goes
		// through the cache in wrapFile.
		if(CollectionUtil.isEmpty(files)) return null;
		
		List<FileWrapper> fileWrappers = new ArrayList<FileWrapper>();
		for (File file : files) {
			fileWrappers.add(wrapFile(supFolder, file));
		}
		return fileWrappers;
	}
	
	public static FileWrapper wrapFile(FileWrapper supFolder,File file) {
		if(file == null) return null;
		
		// A cached wrapper is reused when the timestamp is unchanged or the file is locked.
		// Example: cached at 1000 and still 1000 gives the same object. Cached at 1000 but now
		// 2000 and unlocked evicts both entries and builds a new wrapper that is cached at 2000.
		if(file2ModifyDate.containsKey(file)) {
			Long modifyDate = file2ModifyDate.get(file);
			if((file.lastModified() == modifyDate.longValue()) || FileUtil.isFileLock(file)) {
				FileWrapper fileWrapper = file2FileWrapper.get(file);
				if(fileWrapper!=null) {
					// Only a missing parent is filled in, so a reused wrapper keeps the parent it
					// was first linked to.
					if(fileWrapper.getSupFolder() ==null) {
						fileWrapper.setSupFolder(supFolder);
					}
					return fileWrapper;
				}
			}
			file2ModifyDate.remove(file);
			file2FileWrapper.remove(file);
		}
		
		FileWrapper fileWrapper = new FileWrapper(file);
		fileWrapper.setName(file.getName());
		if(file.isDirectory()) {
			// A directory with no parent is treated as a workspace root and gets different icons
			// from a nested folder.
			if(supFolder ==null) {
				fileWrapper.setSmallImage("工作空间24.png");
				fileWrapper.setLargeImage("工作空间32.png");
			}else {
				fileWrapper.setSmallImage("folder24.png");
				fileWrapper.setLargeImage("文件夹32.png");
			}
		}else {
			fileWrapper.setSmallImage("工程文件16.png");
			fileWrapper.setLargeImage("工程文件32.png");
			// Only files are parsed. A locked or unreadable file still gets a wrapper, just
			// without header values.
			parseFile(file,fileWrapper);
		}
		fileWrapper.setSupFolder(supFolder);
		
		//缓存
		file2ModifyDate.put(file, file.lastModified());
		file2FileWrapper.put(file, fileWrapper);
		// Files with this extension always get the type registered under this name, even if the
		// header parse set another type.
		if(".ba".equals(FileUtil.getFileExtension(file).toLowerCase())) {
			fileWrapper.setProjectType(ProjectTypeManager.getProjectTypeByName("预算"));
		}
		
		return fileWrapper;
	}
	
	//最近文件其实上最有点类似于文件的快捷方式
	public static FileWrapper getRecentFileRootWrapper(String name) {
		String filePath = WorkbenchSystemPathInfo.getRecentProjectsDir();
		if(!FileUtil.fileExist(filePath)) {
			// Creates the recent-projects file on first use so the root node points at something
			// that exists.
			RecentProjectManager.genNewRecentFile();
		}
		
		File file = new File(filePath);
		FileWrapper fileWrapper = new FileWrapper(file);
		fileWrapper.setName(name);
		fileWrapper.setSmallImage("最近文件.png");
		// Always a root, so getRootFileWrapper stops here for recent entries.
		fileWrapper.setSupFolder(null);

		//缓存
		file2FileWrapper.put(file, fileWrapper);
		
		return fileWrapper;
	}

	//清除该文件的缓存（文件被锁定时保留）
	public static void cleanCache(File file) {
		// A locked file keeps its cache entry, matching wrapFile, which reuses wrappers of locked
		// files without checking the timestamp.
		if(FileUtil.isFileLock(file)) return;
		
		if(file2ModifyDate.containsKey(file)) {
			file2ModifyDate.remove(file);
			file2FileWrapper.remove(file);
		}
	}
	
	//清除该文件及其下级文件的缓存
	public static void cleanCacheWithChild(File file) {
		Set<File> parents = new HashSet<File>();

		// Only files that already have a cached wrapper are handled. The copy lets cleanCache
		// remove entries while this loop walks the snapshot.
		if(!file2FileWrapper.containsKey(file)) return;
		
		Map<File, FileWrapper> copyMap = new LinkedHashMap<File, FileWrapper>();
		copyMap.putAll(file2FileWrapper);
		
		FileWrapper fileWrapper = copyMap.get(file);
		parents.add(fileWrapper.getFile());
		cleanCache(file);
		
		Set<Map.Entry<File, FileWrapper>> entrySet = copyMap.entrySet();
		// One pass in insertion order. An entry whose parent's file is already in the set is
		// cleared and its own file is added to the set, so a grandchild is caught only if its
		// parent's entry comes earlier in the map. Locked files stay cached but still pass their
		// children into the set.
		for (Map.Entry<File, FileWrapper> entry : entrySet) {
			FileWrapper value = entry.getValue();
			if(value.getSupFolder()!=null) {
				if(parents.contains(value.getSupFolder().getFile())) {
					File key = entry.getKey();
					parents.add(key);
					cleanCache(key);
				}
			}
		}
	}
	
	/**
	 * Fills the wrapper from the project header and returns true only when the whole read
	 * succeeds. On an exception, fields set before the failure stay on the wrapper.
	 */
	private static boolean parseFile(File file, FileWrapper fileWrapper) {
		boolean result = false;
		if(file.isDirectory()||FileUtil.isFileLock(file)) {
			HyLogUtil.logInfo(WindowsExplorerUtil.class, file.getPath()+"parseFile 退出:不是文件或文件被锁定了");
			return result;
		}
		
		try {
			Survey survey = ProjectHeadParser.getFileHeaderSurvey(file);
			if(survey ==null) {
				HyLogUtil.logInfo(WindowsExplorerUtil.class, file.getPath()+"parseFile 退出:没获取到survey");
				return result;
			}
			
			fileWrapper.setProjectType(ProjectTypeManager.getProjectTypeByAppType(survey.getAppType()));
			setCreateDate(fileWrapper,survey);
			
			SurveyItem item = null;
			
			item = survey.getItemByName("总造价");
			if(item!=null) {
				String value = item.getValue();
				Double total = 0.0;
				// A non-numeric total is stored as 0.0 rather than left unset.
				if (NumberUtil.isDouble(value)) {
					total = Double.valueOf(value);
				}
				fileWrapper.setTotal(total);
			}
			
			item = survey.getItemByName("工程名称");
			if(item!=null) {
				String projectName = item.getValue();
				fileWrapper.setProjectName(projectName);
			}
			
			item = survey.getItemByName("密码");
			if(item!=null) {
				String password = item.getValue();
				fileWrapper.setPassword(password);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			HyLogUtil.logError(e.getMessage());
		}
		return result;
	}

	private static void setCreateDate(FileWrapper fileWrapper,Survey survey) {
		if(survey ==null) {
			return;
		}
		// The header's creation time is used first. The operating-system file creation time is the
		// fallback, and an empty result leaves the date unset.
		SurveyItem item = survey.getItemByName("创建时间");
		String value = "";
		if(item!=null) {
			value = item.getValue();
		}else {
			//没有创建时间项时读取本地文件属性
			try {
				IOSSupportService iosService = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
				value = iosService.getFileCreateTime(fileWrapper.getFile());
			} catch (Exception e) {
				e.printStackTrace();
				HyLogUtil.logError("WindowsExplorerUtil.setCreateDate 读取文件的本地创建时间异常");
			}
		}
		
		if(StringUtil.isEmpty(value)) {
			return;
		}
		
		Date date = getFormatCreateDate(value);

		fileWrapper.setCreateDate(date);
	}

	/**
	 * Slashes are changed to dashes so that both separator styles match the single pattern. Text
	 * that does not parse, such as a date with no time part, gives null after logging the stack
	 * trace.
	 */
	private static Date getFormatCreateDate(String value) {
		if(StringUtil.isEmpty(value)) {
			return null;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		value = value.replaceAll("/", "-");
		Date date = null;
		try {
			date = dateFormat.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static void copyFiles(File targetFolder,List<File> sourceFiles) {
		for (File sourceFile : sourceFiles) {
			File targetFile = new File(targetFolder,sourceFile.getName());
			
			// Declining to overwrite ends the whole batch, so files later in the list are not
			// copied. Copying a file onto itself is skipped without asking.
			if(targetFile.exists() && !targetFile.equals(sourceFile)) {
				Boolean openConfirm = WorkbenchDialogAssistant.openConfirm("文件 "+sourceFile.getName()+" 已经存在，确定要覆盖此文件？");
				if(!openConfirm) {
					return;
				}
			}
			
			if(targetFile.equals(sourceFile)) {
				continue;
			}
			
			copyFile(targetFile,sourceFile);
		}
		
	}

	public static void copyFile(File targetFile,File sourceFile) {
		FileInputStream input = null;
		FileOutputStream output = null;	
		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);  
			// The buffer is sized from the source length, so the whole file is copied in one read
			// and one write. Failures are reported in a dialog rather than thrown.
			byte[] content = new byte[(int) sourceFile.length()];  
			input.read(content);  			
			output.write(content); 
		} catch (Exception e) {
			e.printStackTrace();
			WorkbenchDialogAssistant.openInfomation("文件 "+sourceFile.getName()+" 复制失败。");
		}finally {
			try {
				input.close();
				output.close();
			} catch (Exception e2) {
				input = null;
				output = null;
			}	
		}	
	}

	/**
	 * The property under getTypeFullString holds paths joined by pathSpilt. An empty value, or a
	 * single path that does not exist, is replaced by the default path, which is also written
	 * back.
	 */
	public static List<String> getPathString(WindowsExplorerParams params) {
		
		List<String> pathList = CollectionUtil.createList();
		String workspace = WorkbenchGlobalParams.getParams().getProperty(params.getTypeFullString());
		
		if(StringUtil.isEmpty(workspace) || (!workspace.contains(pathSpilt) &&!new File(workspace).exists())) {
			workspace = getDefaultPath(params);
			pathList.add(workspace);
			
			WorkbenchGlobalParams.getParams().setProperty(params.getTypeFullString(), workspace);
			return pathList;
		}
		
		// Only existing paths are kept. Example: "A; B" where only B exists gives [B]. If none
		// exist the default is returned but, unlike the branch above, not saved.
		String[] paths = workspace.split(pathSpilt);
		for (String path : paths) {
			if(new File(path).exists()) {
				pathList.add(path);
			}
		}
		
		if(CollectionUtil.isEmpty(pathList)) {
			workspace = getDefaultPath(params);
			pathList.add(workspace);			
		}
		
		return pathList;
	}
	
	public static String getDefaultPath(WindowsExplorerParams params) {
		
		String workspace = WorkbenchGlobalParams.getParams().getProperty(params.getTypeDefault());
		// When no default is stored or it has vanished, the system default work directory is used.
		// setDefaultPath creates it and saves it.
		if(StringUtil.isEmpty(workspace) || !new File(workspace).exists()) {
			//未设置默认路径或路径不存在时，指向默认工作目录
			workspace = WorkbenchSystemPathInfo.getDefaultWorkCatalog(params.getDirectoryDefault());
			setDefaultPath(workspace,params);
		}
		
		return workspace;
	}

	public static void setDefaultPath(String workspace,WindowsExplorerParams params) {
		File fileWorkSpace = new File(workspace);
		// Creates the directory before saving, so a stored default normally exists when it is next
		// read.
		if(workspace == null || !fileWorkSpace.exists()) {
			fileWorkSpace.mkdirs();
		}
		WorkbenchGlobalParams.getParams().setProperty(params.getTypeDefault(), workspace);
	}

	public static void addPath(String workspace,WindowsExplorerParams params) {
		// Only an existing directory can be added. Duplicates are detected by exact string
		// equality, so the same folder written differently is stored twice.
		if(workspace ==null || !new File(workspace).exists()) {
			throw new IllegalArgumentException("参数错误，"+params.getTypeName()+"为空");
		}
		
		List<String> paths = getPathString(params);
		if(!CollectionUtil.isEmpty(paths)) {
			boolean present = paths.stream().filter(path -> workspace.equals(path)).findAny().isPresent();
			if(present) {
				return;
			}
		}
		
		// The list comes from getPathString, so saving it also drops any stored paths that no
		// longer exist.
		paths.add(workspace);
		String workspaceString = StringUtil.join(paths, pathSpilt);
		WorkbenchGlobalParams.getParams().setProperty(params.getTypeFullString(), workspaceString);
	}

	public static void deletePath(String workspace,WindowsExplorerParams params) {
		if(workspace == null) {
			throw new IllegalArgumentException("参数错误"+params.getTypeName()+"为空");
		}
		
		List<String> paths = getPathString(params);
		// Removal is by exact string. Removing the last path saves an empty string, and the next
		// read falls back to the default path.
		if(paths.contains(workspace)) {
			paths.remove(workspace);
		}
		
		String result = StringUtil.join(paths, pathSpilt);
		WorkbenchGlobalParams.getParams().setProperty(params.getTypeFullString(), result);
	}

	public static String[] getWorkspace(WindowsExplorerParams params) {
		List<String> pathString = getPathString(params);
		if(CollectionUtil.isEmpty(pathString)) {
			return new String[0];
		}
		return pathString.toArray(new String[0]);
	}

	public static boolean isParentFolderOfWorkspace(String path) {
		String[] workspace = getWorkspace(new WindowsExplorerParams());
		String workspacename = new WindowsExplorerParams().getTypeName();
		for (String workspacePath : workspace) {
			if (workspacePath.equals(path)) {
				WorkbenchDialogAssistant.openInfomation("该文件夹已被设置为"+workspacename+"，不允许重命名");
				return true;
			}else if (workspacePath.startsWith(path)&&workspacePath.substring(path.length(), workspacePath.length()).startsWith(File.separator)) {
				WorkbenchDialogAssistant.openInfomation("该文件夹下存在其他"+workspacename+"，不允许重命名");
				return true;
			}
		}
		return false;
	}

	public static String getCurrentPath(FileWrapper selectedFile) {
		if(selectedFile ==null) {
			return null;
		}
		// Creates the directories at the selected path if they are missing, then returns that
		// path.
		File file = new File(selectedFile.getFile().toString());
		if(!file.exists()) {
			file.mkdirs();
		}
		return selectedFile.getFile().toString();
	}
	
	public static String getCurrentWorkSpace(FileWrapper selectedFile) {
		if(selectedFile ==null) {
			return null;
		}
		FileWrapper root = getRootFileWrapper(selectedFile);
		return root.getFile().toString();
	}

	/**
	 * Follows supFolder links upward and returns the wrapper with no parent.
	 */
	public static FileWrapper getRootFileWrapper(FileWrapper fileWrapper) {
		if(fileWrapper ==null) {
			return null;
		}
		if(fileWrapper.getSupFolder()!=null) {
			return getRootFileWrapper(fileWrapper.getSupFolder());
		}
		
		return fileWrapper;
	}

	public static boolean hasFileOpen(FileWrapper fileWrapper) {
		IMainAppComm mainService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		if(mainService == null) {
			return false;
		}
		
		// A typed project file is checked directly with the main application. Directories and
		// untyped files fall through to a recursive check of their children, and no children means
		// false.
		if(!fileWrapper.isDirectory() && fileWrapper.getProjectType() != null) {
			if(mainService.isFileOpen(fileWrapper.getProjectType().getAppType(),fileWrapper.getPath())) {
				return true;
			}
			return false;
		}
		
		List<FileWrapper> subFiles = fileWrapper.getSubFiles();
		if(CollectionUtil.isEmpty(subFiles)) {
			return false;
		}
		for (FileWrapper wrapper : subFiles) {
			if(hasFileOpen(wrapper)){
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean hasFileOpen(File file,int appType) {
		IMainAppComm mainService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		if(mainService == null) {
			return false;
		}
		
		if(mainService.isFileOpen(appType, file.getPath())){
			return true;
		}
		
		return false;
	}

	public static RecentProjectModel genProjectModel(FileWrapper fileWrapper) {
		RecentProjectModel model = new RecentProjectModel();
		// A null wrapper or a directory gives an empty model rather than null.
		if(fileWrapper ==null) {
			return model;
		}
		
		if(fileWrapper.isDirectory()) {
			return model;
		}
		
		if (fileWrapper.getProjectType() != null) {
			model.setAppType(fileWrapper.getProjectType().getAppType());
		}
		
		model.setName(FileUtil.getTrueFileName(fileWrapper.getProjectName()));
		model.setFilePath(fileWrapper.getParent());
		model.setFileName(fileWrapper.getName());
		// The model's creation date comes from the file's modified date, not the header creation
		// date. The same operation time is copied back to the wrapper so both share one value.
		model.setCreateDate(DateUtil.formatDate(DateUtil.formateDate(fileWrapper.getModifiedDate()), "yyyy-MM-dd HH:mm:ss"));
		model.setOptTime(Calendar.getInstance().getTimeInMillis());
		model.setTotal(String.valueOf(fileWrapper.getTotal()));

		fileWrapper.setOptTime(model.getOptTime());
		return model;
	}

	/**
	 * Builds an uncached wrapper from a stored record. It gives null when the folder or file name
	 * is missing. A bad date or total leaves that field unset.
	 */
	public static FileWrapper genFileWrapper(RecentProjectModel model) {
		if(model == null) {
			return null;
		}
		String filePath = model.getFilePath();
		if(StringUtil.isEmpty(filePath) || StringUtil.isEmpty(model.getFileName())) {
			return null;
		}
		File file = new File(filePath,model.getFileName());
		FileWrapper fileWrapper = new FileWrapper(file);
		fileWrapper.setSmallImage("工程文件16.png");
		fileWrapper.setLargeImage("工程文件32.png");
		fileWrapper.setProjectType(ProjectTypeManager.getProjectTypeByAppType(model.getAppType()));
		String value = model.getCreateDate();
		if(!StringUtil.isEmpty(value)) {
			Date date = getFormatCreateDate(value);
			fileWrapper.setCreateDate(date);
		}
		
		if(NumberUtil.isDouble(model.getTotal())) {
			Double total = Double.valueOf(model.getTotal());
			fileWrapper.setTotal(total);
		}
		
		String name = model.getName();
		fileWrapper.setProjectName(name);
		fileWrapper.setOptTime(model.getOptTime());
		
		return fileWrapper;
	}

	public static boolean refreshFile(int appType,String filePath,double total,String createDate,WindowsViewerHolderComposite windowsViewerHolderComposite) {
		if(!FileUtil.fileExist(filePath)) {
			return false;
		}
		File file = new File(filePath);
		// Uses the cached wrapper when there is one, so changes here show in the tree. Otherwise
		// it wraps the file as a root.
		FileWrapper fileWrapper = file2FileWrapper.get(file);
		if(fileWrapper == null) {
			fileWrapper = wrapFile(null, file);
		}
		fileWrapper.setProjectType(ProjectTypeManager.getProjectTypeByAppType(appType));
		Date date = getFormatCreateDate(createDate);
		if(date!=fileWrapper.getCreateDate()) {
			fileWrapper.setCreateDate(date);
		}
		
		fileWrapper.setTotal(total);
		
		// Updating the stored timestamp makes the next wrapFile reuse these values instead of
		// parsing the file again.
		file2ModifyDate.put(file, file.lastModified());
		
		RecentProjectManager.addRecentProject(genProjectModel(fileWrapper));			
		
		// The tree is refreshed only while the view exists and the recent-files node is shown.
		if(windowsViewerHolderComposite!=null && !windowsViewerHolderComposite.isDisposed() 
				&& windowsViewerHolderComposite.getProjectExplorerComposite().isInRecentFileNode()) {
			windowsViewerHolderComposite.refreshTreeViewer();
		}
		
		return true;
	}

}
