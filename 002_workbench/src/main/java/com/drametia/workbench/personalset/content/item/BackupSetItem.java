/*
 * Lets the user turn project backup on or off, set how many copies to keep, keep one historical
 * copy per day, and choose where backups go. The three locations are the project's .backup folder,
 * a folder under the install directory, or a chosen path. createContentArea builds the widgets and
 * wires the listeners, and initControls loads the saved values through WorkbenchGlobalParamsUtils.
 * Nothing is stored until 应用 calls applyBackup. The type field holds the chosen location and is
 * kept in step with the radios, and the path field and its button are usable only when backup is
 * on and type is 2.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class BackupSetItem extends SettingInterfaceItem {
    private Spinner                spnBackupCount;     // 设置备份个数
    private Button                 btnEnableBackup;    // 启用工程备份功能
    private Button                 btnBakHistory;      // 超过最大份数时每天保留一份历史工程
    private ChipsButtonEx          btnApplyBackup;     // 应用备份设置
    private Button                 btnDefBackPath;     // 默认备份路径(项目路径的.backup模块)
    private Button                 btnSetPath;         // 自定义备份路径
    private Text                   txtBakPath;
    private ChipsButtonEx          btnSelPath;			// 选择工程文件备份目录
    private Button                 btnWorkSpace;       // 选择软件安装的工程目录
    
    /**
     * Location code: 0 is the .backup folder, 1 is the install-directory folder, 2 is a user path.
     * It is set by initControls and the radio listener, and saved as is by applyBackup.
     */
    private int type;
    
    public BackupSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {
        // 工程备份部分设置
        btnEnableBackup = WidgetFactory.createCheckButton(compContent, "启用工程备份功能", getBtnEnableBackupAdapter());
        
        createSubItemTitle("工程备份设置：");
        Composite compBackup = createNumColumnsComposite(3, compContent);
        
        Label lblBackupCount = WidgetFactory.createLabel(compBackup, "工程备份个数", SWT.NONE);
        GridDataFactory.swtDefaults().indent(10, -1).hint(75, -1).applyTo(lblBackupCount);
        
        // The two clamping listeners read the bounds back through getMinimum and getMaximum, so
        // they follow whatever limits are set here.
        spnBackupCount = WidgetFactory.createSpinner(compBackup, SWT.BORDER, "最小值为1，最大值为10", 1, 2, 1, 10);
        spnBackupCount.addModifyListener(getSpnBackupCountListener());
        // Typed text can be blank or fall below the minimum; moving the mouse over this composite
        // resets it to the minimum.
        compBackup.addMouseMoveListener(getCompBackupListener());
        
        WidgetFactory.createLabel(compBackup, "个", SWT.NONE);
        
        btnBakHistory = WidgetFactory.createCheckButton(compContent, "超过最大份数时，每天保留一份历史工程。", null);
        GridDataFactory.fillDefaults().indent(10, -1).applyTo(btnBakHistory);
        
        // 工程文件所在项目目录下默认按目录备份、也可以选择指定路径设置备份
        createSubItemTitle("备份路径设置：");

        Composite compPath = createNumColumnsComposite(2, compContent);
        GridDataFactory.fillDefaults().indent(10, -1).applyTo(compPath);
        
        btnDefBackPath = WidgetFactory.createRadioButton(compPath, "工程文件所在目录的.backup目录", null);
        GridDataFactory.fillDefaults().span(2, 1).applyTo(btnDefBackPath);
        
        btnWorkSpace = WidgetFactory.createRadioButton(compPath, "软件安装目录下的“工程备份”目录", null);
        GridDataFactory.fillDefaults().span(2, 1).applyTo(btnWorkSpace);
        
        btnSetPath = WidgetFactory.createRadioButton(compPath, "指定路径:", null);
        txtBakPath = WidgetFactory.createText(compPath, "", SWT.BORDER);
        GridDataFactory.swtDefaults().hint(300, -1).applyTo(txtBakPath);
        
        // The 修改 button sits in compContent, not compPath, and opens the same directory dialog
        // that an empty custom path triggers.
        btnSelPath = WidgetFactory.createChipsButtonEx(compContent, "修改", e -> executeSelPath());
        GridDataFactory.swtDefaults().indent(scaleShellSize(90, 10)).hint(scaleShellSize(60, 26)).applyTo(btnSelPath);
        
        // 应用路径设置
        btnApplyBackup = WidgetFactory.createChipsButtonEx(compContent, "应用", 1, e -> applyBackup());        
        GridDataFactory.swtDefaults().indent(getButtonApplyIndent()).hint(getButtonSize()).applyTo(btnApplyBackup);

		addListener2BtnPathGroup();
    }

    @Override
    public void initControls() {
        // 读取已保存的备份设置并显示
        boolean isBackup = WorkbenchGlobalParamsUtils.isBackupFunctionStart();
        btnEnableBackup.setSelection(isBackup);
        spnBackupCount.setEnabled(isBackup);
        btnBakHistory.setEnabled(isBackup);
        btnDefBackPath.setEnabled(isBackup);
        btnWorkSpace.setEnabled(isBackup);
        btnSetPath.setEnabled(isBackup);
        btnBakHistory.setSelection(WorkbenchGlobalParamsUtils.isHistoryBackup());
        // A stored type outside 0 to 2 leaves every location radio unchecked, and type keeps that
        // value until the user picks a radio.
        type = WorkbenchGlobalParamsUtils.getBackupType();
        switch (type) {
        case 0:
            btnDefBackPath.setSelection(true);
            break;
        case 1:
            btnWorkSpace.setSelection(true);
            break;
        case 2:
            btnSetPath.setSelection(true);
            break;
        default:
            break;
        }
        boolean isUserPath = isBackup && type == 2;
        txtBakPath.setEnabled(isUserPath);
        btnSelPath.setEnabled(isUserPath);
        txtBakPath.setText(WorkbenchGlobalParamsUtils.getUserBackupPath());

        int backupCount = WorkbenchGlobalParamsUtils.getBackupCount();
        spnBackupCount.setSelection(backupCount);
    }

    private void addListener2BtnPathGroup() {
		// Shared by all three location radios. It refreshes the custom-path widgets, then works
		// out type again from whichever radio is now checked. SWT also notifies the radio being
		// cleared, so reading current selections rather than e.widget makes both events end with
		// the same type.
		SelectionListener adp = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BackupSetItem.this.txtBakPath
						.setEnabled(BackupSetItem.this.btnSetPath.getSelection());
				BackupSetItem.this.btnSelPath
						.setEnabled(BackupSetItem.this.btnSetPath.getSelection());
				if (BackupSetItem.this.btnDefBackPath.getSelection()) {
					BackupSetItem.this.type = 0;
				} else if (BackupSetItem.this.btnWorkSpace.getSelection()) {
					BackupSetItem.this.type = 1;
				} else if (BackupSetItem.this.btnSetPath.getSelection()) {
					BackupSetItem.this.type = 2;
					// The dialog opens at once only when the user has just picked 指定路径 and no path
					// is set yet; cancelling it leaves the text empty.
					if ((e.widget == BackupSetItem.this.btnSetPath) && 
							(BackupSetItem.this.txtBakPath.getText().equals(""))) {
						BackupSetItem.this.executeSelPath();
					}
				}
			}
		};
		BackupSetItem.this.btnDefBackPath.addSelectionListener(adp);
		BackupSetItem.this.btnSetPath.addSelectionListener(adp);
		BackupSetItem.this.btnWorkSpace.addSelectionListener(adp);
	}

    private MouseMoveListener getCompBackupListener() {
    	return new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// Blank text or a number below the minimum resets to the minimum; with a minimum
				// of 1, a typed 0 becomes 1. Non-numeric text makes Integer.valueOf throw, which
				// is swallowed, so the text is left as it is.
				try {
					if (BackupSetItem.this.spnBackupCount.getText().equals("")
							|| Integer.valueOf(BackupSetItem.this.spnBackupCount.getText()).intValue() 
							< BackupSetItem.this.spnBackupCount.getMinimum()) {
						BackupSetItem.this.spnBackupCount.setSelection(BackupSetItem.this.spnBackupCount.getMinimum());
					}
				} catch (Exception localException) {
				}
			}
		};
	}

	private SelectionAdapter getBtnEnableBackupAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Applies the same enable rule as initControls each time the checkbox is toggled.
                // Only enabled states change; which radio is checked stays as it was.
                BackupSetItem.this.spnBackupCount.setEnabled(BackupSetItem.this.btnEnableBackup.getSelection());
        		BackupSetItem.this.btnBakHistory.setEnabled(BackupSetItem.this.btnEnableBackup.getSelection());
        		BackupSetItem.this.btnDefBackPath.setEnabled(BackupSetItem.this.btnEnableBackup.getSelection());
        		BackupSetItem.this.btnWorkSpace.setEnabled(BackupSetItem.this.btnEnableBackup.getSelection());
        		BackupSetItem.this.btnSetPath.setEnabled(BackupSetItem.this.btnEnableBackup.getSelection());
        		boolean isUser = BackupSetItem.this.btnEnableBackup.getSelection() && BackupSetItem.this.btnSetPath.getSelection();
        		BackupSetItem.this.txtBakPath.setEnabled(isUser);
        		BackupSetItem.this.btnSelPath.setEnabled(isUser);
            }
        };
    }

    /**
     * A custom location with an empty path opens the directory dialog instead and saves nothing,
     * so 应用 must be pressed again.
     */
    private void applyBackup() {
    		if ((type == 2) && (txtBakPath.getText().equals(""))) {
    			executeSelPath();
    		} else {
    			if (btnEnableBackup.getSelection()) {
        			WorkbenchGlobalParamsUtils.saveBackupConfig(true, spnBackupCount.getSelection(), 
        					btnBakHistory.getSelection(), type, txtBakPath.getText());
        			WorkbenchDialogAssistant.openInfomation("工程备份功能设置已更新！");
        		} else {
        			// With backup off, the spinner and history box are ignored: a count of 5 and
        			// no history are saved, while type and path are still stored.
        			WorkbenchGlobalParamsUtils.saveBackupConfig(false, 5, false, type, txtBakPath.getText());
        			WorkbenchDialogAssistant.openInfomation("工程备份功能已取消！");
        		}
    		}
    }
    
    private void executeSelPath() {
        DirectoryDialog dialog = new DirectoryDialog(ShellUtils.getActiveShell());        
        dialog.setText("设置备份目录");
        dialog.setMessage("请选择一个目录做为工程文件目录");

		// The dialog starts in the current path only if that path exists on disk. A cancelled
		// dialog returns null and leaves the field unchanged.
		String oldPath = this.txtBakPath.getText();
		File old = new File(oldPath);
		if (old.exists()) {
			dialog.setFilterPath(oldPath);
		}

		String bak = dialog.open();
		if ((bak != null)) {
			this.txtBakPath.setText(bak);
		}
	}
    
    private ModifyListener getSpnBackupCountListener() {
    	return new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
                try {
                	String backupCount = BackupSetItem.this.spnBackupCount.getText();
					// Clamps typed values above the maximum, so 15 with a maximum of 10 becomes
					// 10. Text that is not a number throws and is ignored.
					if (Integer.valueOf(backupCount).intValue() > BackupSetItem.this.spnBackupCount
							.getMaximum()) {
						BackupSetItem.this.spnBackupCount.setSelection(BackupSetItem.this.spnBackupCount.getMaximum());
					}
				} catch (Exception localException) {
				}
			}
		};
	}
}
