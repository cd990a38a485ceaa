/*
 * Builds a settings panel for downloads, with a thread-count spinner and a download-path text
 * field, and persists both only when the apply button is pressed. initControls fills the controls
 * either from the saved path and count or from defaults. The modify button opens a directory
 * chooser whose choice goes into the text field. Two listeners correct the spinner: typing above
 * the maximum resets it to the maximum, and moving the pointer over its row resets an empty or
 * below-minimum value to the minimum.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.download.util.DownLoadPathInfo;
import com.drametia.workbench.download.util.SystemConfigDealer;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class DownloadPathSetItem extends SettingInterfaceItem {

    private Spinner spnBackupCount;
    private Text downloadTxtBakPath;
    private ChipsButtonEx downloadBtnSelPath;
    private ChipsButtonEx btnApplySave;

    public DownloadPathSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {

        // Three-column row: caption, spinner, unit label.
        final Composite compBackup = createNumColumnsComposite(3, compContent);
        Label lblBackupCount = WidgetFactory.createLabel(compBackup, "下载线程个数：", SWT.NONE);
        GridDataFactory.swtDefaults().indent(10, -1).hint(85, -1).applyTo(lblBackupCount);
        this.spnBackupCount = WidgetFactory.createSpinner(compBackup, SWT.BORDER, "最小值为1，最大值为10", 1, 2, 1, 10);
        spnBackupCount.addModifyListener(getSpnBackupCountListener());
        // The minimum check hangs on pointer movement over the row instead of on each
        // modification, so a field emptied while typing is not reset until the mouse moves there.
        compBackup.addMouseMoveListener(getCompBackupListener());
        WidgetFactory.createLabel(compBackup, "个", SWT.NONE);
        // 路径
        Composite downLoadComposite = createNumColumnsComposite(2, compContent);
        GridDataFactory.fillDefaults().indent(10, -1).applyTo(downLoadComposite);
        WidgetFactory.createLabel(downLoadComposite, "软件下载路径：", SWT.NONE);
        downloadTxtBakPath = WidgetFactory.createText(downLoadComposite, "", SWT.BORDER);
        GridDataFactory.swtDefaults().hint(300, -1).applyTo(downloadTxtBakPath);
        // The button is a child of compContent, not of the path row, so the indent positions it
        // independently of the text field.
        downloadBtnSelPath = WidgetFactory.createChipsButtonEx(compContent, "修改", (e) -> executeSelPath());
        GridDataFactory.swtDefaults().indent(scaleShellSize(90, 10))
                .hint(scaleShellSize(60, 26)).applyTo(downloadBtnSelPath);

        btnApplySave = WidgetFactory.createChipsButtonEx(compContent, "应用", 1,
                (e) -> applySave());
        GridDataFactory.swtDefaults().indent(getButtonApplyIndent())
                .hint(getButtonSize()).applyTo(btnApplySave);
    }

    @Override
    public void initControls() {
        // Whether the saved path is empty decides the source of both values, so with no saved path
        // the count falls back to 5 even if a count was stored.
        if (!StringUtil.isStringEmptyOrNull(WorkbenchGlobalParamsUtils.getDownloadPathConfig())) {
            downloadTxtBakPath.setText(WorkbenchGlobalParamsUtils.getDownloadPathConfig());
            int backupCount = WorkbenchGlobalParamsUtils.getDownLoadCount();
            spnBackupCount.setSelection(backupCount);
        } else {
            // Each doubled backslash becomes a single one, e.g. C:\\Soft\\Down becomes
            // C:\Soft\Down.
            downloadTxtBakPath.setText(DownLoadPathInfo.getDownloadPath().replace("\\\\", "\\"));
            spnBackupCount.setSelection(5);
        }
    }

    private void executeSelPath() {
        DirectoryDialog dialog = new DirectoryDialog(ShellUtils.getActiveShell());
        dialog.setText("设置软件下载目录");
        dialog.setMessage("请选择一个目录做为软件下载目录");
        // The chooser starts from the DOWNLOADPATH system property, not from the text field, and
        // only when that folder exists on disk.
        String oldPath = SystemConfigDealer.getInstance().getProperty("DOWNLOADPATH");
        File old = new File(oldPath);
        if (old.exists()) {
            dialog.setFilterPath(oldPath);
        }
        String bak = dialog.open();
        // open() returns null on cancel, leaving the field's previous text untouched.
        if (bak != null) {
            downloadTxtBakPath.setText(bak);
        }
    }

    /** 应用保存 */
    private void applySave() {
        // The text is saved as typed, so a hand-edited path is stored as well as a chosen one; the
        // count comes from getSelection rather than the raw spinner text.
        WorkbenchGlobalParamsUtils.saveDownloadPathConfig(downloadTxtBakPath.getText(),
                spnBackupCount.getSelection());
        WorkbenchDialogAssistant.openInfomation("下载设置已更新，下载进程数修改需重启生效！");
    }


    private ModifyListener getSpnBackupCountListener() {

        return new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                try {
                    String backupCount = spnBackupCount.getText();
                    // Text that is not a number makes valueOf throw, which the catch absorbs;
                    // typing 15 with a maximum of 10 snaps the value to 10.
                    if (Integer.valueOf(backupCount) > spnBackupCount.getMaximum()) {
                        spnBackupCount.setSelection(spnBackupCount.getMaximum());
                    }
                } catch (Exception e1) {

                }
            }

        };
    }

    private MouseMoveListener getCompBackupListener() {

        return new MouseMoveListener() {
            @Override
            public void mouseMove(final MouseEvent e) {
                try {
                    // The empty-string test comes first, so valueOf is never reached with ""; with
                    // a minimum of 1, a typed 0 becomes 1.
                    if (spnBackupCount.getText().equals("")
                            || Integer.valueOf(spnBackupCount.getText()) < spnBackupCount.getMinimum()) {
                        spnBackupCount.setSelection(spnBackupCount.getMinimum());
                    }
                } catch (Exception e1) {

                }
            }

        };
    }

}
