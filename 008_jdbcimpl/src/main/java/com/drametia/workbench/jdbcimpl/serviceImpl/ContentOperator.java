/*
 * Reads the material consumption rows of a quota item and of a GJ group. Quota quantities are
 * stored as strings that may be AES-encrypted with the quota code as key; decryptContentQty turns
 * each into a double on the model. Decryption failure falls back to the raw string, and empty or
 * unparsable text becomes 0.0. GJ rows are returned as read.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.service.inf.IContentService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.GJContentDataModel;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;

import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

public class ContentOperator extends CommonOperator implements IContentService {

	@Override
	public List<ContentDataModel> queryContents(String spec,String quotaCode) {
		// Columns are aliased to the model's property names; the rows come back in Sequence order.
		String sql = "select mno as materialCode,qty as strQty,rcjtcode,notcountpercent as nCalcPercent from QContent where No=? order by Sequence asc";
		List<ContentDataModel> result = queryList(ContentDataModel.class, sql,quotaCode);
		// Quantities are decoded in place on the returned models.
		decryptContentQty(result, quotaCode);
		return result;
	}
	/**
	 * 解析定额标准预算消耗量
	 * @param contents
	 * @param quotaCode
	 */
	private void decryptContentQty(List<ContentDataModel> contents, String quotaCode) {
		if(CollectionUtil.isEmpty(contents)){
			return;
		}
		for (ContentDataModel contentDataModel : contents) {
			String encryptQty=contentDataModel.getStrQty();
			//消耗量为空时置为0
			if(StringUtil.isStringEmptyOrNull(encryptQty)){
				contentDataModel.setQty(0.0);
				continue;
			}
			String tempQty=contentDataModel.getStrQty();
			try {
				// The quota code doubles as the decryption key, so rows can only be decoded with
				// the code they were queried by.
				encryptQty=AESUtils.decrypt(encryptQty, quotaCode);
			} catch (IllegalBlockSizeException e) {
				// Any decryption failure keeps the original text, so an unencrypted number such as
				// "3" still parses below.
				encryptQty=tempQty;
			}catch (GeneralSecurityException e) {
				encryptQty=tempQty;
			}catch (Exception e) {
				encryptQty=tempQty;
			}
			Double qyt=0.0;
			try {
				// E.g. decrypted "2.5" gives 2.5; text that is not a number leaves qyt at 0.0.
				qyt=Double.valueOf(encryptQty);
			} catch (NumberFormatException e) {
			}
			contentDataModel.setQty(qyt);
		}
		
	}
	@Override
	public DBSwitcher getSwithcer() {
		// Reports the QUOTA switcher, while CharacterOperator reports LISTING.
		return DBSwitcher.QUOTA;
	}
	@Override
	public List<GJContentDataModel> queryGJContents(String spce, String gjGrpCode) {
		// The no column is aliased to gCode for the model; qty is read directly without
		// decryption.
		String sql = "select no as gCode, mno,name,unit,qty from GJContent where no=? order by no asc";
		List<GJContentDataModel> result = queryList(GJContentDataModel.class, sql,gjGrpCode);
		return result;
	}

}
