/*
 * Builds the file paths used when moving user quota and material data from db4o files into H2
 * databases, and backs up, copies and schedules deletion of the files involved. The path getters
 * only join fixed names onto the user or system data folder, except getNewUserQuotaH2Path, which
 * also refreshes the file at the path it returns. Callers can check progress with
 * isUserDb4oFileDealComplete and isUserQuotaEncryptComplete. The old db4o files are only marked
 * for deletion at JVM exit, so those checks report completion on a later run.
 */
package com.drametia.workbench.datamaintain.datatrans;

import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;
import java.io.IOException;

public class DataFileDealer {

	
	public static String getNotNeedEncryptTxt() {
		return WorkbenchSystemPathInfo.getUserDataFilePath() + "定额库/用户补充定额库/notNeedEncrypt.txt";
	}
	
	public static String getOldUserQuotaH2BackupPath() {
		return WorkbenchSystemPathInfo.getUserDataFilePath() + "/backup/USERQUOTA.h2.db";
	}
	
	public static String getOldUserQuotaH2Path() {
		return WorkbenchSystemPathInfo.getUserDataFilePath() + "定额库/用户补充定额库/USERQUOTA.h2.db";
	}
	
	/**
	 * On every call the destination is passed to FileUtil.deleteFolder and then refilled from the
	 * -SRC template, so the path returned points to a fresh copy and not to one left by an earlier
	 * call.
	 */
	public static String getNewUserQuotaH2Path() {
		String srcFilePath = WorkbenchSystemPathInfo.getSystemDataFilePath() + "定额库/USERQUOTA-SRC.h2.db";
		String desFilePath =  WorkbenchSystemPathInfo.getSystemDataFilePath() + "定额库/USERQUOTA.h2.db";
		FileUtil.deleteFolder(desFilePath);
		FileUtil.copyFile(srcFilePath, desFilePath);
		return desFilePath;
	}

 
	public static String getUserMaterialDb4oPath() {
		return WorkbenchSystemPathInfo.getSystemDataFilePath() + "UserMaterial.db";
	}

	public static String getUserQuotaDb4oPath() {
		return WorkbenchSystemPathInfo.getSystemDataFilePath() + "USER_Quota.db";
	}
	
	public static String getUserMatrialH2Path() {
		return WorkbenchSystemPathInfo.getUserDataFilePath() + "材料库/用户补充材料库/USERMATERIAL.h2.db";
	}
	
	public static String getUserQuotaH2Path() {
		return WorkbenchSystemPathInfo.getUserDataFilePath() + "定额库/用户补充定额库/USERQUOTA.h2.db";
	}
	
	/**
	 * System data file names that deleteSystemDb4oFiles marks for removal; each is resolved
	 * against the system data folder.
	 */
	private static String[] deleteFiles = new String[] {"AvailableQuotaSpecialty.dat","config.properties","FJMaterial.db","Material.db","Listing.db",
			"AZ02_Quota.db","SZ01_Quota.db","SZ05_Quota.db","TJ02_Quota.db","TJ05_Quota.db","WH07_Quota.db","XS02_Quota.db",
			"YL02_Quota.db","YL05_Quota.db","ZS02_Quota.db","ZS05_Quota.db"};
	
	/**
	 * Returns true once neither db4o file is left in the system data folder, which holds after
	 * movingUserDb4oFile has copied them and the JVM has exited.
	 */
	public static boolean isUserDb4oFileDealComplete() {
		File userDb4oMaterialFile = new File(getUserMaterialDb4oPath());
		File userDb4oQuotaFile = new File(getUserQuotaDb4oPath());
		return !userDb4oMaterialFile.exists() && !userDb4oQuotaFile.exists();
	}
	
	/**
	 * order matters: the old user database is backed up before the encrypted copy overwrites it; a
	 * failed backup skips the overwrite, but the marker is still deleted.
	 */
	public static boolean movingUserQuotaH2File() {
		boolean result = true;
		craeatFileIfNotExit(getOldUserQuotaH2BackupPath());
		result = FileUtil.copyFile(getOldUserQuotaH2Path(), getOldUserQuotaH2BackupPath());
		// This is the path getNewUserQuotaH2Path fills, but it is not recopied here, so the file
		// is used as it was left there.
		String newUserQuotaH2Path = WorkbenchSystemPathInfo.getSystemDataFilePath() + "定额库/USERQUOTA.h2.db";
		result = result && FileUtil.copyFile(newUserQuotaH2Path, getOldUserQuotaH2Path());
		FileUtil.deleteFolder(getNotNeedEncryptTxt());
		return result;
	}
	
	public static boolean movingUserDb4oFile() {
		boolean result = true;	
		// Because moveFileToBackFolder ANDs the incoming result, a failed quota copy also skips
		// the material copy, while a missing source leaves the result unchanged.
		result  = moveFileToBackFolder(result, getUserQuotaDb4oPath(), WorkbenchSystemPathInfo.getUserDataFilePath() + "/backup/USER_Quota.db");	
		result  = moveFileToBackFolder(result, getUserMaterialDb4oPath(), WorkbenchSystemPathInfo.getUserDataFilePath() + "/backup/UserMaterial.db");	
		return result;	
	}

	private static File craeatFileIfNotExit(String filePath) {
		File desFile = new File(filePath);
		if(!desFile.exists()) {
			try {
				desFile.getParentFile().mkdirs();
				desFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return desFile;
	}

	/**
	 * Copies the source into the backup path and marks the source for deletion at JVM exit, but
	 * only if the copy succeeded and every earlier step passed in result.
	 */
	private static boolean moveFileToBackFolder(boolean result, String srcFilePath, String desFilePath) {
		File srcFile = new File(srcFilePath);
		if(!srcFile.exists()) {
			return result;
		}		
		File desFile = craeatFileIfNotExit(desFilePath);	
		result = result && FileUtil.copyFile(srcFile, desFile, true);
		if(result) srcFile.deleteOnExit();
		return result;
	}
	
	/**
	 * Deletion is deferred to JVM exit, so the files stay in place for the rest of this run; the
	 * method always returns true.
	 */
	public static Boolean deleteSystemDb4oFiles() {
		boolean result = true;
        for (String fileName: deleteFiles) {
        	 File file = new File(WorkbenchSystemPathInfo.getSystemDataFilePath() + fileName);
        	 if(file.exists()) {
        		 file.deleteOnExit();
        	 }
        }
        return result;
	}

	/**
	 * Uses the backup written by movingUserQuotaH2File as the marker that encryption has been
	 * carried out.
	 */
	public static boolean isUserQuotaEncryptComplete() {
		File backupFile = new File(getOldUserQuotaH2BackupPath());
		return backupFile.exists();
	}
}
