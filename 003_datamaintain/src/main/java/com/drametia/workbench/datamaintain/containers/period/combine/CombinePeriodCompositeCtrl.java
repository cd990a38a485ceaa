/*
 * Merges several period price files into one new local file and uploads it, working either on
 * information-price files (.zhj) or machine-shift files (.tbj) according to isComplexPrice. Source
 * files are added to customPeriodDataModelList, which is shared with the composite and is the
 * grid's input. The list's order fixes each file's slot in the per-code price arrays. okPressed
 * validates and confirms, then generateNewPeriodFile runs createFile, doingCombine and
 * uploadPriceFile in that order. combineFashion, set by the radio handlers, chooses average or
 * weighted pricing, and precition is read from the combo just before doingCombine so the price
 * generators can round with it.
 */
package com.drametia.workbench.datamaintain.containers.period.combine;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IReportPeriodService;
import com.drametia.atom.transfer.listing.model.PeriodInfo;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialPriceFileSelectDialog;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.datamaintain.containers.period.core.FuncMath;
import com.drametia.workbench.datamaintain.utils.DataFileUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 类名称：CombinePeriodCompositeCtrl
 * 功能描述：合并机检价/信息价DialogCompositeCtrl类
 */
public class CombinePeriodCompositeCtrl {
	/**
	 * Copied from the composite; besides the file extension it picks which service methods create
	 * and remove remote files, and sets showName.
	 */
	private boolean isComplexPrice;		//是否是信息价
	private CombinePeriodComposite composite;
	private GridTreeViewer fileGridTreeViewer;
	private Grid fileGrid;
	private Button radioAverage,radioProportion;
	/**
	 * Written only by averageSelect and proportionSelect; read by okPressed for the weight check
	 * and inside doingCombine to pick the pricing method.
	 */
	private boolean combineFashion=true;			//true 平均，false 按权重
	private Text nameTex;
	private Label labelMark,labelCurrentPro;
	private Combo precisionCombo;
	/**
	 * The constructor replaces this list with the composite's own list, so grid, dialog and
	 * controller all see the same entries; an entry's index is its slot in every price array.
	 */
	private List<CustomPeriodDataModel> customPeriodDataModelList = new ArrayList<CustomPeriodDataModel>();
	private GridViewerColumn proportionColumn;
	private IReportPeriodService reportPeriodService;	
	/**
	 * Decimal places taken from the precision combo in generateNewPeriodFile; both price
	 * generators pass it negated to FuncMath.roundFloatTo, so it must be set before doingCombine
	 * runs.
	 */
	private int precition;
	/**
	 * Inserted into every user message so the prompts name the right kind of file.
	 */
	private  String showName="";
	
	public CombinePeriodCompositeCtrl(CombinePeriodComposite composite){
		this.composite = composite;
		// With a null composite all widget fields stay null and only the service is set up.
		if(composite != null){
			this.fileGridTreeViewer = composite.getFileGridTreeViewer();
			this.fileGrid = composite.getFileGrid();
			this.radioProportion = composite.getRadioProportion();
			this.radioAverage = composite.getRadioAverage();
			this.nameTex = composite.getNameTex();
			this.customPeriodDataModelList = composite.getCustomPeriodDataModelList();
			this.proportionColumn =composite.getProportionColumn();
			this.isComplexPrice = composite.isComplexPrice();
			this.precisionCombo = composite.getPrecisionCombo();
			this.showName=isComplexPrice? "信息价文件":"机械台班文件";
		}
		initQueryService();
	}
	
	/**
	 * 方法说明：初始化服务
	 */
	private void initQueryService(){
		// Created lazily through the factory, so calling this again keeps the existing service.
		if(reportPeriodService==null){
			reportPeriodService = ServiceDBImplFactory.getInstance().createService(IReportPeriodService.class);
		}
	}
	
	/**
	 * 方法说明：添加合并组合框的按平均数单击事件响应
	 */
	void averageSelect(){
		// SWT also delivers the selection event to the radio being deselected, so only the button
		// that is now selected switches the mode.
		if(radioAverage.getSelection()){
			combineFashion=true;
			setLabelDisplay();
			if(proportionColumn!=null){
				// Weights do not affect an average merge, so the weight column is hidden.
				proportionColumn.getColumn().setVisible(false);
			}
			// Clearing the selection and refreshing makes the grid redraw after the column change.
			fileGridTreeViewer.getGrid().deselectAll();
			fileGridTreeViewer.refresh();
		}
	}
	

