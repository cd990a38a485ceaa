/*
 * Static helpers over IMaterialService for looking up material codes in the 'S' and 'C'
 * destinations, saving a user material to 'C' and reading chapter names. Each call creates its
 * service from ServiceDBImplFactory. The existence checks try 'S' first and report which
 * destination holds the code.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.util.List;

public class SaveUserMaterialUtil {

	private static final String BC_MATE_TYPE = "BC";

	/**
	 * Returns "S" if the mate code is found in 'S', else "C" if it is found in 'C', else null. The
	 * connection is switched to 'S' with its source key before both checks.
	 */
	public static String checkMaterialExistByMateCode(String mateCode) {
		IMaterialService service = ServiceDBImplFactory.getInstance().
														createService(IMaterialService.class);
		//先查S库
		ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class, 
								MateDestUtil.current('S'),MateDestUtil.current('S').getSourceKey());
		boolean checkOrigin = service.checkMateCode(mateCode, MateDestUtil.current('S'));
		if(checkOrigin)return "S";
		//再查用户补充材料库(C)
		boolean checkSet = service.checkMateCode(mateCode, MateDestUtil.current('C'));
		if(checkSet)return "C";
		return null;
	}
	
	/**
	 * Gives the same "S", "C" or null result for a plain code, without switching the connection
	 * first.
	 */
	public static String checkMaterialExistByCode(String code) {
		IMaterialService service = ServiceDBImplFactory.getInstance().
																	createService(IMaterialService.class);
		//先查S库
		boolean checkSet = service.checkCode(code, MateDestUtil.current('S'));
		if(checkSet)return "S";
		//再查用户补充材料库(C)
		boolean checkOrigin = service.checkCode(code, MateDestUtil.current('C'));
		if(checkOrigin)return "C";
		return null;
	}
	
	public static String judegeMaterialSameByCode(String code,MateDest dest){
		IMaterialService service = ServiceDBImplFactory.getInstance().
				   createService(IMaterialService.class);
		return service.checkMaterialSameByCode(code, dest);
	}
	
	public static String judegeMaterialSameByMateCode(String code,MateDest dest){
		IMaterialService service = ServiceDBImplFactory.getInstance().
				   createService(IMaterialService.class);
		return service.checkMaterialSameByMateCode(code, dest);
	}
	
	/**
	 * Returns false for a null model or for any exception from the save, and true otherwise; the
	 * exception itself is discarded.
	 */
	public static boolean saveUserMaterial(MaterialDataModel mdm,boolean isEdit){
		if (mdm == null)
			return false;
		try {
			IMaterialService materialService = ServiceDBImplFactory.getInstance().
					   createService(IMaterialService.class);
			materialService.saveMaterial(mdm,isEdit, MateDestUtil.current('C'));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns an empty string for a null or empty type, for a null chapter name, or on any
	 * failure, whose stack trace is printed.
	 */
	public static String queryMaterialType(String type){
		if(type == null || "".equals(type))
			return "";
		try {
			IMaterialService userMaterialService = ServiceDBImplFactory.getInstance().
					   createService(IMaterialService.class);
			String result = userMaterialService.queryChapterName(type, MateDestUtil.current('C'));
			return result==null?"":result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Example: if chapter BC has a non-empty name in 'C', "BC" is returned. Otherwise the result
	 * is the first chapter's code from the unfiltered 'C' list, falling back to "BC" when that
	 * list is null or empty.
	 */
	public static String getDefaultBCMateType(){
		IMaterialService userMaterialService = ServiceDBImplFactory.getInstance().
				   createService(IMaterialService.class);
		String result = userMaterialService.queryChapterName(BC_MATE_TYPE, MateDestUtil.current('C'));
		if(result!=null&&!"".equals(result))
			return BC_MATE_TYPE;
		List<Chapter> chapters = userMaterialService.queryChapters(null, MateDestUtil.current('C'));
		if(chapters==null||chapters.isEmpty())
			return BC_MATE_TYPE;
		else 
			return chapters.get(0).getChapterCode();
	}
	
	/**
	 * Delegates to queryCount for the given destination without switching the connection.
	 */
	public static int queryCountByCode(String code,MateDest dest){
		IMaterialService service = ServiceDBImplFactory.getInstance().
				   createService(IMaterialService.class);
		return service.queryCount(code, dest);
	}
	
}
