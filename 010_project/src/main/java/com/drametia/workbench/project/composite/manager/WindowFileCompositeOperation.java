/*
 * Carries out the workbench's file-explorer actions on project files: import, export, rename,
 * copy, delete and revert. Import works in two passes: importProject sorts each chosen file into a
 * conflicting or a non-conflicting OverwriteModel list by looking in the import folder, an
 * OverwriteDialog settles the conflicting ones, and dongImport then imports each model by its
 * Operate value and adds it to the recent projects. Export copies the selection to a chosen folder
 * or file inside a progress dialog and collects errors in a StringBuffer, which is reported at the
 * end. Rename, copy, delete and revert run their dialogs or helpers and then refresh the tree of
 * the shared viewerComposite.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.FileDialogCreator;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectModel;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.parse.ProjectHeadParser;
import com.drametia.workbench.project.action.RenameAction;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.dialog.CopyProjectDialog;
import com.drametia.workbench.project.dialog.RevertProjectDialog;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.overwrite.OverwriteDialog;
import com.drametia.workbench.project.overwrite.OverwriteModel;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;

/**
 * <p>
 * 文件资源管理器相关操作（导入，导出，重命名，删除，还原，复制）
 * </p>
 */
public class WindowFileCompositeOperation {

	//文件不存在描述
	private static final String FILE_NOT_FOUND = "找不到文件，请检查文件名是否正确。";

	//文件分隔符
	private static final String SPRIT_TAG = "|";

	/**
	 * Host composite that supplies the shell, the current selection and the file viewer, and whose
	 * tree is refreshed after rename, copy, folder delete and revert.
	 */
	private WindowsViewerHolderComposite viewerComposite;

	/**
	 * Used only by dongImport, to run the actual import of each project model.
	 */
	private ProjectImportExportOper exportOper = new ProjectImportExportOper();

	public WindowFileCompositeOperation(WindowsViewerHolderComposite viewerComposite) {
		this.viewerComposite = viewerComposite;
	}

	/**
	 * 导入工程操作
	 * <br>
	 * 导入的文件路径 根据选择的文件 进行处理操作
	 * <br>
	 * 重复的文件分为：覆盖 重命名
	 */
	public boolean importProjectFile() {

		// Filter names and extensions pair up by index; the single entry lists both extensions
		// separated by a semicolon, so both appear under one filter.
		String[] names = new String[] { "示例计价软件工程文件 (*.mqd,*.mps)" };
		//示例格式筛选
		String[] exts = new String[] { "*.mqd;*.mps" };

		//选择导入的文件路径
		String path = FileDialogCreator.openSelectionDialog(ShellUtils.getActiveShell(), names, exts, "导入工程文件", false);

		//取消
		if (StringUtil.isEmpty(path)) {
			// A null or empty path means the dialog was cancelled, so the method returns without
			// any message.
			return false;
		}

		//没有选中任何文件
		if (StringUtil.isEmpty(path.trim())) {
			// A path made only of whitespace counts as nothing selected, and the user is told the
			// file was not found.
			WorkbenchDialogAssistant.openInfomation(FILE_NOT_FOUND);
			return false;
		}

		//导入工程操作
		return importProject(path);
	}

