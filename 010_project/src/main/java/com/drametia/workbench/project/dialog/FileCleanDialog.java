/*
 * Dialog for picking and cleaning items found by a scan. It shows a toolbar with select-all and
 * select-none, a scan button, a clean button, and a checked tree of candidates held by
 * FileContentCleanTreeComposite. The clean button stays hidden until the first scan, which also
 * enables the tree and relabels the scan button. Cleaning runs the composite's clean and then
 * scans again, so the tree shows what remains. The standard OK and Cancel buttons are suppressed
 * by an empty createButtonsForButtonBar.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.project.cleanworkbench.compasite.FileContentCleanTreeComposite;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * <p>
 * ClassName:FileCleanDialog
 * <p>
 * Description: 清理台账选择对话框
 */
public class FileCleanDialog extends WorkbenchCommonDialog {
    private ChipsButtonEx btnScan, btnClean;
    private FileContentCleanTreeComposite userChoose;

    public FileCleanDialog(Shell parentShell) {
	super(parentShell, "清理台账");
    }

    @Override
    protected void createDetailArea(Composite contentCom) {
	// 创建主体区域
	Composite centerCom = WidgetFactory.createComposite(contentCom, SWT.NONE);
	centerCom.setBackground(white_color);
	GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(1).applyTo(centerCom);
	GridLayout gridData = new GridLayout(4, false);
	// This four-column GridLayout replaces the one applied just above, so it is the layout in
	// effect.
	centerCom.setLayout(gridData);
	createMain(centerCom);
	centerCom.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    private void createMain(Composite parent) {
	// 创建按钮区域
	Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
	composite.setBackground(white_color);
	GridLayoutFactory.fillDefaults().spacing(1, 1).numColumns(1).applyTo(composite);
	GridLayout gridDataCom = new GridLayout(4, false);
	gridDataCom.marginRight = 0;
	gridDataCom.marginLeft = 10;
	composite.setLayout(gridDataCom);
	// The button row spans the four columns; inside it the toolbar takes two cells, then the clean
	// and scan buttons take one each.
	composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
	// 工具栏
	createSelectToolBar(composite);
	// 按钮区域
	GridData scanGD = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
	scanGD.minimumWidth = 50;
	scanGD.widthHint = 100;
	scanGD.heightHint = 28;
	btnClean = WidgetFactory.createChipsButtonEx(composite, "立即清理", 4, e -> {
	    clean();
	});
	btnClean.setLayoutData(scanGD);
	// Hidden until scan runs, so cleaning cannot start before a scan.
	btnClean.setVisible(false);

	btnScan = WidgetFactory.createChipsButtonEx(composite, "扫描", 1, e -> {
	    scan();
	});
	btnScan.setLayoutData(scanGD);
	// 核心面板，树
	userChoose = new FileContentCleanTreeComposite(parent, SWT.NONE);
	userChoose.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
	userChoose.setBackground(white_color);
    }

    private void clean() {
	userChoose.clean();
	// Scanning again right after clean refreshes the tree with what is left.
	userChoose.scan();
    }

    private void scan() {
	userChoose.scan();
	btnClean.setVisible(true);
	// Relabels only on the first scan; later scans find the new label and leave it.
	if ("扫描".equals(btnScan.getText())) {
	    btnScan.setText("重新扫描");
	}
	Tree tree = userChoose.getTreeViewer().getTree();
	// The tree is enabled after each scan so its items can be checked.
	tree.setEnabled(true);
    }

    private void createSelectToolBar(Composite parent) {
	// 创建按钮区域
	Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
	composite.setBackground(white_color);
	GridLayoutFactory.fillDefaults().spacing(1, 1).numColumns(1).applyTo(composite);
	GridLayout gridDataCom = new GridLayout(2, false);
	gridDataCom.marginRight = 0;
	gridDataCom.marginLeft = 0;
	composite.setLayout(gridDataCom);
	composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	// 按钮区域
	ChipsButtonEx btnSelectAll = WidgetFactory.createChipsButtonEx(composite, "全选", SWT.NONE, ShareIcons.getIcons("全选.png"), e -> {
	    selectAll(true);
	});
	btnSelectAll.setLayoutData(new GridData(120, 28));
	// 全不选
	ChipsButtonEx btnDeSelectAll = WidgetFactory.createChipsButtonEx(composite, "全不选", SWT.NONE, ShareIcons.getIcons("全不选.png"), e -> {
	    selectAll(false);
	});
	btnDeSelectAll.setLayoutData(new GridData(120, 28));

    }

    // 全选全不选
    private void selectAll(boolean select) {
	ContainerCheckedTreeViewer treeViewer = userChoose.getTreeViewer();
	TreeItem[] items = treeViewer.getTree().getItems();
	// Only top-level items are set here; ContainerCheckedTreeViewer passes the state down to their
	// children and updates their parents.
	setTreeItemChecked(treeViewer, items, select);
    }

    private void setTreeItemChecked(ContainerCheckedTreeViewer treeViewer, TreeItem[] items, boolean checkFlag) {
	// Returns at once when the tree has no top-level items.
	if (CollectionUtil.isEmpty(items)) {
	    return;
	}
	for (TreeItem item : items) {
	    treeViewer.setChecked(item.getData(), checkFlag);
	}
    }

    // 隐藏“确定/取消”按钮
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

    }
}
