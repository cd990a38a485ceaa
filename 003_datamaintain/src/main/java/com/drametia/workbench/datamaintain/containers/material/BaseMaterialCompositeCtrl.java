/*
 * Drives one material-library panel: each toolbar action (pick, add, edit, delete, import from an
 * .mdb file, an H2 user-database file or an xls sheet, export to xls) is a public method here that
 * reads the panel's grid and chapter tree, calls IMaterialService and then refreshes the panel.
 * The panel, its grid, its table container and the source metaSrc come from BaseMaterialComposite
 * once, at construction. Before any call that builds a MateDest, updateMateKey re-reads the chosen
 * material DB into mateKey and switches the shared service's connection to this panel's library,
 * so the key field is the state every action shares. Edits and additions end by redrawing grid
 * rows, while deletes and imports end by re-querying the paged table.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IFileTransfer;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.xls.AbstractExcelExport;
import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialDetailDialog;
import com.drametia.workbench.datamaintain.containers.quota.ImportUserMateDialog;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialSrc;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.dialog.ImportUserDataDialog;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.CLFileTransfer;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * 用户补充材料/系统材料
 */
public class BaseMaterialCompositeCtrl {
	/**
	 * Owning panel; the source of the grid viewer, the source, the table and directory containers,
	 * the shell and the optional parent dialog.
	 */
	private BaseMaterialComposite composite;
	/**
	 * Taken from the viewer at construction; doingEdit replaces it with the table container's
	 * grid, so the methods that run after it use that grid.
	 */
	private Grid dataGrid;
	// 材料来源
	private MaterialSrc metaSrc;
	// 查询接口
	private IMaterialService materialService;
	// 材料DB
	private String mateKey = MateDBHolder.getInstance().getMateDBKey() == null ? MateDest.MateDB.getDefaultMateDB().getKey() : MateDBHolder.getInstance().getMateDBKey();
	/**
	 * Paged list of materials; delete, add and the xls import refresh the table through it.
	 */
	private CommonTableContainer tableContainer;
	private GridTreeViewer dataGridTreeViewer;
	private String title;
	/**
	 * Holds the last xls import dialog so that its import count can be read after it closes;
	 * inside doImportXLS's conflict branch a local of the same name hides it.
	 */
	private ImportUserMateDialog dialog;
	/**
	 * A new list for each xls import, handed to the import dialog; whatever it holds once that
	 * dialog returns 0 is treated as conflicting materials.
	 */
	private ArrayList<MaterialDataModel> existMaterials;

	/**
	 * The title depends only on the source: Mate_SRC_C gives 用户补充材料, any other source gives 系统材料,
	 * and the title is passed to every detail dialog this class opens.
	 */
	public BaseMaterialCompositeCtrl(BaseMaterialComposite baseMaterialComposite) {
		this.composite = baseMaterialComposite;
		if (baseMaterialComposite != null) {
			this.dataGridTreeViewer = this.composite.getDataGridTreeViewer();
			this.dataGrid = this.dataGridTreeViewer.getGrid();
			this.metaSrc = baseMaterialComposite.getMetaSrc();
			this.tableContainer = baseMaterialComposite.getTableContainer();
		}
		initQueryService();
		if (this.metaSrc.equals(MaterialSrc.Mate_SRC_C)) {
			this.title = "用户补充材料";
		} else {
			this.title = "系统材料";
		}
	}

	/**
	 * Creates the service once; the factory's service is later re-pointed by updateMateKey rather
	 * than rebuilt.
	 */
	private void initQueryService() {
		if (this.materialService == null) {
			this.materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		}
	}

	/**
	 * Needs exactly one selected row; zero or several rows show a prompt and nothing is handed
	 * back.
	 */
	public void doingSelect() {
		if (dataGrid == null || dataGrid.getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("请选择材料！");
			return;
		}
		GridItem gridItem = dataGrid.getSelection()[0];
		MaterialDataModel materialDataModel;
		materialDataModel = (gridItem == null ? null : (MaterialDataModel) gridItem.getData());
		if (materialDataModel != null) {
			// Stamps the source code on the chosen model so the receiver knows which library it
			// came from; the model is handed to the panel even when the row has no data.
			materialDataModel.setMateSrc(metaSrc.getSrc());
		}
		composite.setSelectedMaterialDataModel(materialDataModel);
		if (composite.getMotherDialog() != null) {
			composite.getMotherDialog().close();
		}
	}