	/**
	 * 导入工程
	 *
	 * @param importFilesPath
	 *            导入的文件路径 导入多个工程 用|隔开   f:/aaa/1.mps|f:/aa/3.wmqd
	 * @return 成功 true 失败 false
	 */
	public boolean importProject(String importFilesPath) {

		//导入文件路径为 null
		if (StringUtil.isStringEmptyOrNull(importFilesPath)) {
			// A null or empty argument is reported as failure without any dialog.
			return false;
		}

		//文件路径数组
		String[] srcPathArray = importFilesPath.split("\\" + SPRIT_TAG);

		//文件路径数组 为 0
		if (CollectionUtil.isEmpty(srcPathArray)) {
			// The split uses an escaped pipe, so it matches a literal "|" rather than a regex
			// alternation; "a.mps|b.mps" gives two entries, while an input of only separators such
			// as "||" gives an empty array and ends here.
			return false;
		}

		//有重复数据的文件model
		List<OverwriteModel> confilictFiles = new ArrayList<OverwriteModel>();
		//没有重复数据的文件model
		List<OverwriteModel> unConfilictFiles = new ArrayList<OverwriteModel>();

		//源文件路径
		String srcPath = FileUtil.getDir(srcPathArray[0]);
		//分检源文件与目标文件 有无重复
		for (String path : srcPathArray) {
			// Entries that do not exist or are not regular files are skipped silently, so they get
			// no model and are never imported.
			File fileSrc = new File(path);
			if (!fileSrc.exists() || !fileSrc.isFile()) {
				continue;
			}
			try {
				//获取文件头
				Survey survey = ProjectHeadParser.getFileHeaderSurvey(fileSrc);
				// When the header cannot be read, a message is shown and the file is left out, but
				// the loop carries on with the remaining files.
				if (survey == null)
					WorkbenchDialogAssistant.openInfomation("未知错误。");
				else {
					// The trailing separator lets dongImport append a file name directly to
					// getTargetFolder().
					String desFilePath = FileUtil.includeTrailingBackslash(WorkbenchSystemPathInfo.getImportPath());
					//判断是否有重复文件
					if (!isfileConfilict(fileSrc)) {
						//没有重复的文件
						OverwriteModel om = new OverwriteModel(OverwriteModel.Operate.DEFAULT, fileSrc.getName(), null, desFilePath);
						// A non-conflicting file keeps its name (no new name) and goes straight to
						// the list that is imported.
						om.setSurvey(survey);
						unConfilictFiles.add(om);
					} else {
						//有重复的文件
						OverwriteModel om = new OverwriteModel(OverwriteModel.Operate.COVER, fileSrc.getName(), null, desFilePath);
						// A conflicting file starts as COVER; the dialog receives these models,
						// and dongImport acts on whatever Operate each returned model carries.
						om.setSurvey(survey);
						confilictFiles.add(om);
					}

				}
			} catch (IOException e) {
				// A failure on one file only shows a message; the other files are still processed.
				WorkbenchDialogAssistant.openInfomation(e.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				WorkbenchDialogAssistant.openInfomation("导入工程失败");
			}
		}

		//存在重复的文件
		if (!CollectionUtil.isEmpty(confilictFiles)) {
			//两个参数(窗口，文件列表) 列表是重复的文件列表
			OverwriteDialog dialog = new OverwriteDialog(ShellUtils.getActiveShell(), confilictFiles);
			// Pressing OK adds the dialog's returned models to the import list; cancelling aborts
			// the whole import, including the files that had no conflict.
			if (dialog.open() == Window.OK) {
				//进行导入操作
				unConfilictFiles.addAll(dialog.getOverwriteFile());
			} else {
				//取消
				return false;
			}
		}
		try {
			// Every file is read from srcPath, the folder of the first entry, joined with the
			// file's own name.
			return dongImport(unConfilictFiles, srcPath);
		} catch (IOException e) {
			WorkbenchDialogAssistant.openInfomation(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
	}

	//第一步已经将需要导入的文件进行解析，筛选出重复的项目，还有不重复的项目，这里按各文件的操作方式执行导入
	private boolean dongImport(List<OverwriteModel> unConfilictFiles, String srcPath) throws IOException {
		//没有需要导入的文件
		if (CollectionUtil.isEmpty(unConfilictFiles)) {
			// An empty list counts as success, for example when every entry was skipped in
			// importProject.
			return true;
		}

		// Each branch except CANCEL overwrites this, so it always holds the result of the current
		// model.
		boolean result = false;

		//进行导入操作
		for (OverwriteModel model : unConfilictFiles) {

			String srcFullPath = FileUtil.includeTrailingBackslash(srcPath) + model.getOldFileName();
			// By default the target keeps the old name in the import folder; this path is what
			// gets added to the recent projects.
			String targetFullPath = model.getTargetFolder() + model.getOldFileName();

			switch (model.getOperate()) {
			case COVER:
				//覆盖操作
				result = exportOper.importProject(model.getSurvey(), new File(srcFullPath), null, true);

				break;

			// CANCEL skips the import and the recent-project entry for this model only.
			case CANCEL:
				//取消
				continue;

			case RENAME:
				//将源文件拷贝到目标文件地址
				//目标文件全路径
				targetFullPath = model.getTargetFolder() + model.getNewFileName() + FileUtil.getFileExtension(model.getOldFileName());
				// The new name gets the old file's extension appended directly; for folder
				// "D:\imp\", new name "b" and old name "a.mps", the target is "D:\imp\b" followed
				// by that extension.
				result = exportOper.importProject(model.getSurvey(), new File(srcFullPath), new File(targetFullPath), false);

				break;

			case DEFAULT:
				//不存在重复文件操作
				result = exportOper.importProject(model.getSurvey(), new File(srcFullPath), null, false);

				break;
			}

			//只要有一个失败 则整体失败
			if (!result)
				return false;

			//加入最近工程列表
			File file = new File(targetFullPath);
			// Reached only after a successful import; the first failure returns false at once, so
			// earlier files stay imported and listed.
			FileWrapper fileWrapper = WindowsExplorerUtil.wrapFile(null, file);
			RecentProjectManager.addRecentProject(WindowsExplorerUtil.genProjectModel(fileWrapper));
		}
		//全部成功
		return true;
	}

	/**
	 * 判断当前工程文件是否重名 如果导入的工程存在相同的文件名
	 *
	 * @param fileSrc
	 *            工程文件
	 * @return true 存在重名, false 不存在重名
	 */
	private boolean isfileConfilict(File fileSrc) {
		//目标文件夹路径
		String desPath = FileUtil.includeTrailingBackslash(WorkbenchSystemPathInfo.getImportPath());
		//如果不存在进行创建
		File desFile = new File(desPath);
		// A folder created just now cannot hold the file, so there is no conflict.
		if (!desFile.exists()) {
			desFile.mkdirs();
			return false;
		}

		//如果文件在目标文件中存在 则判定为文件重复
		desFile = new File(desPath, fileSrc.getName());

		// Only an existing regular file with the same name counts as a conflict; a folder with
		// that name does not.
		if (desFile.exists() && desFile.isFile()) {
			return true;
		}

		return false;
	}

	/**
	 * 导出工程操作
	 *
	 * @param fileWrappers
	 *            文件列表
	 */
	public void exportProject(List<FileWrapper> fileWrappers) {
		if (CollectionUtil.isEmpty(fileWrappers)) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return;
		}
		//如果文件被打开，不允许操作
		for (FileWrapper fileWrapper : fileWrappers) {
			// One open file or one folder in the selection aborts the whole export before any
			// dialog is shown.
			if (WindowsExplorerUtil.hasFileOpen(fileWrapper)) {
				WorkbenchDialogAssistant.openInfomation("选择的文件可能被打开，请关闭后再执行操作！");
				return;
			}
			if (fileWrapper.isDirectory()) {
				WorkbenchDialogAssistant.openInfomation("请选择工程文件再执行操作！");
				return;
			}
		}
		// Several files go to a chosen folder under their own names; a single file goes to an
		// exact path picked in a save dialog.
		if (fileWrappers.size() > 1)
			exportMultiProjects(fileWrappers);
		else
			exportSingleProject(fileWrappers.get(0));
	}

	private void exportMultiProjects(List<FileWrapper> fileWrappers) {
		if (CollectionUtil.isEmpty(fileWrappers)) {
			return;
		}
		//选择文件夹对话框
		String savePath = this.openSaveToDirDialog("导出多个工程", "", "请选择工程导出目录");
		if (StringUtil.isStringEmptyOrNull(savePath)) {
			return;
		}

		// createDir returns error text, and an empty string means the folder is ready.
		String result = FileUtil.createDir(savePath + File.separator);
		if (result.length() > 0) {
			WorkbenchDialogAssistant.openInfomation("导出失败，" + result);
			return;
		}
		//遍历存在的文件
		boolean isOverWtiteProject = isOverWriteProject(fileWrappers, savePath);
		// Declared final so the anonymous runnable can append to it; any text left in it at the
		// end marks the export as failed.
		final StringBuffer sb = new StringBuffer();

		ProgressDialog progress = new ProgressDialog(null, "导出工程");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// The total is UNKNOWN, so the monitor shows activity rather than a per-file
					// count.
					monitor.beginTask("导出中...", IProgressMonitor.UNKNOWN);
					for (FileWrapper fileWrapper : fileWrappers) {
						// For savePath "D:\out" and file "a.mps" this gives "D:\out" + separator +
						// "a.mps".
						String filePath = savePath + File.separator + fileWrapper.getName();
						//文件已经被删除
						if (!FileUtil.fileExist(fileWrapper.getPath())) {
							// A file removed since it was listed is reported by name, and the loop
							// moves on to the next file.
							sb.append("工程文件").append(fileWrapper.getName()).append("被删除，无法导出。\n");
							continue;
						}
						File projectFile = new File(filePath);
						if (projectFile.exists()) {
							// The single answer from isOverWriteProject applies to every existing
							// target; when it is no, the file is skipped without adding an error.
							if (!isOverWtiteProject) {// 不覆盖
								continue;
							} else {// 覆盖
								projectFile.delete();
							}
						}
						// A failed copy appends a fixed message that does not name the file.
						boolean success = FileUtil.copyFile(fileWrapper.getFile(), projectFile);
						if (!success) {
							sb.append("文件拷贝失败");
						}
					}
					monitor.done();
				}
			});
		} catch (Exception e) {
			// When the runnable throws, its cause is appended if there is one, otherwise the
			// exception itself.
			sb.append("导出中断：").append(e.getCause() != null ? e.getCause() : e);
		}

		if (sb.length() > 0) {
			WorkbenchDialogAssistant.openInfomation("工程导出失败：\n" + sb.toString());
		} else {
			WorkbenchDialogAssistant.openInfomation("工程导出成功");
		}
	}

	/**
	 * 导出单个工程
	 *
	 * @param fileWrapper
	 *            文件类
	 */
	private void exportSingleProject(final FileWrapper fileWrapper) {
		// The save dialog is prefilled with the source name; a null or empty result means cancel.
		String savePath = this.openSaveDialog("导出工程", fileWrapper.getName());
		if (StringUtil.isEmpty(savePath)) {
			return;
		}
		// Checked after the dialog, so a file deleted while the dialog was open is still caught.
		if (!FileUtil.fileExist(fileWrapper.getPath())) {
			WorkbenchDialogAssistant.openInfomation("工程文件被删除，无法导出");
			return;
		}

		final StringBuffer sb = new StringBuffer();
		ProgressDialog progress = new ProgressDialog(null, "导出工程");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("导出中...", IProgressMonitor.UNKNOWN);

					// Copies to the exact path the user chose, which may have a different name
					// from the source.
					boolean success = FileUtil.copyFile(fileWrapper.getFile(), new File(savePath));
					if (!success) {
						sb.append("文件拷贝失败");
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (sb.length() > 0)
			WorkbenchDialogAssistant.openInfomation("导出失败，" + sb.toString());
		else
			WorkbenchDialogAssistant.openInfomation("工程导出成功");
	}

	/**
	 * 打开导出目录选择框
	 *
	 * @param title
	 *            标题内容
	 * @param fileName
	 *            初始路径，可以不指定（即：路径为空“”）
	 * @param message
	 *            提示信息
	 * @return 选中的目录全路径
	 */
	private String openSaveToDirDialog(String title, String fileName, String message) {
		// SWT's DirectoryDialog returns null when cancelled, which exportMultiProjects treats as
		// cancel.
		DirectoryDialog saveDialog = new DirectoryDialog(ShellUtils.getActiveShell(), SWT.SAVE);
		saveDialog.setText(title);
		saveDialog.setMessage(message);
		return saveDialog.open();
	}

	private String openSaveDialog(String title, String fileName) {
		FileDialog saveDialog = new FileDialog(ShellUtils.getActiveShell(), SWT.SAVE);
		saveDialog.setText(title);
		saveDialog.setFileName(fileName);
		// The filter is built from the source file's own extension, so only files of the same type
		// are offered.
		String ext = FileUtil.getFileExtension(fileName);
		String[] filterNames = new String[] { "示例计价软件工程文件(*" + ext + ")" };
		String[] filterExts = new String[] { "*" + ext };
		saveDialog.setFilterNames(filterNames);
		saveDialog.setFilterExtensions(filterExts);
		// With overwrite on, SWT asks the user to confirm before it returns the path of an
		// existing file.
		saveDialog.setOverwrite(true);

		return saveDialog.open();

	}

	/**
	 * 询问是否覆盖原有工程
	 */
	private boolean isOverWriteProject(List<FileWrapper> fileWrappers, String savePath) {
		boolean isOverWrite = false;
		// Asks only once, at the first name that already exists in savePath, then stops; if none
		// exists it returns false without asking.
		for (FileWrapper fw : fileWrappers) {
			String filePath = savePath + File.separator + fw.getName();
			File file = new File(filePath);
			if (!file.exists())
				continue;
			int result = WorkbenchDialogAssistant.openQuestion("是否覆盖原有的工程文件?");
			// An answer of 0 is taken as consent to overwrite.
			if (result == 0) {
				isOverWrite = true;
			}
			break;
		}
		return isOverWrite;
	}

	/**
	 * 对选择的文件进行重命名操作
	 *
	 * @param fileWrapper
	 *            文件
	 */
	public void renameFolderOrFile(FileWrapper fileWrapper) {
		// Only files are checked for an external lock; folders go straight to the open-file check.
		if (!fileWrapper.isDirectory() && FileUtil.isFileLock(fileWrapper.getFile())) {
			WorkbenchDialogAssistant.openInfomation("选择的文件可能被打开，请关闭后再执行操作！");
			return;
		}
		String srcFilePath = fileWrapper.getPath();

		if (WindowsExplorerUtil.hasFileOpen(fileWrapper)) {
			WorkbenchDialogAssistant.openInfomation("选择的文件可能被打开，请关闭后再执行操作！");
			return;
		}
		// Folders that contain the workspace are left alone without a message.
		if (WindowsExplorerUtil.isParentFolderOfWorkspace(srcFilePath)) {
			return;
		}

		//重命名对话框
		FileWrapper newFile = new RenameAction().run(fileWrapper);
		// A null result means the rename dialog was cancelled.
		if (newFile == null) {
			return;
		}
		String desFilePath = newFile.getPath();
		// The tree is refreshed only when a real, different path comes back.
		if (StringUtil.isStringEmptyOrNull(desFilePath) || StringUtil.isStringEmptyOrNull(srcFilePath) || desFilePath.equals(srcFilePath)) {
			return;
		}
		viewerComposite.refreshTreeViewer();

	}

	/**
	 * 复制工程
	 *
	 * @param fileWrapper 文件项
	 */
	public void copyProject(FileWrapper fileWrapper) {

		// Guards against a wrapper with no file or an empty path before a ProjectModel is built
		// from it.
		if (fileWrapper.getFile() == null || StringUtil.isStringEmptyOrNull(fileWrapper.getFile().getPath())) {
			WorkbenchDialogAssistant.openInfomation("找不到要复制的文件对象！");
			return;
		}

		//构建 ProjectModel
		ProjectModel tempModel = WindowsExplorerUtil.genProjectModel(fileWrapper);

		// RemoteBusinessException is unchecked, since copyProject throws it without declaring it;
		// errors during the copy itself are handled in copyProjectDialogOkPressed.
		try {
			//打开复制工程对话框
			this.openCopyProjectDialog(tempModel);
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
	}

	/**
	 * 工程菜单-复制工程 操作
	 * <br>
	 * 打开“复制工程”对话框
	 * <br>
	 * 执行“复制工程”操作
	 *
	 * @param tempProject 源工程信息
	 * @return 复制后的工程，取消或失败时为 null
	 */
	public ProjectModel openCopyProjectDialog(ProjectModel tempProject) {
		if (tempProject == null) {
			return null;
		}
		CopyProjectDialog dialog = new CopyProjectDialog(viewerComposite.getShell(), tempProject, "复制工程", "");

		// Only OK leads to a copy; any other result returns null.
		int resultValue = dialog.open();
		if (resultValue == Window.OK) {
			return copyProjectDialogOkPressed(tempProject, dialog);
		}
		return null;
	}

	private ProjectModel copyProjectDialogOkPressed(ProjectModel prjSorce, CopyProjectDialog dialog) {
		ProjectModel result = null;
		try {
			// The destination model, with its target folder and file name, comes from the dialog.
			result = this.copyProject(prjSorce, dialog.getCurPrjDataModel());
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
			return null;
		}
		if (result == null) {
			WorkbenchDialogAssistant.openInfomation(MessageFormat.format("复制工程失败。\n工程信息： 名称：【{1}】。", prjSorce.getName()));
			return null;
		}

		viewerComposite.refreshTreeViewer();

		// SWT treats a single "&" in dialog text as a mnemonic marker, so each one is doubled to
		// show literally; an answer of 0 opens the copy.
		int mResult = WorkbenchDialogAssistant.openQuestion(String.format("复制工程成功。\n工程信息：名称：【%s】。\n是否打开工程？", result.getName().replaceAll("&", "&&")));
		if (mResult == 0) {
			// 打开复制的工程
			File file = new File(result.getFilePath(), result.getFileName());
			// The copy is located by its folder and file name, wrapped, and opened through the
			// file viewer.
			viewerComposite.getFileViewer().tryToOpenSelectedFile(WindowsExplorerUtil.wrapFile(null, file));
		}
		return result;
	}

	/**
	 * 复制工程操作
	 *
	 * @param prjSorce
	 *            原工程
	 * @param prjDest 目标工程
	 * @return 目标工程
	 * @throws RemoteBusinessException 异常
	 */
	public ProjectModel copyProject(ProjectModel prjSorce, ProjectModel prjDest) {
		// 源文件
		File srcFile = new File(prjSorce.getFilePath(), prjSorce.getFileName());
		// A missing source is reported by exception, not by a null return, so callers must catch
		// it.
		if (!FileUtil.fileExist(srcFile)) {
			throw new RemoteBusinessException("工作区未找到请求复制的源文件。");
		}
		// 目标文件
		File desFile = new File(prjDest.getFilePath(), prjDest.getFileName());

		if (!FileUtil.copyFile(srcFile, desFile)) {
			throw new RemoteBusinessException("复制工程文件失败，另一个程序已锁定文件的一部分，进程无法访问。");
		}

		// Returns the same destination model that was passed in.
		return prjDest;
	}

	/**
	 * 通用删除操作
	 *
	 * @param fileWrapper
	 *            文件
	 */
	public void deleteFolderOrFile(FileWrapper fileWrapper) {
		File file = fileWrapper.getFile();
		boolean isSuccess = false;
		// The two checks exclude each other; a path that is neither leaves isSuccess false and
		// nothing is done.
		if (file.isDirectory()) { //文件夹
			isSuccess = deleteFolder(fileWrapper);
		}
		if (file.isFile()) { //文件
			isSuccess = deleteFile(fileWrapper);
		}
		// Recent-project entry and cache are cleared only after a confirmed delete.
		if (isSuccess) {
			RecentProjectModel pdm = WindowsExplorerUtil.genProjectModel(fileWrapper);
			//从最近工程中移除并清空缓存
			RecentProjectManager.deleteRecentProject(pdm);
			WindowsExplorerUtil.cleanCache(file);
		}
	}

	/**
	 * 通用删除操作，先判断下文件是否被打开或占用，如果被打开或则占用禁止操作
	 *
	 * @param fileWrapper
	 *            文件
	 * @return 删除成功 true 操作失败 false
	 */
	public boolean deleteFileFromApp(FileWrapper fileWrapper) {
		File file = fileWrapper.getFile();
		// Folders are never deleted here; open or locked files return false without a message, and
		// no confirmation is asked.
		if (file.isDirectory()) {
			//文件夹不处理
			return false;
		}
		if (file.isFile()) { //文件
			//文件被打开
			if (WindowsExplorerUtil.hasFileOpen(fileWrapper)) {
				return false;
			}

			//文件被外占用，判定为被打开
			if (FileUtil.isFileLock(file)) {
				return false;
			}

			//执行删除操作
			this.doDelete(fileWrapper);
			RecentProjectModel pdm = WindowsExplorerUtil.genProjectModel(fileWrapper);
			//从最近工程中移除并清空缓存
			RecentProjectManager.deleteRecentProject(pdm);

			WindowsExplorerUtil.cleanCache(file);
			return true;
		}
		// A path that is neither file nor folder, for example one already gone, returns true with
		// nothing done.
		return true;
	}

	/**
	 * 注释：删除文件
	 */
	private boolean deleteFile(FileWrapper fileWrapper) {
		String fileName = fileWrapper.getName();
		// The shortened name is used only in the messages below.
		String subName = FileUtil.getTrueFileName(fileName); //除去文件名扩展名前端

		//文件被打开
		if (WindowsExplorerUtil.hasFileOpen(fileWrapper)) {
			WorkbenchDialogAssistant.openInfomation("删除工程失败，" + subName + "文件已经打开，请关闭后再删除该文件！");
			return false;
		}
		// Deletion goes through doingDeleteFile only after the user confirms moving the project to
		// the recycle bin.
		if (WorkbenchDialogAssistant.openConfirm("确定要把工程文件“" + subName + "”放入回收站？")) {
			//执行删除操作
			this.doingDeleteFile(fileWrapper);
			return true;
		}
		return false;
	}

	/**
	 * 注释：删除文件夹
	 */
	private boolean deleteFolder(FileWrapper fileWrapper) {
		// A folder is deleted directly, and only when it has no entries; unlike files, it does not
		// go through the recycle path.
		File[] listFiles = fileWrapper.getFile().listFiles();
		if (CollectionUtil.isEmpty(listFiles)) {
			fileWrapper.getFile().delete();

			viewerComposite.refreshTreeViewer();
			return true;
		} else {
			WorkbenchDialogAssistant.openInfomation("该文件夹下含有子文件，请先将子文件清空再删除！");
			return false;
		}
	}

	/**
	 * 删除这个文件
	 */
	private boolean doingDeleteFile(FileWrapper fileWrapper) {
		// Refuses a wrapper with no file or an empty path.
		if (fileWrapper.getFile() != null && !StringUtil.isStringEmptyOrNull(fileWrapper.getFile().getPath())) {
			//执行删除操作
			this.doDelete(fileWrapper);
		} else {
			WorkbenchDialogAssistant.openInfomation("找不到要刪除的文件对象！");
			return false;
		}
		return true;
	}

	private void doDelete(FileWrapper fileWrapper) {
		// Hands one RecycleDataModel built from the wrapper's details to FileMgrOperateSingle,
		// which performs the delete.
		FileMgrOperateSingle opt = new FileMgrOperateSingle(true);

		List<RecycleDataModel> projectList = new ArrayList<RecycleDataModel>();
		RecycleDataModel pdm = new RecycleDataModel();

		// Added before its fields are set; this is fine because the list holds the same object.
		projectList.add(pdm);
		pdm.setName(fileWrapper.getProjectName());
		pdm.setFileName(fileWrapper.getName());
		pdm.setSrcFilePath(fileWrapper.getFile().getParent());

		pdm.setTotalPrice(fileWrapper.getTotal());
		// The modified date is parsed and then formatted again as "yyyy-MM-dd HH:mm:ss".
		pdm.setModifyDate(DateUtil.formatDate(DateUtil.formateDate(fileWrapper.getModifiedDate()), "yyyy-MM-dd HH:mm:ss"));
		// Creation date and app type are optional and are set only when present.
		if (fileWrapper.getCreateDate() != null)
			pdm.setCreateDate(fileWrapper.getCreateDate().toString());
		if (fileWrapper.getProjectType() != null)
			pdm.setAppType(fileWrapper.getProjectType().getName());

		opt.deleteProjects(projectList);
	}

	/**
	 * 注释：还原操作
	 */
	public void revertProjectFile() {

		// Works on the viewer's current selection rather than on an argument.
		FileWrapper fileWrapper = viewerComposite.getSelectedFile();

		if (fileWrapper == null) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择文件！");
			return;
		}
		if (WindowsExplorerUtil.hasFileOpen(fileWrapper)) {
			WorkbenchDialogAssistant.openInfomation("选择的文件可能被打开，请关闭后再执行操作！");
			return;
		}

		RevertProjectDialog revertProjectDialog = new RevertProjectDialog(viewerComposite.getShell(), fileWrapper);
		// The tree is refreshed only when the revert dialog is closed with OK.
		if (revertProjectDialog.open() == Window.OK) {
			viewerComposite.refreshTreeViewer();
		}
	}
}
