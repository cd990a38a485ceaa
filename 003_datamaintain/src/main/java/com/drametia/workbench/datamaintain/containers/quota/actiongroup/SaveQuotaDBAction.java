/*
 * Uploads user quota records to the cloud quota library. It first gathers quotas from each user
 * quota database, stops with a message if there are none or the cloud service cannot be reached,
 * then builds one upload model per quota inside a progress dialog. Quotas whose number already
 * exists in the cloud are skipped, and models with conflicting material lists are shown in a
 * dialog for the user to confirm. After confirmation, or when there are no conflicts, everything
 * goes up in one batch under a second progress dialog. specCode and shell come from the
 * constructor, and fillFailed carries the fill step's failure back to run.
 */
package com.drametia.workbench.datamaintain.containers.quota.actiongroup;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.SaveUserQuota2CloudUtil;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.containers.quota.dialog.SyncUserQuota2CloudDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SaveQuotaDBAction extends Action {

	/**
	 * Stays null unless the constructor got a QuotaMaintainComposite; queryAllUserQuotas then
	 * stores the default, which later upload models also receive.
	 */
	private String specCode;
	private Shell shell;
	/**
	 * Written by the fill step's exception handler and checked right after it, because a failure
	 * inside the progress runnable cannot return a value directly.
	 */
	private boolean fillFailed;
	
    /**
     * Any data other than a QuotaMaintainComposite leaves specCode and shell null; the action can
     * still run.
     */
    public SaveQuotaDBAction(Object data) {
    	
    	if(data instanceof QuotaMaintainComposite){
    		QuotaMaintainComposite cmp = (QuotaMaintainComposite)data;
    		specCode = cmp.getSpecCode();
    		shell = cmp.getShell();
    	}
    	
        this.setToolTipText("上传到蓝石云");
		setImageDescriptor(ShareIcons.getImageDesc("上移.png"));
        this.setText("上传蓝石云");
    }
    
    @Override
    public void run(){
		doingSaveQuota2Cloud();
    }
    
	/**
	 * Order matters: query local quotas, test the connection, fill models, then confirm and
	 * upload. Any early return means nothing is uploaded.
	 */
	private void doingSaveQuota2Cloud() {
		List<QuotaDataModel> allUserQuotas = queryAllUserQuotas();
		
		if(CollectionUtil.isEmpty(allUserQuotas)){
			WorkbenchDialogAssistant.openInfomation("没有需要上传的定额！");
			return;
		}
		
		try {
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e) {
			HyLogUtil.logInfo("服务连接异常："+e.getMessage());
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
			return;
		}
		
		List<SaveUserQuota2CloudModel> allCloudQuotaModels = new ArrayList<SaveUserQuota2CloudModel>();
		List<SaveUserQuota2CloudModel> conflictingQuotaModels = new ArrayList<SaveUserQuota2CloudModel>();
		//填充上传的定额库及检查是否有冲突
		fillFailed = false;
		doingFillCloudQuotas(shell,allCloudQuotaModels,allUserQuotas,conflictingQuotaModels);
		if (fillFailed) {
			return;
		}
		
		boolean isSave = false;
		// Example: three quotas, one already in the cloud and one with conflicting materials, give
		// two models to upload and one conflict, so the dialog opens.
		if(CollectionUtil.isEmpty(conflictingQuotaModels)){
			isSave = true;
		}else{
			SyncUserQuota2CloudDialog dialog = new SyncUserQuota2CloudDialog(shell, conflictingQuotaModels);
			// Cancelling the conflict dialog leaves isSave false, so no quota is uploaded, not
			// even the ones without conflicts.
			if(dialog.open() == Dialog.OK){
				HyLogUtil.logInfo("含有冲突定额");
				
				isSave = true;
			}
		}
		if(isSave){
			//批量保存用户定额到云定额库
			doingSaveCloudQuotas(shell,allCloudQuotaModels);
		}
		
	}
	
	/**
	 * Returns an empty list when there are no user databases or every database returns nothing,
	 * which makes the caller show its no-quota message.
	 */
	private List<QuotaDataModel> queryAllUserQuotas(){
		List<QuotaDataModel> allUserQuotas = new ArrayList<QuotaDataModel>();
		
		List<String> userQuotaDBs = this.getMaintainQuotaDBs();
		
		IQuotaService quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		
		if(StringUtil.isEmpty(specCode)){
			specCode = "USERQUOTA";
		}
		// The connection has to be switched before the loop so that each queryQuotasBySpecCode
		// reads the user quota database.
		ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class,specCode);
		
		for (String userQuotaDB : userQuotaDBs) {
			List<QuotaDataModel> userQuotas = quotaService.queryQuotasBySpecCode(userQuotaDB);
			if(!CollectionUtil.isEmpty(userQuotas)){
				allUserQuotas.addAll(userQuotas);
			}
		}
		return allUserQuotas;
	}
	
	/**
	 * Picks quota definitions whose short name, trimmed and upper-cased, contains "USER". For
	 * example " myUser " becomes "MYUSER" and matches, and the untrimmed " myUser " is what gets
	 * added. An empty or missing definition list gives an empty result.
	 */
	private List<String> getMaintainQuotaDBs(){
		List<String> userDBs = new ArrayList<String>();
		
		List<AvailableQuotaSpecialty> availableQuotaDef = QuotaDefSingleton.getAvailableQuotaDef();
		if(CollectionUtil.isEmpty(availableQuotaDef)){
			return userDBs;
		}
		for (AvailableQuotaSpecialty qDef : availableQuotaDef) {
			String shortName = qDef.getShortName();
			if(!StringUtil.isStringEmptyOrNull(shortName) && shortName.trim().toUpperCase().contains("USER")){
				userDBs.add(shortName);
			}
		}
		
		return userDBs;
	}

	/**
	 * The runnable cannot return a value, so it writes "prefix,text" into msgSB. Afterwards the
	 * string is split on commas and element 1 is shown. For the success string that is the text
	 * after its single comma, and for an error it is the start of the exception message.
	 */
	private void doingSaveCloudQuotas(Shell shell,final List<SaveUserQuota2CloudModel> allCloudQuotaModels){
		ProgressDialog progress = new ProgressDialog(null,"上传补充定额库到云定额"); 
		progress.setCancelable(false);
		try {
			final StringBuilder msgSB = new StringBuilder();
			 progress.run(true,false, new IRunnableWithProgress(){
					@Override
					public void run(IProgressMonitor monitor)throws InvocationTargetException, InterruptedException {
						monitor.beginTask("上传...", IProgressMonitor.UNKNOWN);
						try {
							SaveUserQuota2CloudUtil.batchSaveCloudQuotas(allCloudQuotaModels);
							msgSB.append("保存成功,成功上传补充定额库到云定额库");
						} catch (RemoteBusinessException e) {
							HyLogUtil.logInfo("上传保存异常："+e.getLocalizedMessage());
							msgSB.append("提示信息,"+e.getLocalizedMessage());
						}
						monitor.done();
					}
					
				});
				String[] msgArr = msgSB.toString().split(",");
				WorkbenchDialogAssistant.openInfomation(msgArr[1]);
				    
				HyLogUtil.logInfo("保存异常：信息" + msgArr);
		} catch (Exception e) {
			HyLogUtil.logInfo("保存异常："+e.getMessage());
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
	}
	
	/**
	 * The two lists are filled in place rather than returned, and are final so the anonymous
	 * runnable can use them. Both must be empty on entry, because entries are only appended.
	 */
	private void doingFillCloudQuotas(Shell shell,final List<SaveUserQuota2CloudModel> allCloudQuotaModels,final List<QuotaDataModel> quotaDataModels,final List<SaveUserQuota2CloudModel> conflictingQuotaModels){
		ProgressDialog progress = new ProgressDialog(null,"查询库中是否有冲突含量"); 
		progress.setCancelable(false);
		 try {
			 // If the lookup throws, the error is shown and the caller stops without uploading.
			 progress.run(true,false, new IRunnableWithProgress(){
					@Override
					public void run(IProgressMonitor monitor)throws InvocationTargetException, InterruptedException {
						monitor.beginTask("冲突含量查找中...", IProgressMonitor.UNKNOWN);
						fillBatchSaveCloudQuotaModels(allCloudQuotaModels,quotaDataModels,conflictingQuotaModels);
						
						monitor.done();
					}
					
				});
		} catch (Exception e) {
			HyLogUtil.logInfo("冲突含量查找异常："+e.getMessage());
			fillFailed = true;
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
	}

	/**
	 * Runs one cloud existence check per quota, keyed by its number. A quota found in the cloud is
	 * left out of both lists. Otherwise its model goes into allCloudQuotaModels, and also into
	 * conflictingQuotaModels when it has conflicting materials. So the conflict list is always a
	 * subset of the upload list.
	 */
	private void fillBatchSaveCloudQuotaModels(List<SaveUserQuota2CloudModel> allCloudQuotaModels,List<QuotaDataModel> quotas,List<SaveUserQuota2CloudModel> conflictingQuotaModels){
		for (QuotaDataModel quota : quotas) {
			boolean quotaExist = CloudSeviceAssistant.getInstance().isQuotaExist("云定额库", quota.getNumber());
			if(quotaExist){
				//云定额库已存在同编号的定额，跳过不上传
				HyLogUtil.logInfo("存在同编号的的云定额");
				continue;
			}
			
			SaveUserQuota2CloudModel cloudQuotaModel = new SaveUserQuota2CloudModel(quota,specCode);
			allCloudQuotaModels.add(cloudQuotaModel);
			if(!CollectionUtil.isEmpty(cloudQuotaModel.getConflictingMateList())){
				conflictingQuotaModels.add(cloudQuotaModel);
			}
		}
	}
	
	
}
