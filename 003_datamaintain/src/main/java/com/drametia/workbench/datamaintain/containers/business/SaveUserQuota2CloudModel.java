/*
 * Wraps a quota data model together with the material entries to save, which are built at
 * construction by GenUserMateToSaveUtil from this instance and a spec code. Entries flagged as
 * conflicting are also collected into a second list. quotaContents is filled separately through
 * its setter.
 */
package com.drametia.workbench.datamaintain.containers.business;

import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.workbench.datamaintain.containers.business.utils.GenUserMateToSaveUtil;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;

import java.util.ArrayList;
import java.util.List;

public class SaveUserQuota2CloudModel {

	private QuotaDataModel dataModel;
	private List<MaterialToSave> conflictingMateList;
	private List<CustomizeMaterialContent> quotaContents;
	private List<MaterialToSave> mate2SaveList;
	
	public SaveUserQuota2CloudModel(QuotaDataModel dataModel, String specCode) {
		this.dataModel = dataModel;
		// dataModel is assigned before this call because the helper receives this instance while
		// the constructor is still running.
		initConflictMateList(specCode);
	}

	/**
	 * 构造冲突人材机列表
	 */
	private void initConflictMateList(String specCode) {
		if(conflictingMateList == null)
			conflictingMateList = new ArrayList<MaterialToSave>();
		
		conflictingMateList.clear();
		
		if(mate2SaveList == null)
			mate2SaveList = new ArrayList<MaterialToSave>();
		
		mate2SaveList.clear();
		// Both lists are already empty when the helper runs. A null result leaves them empty.
		List<MaterialToSave> mateToSaveList = GenUserMateToSaveUtil.getMateToSaveList(this, specCode);
		if(mateToSaveList == null)
			return;
		
		mate2SaveList.addAll(mateToSaveList);
		// Entries whose notConflict is false are copied into the conflicting list, and both lists
		// share the same MaterialToSave objects.
		for(MaterialToSave materialToSave : mateToSaveList){
			if(materialToSave.isNotConflict())
				continue;
			
			conflictingMateList.add(materialToSave);
		}
	}
	
	public QuotaDataModel getDataModel() {
		return dataModel;
	}

	public List<MaterialToSave> getConflictingMateList() {
		return conflictingMateList;
	}

	public List<CustomizeMaterialContent> getQuotaContents() {
		return quotaContents;
	}

	public void setQuotaContents(List<CustomizeMaterialContent> quotaContents) {
		this.quotaContents = quotaContents;
	}

	public List<MaterialToSave> getMate2SaveList() {
		return mate2SaveList;
	}
}
