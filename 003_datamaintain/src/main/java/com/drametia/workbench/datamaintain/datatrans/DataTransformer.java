/*
 * Converts user quota and material data from db4o files into existing H2 databases, and encrypts a
 * user quota H2 database into another one. Each method checks that its files exist, creates a util
 * for the pair of paths, runs its steps and closes the util with cloes. For the transform methods
 * a missing db4o source counts as success, since there is nothing to convert, but a missing H2
 * target counts as failure.
 */
package com.drametia.workbench.datamaintain.datatrans;

import com.drametia.workbench.datamaintain.datatrans.utils.UserMaterialTransformUtil;
import com.drametia.workbench.datamaintain.datatrans.utils.UserQuotaEncryptUtil;
import com.drametia.workbench.datamaintain.datatrans.utils.UserQuotaTransformUtil;

import java.io.File;

public class DataTransformer{
	
	public boolean transformUserQuota(String db4oFilePath,String h2FilePath) {
		if(!fileExits(db4oFilePath)) return true;
		if(!fileExits(h2FilePath)) return false;
		UserQuotaTransformUtil util = new UserQuotaTransformUtil(db4oFilePath,h2FilePath);
		// Copied in this order: quotas first, then contents, then chapters.
		util.insertH2UserQuotas(util.getDb4oUserQuotas());
		util.insertH2Contents(util.getDb4oContents());
		util.insertH2Chapters(util.getDb4oChapters());
		util.cloes();
		return true;
	}
	
	public boolean encryptUserQuota(String oldH2FilePath,String newH2FilePath) {
		if(!fileExits(oldH2FilePath)) return false;
		if(!fileExits(newH2FilePath)) return false;
		UserQuotaEncryptUtil util = new UserQuotaEncryptUtil(oldH2FilePath, newH2FilePath);
		// Unlike the transforms, the result is taken from the util, so a failed encryption is
		// reported to the caller.
		boolean result = util.encrypting();
		util.cloes();
		return result;
	}
	
	public boolean transformUserMaterial(String db4oFilePath,String h2FilePath) {
		if(!fileExits(db4oFilePath)) return true;
		if(!fileExits(h2FilePath)) return false;
		UserMaterialTransformUtil util = new UserMaterialTransformUtil(db4oFilePath,h2FilePath);
		util.insertH2MateTypes(util.getDb4oMateTypes());
		util.insertH2Materials(util.getDb4oMaterials());
		util.insertH2BcpContents(util.getDb4oBcpContents());
		util.cloes();
		return true;
	}

	private boolean fileExits(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
}
