/*
 * Lists archived backup files from ZipExportEngine in a grid, sorted by name suffix in descending
 * order, and restores the selected ones. Restoring checks each file's format and aborts if any
 * check fails. It asks before overwriting same-named files in the month directory and closes their
 * db4o files first. It then copies each file into the month path, deletes the source, rebuilds the
 * archive from the source directory and closes with OK. The OK button, a double-click and the
 * Enter key all run the same revertProject routine.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.ZipExportEngine;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 还原项目对话框类
 */
public class RevertDialog extends WorkbenchDatamaintainCommonDialog{
	
	private GridTreeViewer gridTreeViewer;
	private Grid grid;
	/**
	 * Column scheme file, read relative to CommuiActivator when the grid columns are generated.
	 */
	private static final String COLUMN_PROP_FILE = "revertReportPeriodGridScheme.xml";
	
	/**
	 * 对文件进行排序
	 * 
	 */
	private class FileComparatorDesc implements Comparator<File> {
		/**
		 * 按文件名中最后一个"2"起的后缀降序排列
		 * 
		 */
		@Override
		public int compare(File source, File target) {
			String sourceName = source.getName();
			String targetName = target.getName();
			// Each name is split at its last "2", and only the text from there on is compared.
			int sourceIndex  = sourceName.lastIndexOf("2");
			int targetIndex = targetName.lastIndexOf("2");
			if(sourceIndex >= 0 && targetIndex >= 0) {
				String sourcePostfix = sourceName.substring(sourceIndex);
				String targetPostfix = targetName.substring(targetIndex);
				// Operands are reversed for descending order: for "x2b" and "y2c" the suffixes are
				// "2b" and "2c", and "2c".compareTo("2b") > 0 puts "y2c" first.
				return targetPostfix.compareTo(sourcePostfix);
			}
			// If either name has no "2", the whole names are compared in ascending order instead.
			return sourceName.compareTo(targetName);
		}
	}
	/**
	 * 构造函数
	 */
	public RevertDialog(Shell shell) {
		super(shell, "\u8fd8\u539f\u4fe1\u606f\u4ef7");
	}

	/**
	 * 创建对话框画布
	 */
	public Composite createDetailArea(Composite parent){
		GridLayout glComposite = new GridLayout();
		// Zero vertical spacing keeps the grid flush against the dialog parts above it.
		glComposite.verticalSpacing = 0;
		parent.setLayout(glComposite);
		
		createControls(parent);
		return parent;
	}

	/**
	 * 创建控件
	 */
	private void createControls(Composite parent) {
		createGridTreeViewer(parent);	
		// Order matters: input needs the viewer from createGridTreeViewer, and the listeners need
		// the grid field it sets.
		setInput2Grid();
		addListener2Grid();
	}

	/**
	 * 配置表格
	 */
	private void createGridTreeViewer(Composite parent){
		gridTreeViewer = new GridTreeViewer(parent,SWT.BORDER|SWT.MULTI|SWT.V_SCROLL);
		grid = gridTreeViewer.getGrid();
		ColumnPropertyPersistent columnPropPersist = new ColumnPropertyPersistent();  
		GridProperty gridProperty = columnPropPersist.readScheme(CommuiActivator.class, COLUMN_PROP_FILE); 
		ColumnGenerator columnGenerator = new ColumnGenerator(gridTreeViewer, gridProperty);  
		// The registered viewer ignores fieldName, so every generated column shows the file name.
		columnGenerator.registDataViewer(File.class, new EasyDataViewer() { 
            @Override
            public Object getFieldValue(Object obj, String fieldName){
            	File file = (File)obj;
                return file.getName();
            }  
        });
		columnGenerator.generateColumns();  
		
		// The content provider turns the List<File> given to setInput into rows.
		gridTreeViewer.setContentProvider(new CommonContentProvider());
		
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(true);
		grid.setRowHeaderVisible(true);
		grid.setLinesVisible(true);
		// Whole-row selection, so getSelection in revertProject returns items whose data is the
		// File.
		grid.setCellSelectionEnabled(false);
	}

	/**
	 * 重写父类按钮处理方法
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// btnOK and btnCancel are created by the base method, so super must run before their text
		// is changed.
		super.createButtonsForButtonBar(parent);
		
		btnOK.setText("\u8fd8\u539f");
		btnCancel.setText("\u53d6\u6d88");
	}

	/**
	 * 设置输入到表格
	 */
	private void setInput2Grid(){
		List<File> backupFiles = new ZipExportEngine().getPigonholeFile();
		new ZipExportEngine().getExportPath();
		// With no backups the grid is left without input and revertProject will report an empty
		// selection.
		if(backupFiles==null || backupFiles.isEmpty()){
			return;
		}
		// Sorts in place, so the list returned by getPigonholeFile must be mutable.
		Collections.sort(backupFiles, new FileComparatorDesc());
		gridTreeViewer.setInput(backupFiles);
	}

