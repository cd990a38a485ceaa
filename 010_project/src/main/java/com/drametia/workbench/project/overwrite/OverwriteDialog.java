/*
 * Shows the files whose names already exist in their target folders and lets the user pick an
 * operation for each one, mainly checking any renames before the dialog closes. Each
 * OverwriteModel in the shared list backs one CompositeTable row: the content provider fills a row
 * from the model at its offset, and the focus listener passes that model to the row's getContent
 * when focus leaves the row. When OK is pressed, the name checks run first, then the two collision
 * checks, and only a pass with no flagged row closes the dialog. After OK, callers read the edited
 * list through getOverwriteFile.
 */
package com.drametia.workbench.project.overwrite;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.compositetable.CompositeTable;
import org.eclipse.nebula.widgets.compositetable.IRowContentProvider;
import org.eclipse.nebula.widgets.compositetable.RowFocusAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OverwriteDialog extends WorkbenchCommonDialog{
	
	/**
	 * Model list shared with the table, where row offset N is element N. Cancel sets it to null,
	 * so getOverwriteFile returns null after a cancel.
	 */
	private List<OverwriteModel>overwriteFile;
	/**
	 * Full paths of existing files with the project extension, gathered from every distinct target
	 * folder by setAllTargetFile.
	 */
	private List<String> allTargetFile=new ArrayList<String>();
	private CompositeTable table;
	
	public OverwriteDialog(Shell parentShell,List<OverwriteModel> overwriteFile) {
		super(parentShell, "导入文件");
		this.overwriteFile=overwriteFile;
	}

	@Override
	protected void createDetailArea(Composite parent) {
		 Composite container = WidgetFactory.createComposite(parent, SWT.NONE);
		 container.setBackground(white_color);
		 GridLayoutFactory.fillDefaults().extendedMargins(20, 20, 0, 20).numColumns(1).applyTo(container);
		 container.setLayoutData(new GridData(GridData.FILL_BOTH));
		 container.setLayout(new GridLayout(1, true));
		 
		 Label label1 = WidgetFactory.createLabel(container, "此工作区已存在以下名称的工程文件,请选择处理方式：", SWT.NONE);
		 label1.setLayoutData(siteGridData(GridData.FILL_HORIZONTAL, 5, 10, 10));
		 label1.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		 
		 createCompositeTable(container);
		 
		 createDefineBar(container);

	}
	
	private void createDefineBar(Composite parent) {
		Composite cmpDefaltBtn = WidgetFactory.createComposite(parent, SWT.NONE);
		cmpDefaltBtn.setBackground(white_color);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		cmpDefaltBtn.setLayoutData(data);
		GridLayout grdLayout = new GridLayout(2, true);
		grdLayout.marginWidth = 0;
		grdLayout.marginHeight = 0;
		cmpDefaltBtn.setLayout(grdLayout);
		
		GridData layoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		layoutData.widthHint = 100;
		layoutData.heightHint = 28;
		ChipsButtonEx btnOK = WidgetFactory.createChipsButtonEx(cmpDefaltBtn, "确认", e -> okPressed());
		btnOK.setLayoutData(layoutData);
		ChipsButtonEx btnCancel = WidgetFactory.createChipsButtonEx(cmpDefaltBtn, "取消", e -> cancelPressed());
		btnCancel.setLayoutData(layoutData);
	}

	private void createCompositeTable(Composite cmpContainer) {
		table = new CompositeTable(cmpContainer, SWT.BORDER);
		table.setLayoutData(siteGridData(GridData.FILL_BOTH,  5, 5, 10));
		// One table row per model, so the offsets passed to the provider and the listener are
		// always valid indexes into overwriteFile.
		table.setNumRowsInCollection(overwriteFile.size());
		table.setRunTime(true);
		table.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		// The row created here is the template CompositeTable uses to build its visible rows.
		new OverwriteCompositeTableRow(table, SWT.NONE);
		
		table.addRowContentProvider(new IRowContentProvider() {

			@Override
			public void refresh(CompositeTable sender, int currentObjectOffset, Control rowControl) {
				OverwriteCompositeTableRow row = (OverwriteCompositeTableRow) rowControl;
				row.fillContent(overwriteFile.get(currentObjectOffset));
			}
			
		});
		table.addRowFocusListener(new RowFocusAdapter() {
			public void depart(CompositeTable sender, int currentObjectOffset, Control rowControl) {
				OverwriteCompositeTableRow row = (OverwriteCompositeTableRow) rowControl;
				row.getContent(overwriteFile.get(currentObjectOffset));
			}
		});
	}
	
	private GridData siteGridData(int style, int horizontalSpan, int horizontalIndent, int verticalIndent) {
		GridData gd = new GridData(style);
		gd.horizontalSpan = horizontalSpan;
		gd.horizontalIndent = horizontalIndent;
		gd.verticalIndent = verticalIndent;
		return gd;
	}
	
	@Override
	protected void cancelPressed() {
		this.overwriteFile=null;
		this.allTargetFile=null;
		super.cancelPressed();
	}
	
	@Override
	protected void okPressed() {
		// Refreshing the rows lets the row that failed, marked through its focus flag, show that
		// state.
		if(!isRenameAndFileNameLegality()) {
			table.refreshAllRows();
			return ;
		}
		// The order matters: collideWithRenameFile resets every model's collision flag, while
		// collideWithWorkbenchFile can only set flags to true. If they ran the other way round,
		// collisions with existing files would be erased.
		collideWithRenameFile();
		collideWithWorkbenchFile();
		if (iscollide()) {
			if(table!=null) {
				table.refreshAllRows();
			}
		}else {
			super.okPressed();
		}
		
	}
     private void setAllTargetFile() {
    	 if(CollectionUtil.isEmpty(overwriteFile)) {
    		 return;
    	 }
    	 // A set removes duplicate folders, so each directory is listed once even when many models
    	 // share it.
    	 Set<String>desPath=new HashSet<String>();
    	 desPath.add(overwriteFile.get(0).getTargetFolder());
    	 for(OverwriteModel model:overwriteFile) {
    		 if(!desPath.contains(model.getTargetFolder())) {
    			 desPath.add(model.getTargetFolder());
    		 }
    	 }
    	 for(String filePath:desPath) {
    		File f=new File(filePath);
  			// File.list returns null when the path is not a directory or cannot be read.
  			String[] allFilesName =f.list();
  			// 目标目录不存在或不是目录时跳过
  			if(allFilesName==null) {
  				continue;
  			}
    		for(int i=0;i<allFilesName.length;i++) {
    			if(allFilesName[i].endsWith(FileExtension.FILE_EXTENSION)) {
    				// Folder and name are joined with no separator, the same way
    				// collideWithWorkbenchFile builds its paths, so the two sides compare as exact
    				// strings.
    				allTargetFile.add(filePath+allFilesName[i]);
    			}
    		}
    	 }
     }
	
	/**
	 * Clears each model's focus flag as it goes and stops at the first RENAME model that fails.
	 * That model's focus flag is set, and models after it keep their earlier flag. A new name
	 * counts as missing when it is empty, equal to the placeholder hint, or equal to the old name.
	 * For example, renaming "a" to "a" is rejected with the "please rename" message.
	 */
	private boolean isRenameAndFileNameLegality() {
		for(OverwriteModel model:overwriteFile) {
			model.setFocusFlag(false);
			if(model.getOperate()==null) {
				System.out.println("");
			}
			if(model.getOperate().equals(OverwriteModel.Operate.RENAME)) {
				if(StringUtil.isStringEmptyOrNull(model.getNewFileName())||"请输入新文件名称".equals(model.getNewFileName())||model.getOldFileName().equals(model.getNewFileName())) {
					 DialogAssistant.openInfomation("请重命名文件。");
					 model.setFocusFlag(true);
					return false;
				}else {
					if(!FileUtil.checkFileNameLegality(model.getNewFileName())) {
						 DialogAssistant.openInfomation("文件名称包含非法字符\\/:*?\"<>|，请修改。");
						 model.setFocusFlag(true);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Stops at the first flagged model, so only one message is shown however many rows collide.
	 */
	private boolean iscollide() {
		for(OverwriteModel model:overwriteFile) {
			if(model.isCollideAgainFlag()) {
				 DialogAssistant.openInfomation("重命名文件存在冲突。");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares each RENAME model only with the RENAME models after it, matching on new name and
	 * target folder. Only the earlier model of a matching pair is flagged. For example, if rows 0
	 * and 2 both rename to "x" in the same folder, row 0 is true and row 2 is false. Every model
	 * that is not a rename is reset to false.
	 */
	private void collideWithRenameFile(){
		if(CollectionUtil.isEmpty(overwriteFile)) {
			return;
		}
		for (int i = 0; i < overwriteFile.size(); i++) {
			if (overwriteFile.get(i).getOperate().equals(OverwriteModel.Operate.RENAME)) {
				boolean conflict = false;
				for (int j = i+1; j < overwriteFile.size(); j++) {
					if (overwriteFile.get(j).getOperate().equals(OverwriteModel.Operate.RENAME)) {
						if (overwriteFile.get(i).getNewFileName().equals(overwriteFile.get(j).getNewFileName())
								&& overwriteFile.get(i).getTargetFolder().equals(overwriteFile.get(j).getTargetFolder())) {
							conflict = true;
							break;
						}
					}
				}
				overwriteFile.get(i).setCollideAgainFlag(conflict);
			} else {
				overwriteFile.get(i).setCollideAgainFlag(false);
			}
		}
	}
	
	private void collideWithWorkbenchFile() {
		setAllTargetFile();
		if(CollectionUtil.isEmpty(allTargetFile)) {
			return;
		}
		if(CollectionUtil.isEmpty(overwriteFile)) {
			return;
		}
		for(OverwriteModel model:overwriteFile) {
			if(!model.getOperate().equals(OverwriteModel.Operate.RENAME)) {
				continue;
			}
			// n can only be 0 or 1 because of the break. Any match marks the model as colliding
			// with an existing file, and the comparison is case-sensitive.
			int n=0;
			for(String targetFile:allTargetFile) {
				String filePath=model.getTargetFolder()+model.getNewFileName()+FileExtension.FILE_EXTENSION;
				if(filePath.equals(targetFile.toString())) {
					n++;
					break;
				}
			}
			if(n!=0) {
				model.setCollideAgainFlag(true);
			}
		}
	}
	
	public List<OverwriteModel> getOverwriteFile() {
		return overwriteFile;
	}

	protected Point getInitialSize() {
		// The initial dialog size in pixels: 600 wide, 500 high.
		return new Point(600 ,500);
	}
	
}