	/**
	 * Removes every selected row and then re-queries the current page of the current chapter.
	 */
	public void doingDelete() {
		if (this.tableContainer == null) {
			WorkbenchDialogAssistant.openInfomation("系统获取不到数据列表。");
			return;
		}
		if (this.dataGrid != null && dataGrid.getSelectionCount() == 0) {
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的材料！");
			return;
		}
		if (!WorkbenchDialogAssistant.openConfirm("确定要删除所选的材料吗？")) {
			return;
		}
		// 满足条件执行删除操作
		GridItem[] gridItems = dataGrid.getSelection();
		// Refreshed once before the loop, so every removal in this batch goes to the same DB and
		// library.
		updateMateKey();
		for (GridItem gridItem : gridItems) {
			MaterialDataModel materialDataModel = (gridItem == null ? null : (MaterialDataModel) gridItem.getData());
			try {
				// Rows are removed one by one by number; the first failure shows a message and
				// returns, rows removed before it stay removed, and the table is not re-queried in
				// that case.
				materialService.removeMaterial(materialDataModel.getNumber(), new MateDest(mateKey, metaSrc.getSrc()));
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				WorkbenchDialogAssistant.openInfomation("删除材料操作失败。");
				return;
			}
		}
		// Re-queries the same chapter and page number, so the user stays where they were after the
		// deleted rows disappear.
		int pageNo = tableContainer.getPageBar().getCurrentPage();
		String selectChapterCode = getSelectChapterCode();
		tableContainer.queryList(selectChapterCode, pageNo);
	}

