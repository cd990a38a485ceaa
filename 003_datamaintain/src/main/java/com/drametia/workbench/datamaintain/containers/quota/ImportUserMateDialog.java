/*
 * Imports user-supplied materials from Excel rows into the current chapter. createHeaderComposite
 * builds one labelled combo per header, hiding the material code and material remark columns
 * unless ERP is enabled. importFromExcel turns each row not marked invalid into a
 * MaterialDataModel, batch-saves them all through the material service inside a progress dialog,
 * and sorts the failures into existing materials or data errors. It returns an error report or an
 * empty string, and leaves the number of newly saved rows in importCnt for getImportCnt.
 * existMaterials must be set to a mutable list before any import whose save can fail.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.progress.IProgressTool;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.period.core.FuncMath;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.CommonExcelImportDialog;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsHeader;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsProc;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.XlsRow;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.inf.IXlsRowIdentify;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ImportUserMateDialog extends CommonExcelImportDialog {
	private String currentChapterCode;
	private IMaterialService materialService;
	private String mateKey;
	private DataMaintainUIUtils.MaterialSrc mateSrc;
	private int importCnt;
	private List<MaterialDataModel> existMaterials;
	private List<MaterialDataModel> addMaterials;

	public void setExistMaterials(List<MaterialDataModel> existMaterials) {
		this.existMaterials = existMaterials;
	}

	public void setAddMaterials(List<MaterialDataModel> addMaterials) {
		this.addMaterials = addMaterials;
	}


	/**
     * @param parentShell
     * @param xlsRowIdentify
	 *            Excel行概念属性处理
     */
	public ImportUserMateDialog(Shell parentShell, IXlsRowIdentify xlsRowIdentify,
			IMaterialService materialService, String currentChapterCode, String mateKey,
			DataMaintainUIUtils.MaterialSrc mateSrc) {
		super(parentShell, xlsRowIdentify);
		this.currentChapterCode = currentChapterCode;
		this.materialService = materialService;
		this.mateKey = mateKey;
		this.mateSrc = mateSrc;
	}

	@Override
	public void createHeaderComposite(Composite container) {
		if (CollectionUtil.isEmpty(this.getHeaders()))
		{
			return;
		}
		// The ERP flag is read once for the whole header loop.
		boolean isVisible = GlobalParams.isErpEnable();
		for (XlsHeader xlsHeader : this.getHeaders()) {
			
			String title = xlsHeader.getTitle();
			if (!isVisible && (StringUtil.sameStr(title,"物资编码") || StringUtil.sameStr(title,"物资备注"))) {
				continue;
			}

			Combo combo = this.initLabelAndCombo(container, title);

			// Each combo is keyed by its header title and also carries the title as its data.
			this.getComboMap().put(title, combo);
			this.getAllCombos().add(combo);
			combo.setData(title);
		}

	}

	@Override
	protected String importFromExcel(IProgressTool progressTool, final List<XlsHeader> headers,
			final List<XlsRow> currentRows) {
		List<MaterialDataModel> errorDataModels = new ArrayList<MaterialDataModel>();
		// 获取当前节点的ChapterCode
		if (StringUtil.isStringEmptyOrNull(currentChapterCode)) {
			// Returns before importCnt is reset, so the count from an earlier import stays.
			return "对不起，获取不到树节点的章节编码。";
		}

		importCnt = 0;
		if (CollectionUtil.isEmpty(currentRows)) {
			// No rows means nothing is saved, the count is 0 and the message is empty.
			return "";
		}
		// The inherited progress bar is hidden while the ProgressDialog shows progress.
		progressBar.setVisible(false);

		ProgressDialog dialog = new ProgressDialog(this.getShell(), "导入用户补充材料");
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// 进度条开始
					monitor.beginTask("正在导入材料……", -1);
					XlsProc proc = new XlsProc(headers);
					List<MaterialDataModel> dataModels = new ArrayList<>();
					for (XlsRow row : currentRows) {
				
						// Rows identified as "invalid row" are skipped, and are neither saved nor
						// counted.
						if("无效行".equals(row.getIdentityType()))continue;
						MaterialDataModel dataModel = new MaterialDataModel();
						dataModel.setType(currentChapterCode);

						String numStr = proc.getTrimString(row, "编号");
						if (!StringUtil.isStringEmptyOrNull(numStr)) {
							// Each underscore becomes "00", so "C_1" becomes "C001"; the result is
							// stored as both the number and the material number.
							if (numStr.contains("_")) {
								numStr = numStr.replaceAll("_", "00");
							}
						}
						dataModel.setNumber(numStr);
						dataModel.setMateNumber(numStr);

						//名称、规格最大长度为100，如果Excel里面的名称和规格内容超过了100个字符，将超出部分截取掉。 
						String name = proc.getTrimString(row, "名称");
						if (!StringUtil.isStringEmptyOrNull(name) && name.length() > 100) {
							name = name.substring(0, 100);
						}
						dataModel.setName(name);
						
						String spec = proc.getTrimString(row, "规格");
						if (!StringUtil.isStringEmptyOrNull(spec) && spec.length() > 100) {
							spec = spec.substring(0, 100);
						}
						dataModel.setSpec(spec);
						
						dataModel.setUnit(proc.getTrimString(row, "单位"));
						// Prices are rounded half-up to two decimals, so 12.345 becomes 12.35.
						dataModel.setPrice(FuncMath.roundFloatTo(proc.getDouble(row, "单价"), 2));
						dataModel.setErpCode(proc.getTrimString(row, "物资编码"));
						dataModel.setErpRemark(proc.getTrimString(row, "物资备注"));
						dataModel.setMateSrc(mateSrc.getSrc());
						
						dataModel.setAfterTaxPrice(FuncMath.roundFloatTo(proc.getDouble(row, "含税价格"), 2));
						dataModel.setBeforeTaxPrice(FuncMath.roundFloatTo(proc.getDouble(row, "不含税价格"), 2));
						String type = MaterialTypeUtil.getRCJType(proc.getTrimString(row, "人材机类型"));
						// An empty or unrecognised labour/material/machine type falls back to "C".
						type = StringUtil.isStringEmptyOrNull(type) ? "C" : type;
						
						dataModel.setRCJType(type);
						dataModels.add(dataModel);
					}
					// All rows are saved in one call to the destination built from mateKey and the
					// source, and the call returns the rows that were not saved.
					List<MaterialDataModel> failureModels = materialService.batchSaveMaterial(dataModels, new MateDest(mateKey,mateSrc.getSrc()));
					
					if (!CollectionUtil.isEmpty(failureModels)) {
						for(MaterialDataModel materialDataModel : failureModels){
							// The spell field carries the failure reason here. Failures whose
							// reason contains "data error" are reported as errors; all others,
							// including those with an empty reason, are treated as materials that
							// already exist.
							if(StringUtil.isStringEmptyOrNull(materialDataModel.getSpell()) || 
									!materialDataModel.getSpell().contains("数据有误")){
								existMaterials.add(materialDataModel);					
							}else{
								errorDataModels.add(materialDataModel);
							}
						}						
						// For example, 10 rows with 2 errors and 3 existing gives 5.
						// existMaterials.size() counts the whole list, so entries it held before
						// this import also lower the count.
						importCnt = dataModels.size() - errorDataModels.size() - existMaterials.size();
					}else{
						importCnt = dataModels.size();
					}

					monitor.done();
				}
			});

		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// A failure thrown inside the runnable ends the import with "Import failed:" and the
			// cause, or with the wrapper exception if there is no cause.
			return "导入失败：" + (e1.getCause() != null ? e1.getCause() : e1);
		} catch (InterruptedException e1) {
			// An interruption is only printed, and the method goes on to build its normal result.
			e1.printStackTrace();
		}
		// errorDataModels is filled inside the runnable and read only after run returns. Each
		// failed row yields one line with its number, name and reason, ended by CRLF.
		if(errorDataModels.size() >0){
			StringBuffer sb = new StringBuffer();
			for(MaterialDataModel data :errorDataModels ){
				sb.append(String.format("编号:【%s】名称:【%s】导入失败,原因:%s\r\n",data.getMateNumber(),data.getName(),data.getSpell()));
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 获取导入材料的总数，返回给界面显示
	 * 
	 * @return
	 */
	public int getImportCnt() {
		// Holds a meaningful value only after importFromExcel has run.
		return importCnt;
	}

	public void setImportCnt(int importCnt) {
		this.importCnt = importCnt;
	}
}
