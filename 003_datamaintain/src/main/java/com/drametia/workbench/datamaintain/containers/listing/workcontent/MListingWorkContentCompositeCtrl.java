/*
 * Holds the actions behind the work-content picker panel: recording the selected row, attaching an
 * entry to the listing, and creating, renaming and deleting entries. Each action checks that
 * exactly one grid row is selected and reads its WorkContentDataModel from the row data. It then
 * calls the work-content service with the listing database code taken from the panel's dialog, and
 * on success updates the grid rows directly rather than querying again. A RemoteBusinessException
 * shows its own message; any other exception shows a generic failure text, and the action then
 * stops.
 */
package com.drametia.workbench.datamaintain.containers.listing.workcontent;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.dialog.ListingWorkContentSelectDialog;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * 功能描述: 与工程内容列表相关的逻辑实现工具类
 * 
 */
public class MListingWorkContentCompositeCtrl {
	private MListingWorkContentComposite composite;
	/**
	 * Copied from the panel at construction, so the panel must already have built its grid;
	 * doingEdit reloads it from the table container.
	 */
	private Grid dataGrid;
	private IWorkContentService workContentService;
	private CommonTableContainer tableContainer;
	
	public MListingWorkContentCompositeCtrl( MListingWorkContentComposite listingWorkContentComposite ) {
		composite = listingWorkContentComposite;
		if( listingWorkContentComposite != null ) {
			tableContainer = listingWorkContentComposite.getTableContainer();
			dataGrid = listingWorkContentComposite.getDataGrid();
		}
		initQueryService();
	}
	
	private String getListingDBCode() {
		ListingWorkContentSelectDialog listingWorkContentSelectDialog = (ListingWorkContentSelectDialog)composite.getMotherDialog();
		return listingWorkContentSelectDialog.getListingDBCode();
	}
	
	/**
	 * 初始化查询服务
	 */
	private void initQueryService() {
		// The service is created only on the first call; later calls keep the existing instance.
		if( workContentService == null )
			workContentService = ServiceDBImplFactory.getInstance().createService( IWorkContentService.class );
	}
	
