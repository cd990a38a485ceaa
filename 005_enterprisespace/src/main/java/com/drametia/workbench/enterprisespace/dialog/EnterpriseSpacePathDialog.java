/*
 * Dialog for choosing an upload folder from the space tree, rooted at the root model. A selection
 * listener tracks the chosen model while the dialog is open. On OK the dialog re-reads the
 * selection and also records a slash-joined path built from the tree item labels. Cancel clears
 * the model. Callers read getSelFileModel and getSelPath after the dialog closes; the path is
 * empty if nothing was selected on OK and null if OK was never pressed.
 */
package com.drametia.workbench.enterprisespace.dialog;

import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceTreeComposite;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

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
 * 选择上传目录对话框
 */
public class EnterpriseSpacePathDialog extends Dialog {

	private EnterpriseSpaceTreeComposite hmYunTreeComposite;
	private BaseSpaceModel selFileModel;
	private String selPath; // 选择的路径，例如：root/folder1

	public EnterpriseSpacePathDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite cmpContainer = (Composite) super.createDialogArea(parent);
		cmpContainer.setLayout(new FillLayout()); // 填满

		// The anonymous subclass replaces the selection listener so that selFileModel follows the
		// folder tree while the dialog is open.
		hmYunTreeComposite = new EnterpriseSpaceTreeComposite(cmpContainer,
				null, false) {
			@Override
			protected void addSelectListener() {
				trvFolder.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(final SelectionChangedEvent event) {
						ISelection selection = event.getSelection();
						if(!(selection instanceof IStructuredSelection)){
							return;
						}
						IStructuredSelection sSelection = (IStructuredSelection)selection;
						if(sSelection.isEmpty()){
							return;
						}
						
						// Each tree element is cast to BaseSpaceModel, and only the first element
						// of a multi-selection is kept.
						EnterpriseSpacePathDialog.this.selFileModel =  (BaseSpaceModel) sSelection.getFirstElement();
					}
				});
			}
		};
		hmYunTreeComposite.configDefault();

		EnterpriseSpaceFileRootModel rootModel = OrbServiceManager.getRootModel();
		// The root model is passed wrapped in a one-element array as the tree input.
		hmYunTreeComposite.setInput(new Object[] { rootModel });

		return cmpContainer;
	}

	/**
	 * 设置窗口初始大小
	 */
	protected Point getInitialSize() {
		return new Point(400, 600);
	}

	/**
	 * 设置窗口位置
	 */
	protected Point getInitialLocation(Point initialSize) {
		return DialogUtil.getCenterInitialLocation(initialSize);
	}

	/**
	 * 设置窗口标题
	 */
	protected void configureShell(Shell newShell) {
		newShell.setText("选择上传目录");
		super.configureShell(newShell);
	}

	@Override
	protected void okPressed() {
		// The selection is read again from the composite here and overrides what the listener
		// stored.
		this.selFileModel = hmYunTreeComposite.getSelection();
		
		selPath = "";//获取选中的路径
		if (selFileModel != null) {
			Tree trFolder = hmYunTreeComposite.getTrFolder();
			// The path comes from the first selected widget item, so it relies on the widget
			// selection matching the composite's selection.
			TreeItem treeItem = trFolder.getSelection()[0];
			String path = treeItem.getText();
			// Walks up through the parent items and prefixes each label, so item "sub" under
			// "docs" under "root" gives "root/docs/sub".
			while (treeItem.getParentItem() != null) {
				treeItem = treeItem.getParentItem();
				path = treeItem.getText() + "/" + path;
			}
			this.selPath = path;
		}
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		// Only the model is cleared, so a path set earlier through setSelPath or an earlier OK
		// stays readable.
		this.selFileModel = null;
		
		super.cancelPressed();
	}

	public BaseSpaceModel getSelFileModel() {
		return selFileModel;
	}

	/**
	 * The setter accepts only the file model type, while the getter returns the wider base type.
	 */
	public void setSelFileModel(EnterpriseSpaceFileModel selFileModel) {
		this.selFileModel = selFileModel;
	}

	public String getSelPath() {
		return selPath;
	}

	public void setSelPath(String selPath) {
		this.selPath = selPath;
	}
	
}