	/**
	 * 方法说明：添加合并组合框的按权重单击事件响应
	 */
	void proportionSelect(){
		// Same guard as averageSelect; weighted mode makes the weight column and the running-total
		// label visible.
		if(radioProportion.getSelection()){
			combineFashion=false;
			setLabelDisplay();
			if(proportionColumn!=null){
				proportionColumn.getColumn().setVisible(true);
			}
			fileGridTreeViewer.getGrid().deselectAll();
			fileGridTreeViewer.refresh();	
		}
	}
	
	/**
	 * 方法说明：根据单选按钮按平均数/按权重设置Label显示
	 */
	void setLabelDisplay(){
		// Looks the labels up on each call from the mother dialog, which must be a
		// CombinePeriodDialog, and from the action group; a null label is skipped.
		labelMark = ((CombinePeriodDialog)composite.getMotherDialog()).getLblMark();
		labelCurrentPro=composite.getActionGroup().getLabelCurrentPro();
		if(labelMark!=null){
			if(radioAverage.getSelection()){
				labelMark.setText(((CombinePeriodDialog)composite.getMotherDialog()).getAVERAGE_MARK());
			}else{
				labelMark.setText(((CombinePeriodDialog)composite.getMotherDialog()).getAVERAGE_PROPERTION());
			}
			labelMark.redraw();
		}
		if(labelCurrentPro!=null){
			if(radioAverage.getSelection()){
				// The running weight total only matters in weighted mode.
				labelCurrentPro.setVisible(false);
			}else{
				labelCurrentPro.setVisible(true);
			}
			labelCurrentPro.redraw();
		}
		nameTex.setFocus();
	}
	
	/**
	 * 方法说明：查询文件列表
	 */
	void queryReportFileList(){
		// Resetting the input rebuilds every row from the shared list, so rows added by hand in
		// addPeriodFile are replaced by viewer-made ones.
		fileGridTreeViewer.getGrid().deselectAll();
		fileGridTreeViewer.setInput(customPeriodDataModelList);
	}
	
	/**
	 * 方法说明：选中所有
	 */
	public void selectAll() {
		if (fileGridTreeViewer == null) {
			return;
		}
		// Changes only the check marks; the list entries and the grid selection are untouched.
		for (GridItem gridItem : fileGridTreeViewer.getGrid().getItems()) {
			if (gridItem != null) {
				gridItem.setChecked(true);
			}
		}
	}

	/**
	 * 方法说明：取消选中所有
	 */
	public void unSelectAll() {
		if (fileGridTreeViewer == null) {
			return;
		}
		for (GridItem gridItem : fileGridTreeViewer.getGrid().getItems()) {
			if (gridItem != null) {
				gridItem.setChecked(false);
			}
		}
	}
	
