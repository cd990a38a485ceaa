/*
 * Recycle-bin grid base: the constructor builds a single-column layout holding a tree grid whose
 * columns come from a layout scheme file, with the "filePath" column shown through a custom data
 * viewer. The viewer's input is expected to be a list of RecycleDataModel rows set by subclasses.
 * Deletion can start from the Delete key or from a caller. It collects the selected models, passes
 * them with the whole input list to the injected IFileMgrOperate, and then moves the selection and
 * fires a Selection event. Subclasses use the protected viewer, grid and generator fields once the
 * constructor has returned.
 */
package com.drametia.workbench.project.composite.recyclebin;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommTreeContentProvider;
import com.drametia.basic.ui.grid.dataviewer.CommonDataViewer;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.composite.manager.IFileMgrOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * 回收站文件表格 基类
 */
public class RecycleBaseFileGridComposite extends Composite {
	private String LAYOUT_FILE =  "";
	protected IFileMgrOperate fileMgrOperate;
	protected GridTreeViewer gridTreeViewer;
	protected Grid grid;
	
	protected ColumnGenerator generator ;

	public void addFilter(ViewerFilter filter){
		gridTreeViewer.addFilter(filter);
	}

 
	/**
	 * Shows an information prompt and returns false when no row is selected; otherwise returns
	 * true without checking how many rows are selected.
	 */
	public boolean checkSelectOneProject() {
		boolean result = false;
		GridItem[] items = getGrid().getSelection();
		if(items == null || items.length <= 0) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择工程，请选择一个工程后执行当前操作。");	
		} else {
			result = true;
		}
		return result;
	}


	public RecycleBaseFileGridComposite(Composite parent,	
			String schemeFile, IFileMgrOperate fileMgrOperate) {
		super(parent, SWT.NONE);
		
		// Must be stored before addGridPart runs, because addGridPart reads the column scheme by
		// this file name.
		this.LAYOUT_FILE = schemeFile;  
		this.fileMgrOperate = fileMgrOperate;
		GridLayout glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth  = 0;
		
		this.setLayout(glayout); 
		Composite cmpGrid = addGridPart(this);
 		cmpGrid.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void doGridSetting(){
		
	}

	private Composite addGridPart(Composite parent) {
		Composite container = WidgetFactory.createComposite(parent, SWT.NONE);
		container.setLayout(new FillLayout());

		gridTreeViewer = new GridTreeViewer(container, SWT.MULTI | SWT.V_SCROLL);
		grid = gridTreeViewer.getGrid();
		
		ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
		// The scheme is looked up relative to this base class, so subclasses share the same
		// resource location.
		GridProperty gridProperty = columnPersist.readScheme(RecycleBaseFileGridComposite.class, LAYOUT_FILE);
		
		generator =  new ColumnGenerator(gridTreeViewer, gridProperty);

		// The data viewer is registered for RecycleDataModel before generateColumns, so the
		// generated columns use it to read cell values.
		CommonDataViewer briefDataViewer = buildBriefDataViewer();
		generator.registDataViewer(RecycleDataModel.class, briefDataViewer);
		generator.generateColumns();
		grid.setColumnHeaderMovable(false);

		Map<String, GridViewerColumn> mapColumnViewer = generator.getColumnViewers();
		gridTreeViewer.setContentProvider(new CommTreeContentProvider());
		grid.setHeaderVisible(false);
    	grid.setLinesVisible(true);
    	grid.setCellSelectionEnabled(false);
    	grid.setRowHeaderVisible(false); 
    	grid.setVerticalLinesVisible(true);
    	// Fixed row height of 28 pixels; column headers and row headers are hidden.
    	grid.setItemHeight(28);
    	
    	addGridEvent(grid);
    	addGridColumnEvent(generator);
		
		return container;
	}
	
	private CommonDataViewer buildBriefDataViewer() {
		
		return new CommonDataViewer() {
			@Override
			public Object getFieldValue(Object obj, String fieldName) {
 
				// 文件路径：文件存在时显示其目录
				if ("filePath".endsWith(fieldName)
						&& (obj instanceof RecycleDataModel)) {
					RecycleDataModel model = (RecycleDataModel) obj;
					// For an existing file the cell shows its directory rather than the full path;
					// a missing file shows the stored path unchanged.
					if(FileUtil.fileExist(model.getFilePath())) {
						return FileUtil.getDir(model.getFilePath());
					}
					return model.getFilePath();
				}

				return super.getFieldValue(obj, fieldName);
			}
		
		};
	};
	

	private void addGridColumnEvent(ColumnGenerator generator) {
		Map<String, GridViewerColumn>  mapColumnViewer = generator.getColumnViewers();
		Iterator<String> iterator =  mapColumnViewer.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next()	;
			GridViewerColumn column  = mapColumnViewer.get(key);
			column.getColumn().addSelectionListener(new SelectionAdapter() { 

			@Override
			public void widgetSelected(SelectionEvent e) {
				return ;
			}
		});	
		}
		
	}

	private void addGridEvent(Grid curGrid) {
		curGrid.addSelectionListener(new SelectionAdapter() {
 
			@Override
			public void widgetSelected(SelectionEvent e) {
				return;
			}
		});
		
		curGrid.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Delete 键删除选中对象
				if(e.character==SWT.DEL){
					deleteProject();
				}
			}
		});
		
	}
	
	

	public boolean deleteProject() {
		boolean result = false;
		if(!checkSelectProject()) {
			return result;
		}
		// The first selected index and the row count are taken before deletion, so the selection
		// can later be put back near the removed rows.
		int pos = grid.getSelectionIndex();
		int rowCount = grid.getItemCount();
		int selectCount = grid.getSelectionCount();
		List<RecycleDataModel> datas = new ArrayList<RecycleDataModel>();
		for (GridItem gi : grid.getSelection()) {
			if (gi.getData() instanceof RecycleDataModel) {
				RecycleDataModel curPdm = (RecycleDataModel) gi.getData();
				datas.add(curPdm);
			}
		}
		// The viewer input is cast to a list of RecycleDataModel; the delete operation receives
		// the full list and the selected subset.
		Object object = gridTreeViewer.getInput();
		@SuppressWarnings("unchecked")
		List<RecycleDataModel> oldDatas = (List<RecycleDataModel>) object;
		try {
			int delCount = fileMgrOperate.deleteProjects(oldDatas, datas);
			// Selection moves and true is returned only when the operation reports at least one
			// deletion; a RemoteBusinessException shows its message and leaves the result false.
			if (delCount > 0) {
				int realDelCount = selectCount - delCount;
				moveGridSelection(pos, rowCount, realDelCount);
				result = true;
			}
		} catch (RemoteBusinessException e) {
			WorkbenchDialogAssistant.openInfomation(e.getMessage());
		}
		return result;
	}


	/**
	 * Reselects by the position saved before deletion. For example, with 5 rows and index 4
	 * selected, deleting one row leaves 4 rows; since 4 is at least 4, index 3 is selected. If pos
	 * is still in range, the row that moved into that slot is selected. When the grid is empty no
	 * row is selected. Only pos is read; the other two arguments do not affect the result.
	 */
	protected void moveGridSelection(int pos, int totalCount, int delCount) {
		if (pos >= grid.getItemCount()) {
			if (pos > 0) {
				pos--;
				grid.select(pos);
			}
		} else {
			grid.select(pos);
		}

		Event gridEvent = new Event();
		// A blank Selection event is sent so that grid selection listeners run as if the user had
		// changed the selection.
		grid.notifyListeners(SWT.Selection, gridEvent);
		return;
	}

	
	public boolean isDeleteProject(RecycleDataModel pdm){
		// Returns true when the file at the model's path and name exists, and false otherwise.
		File f  =new File(pdm.getFilePath(),pdm.getFileName());
		if(!f.exists()&&!f.isFile()){
			return false;
		}else{
			return true;
		}
		
	}
	
 

	protected boolean checkSelectProject() {
		boolean result = false;
		// Unlike checkSelectOneProject, this reads the selection count, and any positive count
		// passes.
		if (grid.getSelectionCount() <= 0) {
			WorkbenchDialogAssistant.openInfomation("您尚未选择对象，请选择对象后执行当前操作。");
		} else {	
			result = true;
		}
		return result;
	}


	public void queryProjectBrf() {
		return;
	}
 
	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}
	
	public Grid getGrid() {
		return grid;
	}
}
