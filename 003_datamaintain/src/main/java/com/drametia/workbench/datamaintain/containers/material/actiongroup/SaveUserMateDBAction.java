/*
 * Uploads the user's supplementary materials to the sample cloud in one JSON post. doAction checks
 * the cloud connection and reads every material of the user store 'C'. It then builds a conflict
 * list inside a forked progress dialog. A top-level material goes on that list when the standard
 * store 'S' lacks its code and the cloud already has it. Content items missing from 'S' are passed
 * to GenUserMateToSaveUtil with the same list. If any conflicts exist, SyncUserMate2CloudDialog
 * decides whether to continue. The save then turns each material and its items into JSON, using
 * the conflict entries to pick the code and recover flag.
 */
package com.drametia.workbench.datamaintain.containers.material.actiongroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.GenUserMateToSaveUtil;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.containers.material.dialog.SyncUserMate2CloudDialog;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SaveUserMateDBAction extends Action {

	/**
	 * Parent shell for the conflict dialog; it is set only when the constructor receives a
	 * BaseMaterialComposite.
	 */
	private Shell shell;

	public SaveUserMateDBAction(Object data) {
		// Any other argument leaves shell null and the action without text, tooltip or image.
		if (!(data instanceof BaseMaterialComposite)) {
			return;
		}
		BaseMaterialComposite mateCmp = (BaseMaterialComposite) data;
		shell = mateCmp.getShell();

		setToolTipText("上传到示例云");
		setImageDescriptor(ShareIcons.getImageDesc("上移.png"));
		setText("上传示例云");
	}

	@Override
	public void run() {
		doAction();
	}

	public void doAction() {
		try {
			// The cloud is checked first, so an unreachable service ends the action before any
			// database is touched; the exception text is shown as is.
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
			return;
		}
		IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		// The query below reads the user store, so the factory's IMaterialService connection must
		// point at 'C' first.
		ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class,
				MateDestUtil.current('C'));
		final List<MaterialDataModel> allMates = service.queryAllMaterialOfMateDest(MateDestUtil.current('C'));
		if (CollectionUtil.isEmpty(allMates)) {
			WorkbenchDialogAssistant.openInfomation("没有需要上传的用户补充材料！");
			return;
		}

		final List<MaterialToSave> conflictMates = new ArrayList<MaterialToSave>();

		// Fills conflictMates in place. The returned list is the same object, or null when the
		// search failed, which stops the upload.
		if (doingBuildConfictMates(allMates, conflictMates) == null) {
			return;
		}
		boolean isSave = false;
		// With conflicts, the dialog gets them along with the numbers of all materials being
		// uploaded, and only a return code of 0 leads to the save. With no conflicts the upload
		// proceeds without asking.
		if (!CollectionUtil.isEmpty(conflictMates)) {
			List<String> uniqueCodes = new ArrayList<String>();
			for (MaterialDataModel mateModel : allMates) {
				String number = mateModel.getNumber();
				uniqueCodes.add(number);
			}
			SyncUserMate2CloudDialog dialog = new SyncUserMate2CloudDialog(shell, conflictMates, uniqueCodes);
			int res = dialog.open();
			if (res == 0) {
				isSave = true;
			}
		} else {
			isSave = true;
		}

		if (isSave) {
			doingSave(allMates, conflictMates);
		}
	}

	private List<MaterialToSave> doingBuildConfictMates(final List<MaterialDataModel> allMates,
			final List<MaterialToSave> conflictMates) {
		ProgressDialog progress = new ProgressDialog(null, "查询库中是否有冲突材料");
		progress.setCancelable(false);
		try {
			// Runs forked and cannot be cancelled. If the search throws, the error is shown and
			// null is returned.
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("冲突材料查找中...", IProgressMonitor.UNKNOWN);
					buildConflictMate2SaveList(allMates, conflictMates);
					monitor.done();
				}
			});
		} catch (Exception e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
			return null;
		}
		return conflictMates;
	}

	private void doingSave(final List<MaterialDataModel> allMates, final List<MaterialToSave> conflictMates) {
		ProgressDialog progress = new ProgressDialog(null, "上传补充材料库到示例云");
		progress.setCancelable(false);
		try {
			final StringBuilder msgSB = new StringBuilder();
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("上传...", IProgressMonitor.UNKNOWN);
					try {
						doingSyncBCMate2Cloud(allMates, conflictMates);
						msgSB.append("保存成功,成功上传补充材料库到云材料库");
					} catch (RemoteBusinessException e) {
						// A cloud-side refusal is not treated as a failure here: its text becomes
						// the message shown after the run.
						msgSB.append("提示信息," + e.getLocalizedMessage());
					}
					monitor.done();
				}
			});

			String msg = msgSB.toString();
			// 只按第一个逗号拆分，保留消息中的逗号
			String[] msgArr = msg.split(",", 2);
			// Both messages carry a prefix before the first comma, which is dropped; on success
			// the user sees 成功上传补充材料库到云材料库.
			WorkbenchDialogAssistant.openInfomation(msgArr[1]);
		} catch (Exception e) {
			// Failures other than RemoteBusinessException during the upload, or during the dialog
			// run itself, end up here.
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}

	}

	protected void doingSyncBCMate2Cloud(final List<MaterialDataModel> allMates,
			final List<MaterialToSave> conflictMates) throws RemoteBusinessException {
		// The endpoint is the configured bc URL with saveOrUpdateBcMates appended; String.valueOf
		// turns a null base into the text null.
		StringBuilder queryPath = new StringBuilder(String.valueOf(CloudSeviceAssistant.getInstance().getBcURL()));
		String newURL = queryPath.append("saveOrUpdateBcMates").toString();
		RequestInvoker invoker = new RequestInvoker();
		invoker.timeOut(100);

		// Every material goes into one request under the materials parameter, conflicting ones
		// included.
		JSONArray jsMaterials = buildUserMaterialsInfo(allMates, conflictMates);
		invoker.setParameter("materials", jsMaterials);
		invoker.post(newURL);
	}

	private JSONArray buildUserMaterialsInfo(List<MaterialDataModel> allMates, final List<MaterialToSave> conflictMates) {
		JSONArray jsMaterials = new JSONArray();
		for (MaterialDataModel material : allMates) {
			jsMaterials.add(createMaterialInfo(material, conflictMates));
		}
		return jsMaterials;
	}

	private Object createMaterialInfo(MaterialDataModel material, List<MaterialToSave> conflictMates) {
		JSONObject mateJson = new JSONObject();
		String mateNumber = material.getMateNumber();
		// Conflicts are looked up by the number, the same code stored in the conflict entries and
		// sent for a plain material.
		MaterialToSave conflictMate = matchSaveMate(conflictMates, material.getNumber());
		// Materials with no conflict entry, or with an entry marked not conflicting, send their
		// own number and no recover key.
		if (conflictMate == null || conflictMate.isNotConflict()) {
			mateJson.put("code", material.getNumber());

		} else {
			String operate = conflictMate.getOperate();
			// When the chosen operation is OPERATE[2], the entry's new code replaces the number.
			// In both branches recover is true unless the operation is OPERATE[0], which
			// addMateByMaterialDataModel assigns when cloud and local properties match.
			if (operate.equals(MaterialTypeUtil.OPERATE[2])) {
				mateJson.put("code", conflictMate.getNewCode());
				mateJson.put("recover", !operate.equals(MaterialTypeUtil.OPERATE[0]));
			} else {
				// 默认
				mateJson.put("code", material.getNumber());
				mateJson.put("recover", !operate.equals(MaterialTypeUtil.OPERATE[0]));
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
		// 处理材料内容
		List<CustomizeMaterialContent> mateBCP = buildMateBCPHL(material);
		if (!CollectionUtil.isEmpty(mateBCP)) {
			mateJson.put("items", buildMateBCPHLJSON(mateBCP, conflictMates));
		}
		return mateJson;
	}

	private JSONArray buildMateBCPHLJSON(List<CustomizeMaterialContent> mateBCP, List<MaterialToSave> conflictMates) {
		JSONArray jsContents = new JSONArray();

		for (CustomizeMaterialContent bcp : mateBCP) {
			// Each item is checked against the standard store 'S' and yields one array entry, in
			// input order. An item found there is sent only as a reference by its material code;
			// any other is embedded in full with the user id.
			IMaterialService service = (IMaterialService) ServiceFactory.createService(IMaterialService.class);
			boolean isExist = service.checkMateCode(bcp.getMateMaterialCode(), MateDestUtil.current('S'));

			JSONObject jsContent = new JSONObject();
			jsContents.add(jsContent);
			if (isExist) {
				jsContent.put("mateCode", bcp.getMaterialCode());
				continue;
			}

			jsContent.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			jsContent.put("material", saveMate2Jason(bcp, conflictMates));
		}
		return jsContents;
	}

	private JSONObject saveMate2Jason(CustomizeMaterialContent bcp, List<MaterialToSave> conflictMates) {
		// Only the item's own fields are sent; unlike a top-level material it has no type, ctype
		// or erpCode.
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

	private void buildConflictMate2SaveList(List<MaterialDataModel> allMates, List<MaterialToSave> confilictList) {
		for (MaterialDataModel materialDataModel : allMates) {
			addMateByMaterialDataModel(materialDataModel, confilictList);
			// Only materials flagged as having content are scanned for items.
			if (!materialDataModel.isHasContent()) {
				continue;
			}
			List<CustomizeMaterialContent> materialBCPHL = buildMateBCPHL(materialDataModel);

			for (CustomizeMaterialContent customizeMaterialContent : materialBCPHL) {
				// The switch to 'S' is repeated for each item because addMateByMaterialDataModel
				// may have left the factory on the user connection.
				IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
				ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class,
						MateDestUtil.current('S'), MateDestUtil.current('S').getSourceKey());

				boolean isExist = service.checkMateCode(customizeMaterialContent.getMateMaterialCode(),
						MateDestUtil.current('S'));
				if (isExist) {
					continue;
				}
				GenUserMateToSaveUtil.genMaterialToSave(confilictList, customizeMaterialContent);

			}
		}
	}

	private List<CustomizeMaterialContent> buildMateBCPHL(MaterialDataModel materialDataModel) {
		List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		List<ContentDataModel> contentDataModelList = materialDataModel.getContentDataModelList();
		GenUserMateToSaveUtil.assemblyMaterailContent(contentDataModelList, listCustomizeMaterialContent);
		return listCustomizeMaterialContent;
	}

	private void addMateByMaterialDataModel(MaterialDataModel materialDataModel, List<MaterialToSave> confilictList) {
		String number = materialDataModel.getNumber();
		// 标准库中不存在且云端已存在的材料加入冲突列表
		for (MaterialToSave temp : confilictList) {
			// A code already in the list is not checked again; the stored code is trimmed before
			// the comparison, the incoming number is not.
			if (temp != null && temp.getMaterialCode().trim().equals(number)) {
				return;
			}
		}
		IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		// A code the standard store 'S' already knows is never a conflict.
		ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class,
				MateDestUtil.current('S'), MateDestUtil.current('S').getSourceKey());
		boolean isExist = service.checkMateCode(number, MateDestUtil.current('S'));
		if (isExist) {
			return;
		}
		// The connection goes back to the user store before the cloud lookup and stays there
		// afterwards.
		ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class,
				MateDestUtil.current('C'));
		boolean mateExist = CloudSeviceAssistant.getInstance().isMateExist(number);
		if (mateExist) {
			MaterialToSave materialToSave = new MaterialToSave();
			confilictList.add(materialToSave);
			materialToSave.setMaterialCode(materialDataModel.getNumber());
			materialToSave.setMateMaterialCode(materialDataModel.getMateNumber());
			materialToSave.setName(materialDataModel.getName());
			materialToSave.setUnit(materialDataModel.getUnit());
			materialToSave.setSpec(materialDataModel.getSpec());

			String destTemp = getCloudMatePropertys(number);
			String srcTemp = getLocalMatePropertys(materialDataModel);
			materialToSave.setNotConflict(false);
			// dbInfo keeps the cloud-side description of the material.
			materialToSave.setDbInfo(StringUtil.getStringWhetherNull(destTemp));
			// Both descriptions use the same layout, so equality means number, name, spec and unit
			// all match after trimming; for example, a cloud spec of "10mm " against a local
			// "10mm" still gives OPERATE[0]. A cloud lookup that finds nothing yields an empty
			// string, which never equals the local text starting with 编码：, so it gives OPERATE[1].
			if (destTemp.trim().equals(srcTemp)) {
				materialToSave.setOperate(MaterialTypeUtil.OPERATE[0]);
			} else {
				materialToSave.setOperate(MaterialTypeUtil.OPERATE[1]);
			}
		}
	}

	private String getCloudMatePropertys(String code) {
		MaterialDataModel dataModel = CloudSeviceAssistant.getInstance().getMaterialDataModel(code);
		if (dataModel == null) {
			return "";
		}
		// The layout matches getLocalMatePropertys so the two strings can be compared directly.
		return new StringBuilder().append("编码：").append(StringUtil.getStringWhetherNull(dataModel.getNumber()).trim())
				.append("，名称：").append(StringUtil.getStringWhetherNull(dataModel.getName()).trim()).append("，规格：")
				.append(StringUtil.getStringWhetherNull(dataModel.getSpec()).trim()).append("，单位：")
				.append(StringUtil.getStringWhetherNull(dataModel.getUnit()).trim()).toString();
	}

	private static String getLocalMatePropertys(MaterialDataModel materialDataModel) {
		return new StringBuilder().append("编码：")
				.append(StringUtil.getStringWhetherNull(materialDataModel.getNumber()).trim()).append("，名称：")
				.append(StringUtil.getStringWhetherNull(materialDataModel.getName()).trim()).append("，规格：")
				.append(StringUtil.getStringWhetherNull(materialDataModel.getSpec()).trim()).append("，单位：")
				.append(StringUtil.getStringWhetherNull(materialDataModel.getUnit()).trim()).toString();
	}

	/**
	 * Returns the first entry whose material code matches by StringUtil.sameStr, or null for an
	 * empty list or no match.
	 */
	private MaterialToSave matchSaveMate(List<MaterialToSave> saveList, String code) {
		if (CollectionUtil.isEmpty(saveList)) {
			return null;
		}
		for (MaterialToSave saveItem : saveList) {
			if (StringUtil.sameStr(saveItem.getMaterialCode(), code)) {
				return saveItem;
			}
		}
		return null;
	}
}
