/*
 * Uploads the user supplementary quotas from every user database to the cloud quota library, after
 * checking cloud access and letting the user confirm when materials conflict. doAction captures
 * specCode and shell from the quota maintenance view. doingSaveQuota2Cloud then collects user
 * quotas, tests the cloud connection, builds upload models in a progress dialog, asks about
 * conflicts, and batch-saves in a second progress dialog. specCode must be set by doAction before
 * these steps run, and fillFailed is reset before each fill.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.IViewExtendAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.SaveUserQuota2CloudUtil;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.containers.quota.dialog.SyncUserQuota2CloudDialog;
import com.drametia.workbench.hycloud.yun.action.HmYunFileUtil;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * 上传用户补充定额库到云端
 */
public class SaveQuotaDBAction implements IViewExtendAction{
	
	private String specCode;
	private Shell shell;
	/**
	 * Set only when the progress run in doingFillCloudQuotas throws; it stops the flow before any
	 * confirmation dialog or save.
	 */
	private boolean fillFailed;
	
	@Override
	public void doAction(Object data) {
		// Exits with a notice when HmYunFileUtil reports no cloud permission.
		if(!HmYunFileUtil.isHycloudPermiss()){
			WorkbenchDialogAssistant.openInfomation("云服务已关闭，无法使用云台帐，如需使用请在个性设置开启!");
			return;
		}
		
		// Any other data type is ignored without a message.
		if(data instanceof QuotaMaintainComposite ){
			QuotaMaintainComposite cmp =(QuotaMaintainComposite)data;
			this.specCode = cmp.getSpecCode();
			this.shell = cmp.getShell();
			doingSaveQuota2Cloud();
		}else{
			return;
		}
	}
	
	/**
	 * 上传云定额库
	 */
	private void doingSaveQuota2Cloud() {
		List<QuotaDataModel> allUserQuotas=queryAllUserQuotas();
		if (CollectionUtil.isEmpty(allUserQuotas)) {
			WorkbenchDialogAssistant.openInfomation("没有需要上传的定额！");
			return ;
		}
		// The connection is tested only after quotas are found, so an empty user library never
		// contacts the cloud.
		try {
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
			return;
		}
		
		List<SaveUserQuota2CloudModel> allCloudQuotaModels=new ArrayList<>();
		List<SaveUserQuota2CloudModel> conflictingQuotaModels=new ArrayList<>();
		
		// Reset on every run so a failure from an earlier run does not block this one.
		fillFailed=false;
		doingFillCloudQuotas(shell,allCloudQuotaModels,allUserQuotas,conflictingQuotaModels);
		if (fillFailed) {
			return;
		}
		
		boolean isSave=false;
		// With no conflicts the upload goes ahead without asking; otherwise it continues only when
		// the dialog returns Window.OK.
		if (CollectionUtil.isEmpty(conflictingQuotaModels)) {
			isSave=true;
		}else{
			//存在冲突物料时由用户确认是否上传
			SyncUserQuota2CloudDialog dialog=new SyncUserQuota2CloudDialog(shell,conflictingQuotaModels);
			if (dialog.open()==Window.OK) {
				isSave=true;
			}
		}
		
		// All built models are saved, not only the conflicting ones shown in the dialog.
		if (isSave) {
			//上传用户定额补充库到云定额库
			doingSaveCloudQuotas(shell,allCloudQuotaModels);
		}
	}

	/**
	 * 查询用户补充库,所有库
	 */
	private List<QuotaDataModel> queryAllUserQuotas(){
		List<QuotaDataModel> allUserQuotas=new ArrayList<>();
		List<String> userQuotaDBs=getMaintainQuotaDBs();
		IQuotaService quotaService =ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		for (String userQuotaDB : userQuotaDBs) {
			// Each user database is queried in turn, and the results are appended to one shared
			// list.
			List<QuotaDataModel> userQuotas=quotaService.queryQuotasBySpecCode(userQuotaDB);
			if (!CollectionUtil.isEmpty(userQuotas)) {
				allUserQuotas.addAll(userQuotas);
			}
		}
		return allUserQuotas;
	}
	