	/**
	 * 添加监听事件
	 */
	private void addListener2Grid(){
		// A double-click anywhere on the grid starts a restore; with nothing selected it only
		// shows a message.
		grid.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				revertProject();
			}
		});
		
		grid.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter arrives as the character '\r'.
				if(e.character == '\r'){
					revertProject();
				}
				@SuppressWarnings("unused")
				char temp = e.character;
			}
		});
	}

	/**
	 * 还原项目
	 */
	private void revertProject() {
		try{
			//--判断是否选择了要还原的项目
			int selectionCount =grid.getSelectionCount();
			if(selectionCount == 0){
				WorkbenchDialogAssistant.openInfomation("\u8bf7\u9009\u62e9\u8981\u8fd8\u539f\u7684\u5f52\u6863\u6587\u4ef6\uff01");
				return;
			}
			//--判断选中的文件是否为空文件
			GridItem[] gridItem = grid.getSelection();
			List<String> emptyFiles = new ArrayList<String>();
			for(GridItem tempGridItem : gridItem){
				File backupFile = (File)tempGridItem.getData();
				String fileName = backupFile.getName();
				// Any file that fails checkMonFileFormat is reported as empty, and the whole batch
				// is then refused.
				boolean isright= PeriodInfoServiceImpl.checkMonFileFormat(backupFile.getPath());
				if(!isright){
					emptyFiles.add(fileName);
				}
			}
			if(!CollectionUtil.isEmpty(emptyFiles)){
				String msg = "";
				for (String emptyFile : emptyFiles) {
					msg += emptyFile+"\n";
				}
				WorkbenchDialogAssistant.openInfomation("\u4ee5\u4e0b\u6587\u4ef6\u4e3a\u7a7a\u6587\u4ef6\uff0c\u8bf7\u60a8\u91cd\u65b0\u9009\u62e9\u3002\n"+msg);
				return;
			}
			
			List<File> files = new ArrayList<File>();
			for(GridItem tempGridItem : gridItem){
				File backupFile = (File)tempGridItem.getData();
				files.add(backupFile);
			}
			if(files.isEmpty()){
				return;
			}
			//-判断是否存在一样的信息价文件
			StringBuffer sb = new StringBuffer();
			for (File checkFile : files) {
				// A clash is any file with the same name already in the month file directory.
				File newFile = new File(WorkbenchSystemPathInfo.getMonthFilePath(), checkFile.getName());
				if(newFile.exists()){
					sb.append(checkFile.getName()).append("\n");
				}
			}
			if(sb.length() > 0){
				// The clashing names were joined with "\n" and are split back here so each one's
				// db4o file is closed before it is overwritten; choosing No returns without moving
				// anything.
				if(WorkbenchDialogAssistant.openConfirm(sb+"\u4fe1\u606f\u4ef7\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\uff0c\u786e\u5b9a\u8986\u76d6\uff1f")){
					//--文件已存在时先关闭对应的db4o文件
					String[] fileNames = sb.toString().split("\n");
					for (String fileName : fileNames) {
						PeriodInfoServiceImpl.closeDB4OFile(fileName);
					}
				}else{
					return;
				}
			}
			//--移动文件
			for(File tempFile : files){
				// Copy then delete; an exception partway through jumps to the catch, leaving
				// earlier files already moved.
				FileUtil.copyFile(tempFile, new File(WorkbenchSystemPathInfo.getMonthFilePath() + File.separator + tempFile.getName()));
				tempFile.delete();
			}
			//--生成新的压缩包
			File tempFile = files.get(0);
			String oldTempPath = tempFile.getParent() + File.separator;	//temp文件位置
			ZipExportEngine zee = new ZipExportEngine();
			zee.setExportPath(oldTempPath);
			// The remaining files are zipped into the archive path before the export directory is
			// deleted.
			zee.zipNewPigonholeFile(WorkbenchSystemPathInfo.getPigonholePath());
			zee.deleteExportDir();
			
			WorkbenchDialogAssistant.openInfomation("\u4fe1\u606f\u4ef7\u8fd8\u539f\u6210\u529f\u3002");
			// Calls the base okPressed directly because this class's okPressed runs revertProject,
			// which would start the restore again.
			super.okPressed();
		}catch(Exception e){
			// Any failure shows the failure message and leaves the dialog open.
			WorkbenchDialogAssistant.openInfomation("\u4fe1\u606f\u4ef7\u8fd8\u539f\u5931\u8d25\u3002");
			e.printStackTrace();
		}
	}

	/**
	 * 重写按钮处理方法
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
	}
	
	/**
	 * 重写父类确定方法
	 */
	@Override
	protected void okPressed(){
		// The OK button reaches this through buttonPressed(OK_ID), so it runs the full restore
		// instead of closing at once.
		revertProject();
	}
	
	/**
	 * 重写父类取消方法
	 */
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}
	
	/**
	 * 重写父类初始大小方法
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed size, unlike the select dialogs, which use the shared constants.
		return new Point(450,300);
	}
		
}