	/**
	 * 文件列表控件删除键监听
	 */
	KeyListener buildGridKeyListener() {
		KeyListener gridKeyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Delete runs the same path as the remove action, including its confirmation
				// prompt.
				if (e.character == SWT.DEL) {
					removePeriodFile();
				}
			}
		};
		return gridKeyListener;
	}
	
	/**
	 * 方法描述：点击OK事件
	 */
	boolean okPressed(){
		String fileName="";
		if(nameTex!=null){
			// Reads the name through the composite, which supplied nameTex in the constructor.
			fileName=composite.getNameTex().getText();
			if(fileName==null || fileName.trim().equals("")){
				WorkbenchDialogAssistant.openInfomation("对不起，文件名不能为空。");
				nameTex.setFocus();
				return false;
			}
		}
		if(fileGridTreeViewer!=null){
			GridItem[] items=fileGridTreeViewer.getGrid().getItems();
			// Both the grid rows and the shared list must be non-empty; otherwise the user is told
			// there are no files to merge.
			if(items==null || items.length<=0 || customPeriodDataModelList==null || customPeriodDataModelList.size()<=0){
				WorkbenchDialogAssistant.openInfomation("可合并的"+showName+"为空，不允许合并。");
				return false;
			}
			// In weighted mode the weights must total exactly 100, with null weights counted as 0.
			// For example, 40 + 60 passes, while 40 + 50 = 90 is rejected and the dialog stays
			// open.
			if(combineFashion==false){
				double total=0;
				for(CustomPeriodDataModel customPeriodDataModel:customPeriodDataModelList){
					if(customPeriodDataModel!=null  && customPeriodDataModel.getProportion()!=null){
						total+=customPeriodDataModel.getProportion();
					}
					
				}
				if(total!=100){
					WorkbenchDialogAssistant.openInfomation("按权重进行合并计算，要求选择的"+showName+"权重和值为100%。");
					return false;
				}
			}
			StringBuffer strBuf=new StringBuffer("");
			strBuf.append("已经选择【"+	customPeriodDataModelList.size()+"】个"+showName+"，合并方式为【"+(combineFashion==true?"平均":"权重")+"】");
			strBuf.append("，确认合并？");
			String message=strBuf.toString();
			// The first list entry becomes the template for the new file in createFile.
			String oldPeriodFileName=customPeriodDataModelList.get(0).getName();
			if(WorkbenchDialogAssistant.openConfirm(message)){
				((CombinePeriodDialog)composite.getMotherDialog()).setFileName(fileName);
				return generateNewPeriodFile(fileName,oldPeriodFileName);
			}else{
				return false;
			}		
		}
		return false;		
	}

	/**
	 * 方法描述：生成新得到信息价 文件
	 * @param newFileName
	 * @param oldPeriodFileName
	 */
	private boolean generateNewPeriodFile(String newFileName, String oldPeriodFileName) {
		if(customPeriodDataModelList==null ||customPeriodDataModelList.isEmpty()){
			return false;
		}
		// The same extension rule is repeated in every method that builds a file path.
		String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
		//解除选中合并文件数据库的占用
		for (CustomPeriodDataModel customPeriodDataModel : customPeriodDataModelList) {
			if(customPeriodDataModel!=null && customPeriodDataModel.getName()!=null && !customPeriodDataModel.getName().trim().equals("")){
				String fileName=customPeriodDataModel.getName();
				// Entries with a blank name are skipped here, and doingCombine skips them as well.
				PeriodInfoServiceImpl.closeDB4OFile(fileName+filterExtension);	
			}
		}
		
		// createFile has already shown any service error, so only the generic failure note
		// follows.
		if (!createFile(newFileName,oldPeriodFileName)){
			WorkbenchDialogAssistant.openInfomation(showName+"合并失败！");
			return false;
		}
		// Expects the combo to hold an Integer stored under each item's text, because the result
		// is unboxed into precition.
		precition=(Integer)precisionCombo.getData(precisionCombo.getText());
		//合并价格文件，并生成新的数据
		try{
			// Upload happens only after the merge returns true. If upload reports false, the new
			// local file is closed and deleted, and control falls through to the failure message.
			if (doingCombine(newFileName)) {
				if(uploadPriceFile(newFileName,filterExtension)){
					WorkbenchDialogAssistant.openInfomation("合并"+showName+"成功。");
					return true;
				}else {
					PeriodInfoServiceImpl.closeDB4OFile(newFileName+filterExtension);
					DataFileUtil.removeFile(WorkbenchSystemPathInfo.getMonthFilePath()+newFileName+filterExtension);
				}
			}
		}catch(RemoteBusinessException e){
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
		WorkbenchDialogAssistant.openInfomation("合并"+showName+"失败。");
		return false;
	}
	
	/**
	 * 方法描述：将信息合并后的价文件上传服务器
	 * @param newFileName :新信息价文件
	 * @throws RemoteBusinessException 错误提示
	 */
	private boolean uploadPriceFile(String newFileName,String filterExtension) {
		// 关闭到数据库的连接
		PeriodInfoServiceImpl.closeDB4OFile(newFileName+filterExtension);
		// The DB4O handle is closed first, then the complete file is read from the month file
		// path.
		byte[] contents = DataFileUtil.readFile(WorkbenchSystemPathInfo.getMonthFilePath()+ newFileName + filterExtension);
		// generateNewPeriodFile catches this exception and shows its text.
		if (contents == null)
			throw new RemoteBusinessException("无法进行文件读写。");
		ReportPeriodDataModel reportPeriodDataModel=new ReportPeriodDataModel();
		// The remote record gets a freshly generated month code and the new name. The service call
		// depends on isComplexPrice.
		reportPeriodDataModel.setMonCode(DataFileUtil.genMonCode(true));
		reportPeriodDataModel.setName(newFileName);
		//上传新文件
		if(isComplexPrice){
			reportPeriodService.createMaterialReportPeriodFile(reportPeriodDataModel, contents);
		}else{
			reportPeriodService.createMachineReportPeriodFile(reportPeriodDataModel, contents);
		}
		// There is no false path here: the method either returns true or throws.
		return true;
	}
	
	/**
	 * 方法描述：合并信息价文件
	 * @param newFileName
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private boolean doingCombine(final String newFileName) throws InvocationTargetException, InterruptedException {
		// The merge runs under a progress dialog with cancel turned off. Exceptions from the
		// runnable reach generateNewPeriodFile as InvocationTargetException or
		// InterruptedException and end in its generic catch.
		ProgressDialog progress = new ProgressDialog(null,"合并"+showName+"中");
		progress.setCancelable(false);
		progress.run(true, false, new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				monitor.beginTask("合并"+showName+"中", IProgressMonitor.UNKNOWN);
				String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
				// Maps each source file name to its code-to-PeriodInfo map. A null map becomes
				// empty, so every named file keeps an entry.
				Map<String,Map<String,PeriodInfo>> filePrciceMap=new HashMap<String,Map<String,PeriodInfo>>();
				for (CustomPeriodDataModel customPeriodDataModel : customPeriodDataModelList) {
					if(customPeriodDataModel!=null  && customPeriodDataModel.getName()!=null && !customPeriodDataModel.getName().trim().equals("")){
						String fileName=customPeriodDataModel.getName();
						Map<String,PeriodInfo> temMap=PeriodInfoServiceImpl.getAllExitCode(null, fileName+filterExtension);
						if(temMap==null){
							temMap=new HashMap<String,PeriodInfo>();
						}
						filePrciceMap.put(fileName,temMap);
					}
				}
				// With no named sources nothing is written, yet doingCombine still returns true.
				if(filePrciceMap==null || filePrciceMap.isEmpty()){
					return;
				}
				
				// For each material code this gives one price/before-tax tuple per list entry, in
				// list order.
				Map<String,Tuples<String,String>> allEntryMap=getAllMaterialPriceMap(filePrciceMap);
				
				for(Entry<String,Tuples<String,String>> entry:allEntryMap.entrySet()){
					String code=entry.getKey();
					if(code==null || code.trim().equals("")){
						continue;
					}
					Tuples<String,String>  priceArry=entry.getValue();
					Tuple<Double,Double> price=new Tuple<Double,Double>(0D,0D);
					// Each code's tuple list goes to the average or the weighted generator; the
					// result pair is written unencrypted into the new file.
					if(combineFashion){
						price=genPriceByAverage(priceArry,code);
					}else{
						price=genPriceByProportion(priceArry,code);
					}
					//生成新的材料信息，不加密价格
					PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice(code, newFileName+filterExtension, price.left(), price.right(),false);
				}
				
				//修改信息价的名称，保存信息价的日期和地区
				ReportPeriodDataModel reportPeriodDataModel=new ReportPeriodDataModel();
				// After all prices are written, the new file's period record gets its month code,
				// name, area and timestamp.
				reportPeriodDataModel.setMonCode(DataFileUtil.genMonCode(true));
				reportPeriodDataModel.setName(newFileName);
				setReportPeriodAreaAndTimeStamp(reportPeriodDataModel);
				PeriodInfoServiceImpl.saveReportPriod(reportPeriodDataModel,newFileName+filterExtension);
			}
		});
		return true;
	}
	
	/**
	 * 方法描述：获取待合并信息价中的日期和地区
	 * @param reportPeriodDataModel
	 */
	private void setReportPeriodAreaAndTimeStamp(ReportPeriodDataModel reportPeriodDataModel){
		// The timestamp is the latest yyyy-MM-dd date among the sources. The area comes from a
		// source whose weight is exactly 100, and the last such source wins.
		String combineTimeStamp="";
		String combineArea="";
		if(CollectionUtil.isEmpty(customPeriodDataModelList) || reportPeriodDataModel==null){
			return;	
		}
		Date newDate=null;
		String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
		for(CustomPeriodDataModel model:customPeriodDataModelList){		
			// Expects a non-null record for every listed file, because the timestamp is read from
			// it straight away.
			ReportPeriodDataModel rptPeriodModel=PeriodInfoServiceImpl.queryReportPeriodInfo(model.getName()+filterExtension);
			String timeStamp=rptPeriodModel.getTimeStamp();
			if(model.getProportion()!=null && NumberUtil.sameDouble(100.0D, model.getProportion())){
				combineArea=rptPeriodModel.getArea();
			}
			if(StringUtil.isStringEmptyOrNull(timeStamp)){
				continue;
			}
			// The first non-empty timestamp is kept even if it cannot be parsed; any later
			// parseable date then replaces it, and after that only a strictly later date does.
			if(StringUtil.isStringEmptyOrNull(combineTimeStamp)){
				combineTimeStamp=timeStamp;
				newDate=DateUtil.formatDate(combineTimeStamp,"yyyy-MM-dd");
			}else{
				Date mDate=DateUtil.formatDate(timeStamp,"yyyy-MM-dd");
				if(mDate!=null && (newDate==null ||mDate.after(newDate))){
					newDate=mDate;
					combineTimeStamp=timeStamp;}
			}
		}
		reportPeriodDataModel.setTimeStamp(combineTimeStamp);
		// Area stays empty unless some weight equals 100. Files added in average mode start at
		// weight 0, so they give no area.
		reportPeriodDataModel.setArea(combineArea);
	}	
	
	
	/**
	 * 方法描述：获取所有材料编码的平均价格
	 * @param priceArr
	 * @param code
	 * @return
	 */
	private Tuple<Double,Double> genPriceByAverage(Tuples<String,String> priceArr,String code){
		// Averages the price and the before-tax price separately, skipping empty and zero values.
		// For example, prices "10", "0", "20" average to 30 / 2 = 15.
		if(priceArr==null || priceArr.isEmpty()){
			return new Tuple<Double,Double>(0D,0D);
		}
		double  total=0.0D;
		double beforeTaxTotal=0.0D;
		int count=0;
		int beforeCount=0;
		for(Tuple<String,String> tuple:priceArr){
			String price=tuple.left();
			String beforeTaxPrice=tuple.right();
			// A string that cannot be parsed is logged and skips the rest of that tuple. If the
			// price fails, that tuple's before-tax value is not counted either.
			try{
				if(!StringUtil.isStringEmptyOrNull(price) ){
					Double tmp=Double.valueOf(price);
					if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
						total+= tmp;
						count++;
					}
				}
				if(!StringUtil.isStringEmptyOrNull(beforeTaxPrice)){
					Double tmp=Double.valueOf(beforeTaxPrice);
					if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
						beforeTaxTotal+=tmp;
						beforeCount++;
					}
				}
									
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		if(count==0 && beforeCount==0){
			return new Tuple<Double,Double>(0D,0D);
		}
		// A column with no usable values yields 0; otherwise the mean is rounded with the negated
		// precision.
		return new Tuple<Double,Double>(count==0 ? 0D :FuncMath.roundFloatTo(total/count,-precition),
				beforeCount==0?0D:FuncMath.roundFloatTo(beforeTaxTotal/beforeCount,-precition));	
	}
	
	/**
	 * 方法描述：用宾权重的方式对多个信息价进行合并
	 * @param priceArr
	 * @param code
	 * @return
	 */
	private Tuple<Double,Double> genPriceByProportion(Tuples<String,String> priceArr,String code){
		// Uses two passes so that files without a usable price do not pull the result toward zero.
		// The first pass sums the weights of files with a nonzero numeric value (separately for
		// each column); the second pass divides each weight by that sum.
		if(priceArr==null || priceArr.isEmpty()){
			return new Tuple<Double,Double>(0D,0D);
		}
		double total=0.0D;
		double  beforeTaxTotal=0.0D;
		double modulus=0.0D;
		double beforeModuls=0.0D;		//为计算含税价的系数
		
		// Index i pairs list entries with priceArr, which requires one tuple per list entry in
		// list order, as getAllMaterialPriceMap builds them. Entries with zero or null weight are
		// ignored.
		for(int i=0;i<customPeriodDataModelList.size();i++){
    		Double proportion=customPeriodDataModelList.get(i).getProportion();
    		if(proportion!=null && !NumberUtil.doubleIsZero(proportion)){
    			Tuple<String,String> tuple=priceArr.get(i);
    			
    			String price=tuple.left();
    			String beforeTaxPrice=tuple.right();
    			//计算字符串为null或者非数字的场合
    			if(!StringUtil.isStringEmptyOrNull(price) && NumberUtil.isDouble(price)){
    				Double tmp=Double.valueOf(price);
    				if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
    					modulus+=customPeriodDataModelList.get(i).getProportion();
    				}
    			}
    			//计算字符串为null或者非数字的场合,含税价的系数
    			if(!StringUtil.isStringEmptyOrNull(beforeTaxPrice)&&NumberUtil.isDouble(beforeTaxPrice)){
    				Double tmp=Double.valueOf(beforeTaxPrice);
    				if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
    					beforeModuls+=customPeriodDataModelList.get(i).getProportion();
    				}
    			}
    		}		
    	}
		
		// Worked example: weights 50, 30, 20 with prices 10, empty, 20 give modulus 70. The total
		// is 50/70*10 + 20/70*20, about 12.857143, before rounding.
		for(int i=0;i<customPeriodDataModelList.size();i++){
			Double proportion=customPeriodDataModelList.get(i).getProportion();
			if(proportion!=null && !NumberUtil.doubleIsZero(proportion)){
				Tuple<String,String> tuple=priceArr.get(i);
				String price=tuple.left();		//材料价
				String beforeTaxPrice=tuple.right();		//含税价
				if(!StringUtil.isStringEmptyOrNull(price)&&NumberUtil.isDouble(price)){
					Double tmp=Double.valueOf(price);
					if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
						double porpertion=proportion/modulus;
						total+=(porpertion*Double.valueOf(price));
					}			
				}
				if(!StringUtil.isStringEmptyOrNull(beforeTaxPrice) && NumberUtil.isDouble(beforeTaxPrice)){
					Double tmp=Double.valueOf(beforeTaxPrice);
					if(tmp!=null && !NumberUtil.doubleIsZero(tmp)){
						// Divides only when this file's before-tax value is nonzero, so
						// beforeModuls is positive here even when no other file contributes.
						double porpertion=proportion/beforeModuls;
						beforeTaxTotal+=(porpertion*Double.valueOf(beforeTaxPrice));
					}
				}
			}	
		}
		// If no file has a usable value, both sums stay 0 and the result is 0 after rounding.
		return new Tuple<Double,Double>(FuncMath.roundFloatTo(total,-precition),FuncMath.roundFloatTo(beforeTaxTotal,-precition));
	}
	
	/**
	 * 方法描述：根据所有的选中的文件数据库,得到所有材料的的合并价格,map的健为材料编码
	 * @return
	 */
	private Map<String,Tuples<String,String>>  getAllMaterialPriceMap(Map<String,Map<String,PeriodInfo>> filePrciceMap){
		// Builds two code-to-String[fileSize] maps, one for prices and one for before-tax prices,
		// filled together so they share the same keys. Slots with no value for a file stay null.
		Map<String,Tuples<String,String>>  newResult=new HashMap<String,Tuples<String,String>> ();
		int fileSize=customPeriodDataModelList.size();
		Map<String,String[]> result=new HashMap<String,String[]>();
		Map<String,String[]> beforeTaxResult=new HashMap<String,String[]>();
		
		for(Entry<String,Map<String,PeriodInfo>> entry:filePrciceMap.entrySet()){
			String fileName=entry.getKey();
			if(fileName==null || fileName.trim().equals("")){
				continue;
			}
			Map<String,PeriodInfo> priceMap=entry.getValue();
			if(priceMap==null || priceMap.isEmpty()){
				continue;
			}
			
			for(Entry<String,PeriodInfo> codePrice:priceMap.entrySet()){
				String code=codePrice.getKey();
				if(code==null || code.trim().equals("")){
					continue;
				}
				String[] priceArray=result.get(code);
				if(priceArray==null || priceArray.length<=0){
					priceArray=new String[fileSize];
					result.put(code, priceArray);
				}
				String[] beTaxPriceArray=beforeTaxResult.get(code);
				if(beTaxPriceArray==null){
					beTaxPriceArray=new String[fileSize];		
					beforeTaxResult.put(code, beTaxPriceArray);
				}
				// The slot is found by indexOf on a model that carries only the file name, so
				// CustomPeriodDataModel equality must match list entries by name.
				CustomPeriodDataModel customPeriodDataModel=new CustomPeriodDataModel();
				customPeriodDataModel.setName(fileName);		
				PeriodInfo periodInfo=priceMap.get(code);
				try {
					// Prices are decrypted before they are read. If cloning fails, the stack trace
					// is printed and the undecrypted info is used.
					periodInfo = PeriodInfoServiceImpl.decryptPrice(periodInfo);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				priceArray[customPeriodDataModelList.indexOf(customPeriodDataModel)]=periodInfo.getPriceStr();
				beTaxPriceArray[customPeriodDataModelList.indexOf(customPeriodDataModel)]=periodInfo.getBeforeTaxPrice();
			}
		}
		// Turns each code's arrays into tuples in list order, passing each slot, null included,
		// through null2String0.
		for(Entry<String,String[]> entry:result.entrySet()){
			String code=entry.getKey();
			String[] prices=entry.getValue();
			String[] beTaxPrices=beforeTaxResult.get(code);
			
			Tuples<String,String> tuples=newResult.get(code);
			if(tuples==null){
				tuples=new Tuples<String,String>();
				newResult.put(code, tuples);
			}
			for(int i=0;i<customPeriodDataModelList.size();i++){
				String price=prices[i];
				String beTaxPrice=beTaxPrices[i];
				tuples.add(StringUtil.null2String0(price),StringUtil.null2String0(beTaxPrice));
			}
		}
		return newResult;
	}
	
	/**
	 * 方法描述：以第一个待合并文件为模板，在本地默认目录生成新信息价文件，同名文件确认后覆盖
	 * @param newFileName
	 */
	private boolean createFile(String newFileName,String oldPeriodFileName) {		
		// The template for the new file is the first source file in the local month directory.
		try {
			String dir=WorkbenchSystemPathInfo.getMonthFilePath();
			String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
			boolean localFlag = false;
			boolean remoteFlag = false;
			String overWriteFileFullName = "";
			// Only an existing local file triggers the prompt. An answer of 0 counts as consent;
			// any other answer cancels creation.
			if (DataFileUtil.isFileExit(dir + newFileName + filterExtension)) {
				int result = WorkbenchDialogAssistant.openQuestion("您输入的"+showName+"【"+newFileName+"】在本地默认目录中存在同名，是否要覆盖？");
				if (result != 0) 
					return false;
				localFlag = true;
				remoteFlag = true;
				if(!localFlag){	
					boolean reReportPeriodFileExit = false;
					if(isComplexPrice){
						reReportPeriodFileExit=reportPeriodService.isMaterialReportPeriodFileExit(dir,newFileName);
					}else{
						reReportPeriodFileExit=reportPeriodService.isMathingReportPeriodFileExit(dir,newFileName);
					}	
					if(reReportPeriodFileExit){
						int remoteResult = WorkbenchDialogAssistant.openQuestion("您输入的"+showName+"【"+newFileName+"】在库中存在同名，是否要覆盖？");
						if (remoteResult != 0) 
							return false;
						remoteFlag = true;
					}				
				}
			}
			
			// When overwriting, the dialog is flagged and the full target path is passed on as the
			// file to overwrite.
			if (localFlag || remoteFlag) {
				((CombinePeriodDialog) composite.getMotherDialog()).setOverwirte(true);
				overWriteFileFullName = dir + newFileName + filterExtension;
			}
			// The template path is the month path, the first file's name and the extension, the
			// same place the source files are read from.
			doingCreatePeriodFile(newFileName,dir, WorkbenchSystemPathInfo.getMonthFilePath()+oldPeriodFileName+filterExtension,localFlag, remoteFlag, overWriteFileFullName);
			return true;
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();			
		}
		// Any failure is reported (service errors as a message, others as a printed stack trace)
		// and returns false, which ends the merge.
		return false;
	}
	
	/**
	 * 方法描述：生成新合并信息价文件
	 * @param fileName:信息价文件名
	 * @param dir：本地文件夹
	 * @param templateFullName：模板文件名
	 * @param localFlag：本地存在新建信息价文件已存在
	 * @param remoteFlag：库里中存在新建信息价文件已存在
	 * @param overWriteFileFullName：保存新建信息价文件名
	 * @return
	 * @throws RemoteBusinessException
	 */
	private byte[] doingCreatePeriodFile(String fileName,String dir,String templateFullName, boolean localFlag, boolean remoteFlag, String overWriteFileFullName) {
		// A blank name or template path throws; createFile catches it and shows the message.
		if (fileName == null || fileName.equals("") || templateFullName==null || templateFullName.trim().equals("")) {
			throw new RemoteBusinessException("文件名不能为空。");
		}
		String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
		// With remoteFlag set, the same-named remote file is removed through the service before
		// the local file is created.
		if (remoteFlag) {
			List<String> lstDeleteFileName = new ArrayList<String>();
			lstDeleteFileName.add(fileName);
			if(isComplexPrice){
				reportPeriodService.removeMaterialReportPeriodFiles(lstDeleteFileName);
			}else{
				reportPeriodService.removeMathingReportPeriodFiles(lstDeleteFileName);
			}	
			
		}
		//在软件默认路径中生成同名的信息价文件
		byte[] templateData=DataFileUtil.createReportPeriodFile(dir + fileName + filterExtension,templateFullName,localFlag,overWriteFileFullName);
		// createFile does not use the returned bytes; it checks only that no exception occurred.
		return templateData;
	}
	
	/**
	 * 方法说明：添加合并文件
	 */
	public void addPeriodFile(){
		// The selection dialog receives the current list. Each name picked there becomes an entry
		// with weight 0.0 and selected set.
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		MaterialPriceFileSelectDialog materialPriceFileSelectDialog=new MaterialPriceFileSelectDialog(activeShell,isComplexPrice);
		materialPriceFileSelectDialog.setCustomPeriodDataModelList(customPeriodDataModelList);
		if (materialPriceFileSelectDialog.open() == Dialog.OK) {
			List<String> selectFileNames = materialPriceFileSelectDialog.getSelectedPriceFileNames();
			if(selectFileNames==null || selectFileNames.isEmpty()){
				return;
			}
			StringBuffer buff=new StringBuffer("");
			for(String name:selectFileNames){
				if(name==null || name.trim().equals("")){
					continue;
				}
				CustomPeriodDataModel customPeriodDataModel=new CustomPeriodDataModel();
				customPeriodDataModel.setProportion(new Double(0D));
				customPeriodDataModel.setName(name);
				customPeriodDataModel.setSelected(true);
				// A name already in the list is skipped and reported in one combined message after
				// the loop.
				if(customPeriodDataModelList.contains(customPeriodDataModel)){
					buff.append("\n【"+name+"】");
					continue;
				}
				//更新显示
				if (fileGridTreeViewer != null) {
					// The new row is appended after the last grid row and checked; the entry joins
					// the list only when the viewer exists.
					GridItem newItem = new GridItem(fileGrid, SWT.NONE, fileGrid.getItems().length);
					assemblyItem(customPeriodDataModel, newItem);	
					newItem.setChecked(true);
					//更新信息价列表数据集
					customPeriodDataModelList.add(customPeriodDataModel);
				}
			}
			if(buff!=null && !buff.toString().equals("")){
				WorkbenchDialogAssistant.openInfomation("不添加列表已存在的重复"+showName+"："+buff.toString()+"。");
			}
			fileGridTreeViewer.getGrid().deselectAll();
			// Refilling from the list makes the viewer the single source of rows.
			queryReportFileList();
		}	
	}
	
	/**
	 * 方法说明：封装信息价对象到列表行对象中
	 * @param customPeriodDataMode
	 * @param newItem
	 */
	private void assemblyItem(CustomPeriodDataModel customPeriodDataMode, GridItem newItem) {
		if (customPeriodDataMode == null)
			return;
		
		newItem.setText(0, StringUtil.getStringWhetherNull(customPeriodDataMode.getName()));
		// The weight cell shows String.valueOf of the Double, for example "0.0" for a newly added
		// file.
		newItem.setText(1, String.valueOf(customPeriodDataMode.getProportion()));
		newItem.setData(customPeriodDataMode);
	}
	
	/**
	 * 方法说明：删除所选文件
	 */
	public void removePeriodFile() {
		if(fileGrid==null ){
			WorkbenchDialogAssistant.openInfomation("系统获取不到数据列表。");
			return;
		}
		if(fileGrid!=null && fileGrid.getSelectionCount()>0 ){
			GridItem[] selectedItems =  fileGrid.getSelection();
			List<CustomPeriodDataModel> selectedList=new ArrayList<CustomPeriodDataModel>();
			StringBuffer strBuff=new StringBuffer("");
			for(int i=0;i<selectedItems.length;i++){
				// Grid rows carry their CustomPeriodDataModel as data, set by assemblyItem or the
				// viewer; rows without data are ignored.
				CustomPeriodDataModel customPeriodDataModel=selectedItems[i]==null? null: (CustomPeriodDataModel)selectedItems[i].getData();
				if (customPeriodDataModel != null) {
					selectedList.add(customPeriodDataModel);
					strBuff.append("\n【"+customPeriodDataModel.getName()+"】");
				}
			}
			if(WorkbenchDialogAssistant.openConfirm("确定要移除报"+showName+strBuff.toString()+"吗？")){
				double countPropertion=0.0;
				// Removed entries' weights are added up and subtracted from the running total.
				// Entries from addPeriodFile start at 0.0, so the unboxing works for them.
				for(CustomPeriodDataModel customPeriodDataModel:selectedList){
					customPeriodDataModelList.remove(customPeriodDataModel);
					countPropertion+=customPeriodDataModel.getProportion();
				}
				changeMessage(false,countPropertion);
				queryReportFileList();
			}
		}else{
			WorkbenchDialogAssistant.openInfomation("请选择需要移除的"+showName+"！");
		}
	}
	
	
	/**
	 * 方法说明：如果移除项目，则比例要减去这比例，如果添加项目，则比例要添加这些比例
	 * @param isAdd
	 */
	void changeMessage(boolean isAdd,double propertion){
		// The running total is kept as a string in the action group and parsed as a Double; a
		// blank string counts as 0.
		String currentPro=composite.getActionGroup().getCurrentPro();
    	Double pro=0D;
    	if(currentPro!=null && !currentPro.trim().equals("")){
			pro=Double.valueOf(currentPro);    		
    	}
    	if(isAdd){
			pro+=propertion;
		}else{
			// Subtraction happens only while the total is above 0, so a total already at 0 is left
			// unchanged.
			if(pro>0.0D)
			pro-=propertion;
		}
    	// The stored total and the label are truncated to an int. For example, 70 minus 30.5 gives
    	// 39.5, which is shown as 39.
    	composite.getActionGroup().setCurrentPro(StringUtil.formatDecimalByDef(pro.intValue()));
    	composite.getActionGroup().getLabelCurrentPro().setText("当前权重和值："+StringUtil.formatDecimalByDef(Integer.valueOf(pro.intValue()))+"（%）");
    	composite.getActionGroup().getLabelCurrentPro().redraw();
	}
}