	/**
	 * 导入08补充库
	 */
	public void import08BCMate() {
		// Lets the user pick an .mdb file and transfers it into the current library inside a
		// progress dialog that cannot be cancelled.
		FileDialog fileDialog = new FileDialog(composite.getShell());
		fileDialog.setFilterExtensions(new String[] { "*.mdb" });
		fileDialog.setFilterNames(new String[] { "补充材料库文件 (*.mdb)" });
		final String fileName = fileDialog.open();
		if (StringUtil.isStringEmptyOrNull(fileName)) {
			return;
		}
		File file=new File(fileName);
		if(!file.exists()){
			WorkbenchDialogAssistant.openInfomation("选取的文件不存在");
			return;
		}
		// A final buffer lets the anonymous runnable hand its result text back; an empty buffer
		// afterwards means success.
		final StringBuffer result = new StringBuffer();
		ProgressDialog dialog = new ProgressDialog(composite.getShell(), "导入08补充材料库");
		// Refreshed before the runnable starts because the runnable reads the mateKey field when
		// it builds its MateDest.
		updateMateKey();
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("正在导入……", -1);
					IFileTransfer transfer = new CLFileTransfer();
					// A non-empty string from the transfer is kept as the message to show; an
					// empty or null one counts as success.
					String resultStr = transfer.transFile(fileName, new MateDest(mateKey, metaSrc.getSrc()), MateDestUtil.current('A'));
					if (!StringUtil.isStringEmptyOrNull(resultStr)) {
						result.append(resultStr);
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			WorkbenchDialogAssistant.openInfomation("导入08补充材料库失败。");
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// On success both the chapter tree and the material DB list are reloaded; otherwise only
		// the returned text is shown and nothing is refreshed.
		if (StringUtil.isStringEmptyOrNull(result.toString())) {
			composite.getDirectoryContainer().refreshQuotaChapters();
			composite.getDirectoryContainer().refreshBCMaterialDB();
		} else {
			WorkbenchDialogAssistant.openInfomation(result.toString());
		}
	}

	/**
	 * Opens the generic user-data import dialog with importFile overridden to copy a chosen
	 * database file into the workbench's UserData folder.
	 */
	public void importUserMateDB(){
		ImportUserDataDialog recycleDialog = new ImportUserDataDialog(null, "材料库") {
			protected  void importFile() {
				if (StringUtil.isEmpty(importPath)) {
					this.txtUsername.setText("");
					WorkbenchDialogAssistant.openInfomation("请先选择文件。");
					return;
				}
				if (!FileUtil.fileExist(importPath)) {
					WorkbenchDialogAssistant.openInfomation("找不到文件，请检查文件名是否正确。");
					return;
				}
				boolean isOverWrite = false;
				String folderName = "";
				// The target folder follows importType; a type matching neither constant leaves
				// folderName empty, so the file goes straight under UserData.
				if (QUOTADATA.equals(importType)) {
					folderName = "定额库" + File.separator + "用户补充定额库";
				} else if (MATERIALDATA.equals(importType)) {
					folderName = "材料库" + File.separator + "用户补充材料库";
				}
				File userDataPath = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(), new String[] { "UserData", folderName });
				String fileName = FileUtil.getFileName(importPath);
				// Example: importPath ending in x.h2.db with the material type gives
				// <workbench>/UserData/材料库/用户补充材料库/x.h2.db as the destination.
				String desFile = userDataPath.getPath() + File.separator + fileName;
				if (FileUtil.fileExist(desFile)) {
					isOverWrite = WorkbenchDialogAssistant.openQuestion("文件(" + fileName + ")是否覆盖该文件?") == 0 ? false : true;
				}
				if (isOverWrite) {
					return;
				}
				// 判断主程序是否开启，如果开启，那么不导入
				IMainAppComm mainAppComm = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
				// Any entry in the main application's port map blocks the import and closes the
				// dialog without copying.
				if (mainAppComm.getAppServerPortMap().size() > 0) {
					WorkbenchDialogAssistant.openWarning("主程序正在运行，数据库文件被占用请先关闭主程序。");
					close();
					return;
				}
				// H2数据库连接先关闭
				ServiceDBImplFactory.getInstance().closeUserDBConnection(importType);
				File importFile = new File(importPath);
				File desFiles = new File(desFile);
				if (FileUtil.isCopyFile(importFile, desFiles, true)) {
					// 拷贝.conf配置文件
					int indexOf = fileName.lastIndexOf(".h2.db");
					String confFileName = indexOf < 0 ? fileName : fileName.substring(0, indexOf);
					String desConfFile = userDataPath.getPath() + File.separator + confFileName + ".conf";
					String confFilePath = FileUtil.getParentPath(importPath) + confFileName + ".conf";
					if (FileUtil.fileExist(confFilePath)) {
						FileUtil.copyFile(confFilePath, desConfFile);
					}
					WorkbenchInfomationDialog workbenchInfomationDialog = new WorkbenchInfomationDialog(ShellUtils.getActiveShell(), "提示信息", "成功导入用户数据。", Display.getCurrent().getSystemImage(SWT.ICON_INFORMATION));
					workbenchInfomationDialog.open();
					close();
					// Flag read by the caller through isDBisEdit once open returns, to decide
					// whether connections and views must be rebuilt.
					DBisEdit = true;
				} else {
					WorkbenchDialogAssistant.openInfomation("导入用户数据失败。请重试或重启后重新导入");
				}
			}
		};

		// Only a dialog result of 0 together with a completed copy triggers the refresh; the
		// connection map is renewed so the copied file is used, then the tree and the table are
		// reloaded.
		if (recycleDialog.open() == 0) {
			if (recycleDialog.isDBisEdit()) {
				// 数据导入成功
				ServiceDBImplFactory.getInstance().upDateConnectionMap(IMaterialService.class);
				// 先切换再初始化
	            ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class, MateDestUtil.current('C'));
				composite.getDirectoryContainer().initDirctoryTree();
				composite.getTableContainer().queryList();
			}
		}
	}


	/**
	 * 导入补充材料库(xls)格式
	 * 
	 * @param shell
	 */
	public void doImportXLS(Shell shell) {
		// The column-identification file is chosen by the ERP flag and must exist under the xls
		// import folder, or the import stops before any dialog opens.
		String identify = "UserMateIdentifyGrid.xml";
		if (GlobalParams.isErpEnable()) {
			identify = "UserErpMateIdentifyGrid.xml";
		}
		existMaterials = new ArrayList<MaterialDataModel>();
		
		String currentChapterCode = getSelectChapterCode();
		File file = new File(WorkbenchSystemPathInfo.getImportXlsFilePath() + identify);
		if (!file.exists()) {
			WorkbenchDialogAssistant.openInfomation("系统找不到指定的文件。");
			return;
		}
		updateMateKey();
		// The dialog does the main import itself with the service, chapter, key and source given
		// here, and collects the rows it found already present into existMaterials.
		dialog = new ImportUserMateDialog(shell, new UserMateIdentify(identify), materialService, currentChapterCode, mateKey, metaSrc);
		dialog.setExistMaterials(existMaterials);
		int open = dialog.open();
		//0表示导入成功
		if(open != 0){
			return;
		}
		// Example: the dialog imports 10 rows and 3 processed plus 2 unprocessed conflicts come
		// back with result 1025, so 15 is reported; with 1026 only the 3 are added, so 13.
		int importCnt = dialog.getImportCnt();
		if(!CollectionUtil.isEmpty(existMaterials)){
			ProcessConfictMateDialog dialog = new ProcessConfictMateDialog(shell, existMaterials, materialService);
			int confResult = dialog.open();
			// Result 1025 writes both conflict lists in a background step, 1026 adds only the
			// processed list on the calling thread, and any other result writes no conflicts and
			// leaves the count unchanged.
			if(confResult == 1025){
				final List<MaterialDataModel> processMates = dialog.getProcessMates();
				final List<MaterialDataModel> unProcessMates = dialog.getUnProcessMates();
				importCnt += (processMates == null ? 0 : processMates.size());
				importCnt += (unProcessMates == null ? 0 : unProcessMates.size());
				WidgetFactory.runUnknownStepProgress(composite.getShell(), "导入材料", new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException,InterruptedException {
						monitor.beginTask("正在导入……", -1);
						if (!CollectionUtil.isEmpty(processMates)) {
							addMateToDB(processMates);
						}
						if(!CollectionUtil.isEmpty(unProcessMates)){
							// Unprocessed conflicts are removed before being added again, so the
							// saved rows replace the ones already stored under those numbers.
							removeMate(unProcessMates);
							addMateToDB(unProcessMates);
						}
					}
				});
			}else if(confResult == 1026){
				List<MaterialDataModel> processMates = dialog.getProcessMates();
				if(!CollectionUtil.isEmpty(processMates)){
					addMateToDB(processMates);
					importCnt+=processMates.size();
				}
			}
		}
		// The count is always reported, even when it is zero, but the table is only re-queried
		// when something was imported.
		WorkbenchDialogAssistant.openInfomation(String.format("成功导入%d条用户补充材料。", importCnt));
		if (importCnt > 0) {
			tableContainer.queryList();
		}
	}
	
	/**
	 * Called before each service call that builds a MateDest, so the call uses the material DB
	 * currently chosen in the holder, and points the shared service at this panel's library.
	 */
	private void updateMateKey(){
		// A null key in the holder falls back to the default DB's key, which is the same rule the
		// field initializer uses.
		mateKey = MateDBHolder.getInstance().getMateDBKey() == null ? MateDest.MateDB.getDefaultMateDB().getKey() : MateDBHolder.getInstance().getMateDBKey();
		ServiceDBImplFactory.getInstance().swichMaterialUserDBConnection(IMaterialService.class, new MateDest(mateKey, metaSrc.getSrc()));
	}

	/**
	 * Writes the whole list in one batch call; a null or empty list returns before the key or the
	 * connection is touched.
	 */
	private void addMateToDB(List<MaterialDataModel> materialDataModels) {
		if (CollectionUtil.isEmpty(materialDataModels)) {
			return;
		}
		updateMateKey();
		materialService.batchSaveMaterial(materialDataModels, new MateDest(mateKey, metaSrc.getSrc()));
	}
	
	/**
	 * Removes each material by number; a RemoteBusinessException skips only that item so the rest
	 * are still removed, while any other exception ends the loop and reaches the caller.
	 */
	private void removeMate(List<MaterialDataModel> unProcessMates) {
		if(CollectionUtil.isEmpty(unProcessMates)){
			return;
		}
		updateMateKey();
		for (MaterialDataModel materialDataModel : unProcessMates) {
			try {
				materialService.removeMaterial(materialDataModel.getNumber(), new MateDest(mateKey, metaSrc.getSrc()));
			} catch (RemoteBusinessException e) {
				// a conflict with the system library has nothing to remove in this one
			}
		}
	}
	
	/**
	 * 保存材料到材料库，replace == true
	 * @param materialDataModels
	 */
	public void updateMateToDB(List<MaterialDataModel> materialDataModels){
		if (CollectionUtil.isEmpty(materialDataModels)) {
			return;
		}
		updateMateKey();
		for (MaterialDataModel materialDataModel : materialDataModels) {
			materialService.saveMaterial(materialDataModel, true, new MateDest(mateKey, metaSrc.getSrc()));
		}
	}

	/**
	 * Adds a material to the selected chapter; chapter code "01" and any chapter that has
	 * sub-chapters are refused, so only chapters without children receive new materials.
	 */
	public void doingAdd() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		String currentChapterCode = getSelectChapterCode();
		if (currentChapterCode == null || currentChapterCode.trim().equals("")) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
			return;
		}
		// 如果分类的树节点还有子树个分类，那么不能新增材料
		updateMateKey();
		List<Chapter> chapterList = materialService.queryChapters(currentChapterCode, new MateDest(mateKey, metaSrc.getSrc()));
		if ("01".equals(currentChapterCode) || (chapterList != null && chapterList.size() > 0)) {
			WorkbenchDialogAssistant.openInfomation("当前树选择节点含有子节点，不能进行新增操作。");
			return;
		}
		MaterialDetailDialog materialDetailDialog = new MaterialDetailDialog(activeShell, false, currentChapterCode, metaSrc, composite.getViewForWhat(), materialService, title);
		// A blank model carrying only the chapter code as its type is filled in by the detail
		// dialog; a result of 0 puts it at the top of the grid.
		MaterialDataModel materialDataModel = new MaterialDataModel();
		// 清单分类代码
        materialDataModel.setType(currentChapterCode);
		materialDetailDialog.setMaterialDataModel(materialDataModel);
		if (materialDetailDialog.open() == 0) {
			//刷新表格...
			List<MaterialDataModel> addItems = new ArrayList<MaterialDataModel>();
			addItems.add(materialDataModel);
			afterAddMaterial(addItems);
		}
	}

	/**
	 * Puts the new models in front of the rows the grid held before, re-queries page 1 of the
	 * chapter, restores the page number shown on the bar (0 becomes 1) and then sets the earlier
	 * list as the viewer input with the first new model selected.
	 */
	private void afterAddMaterial(List<MaterialDataModel> materialDataModels) {
		if(CollectionUtil.isEmpty(materialDataModels)){
			return;
		}
		if (tableContainer == null || tableContainer.getDataGridTreeViewer() == null) {
			return;
		}
		if(CollectionUtil.isEmpty(materialDataModels)){
			return;
		}
		// This list is read before queryList runs, so the input set afterwards is the pre-query
		// rows with the new ones added in front.
		List<MaterialDataModel> inputs = (List<MaterialDataModel>) dataGrid.getData();
		if(inputs == null){
			inputs = new ArrayList<>();
		}
		inputs.addAll(0, materialDataModels);
		String chapterCode = getSelectChapterCode();
		PageBarComposite pageBar = tableContainer.getPageBar();
		int currentPage = pageBar.getCurrentPage();
		if(currentPage == 0){
			currentPage = 1;
		}
		tableContainer.queryList(chapterCode, 1);
		pageBar.setCurrentPage(currentPage);
		dataGridTreeViewer.setInput(inputs);
		dataGridTreeViewer.setSelection(new StructuredSelection(materialDataModels.get(0)));
	}

	/**
	 * Returns null when the panel or its directory container is missing; callers treat null like
	 * an empty code.
	 */
	private String getSelectChapterCode() {
		return composite != null && composite.getDirectoryContainer() != null ? composite.getDirectoryContainer().getCurrentChapterCode() : null;
	}

	/**
	 * 用材料数据刷新表格行
	 * 
	 * @param gridItem
	 * @param materialDataModel
	 */
	private void assemblyItem(GridItem gridItem, MaterialDataModel materialDataModel) {
		gridItem.setText(0, StringUtil.getStringWhetherNull(materialDataModel.getMateNumber()));
		gridItem.setText(1, StringUtil.getStringWhetherNull(materialDataModel.getName()));
		gridItem.setText(2, StringUtil.getStringWhetherNull(materialDataModel.getSpec()));
		gridItem.setText(3, StringUtil.getStringWhetherNull(materialDataModel.getUnit()));
		gridItem.setText(4, StringUtil.formatDecimalByDef(materialDataModel.getPrice()));
		gridItem.setText(5, StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(materialDataModel.getRCJType())));
		if (MaterialSrc.Mate_SRC_C == metaSrc && GlobalParams.isErpEnable()) {
			if(this.dataGrid.getColumnCount() >5){
				gridItem.setText(6, StringUtil.getStringWhetherNull(materialDataModel.getErpCode()));
			}
			if(this.dataGrid.getColumnCount()>8){
				gridItem.setText(9, StringUtil.getStringWhetherNull(materialDataModel.getErpRemark()));
			}
		}
		if (MaterialSrc.Mate_SRC_C == metaSrc) {
			gridItem.setText(7, StringUtil.formatDecimalByDef(materialDataModel.getBeforeTaxPrice()));
			gridItem.setText(8, StringUtil.formatDecimalByDef(materialDataModel.getAfterTaxPrice()));
		}
		gridItem.setData(materialDataModel);
	}

	/**
	 * Edits the single selected material in place; zero or several rows, or a row without data,
	 * stop with a prompt.
	 */
	public void doingEdit() {
		if (this.tableContainer == null) {
			WorkbenchDialogAssistant.openInfomation("系统获取不到数据列表。");
			return;
		}
		dataGrid = tableContainer.getDataGrid();
		if (this.dataGrid == null || this.dataGrid.getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("请选择需要编辑的材料！");
			return;
		}
		GridItem gridItem = this.dataGrid.getSelection()[0];
		MaterialDataModel materialDataModel = (MaterialDataModel) gridItem.getData();
		if (materialDataModel == null) {
			WorkbenchDialogAssistant.openInfomation("无法获取到相应材料！");
			return;
		}
		List<CustomizeMaterialContent> customizeMaterialContentList = new ArrayList<>();
		updateMateKey();
		// 获取关联材料或者工料机
		if (materialDataModel.isHasContent()) {
			String number = materialDataModel.getNumber();
			if (number != null && !number.equals("")) {
				List<MaterialDataModel> sonMaterialDataModelList = materialService.queryMaterialsByCode(number, new MateDest(mateKey, metaSrc.getSrc()));
				List<ContentDataModel> contentDataModelList = sonMaterialDataModelList.get(0).getContentDataModelList();
				customizeMaterialContentList = assemblyCustomizeMaterialContent(sonMaterialDataModelList, contentDataModelList);
			}
		}
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The chapter check comes after the content query, so a missing chapter code aborts only
		// after that query has already run.
		String currentChapterCode = composite.getDirectoryContainer().getCurrentChapterCode();
		if (currentChapterCode == null || currentChapterCode.trim().equals("")) {
			WorkbenchDialogAssistant.openInfomation("系统获取不到树节点的章节编码。");
			return;
		}
		MaterialDetailDialog materialDetailDialog = new MaterialDetailDialog(activeShell, true, currentChapterCode, metaSrc, composite.getViewForWhat(), materialService, title);
		materialDetailDialog.setListCustomizeMaterialContent(customizeMaterialContentList);
		// 设置材料数据模型实例
		materialDetailDialog.setMaterialDataModel(materialDataModel);
		if (materialDetailDialog.open() == 0) {
			if (tableContainer == null || tableContainer.getDataGridTreeViewer() == null) {
				return;
			}
			// 实时设置
			assemblyItem(gridItem, materialDataModel);
			//选中编辑的此行
			dataGrid.select(dataGrid.indexOf(gridItem));
		}
	}

	/**
	 * 组装 CustomizeMaterialContent
	 * 
	 * @param sonMaterialDataModelList
	 * @param contentDataModelList
	 */
	private List<CustomizeMaterialContent> assemblyCustomizeMaterialContent(List<MaterialDataModel> sonMaterialDataModelList, List<ContentDataModel> contentDataModelList) {
		List<CustomizeMaterialContent> customizeMaterialContentList = new ArrayList<CustomizeMaterialContent>();
		Map<String, ContentDataModel> contentDataModelMap = new HashMap<String, ContentDataModel>();
		// 去除重复材料代码
		if (contentDataModelList != null && contentDataModelList.size() > 0) {
			for (ContentDataModel contentDataModel : contentDataModelList) {
				if (contentDataModel != null && contentDataModel.getMaterialCode() != null && !contentDataModelMap.containsKey(contentDataModel.getMaterialCode())) {
					contentDataModelMap.put(contentDataModel.getMaterialCode(), contentDataModel);
				}
			}
		}
		if (sonMaterialDataModelList != null && sonMaterialDataModelList.size() > 0) {
			// This removes the first element from the caller's list itself, so that list is
			// changed after the call.
			sonMaterialDataModelList.remove(0);// 去除第一个材料
			for (MaterialDataModel materialDataModel : sonMaterialDataModelList) {
				if (materialDataModel != null && materialDataModel.getNumber() != null) {
					ContentDataModel temp = new ContentDataModel();
					if (contentDataModelMap.containsKey(materialDataModel.getNumber())) {
						temp = contentDataModelMap.get(materialDataModel.getNumber());
					}
					CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModel, temp);
					customizeMaterialContentList.add(customizeMaterialContent);
				}
			}
			return customizeMaterialContentList;
		}
		return customizeMaterialContentList;
	}

	public BaseMaterialComposite getComposite() {
		return composite;
	}

	public MaterialSrc getMetaSrc() {
		return metaSrc;
	}

	public String getMateKey() {
		return mateKey;
	}
	
	/**
	 * 获得导出文件保存的路径
	 * 
	 * @param shell
	 *            父窗口
	 * @param sModelCode
	 *            初始目录，为空时使用工作台目录
	 * @return 返回导出文件路径名，取消覆盖时返回null
	 */
	private String getExportFilePath(Shell shell, String sModelCode) {
		// The initial folder falls back to the workbench path when none is given; a dialog cancel
		// returns null, and declining the overwrite prompt also returns null.
		String filePath = sModelCode;
		// 为空时默认使用工作台目录
		if (StringUtil.isStringEmptyOrNull(filePath)) {
			filePath = SystemPathInfo.getWorkBenchPath();
		}

		// 选择要保存的文件名称
		FileDialog desFileDialog = new FileDialog(shell, SWT.SAVE);
		desFileDialog.setText("选择保存的目录.");
		String[] filterExt = { "*.xls" };
		desFileDialog.setFilterExtensions(filterExt);
		String Selected[] = { "Excel文件(*.xls)" };
		desFileDialog.setFilterNames(Selected);
		desFileDialog.setFilterPath(filePath);
		filePath = desFileDialog.open();
		// 如果选择的dest路径，
		if (filePath != null && !"".equals(filePath)) {
			File file = new File(filePath);
			// 判断是否覆盖原文件。
			if (file.exists()) {
				int result = WorkbenchDialogAssistant.openQuestion("覆盖原有文件", "取消", "文件名已存在，是否覆盖?");
				if (result != 0) {
					return null;
				}
			}
		}
		return filePath;
	}


	/**
	 * 导出xls(补充材料库)
	 */
	public void doExportXLS() {
		// Writes every material of the library to an .xls file chosen by the user, running the
		// export in a progress dialog that cannot be cancelled.
		final String exportFilePath = getExportFilePath(composite.getShell(), null);
		if (StringUtil.isStringEmptyOrNull(exportFilePath)) {
			return;
		}
		// Exports the library this controller shows (the user library from its toolbar).
		updateMateKey();
		final List<MaterialDataModel> allMates = materialService.queryAllMaterialOfMateDest(MateDestUtil.current('C'));
		// An empty library stops here, before the existing file is deleted or any dialog is
		// opened.
		if (CollectionUtil.isEmpty(allMates)) {
			WorkbenchDialogAssistant.openInfomation("补充材料无材料，无法导出！");
			return;
		}
		File expFile = new File(exportFilePath);
		// The old file is deleted first; the user already agreed to overwrite it in
		// getExportFilePath.
		if (expFile.exists()) {
			expFile.delete();
		}
		ProgressDialog dialog = new ProgressDialog(composite.getShell(), "导出补充材料库");
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("正在导出……", -1);
					String[] heads = { "编号", "名称", "规格", "单位", "单价", "不含税价格", "含税价格","人材机类型","物资编码","物资备注" };
					if(!GlobalParams.isErpEnable()){
						// Without ERP the last two headers are cut: copyOfRange(0, 10 - 2) keeps
						// the first eight columns.
						heads = Arrays.copyOfRange(heads, 0, heads.length-2);
					}
					AbstractExcelExport<MaterialDataModel> exporter = new AbstractExcelExport<MaterialDataModel>(allMates, heads) {
						@Override
						protected Object getFieldValue(MaterialDataModel t, String header) {
							if ("编号".equals(header)) {
								return t.getMateNumber();
							} else if ("名称".equals(header)) {
								return t.getName();
							} else if ("规格".equals(header)) {
								return t.getSpec();
							} else if ("单位".equals(header)) {
								return t.getUnit();
							} else if ("单价".equals(header)) {
								return t.getPrice();
							} else if ("不含税价格".equals(header)) {
								return t.getBeforeTaxPrice();
							} else if ("含税价格".equals(header)) {
								return t.getAfterTaxPrice();
							} else if ("人材机类型".equals(header)) {
								return StringUtil.getStringWhetherNull(MaterialTypeUtil.getTypeText(t.getRCJType()));
							} else if ("物资编码".equals(header)) {
								return t.getErpCode();
							} else if ("物资备注".equals(header)) {
								return t.getErpRemark();
							}
							return null;
						}

						@Override
						protected int getColumnWidth(String header) {
							// Every listed column width is a grid width multiplied by the same
							// factor, e.g. 名称 gives 200 × 46 = 9200; an unknown header returns -1.
							final int GRID_COL_TO_EXCEL_COL = 46;
							if ("编号".equals(header)) {
								return 100 * GRID_COL_TO_EXCEL_COL;
							} else if ("名称".equals(header)) {
								return 200 * GRID_COL_TO_EXCEL_COL;
							} else if ("规格".equals(header)) {
								return 200 * GRID_COL_TO_EXCEL_COL;
							} else if ("单位".equals(header)) {
								return 50 * GRID_COL_TO_EXCEL_COL;
							} else if ("单价".equals(header)) {
								return 100 * GRID_COL_TO_EXCEL_COL;
							} else if ("不含税价格".equals(header)) {
								return 100 * GRID_COL_TO_EXCEL_COL;
							} else if ("含税价格".equals(header)) {
								return 100 * GRID_COL_TO_EXCEL_COL;
							} else if ("人材机类型".equals(header)) {
								return 60 * GRID_COL_TO_EXCEL_COL;
							} else if ("物资编码".equals(header)) {
								return 200 * GRID_COL_TO_EXCEL_COL;
							} else if ("物资备注".equals(header)) {
								return 250 * GRID_COL_TO_EXCEL_COL;
							}
							return -1;
						}
					};
					exporter.export(exportFilePath);
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			WorkbenchDialogAssistant.openInfomation("导出补充材料库失败。");
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after a finished export, and also after an InterruptedException, since that
		// catch does not return.
		WorkbenchDialogAssistant.openInfomation(new StringBuilder("成功导出：").append(exportFilePath).toString());
	}
}
