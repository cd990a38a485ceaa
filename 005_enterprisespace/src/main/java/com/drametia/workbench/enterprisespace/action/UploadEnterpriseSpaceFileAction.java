/*
 * Uploads a local file chosen by the user into the selected project or folder. run rejects the
 * root, plain files and missing authority, then opens a FileDialog at the work-area path.
 * doUploadFile checks that the chosen file is not open and asks before overwriting a same-named
 * cached copy, which must not be open either. Inside a ProgressPannel the file is sent, then
 * copied into the per-user cache directory from WorkTZManager. Finally the viewer update is posted
 * to the UI thread.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class UploadEnterpriseSpaceFileAction extends
		EnterpriseSpaceFileBaseAction {
	
	/**
	 * The application type passed to WindowsExplorerUtil.hasFileOpen. It is protected and
	 * non-final, so a subclass may assign another value.
	 */
	protected int APP_TYPE =1;

	public UploadEnterpriseSpaceFileAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
	}

	@Override
	public void run() {
		BaseSpaceModel selectFileModel = getSelectFileModel();
		if (selectFileModel == null) {
			openInfomation("上传文件", "请选择需要上传文件的文件夹或项目。");
			return;
		}
		// Only folder or project targets are accepted; the root model and plain files are refused
		// with the same message as an empty selection.
		if (selectFileModel instanceof EnterpriseSpaceFileRootModel
				|| (!selectFileModel.isFolder() && !selectFileModel.isProject())) {
			openInfomation("上传文件", "请选择需要上传文件的文件夹或项目。");
			return;
		}
		if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel), AuthorityType.EDIT_FOLDER)) {
			return;
		}

		String uploadPrjLocalPath = selectUploadPath();

		// A cancelled FileDialog yields no path, and the action ends quietly.
		if (StringUtil.isEmpty(uploadPrjLocalPath)) {
			return;
		}
		
		doUploadFile(selectFileModel, uploadPrjLocalPath);
	}

   private void doUploadFile(BaseSpaceModel selectFileModel,
			String uploadPrjLocalPath) {
		File file = new File(uploadPrjLocalPath);
		// The source file chosen by the user is checked for being open before anything else.
		if (projectIsOpenByFile(file, "上传工程")) {
			return;
		}
		String name = file.getName();
		boolean exist = localExist(selectFileModel, name);
		if (exist) {
			boolean confirm=WorkbenchDialogAssistant.openConfirm("当前目录下存在同名的文件，是否继续上传覆盖？");
			if(!confirm){
				return;
			}
		} 
		// The cached copy is only checked for being open when it exists, and only after the user
		// has agreed to overwrite it.
		if(exist&&projectIsOpen(selectFileModel, name, "上传文件")){
			return;
		}
		uploadLoadWithProgressDialog(selectFileModel, file);
	}
   
   /**
    * Builds the cached location as temp path, separator, getPath of the target, then the name. For
    * example, if getPath gives "proj/doc", the checked file is <tmp>/proj/doc/<name>.
    */
   private boolean projectIsOpen(BaseSpaceModel selectFileModel,
			String name,String note) {
		String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
		String parentPath = getPath(selectFileModel);
		File file = new File(spaceTmpPath + File.separator + parentPath,
				name);
		boolean fileOpen=WindowsExplorerUtil.hasFileOpen(file, APP_TYPE);
		if(fileOpen){
			openInfomation(StringUtil.isEmpty(note)?"提示":note, "文件已打开，请先关闭工程。");
			return true;
		} 
		return false;
	}
	
	/**
	 * Unlike the parent-only path in the sync action, this includes the model's own name. For
	 * example, local folder B inside local folder A inside a server folder gives "A/B".
	 */
	private String getFilePath(BaseSpaceModel selectFileModel){
		List<String> paths=new ArrayList<String>();
		paths.add(selectFileModel.getName());
		selectFileModel=selectFileModel.getParent();
		while(selectFileModel!=null&&selectFileModel.isLocal()){
			paths.add(0, selectFileModel.getName());
			selectFileModel=selectFileModel.getParent();
		}
		return StringUtil.join(paths, "/");
	}

	/**
	 * Only an existing regular file counts; a same-named directory in the cache is treated as
	 * absent.
	 */
	private boolean localExist(BaseSpaceModel selectFileModel, String name) {
		String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
		String parentPath = getPath(selectFileModel);
		File file = new File(spaceTmpPath + File.separator + parentPath,
				name);

		if (file.exists() && !file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	private String selectUploadPath() {
		String workCatalog = getWorkCatalog();
		Shell shell = viewer.getControl().getShell();
		// FileDialog.open returns null on cancel, and that null flows back to run's emptiness
		// check.
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
		fileDialog.setText("选择文件");
		fileDialog.setFilterExtensions(new String[] { FileExtension
				.getFileFilter() });
		fileDialog.setFilterNames(new String[] { FileExtension
				.getFileFilterName() });
		fileDialog.setFilterPath(workCatalog + File.separator);

		String uploadPrjLocalPath = fileDialog.open();
		return uploadPrjLocalPath;
	}

	/**
	 * 
	 * <strong>描述：上传有进度条对话框</strong>
	 * 
	 */
	private void uploadLoadWithProgressDialog(final BaseSpaceModel selectFileModel,
			final File uploadFile) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell, "上传中……", "上传文件成功") {
			@Override
			public void doTask() {
				try {
					// A target that exists only locally is sent with its path of local names so it
					// can be placed under the last server folder.
					if (selectFileModel.isLocal()) {
						String lastParentFolderId = getLastParentFolderId(selectFileModel);
						String filePath = getFilePath(selectFileModel);
						OrbServiceManager.uploadFileByPath(selectFileModel.getProjectId(), lastParentFolderId,
								filePath, uploadFile);
						} else {
							OrbServiceManager.uploadFile(selectFileModel, uploadFile);
						}
						// After the upload the file is mirrored into the cache directory, which is
						// created first if it is missing.
						String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
						String parentPath = getPath(selectFileModel);
						File parentFile = new File(spaceTmpPath, parentPath);
						if (!parentFile.isDirectory()) {
							parentFile.mkdirs();
						}
						File localSpaceFile = new File(parentFile, uploadFile.getName());
						// The copy is skipped when the chosen file already is the cache file,
						// since File.equals compares the two abstract paths.
						if(!uploadFile.equals(localSpaceFile)) {
							FileUtil.fileCopy(uploadFile.getPath(), localSpaceFile.getPath());
						}
						Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							UploadEnterpriseSpaceFileAction.super.run();
							BaseSpaceModel projectModel = getProjectModel(selectFileModel);
							// A project root is looked up under File.separator, and other targets
							// under their business URL path.
							String businessUrl=selectFileModel.isProject()?File.separator:((EnterpriseSpaceFileModel)selectFileModel).getBusinessUrlPath();
							EnterpriseSpaceFileModel uploadModel=find(projectModel, businessUrl, uploadFile.getName());
							genSynFile(uploadModel);
							UploadEnterpriseSpaceFileAction.super.refreshAndLocate(uploadModel);
							}
						});
					} catch (HttpRuntimeException e) {
						addMsg(e.getDescription());
					}

				}

			@Override
			public void afterTask() {
				Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {	
					WorkbenchDialogAssistant.openInfomation("上传成功!");
					}
				});
			}
		};
	}

	public String getWorkCatalog() {
		return WorkTZManager.getManager().getWorkAreaPath();
	}

	@Override
	public String getText() {
		return "上传";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		// If the icon cannot be loaded, the base class descriptor is used.
		Image dirImage = ImageUtil.getImage("上传.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}

}
