/*
 * Drives the quota maintenance screen: it handles the quota grid (pick, double-click, add, edit,
 * delete) through the quota service, then updates the grid and the two child panels, a
 * work-content text and a material tree. For a selected quota, the work name and content lines are
 * fetched by spec code and quota number. Each content line's material code is then looked up in
 * the material service to build the tree rows. The material library key is fixed at construction,
 * and the source database key is filled on the first lookup and then reused. It also imports a
 * quota library file and a user data file; the user file is copied into the workbench UserData
 * folder before the quota service is switched to the user database.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IFileReader;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.quota.dialog.QuotaDetailDialog;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.dialog.ImportUserDataDialog;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class QuotaMaintainCompositeCtrl {

	private QuotaMaintainComposite composite;
	private Grid dataGrid;
	/**
	 * Both services are created once, by initQueryService, when the controller is built.
	 */
	private IQuotaService quotaService;
	private IMaterialService materialService;
	private IFileReader accessFileReader;
	private QuotaWorkcontentComposite quotaMaintainCompositeWorkcontent;
	private QuotaMaterailComposite quotaMaintainCompositeMaterail;
	/**
	 * Material library key used to build a MateDest for every material lookup; set only in the
	 * constructor.
	 */
	private String mateKey;
	/**
	 * Source database key for material lookups; null until the first lookup fills it from a
	 * MateDest, then kept unless setMateDBKey replaces it.
	 */
	private String mateDBKey;

	public QuotaMaintainCompositeCtrl(QuotaMaintainComposite quotaMaintainComposite, Combo cboQuotaSpec) {
		// Falls back to the default material library's key when MateDBHolder holds no key.
		this.mateKey = MateDBHolder.getInstance().getMateDBKey() == null ? MateDest.MateDB.getDefaultMateDB().getKey() : MateDBHolder.getInstance().getMateDBKey();
		this.composite = quotaMaintainComposite;
		// With a null composite the grid and both child panel fields stay null.
		if (quotaMaintainComposite != null) {
			this.dataGrid = quotaMaintainComposite.getDataGrid();
			this.quotaMaintainCompositeWorkcontent = quotaMaintainComposite.getQuotaMaintainCompositeWorkcontent();
			this.quotaMaintainCompositeMaterail = quotaMaintainComposite.getQuotaMaintainCompositeMaterail();
		}
		initQueryService();
	}

	private void initQueryService() {
		// The null checks keep services already created if this runs again.
		if (quotaService == null) {
			quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		}
		if (materialService == null) {
			materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		}
	}

	/**
	 * 为表格添加双击动作
	 */
	public void addDbClickActionForGrid() {
		// A missing grid or anything but exactly one selected row stops with a prompt, so the
		// mother dialog only closes once a quota is picked.
		if (dataGrid == null || dataGrid.getSelectionCount() != 1) {
			WorkbenchDialogAssistant.openInfomation("请选择定额！");
			return;
		}
		GridItem selectedItem = dataGrid.getSelection()[0];
		QuotaDataModel quotaDataModel = selectedItem == null ? null : (QuotaDataModel) selectedItem.getData();
		// 设置数据
		composite.setSelectedQuotaDataModel(quotaDataModel);
		// 关闭窗口
		if (composite.getMotherDialog() != null) {
			composite.getMotherDialog().close();
		}
	}

	/**
	 * 为下级窗口填充数据
	 */
	public void fillDataForSonTable() {
		// With no single selection this list stays empty and txt stays empty, so the code below
		// fills both panels with empty values.
		List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		String txt = "";
		if (dataGrid != null && dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			QuotaDataModel quotaDataModel = selectedItem == null ? null : (QuotaDataModel) selectedItem.getData();
			// 判断是否选中一行定额
			if (quotaDataModel == null || composite.getSpecCode() == null) {
				letSonCompoisteEmpty();
				return;
			}
			// 设置数据
			composite.setSelectedQuotaDataModel(quotaDataModel);
			// 具体工作内容的获取其他表格显示
			try {
				// Both queries are keyed by the composite's spec code and the quota number; any
				// failure clears the panels and returns before the filling below.
				txt = quotaService.getWorkName(composite.getSpecCode(), quotaDataModel.getNumber());
				List<ContentDataModel> contentDataModelList = quotaService.getQuotaContentList(composite.getSpecCode(), quotaDataModel.getNumber());
				// 组装材料数据
				assemblyMaterailContent(contentDataModelList, listCustomizeMaterialContent);
			} catch (RemoteBusinessException be) {
				WorkbenchDialogAssistant.openInfomation(be.getMessage());
				letSonCompoisteEmpty();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				WorkbenchDialogAssistant.openInfomation("系统出现异常。");
				letSonCompoisteEmpty();
				return;
			}
		}

		// 根据返回数据进行填充
		if (quotaMaintainCompositeWorkcontent.getTxtWorkContent() != null) {
			// Stored old content and shown text get the same value, with null mapped to an empty
			// string.
			quotaMaintainCompositeWorkcontent.setOldWorkContent(txt == null ? "" : txt);
			quotaMaintainCompositeWorkcontent.getTxtWorkContent().setText(txt == null ? "" : txt);
			quotaMaintainCompositeWorkcontent.getTxtWorkContent().redraw();
		}
		// 使用TreeViewer显示
		if (quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer() != null) {
			quotaMaintainCompositeMaterail.setSelectedQuotaDataModel(composite.getSelectedQuotaDataModel());
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().getGrid().deselectAll();
			// Input is cleared first and then set to the new list; an empty list leaves the tree
			// with no rows.
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().setInput(null);
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().setInput(listCustomizeMaterialContent);
			// 刷新页面
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().refresh();
		}
	}

	/**
	 * Clears the work text, its stored old value and the material tree, checking each panel for
	 * null first.
	 */
	private void letSonCompoisteEmpty() {
		if (quotaMaintainCompositeWorkcontent != null && quotaMaintainCompositeWorkcontent.getTxtWorkContent() != null) {
			quotaMaintainCompositeWorkcontent.getTxtWorkContent().setText("");
			quotaMaintainCompositeWorkcontent.setOldWorkContent("");
		}
		if (quotaMaintainCompositeMaterail != null && quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer() != null) {
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().getGrid().deselectAll();
			quotaMaintainCompositeMaterail.getMaterialDataGridTreeViewer().setInput(null);
		}
	}

	/**
	 * Builds one material row per content line from the first material found for its code, copying
	 * the line's quantity and, when present, its rcjt code. Lines whose code finds no material are
	 * dropped. For example, three lines where the second code finds nothing give two rows.
	 */
	private void assemblyMaterailContent(List<ContentDataModel> contentDataModelList, List<CustomizeMaterialContent> listCustomizeMaterialContent) {
		// A null or empty input returns at once and leaves the caller's list as it was.
		if (contentDataModelList == null || contentDataModelList.isEmpty()) {
			return;
		}
		if (listCustomizeMaterialContent == null) {
			listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		}
		// Rows left from an earlier call are removed before the new ones are added.
		if (!listCustomizeMaterialContent.isEmpty()) {
			listCustomizeMaterialContent.clear();
		}
		for (ContentDataModel contentDataModel : contentDataModelList) {
			if (contentDataModel != null) {
				MateDest mateDest = new MateDest(this.mateKey);
				// The source key is taken from the first MateDest built, then kept in the field
				// for every later call.
				if (mateDBKey == null) {
					mateDBKey = mateDest.getSourceKey();
				}
				// The material service connection is switched to that key before each lookup.
				ServiceDBImplFactory.getInstance().swichQuotaMaterialUserDBConnection(IMaterialService.class, mateDBKey);
				List<MaterialDataModel> materialDataModelList = materialService.queryMaterialsByCode(contentDataModel.getMaterialCode(), mateDest);
				if (materialDataModelList != null && !materialDataModelList.isEmpty()) {
					// 处理材料数量的问题
					CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModelList.get(0));
					customizeMaterialContent.setQty(contentDataModel.getQty());
					if (contentDataModel.getRcjtCode() != null) {
						customizeMaterialContent.setRcjtCode(contentDataModel.getRcjtCode());
					}
					listCustomizeMaterialContent.add(customizeMaterialContent);
				}
			}

		}
	}

	/**
	 * 导入08补充定额库
	 */
	public void import08BCQuota() {
		// Only .quo files are offered; a cancel or empty path returns at once, and a path that
		// does not exist shows a prompt.
		FileDialog fileDialog = new FileDialog(composite.getShell());
		fileDialog.setFilterExtensions(new String[] { "*.quo" });
		fileDialog.setFilterNames(new String[] { "补充定额库文件 (*.quo)" });

		String fileName = fileDialog.open();
		if (StringUtil.isStringEmptyOrNull(fileName)) {
			return;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			WorkbenchDialogAssistant.openInfomation("选取的文件不存在");
			return;
		}
		final StringBuffer result = new StringBuffer();

		ProgressDialog dialog = new ProgressDialog(composite.getShell(), "导入08补充定额库");
		try {
			// Runs forked and not cancellable, with an unknown amount of work.
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("正在导入……", IProgressMonitor.UNKNOWN);
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Both exceptions are only printed, so the chapter tree and the supplementary quota
		// library list are refreshed whatever the dialog's outcome.
		composite.getDirectoryContainer().refreshQuotaChapters();
		composite.getDirectoryContainer().refreshBCQuotaDB();

		// A message is shown only when result holds text.
		if (!StringUtil.isStringEmptyOrNull(result.toString())) {
			WorkbenchDialogAssistant.openInfomation(result.toString());
		}
	}
	
	/**
	 * Opens an import dialog whose importFile override copies the chosen database file into the
	 * workbench UserData folder and, when the copy succeeds, sets DBisEdit; the code after open
	 * acts on that flag.
	 */
	public void importUserQuotaDB(){
		ImportUserDataDialog recycleDialog = new ImportUserDataDialog(null,"定额库"){
			protected void importFile() {
				if(StringUtil.isEmpty(importPath)){
					txtUsername.setText("");
					WorkbenchDialogAssistant.openInfomation("请先选择文件。");
					return;
				}
				if(!FileUtil.fileExist(importPath)){
					WorkbenchDialogAssistant.openInfomation("找不到文件，请检查文件名是否正确。");
					return ;
				}					
				// isOverWrite starts at 0, the value of IDialogConstants.OK_ID, so with no file at
				// the destination the copy goes ahead unasked; with one there it goes ahead only
				// when the question returns OK.
				int isOverWrite=0;		
				String folderName = "";
				// The import type picks the target subfolder, quota or material; any other type
				// leaves folderName empty, so the file lands directly under UserData.
				if(QUOTADATA.equals(importType)){
					folderName = "定额库"+File.separator+"用户补充定额库";
				}else if(MATERIALDATA.equals(importType)){
					folderName = "材料库"+File.separator+"用户补充材料库";
				}
				File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(), new String[] { "UserData", folderName });
				String fileName = FileUtil.getFileName(importPath);
				// The destination keeps the imported file's own name.
				String desFile = file.getPath()+File.separator+fileName;
				if(FileUtil.fileExist(desFile))
				{	
					isOverWrite=WorkbenchDialogAssistant.openQuestion("文件("+fileName+")是否覆盖该文件?");
				}
				if(isOverWrite != IDialogConstants.OK_ID){
					return;
				}
				// Any server port registered by the main application refuses the import and closes
				// the dialog before the user connection is closed.
				if(((IMainAppComm) ServiceFactory.createService(IMainAppComm.class)).getAppServerPortMap().size() > 0){
					WorkbenchDialogAssistant.openWarning( "主程序正在运行，数据库文件被占用请先关闭其他程序。");
					close();
					return;
				}
				//关闭数据库连接
				ServiceDBImplFactory.getInstance().closeUserDBConnection(importType);
				
				//数据库拷贝
				File importFile=new File(importPath);
				File desFiles=new File(desFile);
				// Only a successful copy copies the .conf file, shows success, closes the dialog
				// and sets DBisEdit.
				Boolean isSuc=FileUtil.isCopyFile(importFile,desFiles,true);
				if(isSuc){
					// For "abc.h2.db" this gives "abc", and "abc.conf" is copied beside it. A name
					// without ".h2.db" is kept whole.
					int indexOf = fileName.lastIndexOf(".h2.db");
					String confFileName = indexOf < 0 ? fileName : fileName.substring(0, indexOf);
					//配置文件拷贝
					String desConfFile = file.getPath()+File.separator+confFileName+".conf";
					// The .conf source is looked for beside the imported file, joining
					// getParentPath's result directly to the name.
					String confFilePath = FileUtil.getParentPath(importPath)+confFileName+".conf";
					if(FileUtil.fileExist(confFilePath)){
						FileUtil.copyFile(confFilePath, desConfFile);
					}
					WorkbenchInfomationDialog workbenchInfomationDialog = new WorkbenchInfomationDialog(ShellUtils.getActiveShell(), "提示信息", "成功导入用户数据。", Display.getCurrent().getSystemImage(SWT.ICON_INFORMATION));
					workbenchInfomationDialog.open();
					close();
					// Set after close, so the flag is read from the dialog object once open
					// returns.
					DBisEdit = true;
				}else{
					WorkbenchDialogAssistant.openInfomation("导入用户数据失败。请重试或重启后重新导入");
				}
			}
		};
		// Only an OK close with DBisEdit set refreshes the connection map, points the quota
		// service at "USERQUOTA" and reloads the composite on the current material library.
		if(recycleDialog.open()==IDialogConstants.OK_ID ){
			if(recycleDialog.isDBisEdit()){
				ServiceDBImplFactory.getInstance().upDateConnectionMap(IQuotaService.class);
				ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class, "USERQUOTA");
				composite.setMateDBKey(MateDBHolder.getInstance().getMateDBKey());
			}
		}
		
		
	}

	/**
	 * 实现新增项目的按钮动作
	 */
	public void doingAddQuota() {
		// Adding needs a chapter code from the directory tree and a chapter with no named child
		// chapters.
		String currentChapterCode = composite.getDirectoryContainer().getCurrentChapterCode();
		if (currentChapterCode == null || currentChapterCode.trim().equals("")) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
			return;
		}
		// 判断当前选择节点是否有子节点，有则不能增加
		List<Chapter> chapterList = quotaService.queryChapters(composite.getSpecCode(), currentChapterCode);
		// queryChapters is asked for the chapters under the current code; any one with a non-empty
		// name blocks the add.
		if (hasSubChapter(chapterList)) {
			WorkbenchDialogAssistant.openInfomation("当前树选择节点含有子节点，不能进行新增操作。");
			return;
		}

		// The empty model goes to the dialog; after OK that same object is sent to createQuota and
		// bound to the new row.
		QuotaDataModel quotaDataModel = new QuotaDataModel();
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		QuotaDetailDialog quotaDetailDialog = new QuotaDetailDialog(activeShell, false, currentChapterCode, quotaDataModel);
		if (quotaDetailDialog.open() == Dialog.OK) {// 保存服务端数据
			try {
				quotaService.createQuota(composite.getSpecCode(), quotaDataModel);
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("新增定额操作失败。");
				return;
			}
			if (dataGrid != null) {
				// The new row is appended at the end of the grid and selected, and the child
				// panels are cleared rather than loaded.
				GridItem newItem = new GridItem(dataGrid, 0, dataGrid.getItems().length);
				assemblyItem(quotaDataModel, newItem);
				dataGrid.select(dataGrid.indexOf(newItem));
			}
			// 定义数据
			composite.setSelectedQuotaDataModel(quotaDataModel);
			// 让其他的作为空
			letSonCompoisteEmpty();
		}
	}

	/**
	 * Returns true at the first chapter with a non-empty name. A null or empty list gives false,
	 * as does a list of unnamed chapters.
	 */
	private boolean hasSubChapter(List<Chapter> chapterList) {
		if (CollectionUtil.isEmpty(chapterList)) {
			return false;
		}
		boolean hasNotEmptyChapter = false;
		for (Chapter chapter : chapterList) {
			if (!StringUtil.isStringEmptyOrNull(chapter.getChapterName())) {
				hasNotEmptyChapter = true;
				break;
			}
		}
		return hasNotEmptyChapter;
	}

	/**
	 * 将定额数据组装Grid的item.
	 * 
	 * @param quotaDataModel
	 * @param gridItem
	 */
	private void assemblyItem(QuotaDataModel quotaDataModel, GridItem gridItem) {
		// Columns 0 to 2 hold number, name and unit, with null shown through getStringWhetherNull;
		// setData binds the model so the other handlers can read it back from the row.
		gridItem.setText(0, StringUtil.getStringWhetherNull(quotaDataModel.getNumber()));
		gridItem.setText(1, StringUtil.getStringWhetherNull(quotaDataModel.getName()));
		gridItem.setText(2, StringUtil.getStringWhetherNull(quotaDataModel.getUnit()));
		// 绑定实体数据
		gridItem.setData(quotaDataModel);
	}

	/**
	 * 编辑项目数据
	 */
	public void doingEditQuota() {
		String currentChapterCode = composite.getDirectoryContainer().getCurrentChapterCode();
		if (currentChapterCode == null || currentChapterCode.trim().equals("")) {
			WorkbenchDialogAssistant.openInfomation("对不起，获取不到树节点的章节编码。");
			return;
		}
		// With several rows selected, the first selected row is edited.
		if (dataGrid.getSelectionCount() < 1) {
			WorkbenchDialogAssistant.openInfomation("请选择要编辑的定额");
			return;
		}
		GridItem selectedItem = dataGrid.getSelection()[0];
		QuotaDataModel quotaDataModel = (QuotaDataModel) selectedItem.getData();
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// The model handed to the dialog is the object saved after OK and written back into the
		// same row.
		QuotaDetailDialog quotaDetailDialog = new QuotaDetailDialog(activeShell, true, currentChapterCode, quotaDataModel);
		if (quotaDetailDialog.open() == Dialog.OK) {
			if (quotaDataModel == null) {
				WorkbenchDialogAssistant.openInfomation("获取不到定额对象。");
				return;
			}
			// 存储数据库
			try {
				quotaService.saveQuota(composite.getSpecCode(), quotaDataModel);
			} catch (RemoteBusinessException bExcepiton) {
				WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
				return;
			} catch (Exception e) {
				WorkbenchDialogAssistant.openInfomation("编辑定额操作失败。");
				return;
			}
			assemblyItem(quotaDataModel, selectedItem);
			dataGrid.select(dataGrid.indexOf(selectedItem));
		}
	}

	/**
	 * 删除项目
	 */
	public void doingDeleteQuota() {
		if (dataGrid == null) {
			WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
			return;
		}
		// Only a single selected row whose bound model has a non-blank number can be deleted.
		if (dataGrid.getSelectionCount() == 1) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			QuotaDataModel quotaDataModel = (QuotaDataModel) selectedItem.getData();
			if (quotaDataModel == null || quotaDataModel.getNumber() == null || quotaDataModel.getNumber().trim().equals("")) {
				WorkbenchDialogAssistant.openInfomation("无法获取到相应定额！");
				return;
			}
			// 确认
			if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的定额吗？")) {
				try {
					quotaService.removeQuota(composite.getSpecCode(), quotaDataModel.getNumber());
				} catch (RemoteBusinessException bExcepiton) {
					WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
					return;
				} catch (Exception e) {
					WorkbenchDialogAssistant.openInfomation("删除操作失败。");
					return;
				}
				// The row is removed only after removeQuota succeeds; a failure leaves the grid
				// untouched.
				dataGrid.remove(dataGrid.getSelectionIndex());
				// 数据清空
				dataGrid.redraw();
				letSonCompoisteEmpty();

				// set page
				int itemCount = dataGrid.getItemCount();// 总和
				// itemCount is read after the removal; with one row left on a page past the first,
				// the page bar steps back, e.g. page 3 becomes page 2.
				int pageNo = composite.getTableContainer().getPageBar().getCurrentPage();
				if (itemCount == 1 && pageNo > 1) {
					pageNo--;
					composite.getTableContainer().getPageBar().setCurrentPage(pageNo);
				}

			}
		} else {
			WorkbenchDialogAssistant.openInfomation("请选择需要删除的定额！");
		}
	}

	public QuotaMaintainComposite getComposite() {
		return composite;
	}

	public String getMateDBKey() {
		return mateDBKey;
	}

	/**
	 * A new key changes the connection used by later material lookups in assemblyMaterailContent.
	 */
	public void setMateDBKey(String mateDBKey) {
		this.mateDBKey = mateDBKey;
	}

}
