/*
 * Uploads the user's 'C'-destination materials to the cloud service as a workbench view action.
 * doAction checks cloud permission and connectivity and loads every material of the 'C'
 * destination. It then builds a conflict list inside a progress dialog by checking each code
 * against the 'S' database and the cloud. Remaining conflicts are shown in
 * SyncUserMate2CloudDialog. Only on OK, or when no conflicts remain, does doingSave post a JSON
 * array built from the materials and their content items, where each conflict entry's operate and
 * new code decide the uploaded code and recover flag.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.IViewExtendAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.utils.GenUserMateToSaveUtil;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.containers.material.dialog.SyncUserMate2CloudDialog;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.hycloud.yun.action.HmYunFileUtil;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * 上传补充库到海迈云
 * 1.网络判断，能否连接到海迈云
 * 2.查询所有用户补充材料
 * 3.查询用户材料库和补充材料库，是否存在冲突
 * 4.有冲突时给出提示，询问用户是否保存
 * 5.保存用户补充材料库到海迈云
 */
public class SaveUserMateDBAction implements IViewExtendAction {
	
	/**
	 * Parent shell taken from the composite in doAction; within this class it is used only as the
	 * parent of the conflict dialog.
	 */
	private Shell shell;
	
	@Override
	public void doAction(final Object data) {
		// Stops before any network or database work when cloud use is turned off.
		if(!HmYunFileUtil.isHycloudPermiss()) {
			WorkbenchDialogAssistant.openInfomation("云服务已关闭，无法使用云台帐，如需使用请在个性设置开启!");
			return;
		}
		// Any other payload is ignored without a message; the composite is needed for its shell.
		if(!(data instanceof BaseMaterialComposite)) {
			return;
		}
		BaseMaterialComposite mateCmp = (BaseMaterialComposite) data;
		shell = mateCmp.getShell();
		//1.网络判断，能否连接到海迈云
		try {
			// A RemoteBusinessException here ends the action with a message before anything has
			// been queried.
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation("无法连接到海迈云");
			return;
		}
		
		//2.查询所有用户补充材料
		final IMaterialService service = ServiceDBImplFactory.getInstance().
											  createService(IMaterialService.class);
		MateDest destC = MateDestUtil.current('C');
		// The connection is pointed at the user 'C' database before the query, so allMates comes
		// from that destination.
		ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class, destC);
		List<MaterialDataModel> allMates = service.queryAllMaterialOfMateDest(destC);
		if(CollectionUtil.isEmpty(allMates)) {
			WorkbenchDialogAssistant.openInfomation("没有需要上传的用户补充材料！");
			return;
		}
		final List<MaterialToSave> confilictList = new ArrayList<MaterialToSave>();
		//3.查询用户材料库和补充材料库，是否存在冲突
		if(doingBuildConfictMates(allMates,confilictList) == null) {
			return;
		}
		// Entries flagged as not conflicting are dropped, so the dialog and the later code mapping
		// see only conflicts; entries made by addMateByMaterialDataModel are always flagged as
		// conflicting.
		confilictList.removeIf(MaterialToSave::isNotConflict);
		boolean isSave = false;
		if(!CollectionUtil.isEmpty(confilictList)) {//有冲突的材料
			// Every local code, not only the conflicting ones, is handed to the dialog together
			// with the conflict entries.
			List<String> uniqueCodes = new ArrayList<String>();
			for (MaterialDataModel mateModel : allMates) {
				String number = mateModel.getNumber();//板材0103A160
				uniqueCodes.add(number);
			}
			SyncUserMate2CloudDialog dialog = new SyncUserMate2CloudDialog(shell, confilictList,uniqueCodes);
			// Any return other than OK_ID leaves isSave false, so nothing is uploaded.
			int doModal = dialog.open();
			if(doModal == IDialogConstants.OK_ID) {//确定保存
				isSave = true;
			}
		}else {
			isSave = true;
		}
		//4.无冲突或用户确认后保存
		if(isSave) {
			doingSave(allMates,confilictList);
		}
	}
	
	/**
	 * Runs buildConflictMate2SaveList inside a non-cancelable progress dialog and returns the list
	 * it was given, or null if the run threw.
	 */
	private List<MaterialToSave> doingBuildConfictMates(final List<MaterialDataModel> allMates,final List<MaterialToSave> confilictList) {
		ProgressDialog progress = new ProgressDialog(null,"查询库中是否有冲突材料");
		progress.setCancelable(false);
		try {
			// This runs forked with cancel disabled, so the list is complete once run returns. If
			// the runnable throws, the message is shown and null is returned, so doAction stops
			// without uploading.
			progress.run(true,false,new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("冲突材料查找中...", IProgressMonitor.UNKNOWN);//开始进度条
					buildConflictMate2SaveList(allMates, confilictList);
					monitor.done();
				}
			});
		} catch (Exception e1) {
			WorkbenchDialogAssistant.openInfomation(e1.getMessage());
			return null;
		}
		return confilictList;
	}

	/**
	 * Runs the upload in a non-cancelable progress dialog and shows one message afterward; a
	 * RemoteBusinessException from the post becomes that message instead of propagating.
	 */
	private void doingSave(final List<MaterialDataModel> allMates,final List<MaterialToSave> confilictList) {
		final ProgressDialog progress = new ProgressDialog(null,"上传补充材料库到海迈云");
		progress.setCancelable(false);
		// The anonymous runnable cannot assign this method's locals, so the result text is passed
		// out through this builder and read after run returns.
		final StringBuilder msgSB = new StringBuilder();
		try {
			progress.run(true,false,new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("上传...", IProgressMonitor.UNKNOWN);//开始进度条
					try {
						doingSyncBCMate2Cloud(allMates, confilictList);
						msgSB.append("保存成功,成功上传补充材料库到云材料库");
					} catch (RemoteBusinessException e) {
						msgSB.append("提示信息,"+e.getLocalizedMessage());
					}
					monitor.done();
				}
			});
			// Both branches write "title,text" with an ASCII comma, and only element 1 is shown.
			// The limit of 2 keeps any further commas inside the error text.
			// Without the comma, msgArr[1] throws, and the catch below shows that exception's
			// message instead.
			String[] msgArr = msgSB.toString().split(",", 2);
			WorkbenchDialogAssistant.openInfomation(msgArr[1]);
		} catch (Exception e1) {
			WorkbenchDialogAssistant.openInfomation(e1.getMessage());
		}
	}

	/**
	 * Builds the JSON array and posts it as the materials parameter to the cloud base URL with
	 * saveOrUpdateBcMates appended; failures reach doingSave as RemoteBusinessException.
	 */
	protected void doingSyncBCMate2Cloud(List<MaterialDataModel> allMates,List<MaterialToSave> confilictList) throws RemoteBusinessException {
		String newURL = CloudSeviceAssistant.getInstance().getBcURL() + "saveOrUpdateBcMates";
	    RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(100);
		JSONArray jsMaterials = buildUserMaterialsInfo(allMates, confilictList);
		invoker.setParameter("materials", jsMaterials);//实际为材料集合array[{},{},{}]
		invoker.post(newURL);
	}
	
	/**
	 * Produces one JSON object per material in allMates order, except materials whose code matches
	 * MATE_CODE ignoring case, which are left out entirely.
	 */
	private JSONArray buildUserMaterialsInfo(List<MaterialDataModel> allMates,List<MaterialToSave> confilictList) {
		JSONArray jsMaterials = new JSONArray();
		for(MaterialDataModel material:allMates) {//只做遍历json到云端
			if(isReverseMate(material.getNumber()))continue;
			Object matemial = createMaterialInfo(material,confilictList);
			jsMaterials.add(matemial);
		}
		return jsMaterials;
	}
	
	/**
	 * Chooses the code and recover flag from the material's conflict entry, then copies the
	 * material's own fields and the current cloud user id. Without a conflict entry, no recover
	 * key is written. With operate OPERATE[2], the entry's new code replaces the number; otherwise
	 * the local number is kept. In both conflict cases recover is true unless operate equals
	 * OPERATE[0]. Example: an entry with operate OPERATE[1] yields code equal to the local number
	 * and recover true.
	 */
	private Object createMaterialInfo(MaterialDataModel material,List<MaterialToSave> confilictList) {
		JSONObject mateJson = new JSONObject();
		String mateNumber = material.getNumber();
		MaterialToSave conflictMate = matchSaveMate(confilictList,mateNumber);
		if (conflictMate == null || conflictMate.isNotConflict()) {
			mateJson.put("code", material.getNumber());
		}else {
			String operate = conflictMate.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2])) {
				mateJson.put("code", conflictMate.getNewCode());
				boolean isRecover = !operate.equals(MaterialTypeUtil.OPERATE[0]);//覆盖的话isRecover为true，跳过为false
				mateJson.put("recover", isRecover);
			}else {
				mateJson.put("code", material.getNumber());
				boolean isRecover = !operate.equals(MaterialTypeUtil.OPERATE[0]);//覆盖的话isRecover为true，跳过为false
				mateJson.put("recover", isRecover);
			}
		}
		mateJson.put("name", material.getName());
		mateJson.put("price", material.getPrice());
		mateJson.put("calcUnit", material.getUnit());
		mateJson.put("type", material.getType());
		mateJson.put("spec", material.getSpec());
		mateJson.put("rcjType", material.getRCJType());
		mateJson.put("erpCode", material.getErpCode());
		mateJson.put("ctype", material.getCtype());
		mateJson.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		//保存材料库图元HL
		List<CustomizeMaterialContent> mateBCP = buildMateBCPHL(material);
		// items is written only when the material has at least one assembled content item.
		if(!CollectionUtil.isEmpty(mateBCP)) {
			mateJson.put("items", buildMateBCPHLJSON(mateBCP,confilictList));
		}
		return mateJson;
	}

	/**
	 * Codes equal to this ignoring case are skipped both as uploaded materials and as uploaded
	 * content items.
	 */
	private static String MATE_CODE = "TZCL";//逆向材料(diy)
	public static boolean isReverseMate(String code) {
		return StringUtil.sameStrIgnoreCase(MATE_CODE, code);
	}

	/**
	 * Builds one entry per content item, except items matching MATE_CODE, and adds each entry to
	 * the array before filling it. When the item's mate material code exists in 'S', the entry
	 * holds only mateCode, set to the item's material code. Otherwise it holds the user id and a
	 * full material object from saveMate2Jason.
	 */
	private JSONArray buildMateBCPHLJSON(List<CustomizeMaterialContent> mateBCP,List<MaterialToSave> confilictList) {
		JSONArray jsContents = new JSONArray();
		for (CustomizeMaterialContent bcp : mateBCP) {
			if(isReverseMate(bcp.getMaterialCode()))continue;//跳过逆向材料
			IMaterialService service = ServiceDBImplFactory.getInstance().
					  createService(IMaterialService.class);
			// The connection is reset to the user 'C' database for every item before the lookup.
			ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class,MateDestUtil.current('C'));
			JSONObject jsContent = new JSONObject();
			jsContents.add(jsContent);
			if(service.checkMateCode(bcp.getMateMaterialCode(), MateDestUtil.current('S'))){
				//如果数据库存在的我记录code即可不用保存
				jsContent.put("mateCode", bcp.getMaterialCode());
				continue;
			}
			jsContent.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			JSONObject jsMaterial = saveMate2Jason(bcp,confilictList);
			jsContent.put("material", jsMaterial);
		}
		return jsContents;
	}
	
	/**
	 * Copies the content item's own code, name, price, unit, spec and rcjt code, plus the current
	 * cloud user id.
	 */
	private JSONObject saveMate2Jason(CustomizeMaterialContent bcp,List<MaterialToSave> confilictList) {
		JSONObject jsMaterial = new JSONObject();
		jsMaterial.put("code", bcp.getMaterialCode());
		jsMaterial.put("name", bcp.getName());
		jsMaterial.put("price", bcp.getPrice());
		jsMaterial.put("calcUnit", bcp.getUnit());
		jsMaterial.put("spec", bcp.getSpec());
		jsMaterial.put("rcjType", bcp.getRcjtCode());
		jsMaterial.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		return jsMaterial;
	}
	
	/**
	 * Fills confilictList in two steps per material. First the material itself goes through
	 * addMateByMaterialDataModel. Then, for materials with content, each content item whose mate
	 * material code is missing from 'S' goes to GenUserMateToSaveUtil.genMaterialToSave. Content
	 * items are checked only against 'S', not against the cloud.
	 */
	private void buildConflictMate2SaveList(
			List<MaterialDataModel> allMates,List<MaterialToSave> confilictList) {

		for (MaterialDataModel materialDataModel : allMates) {
			addMateByMaterialDataModel(materialDataModel, confilictList);
			
			if (!materialDataModel.isHasContent())// 无组成内容则跳过
				continue;

			List<CustomizeMaterialContent> materialBCPHL = buildMateBCPHL(materialDataModel);
			for (CustomizeMaterialContent customizeMaterialContent : materialBCPHL) {//没查云端
				IMaterialService service = ServiceDBImplFactory.getInstance().
						  createService(IMaterialService.class);
				// Switches to the 'S' database with its source key before each existence check.
				ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class,
						MateDestUtil.current('S'),MateDestUtil.current('S').getSourceKey());

				if (service.checkMateCode(customizeMaterialContent.getMateMaterialCode(), MateDestUtil.current('S')))
					continue;// 数据库有，不处理

				GenUserMateToSaveUtil.genMaterialToSave(confilictList, customizeMaterialContent);
			}

		}
	}

	/**
	 * 根据材料构建图元
	 */
	private List<CustomizeMaterialContent> buildMateBCPHL(MaterialDataModel materialDataModel) {
		// A new list on each call, filled by GenUserMateToSaveUtil from the material's content
		// models.
		List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();

		List<ContentDataModel> contentDataModelList = materialDataModel.getContentDataModelList();// 图元
		GenUserMateToSaveUtil.assemblyMaterailContent(contentDataModelList,listCustomizeMaterialContent);
		return listCustomizeMaterialContent;
	}

	/**
	 * Adds a conflict entry for one material only when its code is not already listed, is absent
	 * from the 'S' database and exists in the cloud. The entry is always marked as conflicting.
	 */
	private void addMateByMaterialDataModel(MaterialDataModel materialDataModel,List<MaterialToSave> confilictList) {
		// 从云材料库取到所有存在的，然后跟当前材料库做比较
		String number = materialDataModel.getNumber();// 板材0103A160
		MaterialToSave temp;
		Iterator<MaterialToSave> iterator = confilictList.iterator();
		while (iterator.hasNext()) {
			temp = iterator.next();
			if (temp == null)
				continue;

			// A stored code is trimmed before it is compared with the number, so a code already in
			// the list is not added a second time.
			if (temp.getMaterialCode().trim().equals(number))// 已经存在，退出
				return;
		}
		IMaterialService service = ServiceDBImplFactory.getInstance().
				  createService(IMaterialService.class);
		ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class,
				MateDestUtil.current('S'),MateDestUtil.current('S').getSourceKey());
		boolean exist = service.checkMateCode(number, MateDestUtil.current('S'));
		// Switching back to 'C' restores the connection that doAction queried through.
		ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class,MateDestUtil.current('C'));
		if(exist)return;//直接退出,非冲突材料代码不生成到最终选择多表框代码
		//云端查找有代码
		boolean isMateInCloud = CloudSeviceAssistant.getInstance().isMateExist(number);//检测后台(云端应用)数据库里是否存在
		if(!isMateInCloud)return;//直接退出,非冲突材料代码不生成到最终选择多表框代码
		
		MaterialToSave materialToSave = new MaterialToSave();
		confilictList.add(materialToSave);
		materialToSave.setMaterialCode(materialDataModel.getNumber());
		materialToSave.setMateMaterialCode(materialDataModel.getMateNumber());
		materialToSave.setName(materialDataModel.getName());
		materialToSave.setUnit(materialDataModel.getUnit());
		materialToSave.setSpec(materialDataModel.getSpec());

		String destTemp = getCloudMatePropertys(number);// 检测跟云库里材料属性是否完全相同 编码、名称、单位、规格
		String srcTemp = getLocalMatePropertys(materialDataModel);// 检测跟本地库里材料属性是否完全相同 编码、名称、单位、规格
		materialToSave.setNotConflict(false);//这里只要冲突就添加对象到最终选择多表框代码
		// dbInfo keeps the cloud-side summary string, or an empty one when the cloud has no model.
		materialToSave.setDbInfo(StringUtil.getStringWhetherNull(destTemp));

		// Example: if the cloud returns no model, destTemp is empty while srcTemp always contains
		// the field labels, so operate becomes OPERATE[1].
		if (destTemp.trim().equals(srcTemp)) {// 没有不同
			materialToSave.setOperate(MaterialTypeUtil.OPERATE[0]);// 跳过
		} else {
			materialToSave.setOperate(MaterialTypeUtil.OPERATE[1]);
		}

	}

	/**
	 * Returns an empty string when the cloud has no model for the code. Otherwise it uses the same
	 * four-field layout as getLocalMatePropertys, so the two strings can be compared with equals.
	 */
	private String getCloudMatePropertys(String code) {
		MaterialDataModel dataModel = CloudSeviceAssistant.getInstance().getMaterialDataModel(code);
		if(dataModel == null)return "";
		StringBuilder sb = new StringBuilder();
		String number = StringUtil.getStringWhetherNull(dataModel.getNumber()).trim();
		String name = StringUtil.getStringWhetherNull(dataModel.getName()).trim();
		String spec = StringUtil.getStringWhetherNull(dataModel.getSpec()).trim();
		String unit = StringUtil.getStringWhetherNull(dataModel.getUnit()).trim();

		sb.append("编码：").append(number).append("，");
		sb.append("名称：").append(name).append("，");
		sb.append("规格：").append(spec).append("，");
		sb.append("单位：").append(unit);

		return sb.toString();
	}

	private static String getLocalMatePropertys(MaterialDataModel materialDataModel) {
		StringBuilder sb = new StringBuilder();
		String number = StringUtil.getStringWhetherNull(materialDataModel.getNumber()).trim();
		String name = StringUtil.getStringWhetherNull(materialDataModel.getName()).trim();
		String spec = StringUtil.getStringWhetherNull(materialDataModel.getSpec()).trim();
		String unit = StringUtil.getStringWhetherNull(materialDataModel.getUnit()).trim();

		sb.append("编码：").append(number).append("，");
		sb.append("名称：").append(name).append("，");
		sb.append("规格：").append(spec).append("，");
		sb.append("单位：").append(unit);

		return sb.toString();
	}
	
	/**
	 * Returns the first entry whose material code matches code per StringUtil.sameStr, or null
	 * when the list is empty or nothing matches.
	 */
	private MaterialToSave matchSaveMate(List<MaterialToSave> saveList,String code) {
		if(CollectionUtil.isEmpty(saveList))return null;
		for(MaterialToSave saveItem:saveList) {
			if(StringUtil.sameStr(saveItem.getMaterialCode(), code)) {
				return saveItem;
			}
		}
		return null;
	}

}