	/**
	 *查询维护的补充库,所有库
	 */
	private List<String> getMaintainQuotaDBs(){
		List<String> userDBs=new ArrayList<>();
		List<AvailableQuotaSpecialty> availableQuotaDef = QuotaDefSingleton.getAvailableQuotaDef();
		if (CollectionUtil.isEmpty(availableQuotaDef)) {
			return userDBs;
		}
		for (AvailableQuotaSpecialty qDef : availableQuotaDef) {
			String shortName = qDef.getShortName();
			// A specialty counts as a user database when its short name contains USER in any case,
			// such as "abc_user"; the untrimmed short name is kept.
			if (!StringUtil.isStringEmptyOrNull(shortName)&&
					shortName.trim().toUpperCase().contains("USER")) {
				userDBs.add(shortName);
			}
		}
		return userDBs;
	}
	/**
	 * 上传用户定额补充库到云定额库
	 */
	private void doingSaveCloudQuotas(Shell shell,List<SaveUserQuota2CloudModel> allCloudQuotaModels){
		ProgressDialog progress = new ProgressDialog(null,"上传补充定额库到云定额");
		progress.setCancelable(false);
		try {
			// Collects the outcome inside the runnable so it can be shown after the dialog
			// returns; each message starts with a prefix and a comma.
			final StringBuilder msgSB=new StringBuilder();
			progress.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("上传...", IProgressMonitor.UNKNOWN);
					try {
						SaveUserQuota2CloudUtil.batchSaveCloudQuotas(allCloudQuotaModels);
						msgSB.append("保存成功,成功上传补充定额库到云定额库");
					} catch (RemoteBusinessException e) {
						msgSB.append("提示信息,").append(e.getLocalizedMessage());
					}
					monitor.done();
				}
			});
			// Splitting only at the first comma drops the prefix and keeps commas inside the
			// message, so "提示信息,a,b" shows "a,b".
			String[] msgArr = msgSB.toString().split(",", 2);
			WorkbenchDialogAssistant.openInfomation(msgArr[1]);
		} catch (Exception e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
	}
	
	/**
	 * 查询云定额库，与用户定额库的冲突物料
	 */
	private void doingFillCloudQuotas(Shell shell,List<SaveUserQuota2CloudModel> allCloudQuotaModels,List<QuotaDataModel> quotaDataModels,
			List<SaveUserQuota2CloudModel> conflictingQuotaModels){
		ProgressDialog progress = new ProgressDialog(null,"查询库中是否有冲突含量");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("冲突含量查找中...", IProgressMonitor.UNKNOWN);

					fillBatchSaveCloudQuotaModels(allCloudQuotaModels,quotaDataModels,conflictingQuotaModels);
					monitor.done();
				}
			});
		} catch (Exception e) {
			// doingSaveQuota2Cloud reads this flag after the call returns and aborts the upload.
			fillFailed=true;
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
	}
	
	/**
	 * 收集用户定额库中，云端定额库中的冲突物料(针对结构冲突，设备冲突，包括哪个的唯一编码)
	 * @param allCloudQuotaModels
	 * @param quotas
	 * @param conflictingQuotaModels
	 */
	private void fillBatchSaveCloudQuotaModels(List<SaveUserQuota2CloudModel> allCloudQuotaModels,List<QuotaDataModel> quotas, List<SaveUserQuota2CloudModel> conflictingQuotaModels){
		SaveUserQuota2CloudModel cloudQuotaModel;
		for (QuotaDataModel quota:quotas) {
			// Quotas whose number already exists in the cloud library are skipped entirely and are
			// neither checked nor saved.
			boolean isExist=CloudSeviceAssistant.getInstance().isQuotaExist("云定额库", quota.getNumber());
			if (isExist) {//云定额库中存在，就不予上传
				continue;
			}
			// Uses the specCode captured in doAction. Conflicts are read from the model just
			// built, and a conflicting quota ends up in both lists.
			cloudQuotaModel=new SaveUserQuota2CloudModel(quota,specCode);
			allCloudQuotaModels.add(cloudQuotaModel);
			if (!CollectionUtil.isEmpty(cloudQuotaModel.getConflictingMateList())) {
				conflictingQuotaModels.add(cloudQuotaModel);
			}
		}
	}
	


}
