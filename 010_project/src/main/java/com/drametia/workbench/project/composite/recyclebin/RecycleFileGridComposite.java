/*
 * Concrete recycle-bin grid. At construction it loads the stored entries through RecycleBinManager
 * and sets them as the viewer input, with RecycleLabelProvider for display. Restore, delete and
 * clear all pass the current input list together with the chosen entries to a manager or operation
 * object, then refresh the viewer so it re-reads that list. An empty stored list becomes a null
 * input, which clearRecycle reads as an already empty bin.
 */
package com.drametia.workbench.project.composite.recyclebin;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.util.RecycleBinManager;
import com.drametia.workbench.project.composite.manager.IFileMgrOperate;
import com.drametia.workbench.project.provider.RecycleLabelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;

/**
 * 回收站文件表格
 */
public class RecycleFileGridComposite extends RecycleBaseFileGridComposite {

 
 
	private HashMap<String, String> regularConditon = new HashMap();
 

	public IFileMgrOperate getFileMgrOperate() {
		return fileMgrOperate;
	}

	public RecycleFileGridComposite(Composite parent, String schemeFile,IFileMgrOperate fileMgrOperate) {
		super(parent, schemeFile,fileMgrOperate);
		generator.getDataViewer(RecycleDataModel.class);
 
		this.fileMgrOperate = fileMgrOperate;
		RecycleBinManager recycleBinUtil = new RecycleBinManager(); 
		List<RecycleDataModel>  testList = recycleBinUtil.readProjectList();
		// A null or empty list is stored as a null input rather than an empty list.
		if(!CollectionUtil.isEmpty(testList)) {
			gridTreeViewer.setInput(testList); 
		}else {
			gridTreeViewer.setInput(null);
		}
		
		gridTreeViewer.setLabelProvider(getLabelProvider());
		
	}

	private IBaseLabelProvider getLabelProvider() { 
		return new RecycleLabelProvider();
	}
 
	public void setTypeValue(String typeValue) {
		// typeValue must not be null; an empty string clears every stored condition instead of
		// storing an empty type.
		if (!typeValue.equals("")) {
			regularConditon.put("type", typeValue);
		} else {
			regularConditon.clear();
		}
		filterRecord();

	}

	private void filterRecord() {
		return ;
	}


 

	@Override
	public boolean deleteProject() {
		boolean result = super.deleteProject();
		// The refresh also runs when deletion fails or is cancelled, so the grid always reflects
		// the current input list.
		gridTreeViewer.refresh();
		return result;
	}
	
 

	public void reverseProject() {
		if (!checkSelectProject()) {
			return;
		}
		GridItem[] gitems = getGrid().getSelection();
		// Only the first selected row is type-checked; later rows that are not RecycleDataModel
		// are skipped in the loop below.
		if (!(gitems[0].getData() instanceof RecycleDataModel)) {
			return;
		}

		Object object = gridTreeViewer.getInput();

		List<RecycleDataModel> oldList = (List<RecycleDataModel>) object;

		RecycleBinManager recycleBinUtil = new RecycleBinManager(); 

		int pos = grid.getSelectionIndex();
		int rowCount = grid.getItemCount();
		int selectCount = grid.getSelectionCount();
		List<RecycleDataModel> datas = new ArrayList<RecycleDataModel>();
		for (GridItem gi : grid.getSelection()) {
			if (gi.getData() instanceof RecycleDataModel) {
				RecycleDataModel pdm = (RecycleDataModel) gi.getData();
				// Rows whose workspace file already exists are left out unless the user confirms
				// replacement; if every row is left out, the method returns silently.
				if(!checkProjectExist(pdm))
					datas.add(pdm);
			}
		}
		
		if(CollectionUtil.isEmpty(datas)) {
			return;
		}
		
		try {

			try {
				List<String> result = recycleBinUtil.removeDelProjMark(oldList, datas);
 				String msg = "还原工程:\n";
				if (result != null && result.size() > 0) {
					for (int i=0;i<result.size();i++) {
						String item =result.get(i);
						// The trailing newline is removed only from the last item. For example,
						// ["a\n","b\n"] gives "还原工程:\na\nb".
						if(i==result.size()-1 && item.endsWith("\n")) {
							item =item.substring(0,item.length()-1);
						}
						msg = msg + item;
					}
					 
				} else {
					// With no result lines from the manager, the message reports the number of
					// entries sent for restoration.
					msg = msg + String.format("已成功还原【%s】个工程到工作区", datas.size());
				}
				WorkbenchDialogAssistant.openInfomation(msg);
			} catch (RemoteBusinessException e) {
				
				WorkbenchDialogAssistant.openInfomation("还原工程:\n" + e.getMessage());
			}
			if(datas.size()>0) {
				// The selection is moved even when the manager threw, because the count comes from
				// the entries sent rather than from the result.
				int realDelCount = selectCount - datas.size();
				moveGridSelection(pos, rowCount, realDelCount);
			} 
		} catch (RemoteBusinessException e ) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}

		gridTreeViewer.refresh();
	}

	/**
	 * 工作区已存在同名文件且用户未确认替换时返回 true
	 */
	private boolean checkProjectExist(RecycleDataModel pdmSingle) {
		boolean result = false;
		if (FileUtil.fileExist(pdmSingle.getSrcFileFullPath())) {
			String message = String.format(
					"工作区已包含文件名为%s的文件,是否替换原有的文件？", pdmSingle.getFileName());
			// Any dialog result other than OK_ID counts as declining, so the entry is skipped.
			result = WorkbenchDialogAssistant.openQuestion(message) != IDialogConstants.OK_ID;
		}
		return result;
	}

 

	public void clearRecycle() {
		Object object = gridTreeViewer.getInput();
		// A null input means the bin is empty, so the user gets a notice and no confirmation is
		// asked.
		if(object == null){
			WorkbenchDialogAssistant.openInfomation("回收站已清空。");
			return; 
		}
		
		if (!WorkbenchDialogAssistant.openConfirm("确定要清空回收站？")) {
			return;
		}
		
		List<RecycleDataModel> oldList = (List<RecycleDataModel>) object;
 
		// A copy of every entry is passed as the list to remove, so clearing targets the whole
		// bin.
		List<RecycleDataModel> projectList = new ArrayList<RecycleDataModel>(oldList.size());
 
		RecycleBinManager recycleBinUtil = new RecycleBinManager(); 
 		if (oldList.size() > 0) { for (RecycleDataModel pdmSin : oldList) {
			projectList.add(pdmSin); 
 		}
 		}

 		boolean tag = false;

		List<String> result =  recycleBinUtil.removeProjectList(oldList, projectList, tag);
		if (result != null && result.size() > 0) {
			String strFormat = "删除工程【%s】失败;\n";
			StringBuilder sb = new StringBuilder();
			for (String prjName : result) {
				sb.append(String.format(strFormat, prjName));
			}
			String message = sb.toString();
			// Each failed name adds a line ending in ";\n", and the final character is dropped.
			// For example, ["p1","p2"] gives "删除工程【p1】失败;\n删除工程【p2】失败;".
			WorkbenchDialogAssistant.openInfomation(message.substring(0, message.length()-1));
		}

		gridTreeViewer.refresh();
 
	}

 
}
