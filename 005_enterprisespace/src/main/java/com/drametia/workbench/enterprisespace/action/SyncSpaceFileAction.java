/*
 * Synchronizes the selected enterprise-space entry with the server. A folder is handed to
 * NewFolderAction.createFolder with its parent and name. A file with no local copy only triggers
 * the base action's run. Otherwise the file's status is refreshed through
 * EnterpriseSpaceFileUtil.synLocal, and the user is asked before a server-updated file is
 * overwritten. Local-only or locally modified files are then uploaded inside a ProgressPannel, and
 * the viewer update that follows the upload is posted to the UI thread with asyncExec.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SyncSpaceFileAction extends EnterpriseSpaceFileBaseAction {

	public SyncSpaceFileAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
	}

	@Override
	public void run() {
		EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel) getSelectFileModel();
		if (selectFileModel == null) {
			openInfomation("同步工程", "请选择要同步工程的文件夹/工程文件。");
			return;
		}
		// Authority is checked against the project id and the id from getLastParentFolderId. A
		// false result ends the action without any message from this method.
		if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel), AuthorityType.EDIT_FOLDER)) {
			return;
		}
		// Folders are not uploaded here; they go through NewFolderAction's createFolder using the
		// folder's parent and name.
		if (selectFileModel.isFolder()) {
			new NewFolderAction(viewer, refresh).createFolder(
						selectFileModel.getParent(), selectFileModel.getName());
			return;
		}
		File localHyCldFile = getLocalSpaceFile(selectFileModel);
		// With no local copy there is nothing to send, so only the base action's run happens.
		if (!localHyCldFile.exists()) {
			super.run();
			return;
		}
		// A true result from projectIsOpen means the file is open, so the sync is abandoned.
		if(projectIsOpen(selectFileModel, "同步工程")) {
			return;
		}
		// The model returned by synLocal replaces the selection, so the flags read below reflect
		// the freshly compared state.
		selectFileModel = EnterpriseSpaceFileUtil.synLocal(selectFileModel, true);
		// When the server copy has changed, overwriting it needs explicit consent; cancelling the
		// dialog stops the sync.
		if(selectFileModel.isServerNLocalModifid()) {
			if(!openConfirm("服务器上文件已被更新，是否覆盖?\n<color=255,0,0>"
				+ "(注意：覆盖后原服务器文件可在历史版本中找到。)</color>")) {
				return;
			}
		}
		// Only local-only or locally modified files are uploaded; any other state is treated as
		// already in sync and reported as a success.
		if (selectFileModel != null
							&& (selectFileModel.isLocal()
									|| selectFileModel.isLocalModify())) {
			uploadLoadWithProgressDialog(selectFileModel,localHyCldFile);
		} else {
			Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "同步工程", "同步工程成功。");
			super.run();
		}
	}

	private void uploadLoadWithProgressDialog(final BaseSpaceModel model,
			final File uploadFile) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell, "同步中……", "同步文件成功") {

			@Override
			public void doTask() {
			try {
				boolean success = false;
				String projectId = model.getProjectId();
				String lastParentFolderId = getLastParentFolderId(model);
				// If the parent is a folder that exists only locally, the upload goes through
				// uploadFileByPath together with the chain of local ancestor names from
				// getNewFolderPath.
				if (model.getParent() != null
						&& model.getParent().isFolder()
						&& ((EnterpriseSpaceFileModel) model.getParent())
								.isLocal()) {
					success = OrbServiceManager.uploadFileByPath(
							projectId, lastParentFolderId,
							getNewFolderPath(model), uploadFile);
				} else {
					// uploadFile returns no flag, so reaching the next line without an
					// HttpRuntimeException counts as success.
					OrbServiceManager.uploadFile(projectId,
							lastParentFolderId, uploadFile);
					success = true;
				}
				
				if(!success) {
					addMsg("同步文件失败");
				} else {
					// Viewer work is queued with asyncExec so that it runs on the SWT display
					// thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							SyncSpaceFileAction.super.run();
							BaseSpaceModel projectModel = getProjectModel(model);
							// A project root is looked up under "/", and any other entry under its
							// own business URL path; the cast assumes the model is an
							// EnterpriseSpaceFileModel.
							String businessUrl=model.isProject()?"/":((EnterpriseSpaceFileModel)model).getBusinessUrlPath();
							EnterpriseSpaceFileModel uploadModel=find(projectModel, businessUrl, uploadFile.getName());
							genSynFile(uploadModel);
							SyncSpaceFileAction.super.refreshAndLocate(uploadModel);
						}});
				}
				} catch (HttpRuntimeException e1) {
					// HTTP failures are shown through addMsg with the exception's description
					// instead of being propagated.
					addMsg(e1.getDescription());				}
			}

			@Override
			public void afterTask() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "同步工程", "同步工程成功。");
					}
				});
			}
		};
	}
	
	/**
	 * Joins the names of consecutive local ancestors, outermost first, and leaves out the model's
	 * own name. For example, a.txt inside local folder B, inside local folder A, inside server
	 * folder S gives "A/B". A null model or a non-local parent gives "".
	 */
	private String getNewFolderPath(BaseSpaceModel selectFileModel){
		if(selectFileModel==null){
			return "";
		}
		List<String> paths=new ArrayList<String>();
		selectFileModel=selectFileModel.getParent();
		while(selectFileModel!=null&&selectFileModel.isLocal()){
			paths.add(0, selectFileModel.getName());
			selectFileModel=selectFileModel.getParent();
		}
		return StringUtil.join(paths, "/");
	}

	public String getWorkCatalog() {
		return WorkTZManager.getManager().getWorkAreaPath();
	}

	@Override
	public String getText() {
		return "同步";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		// If sync.png cannot be loaded, the base class descriptor is used.
		Image dirImage = ImageUtil.getImage("sync.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}
}