	/**
	 * 构建数据表格上的选择监听事件
	 * 
	 */
	SelectionListener buildDataGridSelection() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With zero rows or several rows selected, the previously recorded entry is left
				// unchanged.
				if( dataGrid != null &&  dataGrid.getSelectionCount() == 1 ) {
					GridItem selectedItem = dataGrid.getSelection()[0];
					WorkContentDataModel workContent = selectedItem == null ? null : (WorkContentDataModel)selectedItem.getData();
					composite.setSelectedWorkContent( workContent );
				}
			}
		};
	}
	
	/**
	 * 双击表格行的处理动作
	 */
	public void dbClickActionForGrid() {
		// The dialog closes only when the entry was really attached; on any failure it stays open
		// so the user can choose again.
		if( addWorkContentForList() ) {
			if( composite.getMotherDialog() != null )
				composite.getMotherDialog().close();
		}
	}
	
	/**
	 * 双击、添加按钮等，用于将选中的工作内容新增到清单中的处理过程
	 */
	public boolean addWorkContentForList() {
		// Returns true only after the service call succeeds. It returns false when there is not
		// exactly one selected row, when the row has no data, or when the call throws.
		if( dataGrid != null && dataGrid.getSelectionCount() == 1 ) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			WorkContentDataModel workContent = selectedItem == null ? null : (WorkContentDataModel)selectedItem.getData();
			composite.setSelectedWorkContent( workContent );
			
			// 远程处理
			try {
				if( workContent == null ) {
					WorkbenchDialogAssistant.openInfomation( "获取不到新增的工作内容。" );
					return false;
				} else {
					// Links the selected entry's code to the listing and to the panel's specCode.
					workContentService.createListingWContent( getListingDBCode(), composite.getSpecCode(), workContent.getCode() );
				}
			} catch( RemoteBusinessException bExcepiton ) {
				WorkbenchDialogAssistant.openInfomation( bExcepiton.getMessage() );
				return false;
			} catch ( Exception e ) {
				WorkbenchDialogAssistant.openInfomation( "新增操作失败" );
				return false;
			}
			
			ListingWorkContentSelectDialog listingWorkContentSelectDialog = (ListingWorkContentSelectDialog)composite.getMotherDialog();
			// Hands the attached entry to the dialog, so the dialog's caller can read it after the
			// dialog closes.
			listingWorkContentSelectDialog.setSelectedWorkContent( workContent );
		} else {
			WorkbenchDialogAssistant.openInfomation( "请选择工程内容！" );
			return false;
		}
		
		return true;
	}
	
	/**
	 * 删除选中的工程内容
	 */
	public void doingDelete() {
		if( dataGrid == null ) {
			WorkbenchDialogAssistant.openInfomation( "获取不到数据列表。" );
			return;
		}
		
		// 删除
		if( dataGrid != null && dataGrid.getSelectionCount() == 1 ) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			// If the row has no data, getCode inside the try throws NullPointerException, and the
			// generic catch shows the delete-failure text.
			WorkContentDataModel workContentDataModel = selectedItem == null ? null : (WorkContentDataModel)selectedItem.getData();
			if( WorkbenchDialogAssistant.openConfirm( "确定要删除所选的工程内容吗？" ) ) {
				
				// 远程删除
		    	try {
		    		workContentService.removeWorkContent( getListingDBCode(), workContentDataModel.getCode() );
		    	} catch( RemoteBusinessException bExcepiton ) {
		    		WorkbenchDialogAssistant.openInfomation( bExcepiton.getMessage() );
		    		return;
		    	} catch( Exception e ) {
		    		WorkbenchDialogAssistant.openInfomation( "删除工程内容操作失败。" );
		    		return;
		    	}
	    		
	    		// The count is taken before the row is removed, so a count of 1 means the current
	    		// page is about to become empty. For example, with one row on page 3 the page bar
	    		// is moved to page 2.
	    		int totalCount = dataGrid.getItemCount();
	    		int pageNo = tableContainer.getPageBar().getCurrentPage();
	    		if( totalCount == 1 && pageNo > 1 ) {
	    			pageNo--;
	    			tableContainer.getPageBar().setCurrentPage( pageNo );
	    		}
	    		// Only the local row is removed; the grid is not reloaded, even when the page
	    		// number was changed.
	    		dataGrid.remove( dataGrid.getSelectionIndex() );
			}
		} else {
			WorkbenchDialogAssistant.openInfomation( "请选择需要删除的工程内容！" );
		}
	}
	
	/**
	 * 新增
	 */
	public void doingAdd() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		
		WorkContentDataModel workContentDataModel = new WorkContentDataModel();
		InputDialog inputDialog = new InputCommonDialog( activeShell, "新增工程内容", "请输入新的工程内容名称", "", new MyValidator() );
		if( inputDialog.open() == Window.OK ) {
			String content = inputDialog.getValue();
			// The validator has already rejected blank input, so content is non-null and non-empty
			// after trimming.
			workContentDataModel.setName( content.trim() );
			
			// 远程保存
			try {
				int newCode = workContentService.createWorkContent( getListingDBCode(), workContentDataModel );
				// A returned code of 0 is treated as a failure: the thrown Exception falls into
				// the generic catch below and shows the generic failure text.
				if( newCode == 0 ) {
					throw new Exception( "新增的工程内容编码为空" );
				} else {
					workContentDataModel.setCode( newCode );
				}
			} catch( RemoteBusinessException bExcepiton ) {
				WorkbenchDialogAssistant.openInfomation( bExcepiton.getMessage() );
				return;
			} catch( Exception e ) {
				WorkbenchDialogAssistant.openInfomation( "新增工程内容操作失败。" );
				return;
			}
			
			if( tableContainer != null && tableContainer.getDataGridTreeViewer() != null ) {
				// Appends the new row at the end, because the index equals the current item count,
				// and then selects it.
				GridItem newItem = new GridItem( dataGrid, SWT.NONE, dataGrid.getItems().length );
				assemblyItem( workContentDataModel, newItem );
				dataGrid.select( dataGrid.indexOf( newItem ) );
			}
		}
	}
	
	/**
	 * 填充Grid中Item一行的数据
	 */
	private void assemblyItem( WorkContentDataModel workContentDataModel, GridItem newItem ) {
		// Column 0 shows the code and column 1 the name. setData stores the model, so later
		// selection, edit and delete read it back from the row.
		newItem.setText( 0, String.valueOf( workContentDataModel.getCode() ) );
		newItem.setText( 1, StringUtil.getStringWhetherNull( workContentDataModel.getName() ) );
		newItem.setData( workContentDataModel );
	}
	
	static class MyValidator implements IInputValidator {
		/**
		 * Returning null accepts the text; any non-null string is shown as the error and keeps OK
		 * disabled, which is the JFace IInputValidator contract.
		 */
		public String isValid( String newText ) {
			if( newText == null || newText.trim().equals( "" ) ) {
				return "工程内容名称不能为空。";
			} else 
				return null;
		}
	}
	
	/**
	 * 编辑工程内容
	 */
	public void doingEdit() {
		if( tableContainer == null ) {
			WorkbenchDialogAssistant.openInfomation( "获取不到数据列表。" );
			return;
		}
		
		// Reloads the grid from the table container instead of trusting the copy cached at
		// construction.
		this.dataGrid = tableContainer.getDataGrid();
		
		// 编辑
		if( dataGrid != null && dataGrid.getSelectionCount() == 1 ) {
			GridItem selectedItem = dataGrid.getSelection()[0];
			WorkContentDataModel workContentDataModel = (WorkContentDataModel) selectedItem.getData();
			if( workContentDataModel == null ) {
				WorkbenchDialogAssistant.openInfomation( "无法获取到相应工程内容！" );
				return;
			}
			
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			InputDialog inputDialog = new InputCommonDialog( activeShell, "编辑工程内容",
					new StringBuilder( "请编辑工程内容名称，当前工程内容编码为【" )
					.append( workContentDataModel.getCode() ).append( "】" ).toString(),
					workContentDataModel.getName(), new MyValidator() ) {
					@Override
					protected void createButtonsForButtonBar( Composite parent ) {
						( (GridLayout)parent.getLayout() ).numColumns++;
						parent.setBackground( WorkbenchColorConstants.WHITE_COLOR );
						// The OK button is stored in btnOK before addKeyAdapter runs.
						btnOK = WidgetFactory.createChipsButtonEx( parent, "确认", e -> buttonPressed(Dialog.OK) );
						addKeyAdapter();
						( (GridLayout)parent.getLayout() ).numColumns++;
						WidgetFactory.createChipsButtonEx( parent, "取消", e -> buttonPressed(Dialog.CANCEL) );
						getText().setFocus();
						
						// The current name is pre-filled and fully selected, and the text area is
						// sized to a 500×100 hint scaled for screen DPI.
						if ( getValue() != null ) {
							getText().setText(getValue());
							getText().selectAll();
							
							GridDataFactory.fillDefaults().hint( DPIScaleUtils.scaleSize(500), DPIScaleUtils.scaleSize(100) )
							.grab( false, true ).applyTo( getText() );
						}
					}
					@Override
					public void addKeyAdapter() {
						super.addKeyAdapter();
					}
					
					@Override
					protected int getInputTextStyle() {
						// A multi-line, wrapping input with a vertical scrollbar, so long names
						// can be edited.
						return SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
					}
				};
			if( inputDialog.open() == Window.OK ) {
				String content = inputDialog.getValue();
				// Unlike doingAdd, the edited name is stored without trimming.
				workContentDataModel.setName( content );
				
				// 保存
		    	try {
		    		workContentService.saveWorkContent( getListingDBCode(), workContentDataModel );
		    	} catch( RemoteBusinessException bExcepiton ) {
		    		WorkbenchDialogAssistant.openInfomation( bExcepiton.getMessage() );
		    		return;
		    	} catch( Exception e ) {
		    		WorkbenchDialogAssistant.openInfomation( "编辑工程内容操作失败。" );
		    		return;
		    	}
	    		
	    		if( tableContainer != null && tableContainer.getDataGridTreeViewer() != null ) {
					// Rewrites the same row in place with the saved model and keeps it selected.
					assemblyItem( workContentDataModel, selectedItem );
					dataGrid.select( dataGrid.indexOf( selectedItem ) );
				}
			}
			
		} else {
			WorkbenchDialogAssistant.openInfomation( "请选择需要编辑的工程内容！" );
		}
	}
}
