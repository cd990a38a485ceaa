/*
 * Lets the user pick a cloud upload folder from a tree of HyCloudFileModel nodes, starting from
 * the root model supplied by HmYunFileManager. The tree listener records the last selected model,
 * and okPressed rereads the selection from the tree. It then builds a slash-separated path from
 * the visible item labels. Callers open the dialog and then read getSelFileModel and getSelPath.
 */
package com.drametia.workbench.hycloud.dialog;

import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;
import com.drametia.workbench.hycloud.yun.HmYunTreeComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 选择上传路径对话框
 */
public class HyCloudPathDialog extends Dialog
{


    /**
     * Tree panel built in createDialogArea and read again in okPressed.
     */
    private HmYunTreeComposite hmYunTreeComposite;
    
    /**
     * 当前选中的文件MD
     */
    private  HyCloudFileModel selFileModel;
    
    /** 保存路径 **/
    private  String selPath;
    
    /**
     * <默认构造函数>
     * 
     * @param parentShell parentShell
     */
    public HyCloudPathDialog(Shell parentShell)
    {
    	
        super(parentShell);
    }
    
    @Override
    protected Control createDialogArea(Composite parent)
    {
        // FillLayout lets the single tree panel take the whole dialog area.
        Composite cmpContainer = (Composite)super.createDialogArea(parent);
        cmpContainer.setLayout(new FillLayout());
        // The anonymous subclass replaces the tree's selection handling, so a click in this dialog
        // only records the chosen model. No explorer is passed (null), and false is the panel's
        // third constructor flag.
        hmYunTreeComposite = new HmYunTreeComposite(cmpContainer, null,false){
			@Override
        	protected void addSelectListener()
        	{
        		//给树添加选中监听事件
        		trvFolder.addSelectionChangedListener(new ISelectionChangedListener(){
        	        public void selectionChanged(SelectionChangedEvent event)
        	        {
        	            ISelection selection = event.getSelection();
        	            // Non-structured or empty selections keep the previously recorded model.
        	            if (!(selection instanceof IStructuredSelection))
        	            {
        	                return;
        	            }
        	            IStructuredSelection sSelection = (IStructuredSelection)selection;
        	            if (sSelection.isEmpty())
        	            {
        	                return;
        	            }
        	            HyCloudPathDialog.this.selFileModel = (HyCloudFileModel)sSelection.getFirstElement();
        	        }
        		});
        	}
        };
        // Configured before setInput so the tree has its viewer set up when the root model
        // arrives.
        hmYunTreeComposite.configDefault();
        
        HyCloudFileRootModel rootModel = HmYunFileManager.getManager().getRootModel();
        HyLogUtil.logInfo("获取的模型:"+String.valueOf(rootModel));
        hmYunTreeComposite.setInput(new Object[]{rootModel});
       
        return cmpContainer;
    }
    
    @Override
    protected Point getInitialSize()
    {
        return new Point(400, 600);
    }
    
    @Override
    protected Point getInitialLocation(Point initialSize)
    {
        return DialogUtil.getCenterInitialLocation(initialSize);
    }
    
    @Override
    protected void configureShell(Shell newShell)
    {
    	newShell.setText("选择上传目录");
        super.configureShell(newShell);
    }
    
    @Override
    protected void okPressed()
    {
        // The selection is read again here instead of trusting the listener's field, so the result
        // matches the tree at the moment OK is pressed.
        selFileModel = hmYunTreeComposite.getSelection();
        // An empty string, not null, means "OK with nothing selected".
        selPath = "";
        if(selFileModel!=null){
        	Tree trFolder = hmYunTreeComposite.getTrFolder();
        	// Only the first selected item is used, and its label starts the path.
        	TreeItem treeItem = trFolder.getSelection()[0];
        	String path = treeItem.getText();
        	// 逐级向上拼接父节点名称，得到完整路径
        	while(treeItem.getParentItem()!=null){
            	// Walks up through parent items, prefixing each label: for example, item "b" under
            	// "a" under "Root" yields "Root/a/b".
            	treeItem = treeItem.getParentItem();
        		path = treeItem.getText()+"/"+path;
        	}
        	selPath = path;
        }
        super.okPressed();
    }
    
    @Override
    protected void cancelPressed()
    {
        // Cancel clears the model but leaves selPath as it was, so callers should check the model
        // before using the path.
        selFileModel = null;
        super.cancelPressed();
    }

	public HyCloudFileModel getSelFileModel() {
		return selFileModel;
	}

	public void setSelFileModel(HyCloudFileModel selFileModel) {
		this.selFileModel = selFileModel;
	}

	public String getSelPath() {
		return selPath;
	}

	public void setSelPath(String selPath) {
		this.selPath = selPath;
	}

    
    
}
