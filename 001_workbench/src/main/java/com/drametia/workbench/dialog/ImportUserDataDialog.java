/*
 * Lets the user pick a *.h2.db user-data file and copies it into a per-type folder under UserData
 * in the workbench path. A companion .conf file is copied too when one sits beside the source. The
 * constructor's dataType decides which single radio is built and seeds importType. selectFile
 * stores importPath and shows it in a read-only text field. importFile then validates the path,
 * chooses the target folder from importType, and may ask before overwriting. It refuses to copy
 * while the main application has a file open, copies the file, and reports the result. Callers
 * read isDBisEdit after the dialog closes to learn whether DBisEdit was set.
 */
package com.drametia.workbench.dialog;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.util.FileDialogCreator;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 用户补充定额库、材料库文件导入
 */
public class ImportUserDataDialog extends WorkbenchCommonDialog {

    /**
     * Path from the last selectFile call. It is null before any selection or when the file dialog
     * returned null.
     */
    protected  String importPath;
    /**
     * This label and MATERIALDATA serve both as radio texts and as importType values; the listener
     * compares widget text against them.
     */
    protected String QUOTADATA = "定额库";
    protected String MATERIALDATA = "材料库";
    protected String dataType;
    protected Text txtUsername;
    /**
     * Set to dataType by the constructor, the type of the dialog's one (selected) radio.
     */
    protected String importType = "清单库";
    /**
     * Set to true only in importFile's success branch, and only when the success dialog's open()
     * returns nonzero.
     */
    protected boolean DBisEdit = false;



    /**
     * Copying dataType into importType lets importFile pick the right folder without any radio
     * click. If dataType matches neither label, no radio is built and folderName stays empty.
     */
    public ImportUserDataDialog(Shell parentShell, String dataType) {
        super(parentShell, "用户数据导入");
        this.dataType=dataType;
        this.importType=dataType;
    }


    @Override
    protected Point getInitialSize() {
        // Fixed pixel size, while the file row below is scaled through DPIScaleUtils.
        return new Point(650, 180);
    }

    @Override
    protected void createDetailArea(Composite parent) {
        Composite cmpContainer = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(cmpContainer);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpContainer);

        GridLayout layout = new GridLayout(1,false);
        layout.marginTop=10;
        cmpContainer.setLayout(layout);

        GridLayout layoutComFile = new GridLayout(5,false);
        layoutComFile.marginLeft=30;
        layoutComFile.marginRight=10;
        Color textColor = ResourceManager.getColor(51,51,51);
        Font textFont = ResourceManager.getFont("微软雅黑", 11, SWT.NONE);

        buildMainTypeGroup(cmpContainer);

        Composite cmpFile = new Composite(cmpContainer, SWT.NONE);
        // The file row is 630x40 scaled for the display's DPI. The same variable is reused at
        // 80x35 for both buttons.
        Point point = DPIScaleUtils.scaleShellSize(630, 40);
        cmpFile.setLayoutData(new GridData(point.x,point.y));
        cmpFile.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        cmpFile.setLayout(layoutComFile);
        txtUsername = WidgetFactory.createText(cmpFile, "", "选择导入的库文件", SWT.BORDER);
        txtUsername.setLayoutData(new GridData(GridData.FILL_BOTH));
        txtUsername.setFont(textFont);
        txtUsername.setForeground(textColor);
        txtUsername.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        // Read-only, so importPath can only come from selectFile; the field just displays it.
        txtUsername.setEditable(false);
        ChipsButtonEx btnSelectFile = WidgetFactory.createChipsButtonEx(cmpFile,"选择",e -> selectFile());
        point = DPIScaleUtils.scaleShellSize(80, 35);
        btnSelectFile.setLayoutData(new GridData(point.x,point.y));
        ChipsButtonEx btnImportFile = WidgetFactory.createChipsButtonEx(cmpFile,"导入",e -> importFile());
        btnImportFile.setLayoutData(new GridData(point.x,point.y));

        cmpContainer.setBackground(ResourceManager.getColor(255,255,255));

    }

    private void buildMainTypeGroup(Composite parent) {

        Composite cmpType = new Composite(parent, SWT.NONE);
        cmpType.setLayoutData(new GridData(630, 30));
        cmpType.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        GridLayout layoutType = new GridLayout(3, false);
        layoutType.marginWidth = 40;
        cmpType.setLayout(layoutType);

        // Only a radio turning on updates importType. Deselection events fall through without
        // change.
        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Button widget = (Button) e.widget;
                if (widget.getSelection()) {
                    if (QUOTADATA.equals(widget.getText())) {
                        importType = QUOTADATA;
                        return;
                    } else if (MATERIALDATA.equals(widget.getText())) {
                        importType = MATERIALDATA;
                        return;
                    }
                }
            }
        };
        // At most one radio is created, matching dataType, so clicking it can only set the value
        // the constructor already set.
        if (QUOTADATA.equals(dataType)) {
            Button btnQuota = WidgetFactory.createRadioButton(cmpType, QUOTADATA, listener, true);
            btnQuota.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        } else if (MATERIALDATA.equals(dataType)) {
            Button btnMate = WidgetFactory.createRadioButton(cmpType, MATERIALDATA, listener, true);
            btnMate.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        }

    }

    public void selectFile() {

        String[] names = new String[]{"用户数据 (*.h2.db)"};
        String[] exts = new String[]{"*.h2.db"};
        // The filter offers only *.h2.db files; the last argument false is passed as given.
        importPath = FileDialogCreator.openSelectionDialog(ShellUtils.getActiveShell(), names, exts, "导入用户数据", false);
        // A null result clears both the displayed path and the stored one.
        if (importPath == null) {
            txtUsername.setText("");
            return;
        }
        txtUsername.setText(importPath);

        // A missing file only triggers a warning here. The path is kept and checked again by
        // importFile.
        if(!FileUtil.fileExist(importPath)){
            WorkbenchDialogAssistant.openInfomation("找不到文件，请检查文件名是否正确。");
        }

    }

    protected void importFile() {


        // importPath is null until a file is chosen. This branch also clears the text so the field
        // and the state agree.
        if (StringUtil.isEmpty(importPath)) {
            txtUsername.setText("");
            WorkbenchDialogAssistant.openInfomation("请先选择文件。");
            return;
        }else if (!FileUtil.fileExist(importPath)){
            WorkbenchDialogAssistant.openInfomation("找不到文件，请检查文件名是否正确。");
            return;
        }

        // 0 means go ahead. It stays 0 when no target file exists; any other answer from
        // openQuestion aborts the import.
        int isOverWrite = 0;
        String folderName="";
        if (QUOTADATA.equals(importType)) {

             folderName = "定额库" + File.separator + "用户补充定额库";
        }else if (MATERIALDATA.equals(importType)) {

             folderName = "材料库" + File.separator + "用户补充材料库";
        }

        // For a quota import of abc.h2.db the target is the workbench path, UserData, 定额库,
        // 用户补充定额库, then abc.h2.db.
        File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(), "UserData", folderName );
        String fileName = FileUtil.getFileName(importPath);
        String desFile = file.getPath() + File.separator + fileName;
        if (FileUtil.fileExist(desFile)) {
            isOverWrite = WorkbenchDialogAssistant.openQuestion("文件(" + fileName + ")" + "是否覆盖该文件?");
        }

        if (isOverWrite != 0) return;

        // This check comes after the overwrite question. If the main application has a file open,
        // nothing is copied and this dialog closes.
        IMainAppComm mCommService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
        if (mCommService.hasOpenFile()) {
            WorkbenchDialogAssistant.openWarning("主程序正在运行，数据库文件被占用请先关闭主程序。");
            this.close();
            return;
        }
        if (FileUtil.copyFile(importPath, desFile)) {

            // The selection filter offers *.h2.db files. Stripping that suffix gives the base
            // name, e.g. "abc.h2.db" gives "abc" and the companion "abc.conf"; other names stay whole.
            int indexOf = fileName.lastIndexOf(".h2.db");
            String confFileName = indexOf < 0 ? fileName : fileName.substring(0, indexOf);

            String desConfFile = file.getPath()+File.separator+confFileName+".conf";
            String confFilePath=FileUtil.getParentPath(importPath)+confFileName+".conf";

            // The .conf copy happens only when that file exists beside the source. Its result does
            // not affect the success message.
            if(FileUtil.fileExist(confFilePath)){
                FileUtil.copyFile(confFilePath,desConfFile);
            }


          // The success dialog is shown only after the main file copied successfully.
          WorkbenchInfomationDialog workbenchInfomationDialog =  new WorkbenchInfomationDialog(ShellUtils.getActiveShell(),"提示信息","成功导入用户数据。", Display.getCurrent().getSystemImage(SWT.ICON_INFORMATION));
            if(workbenchInfomationDialog.open()!=0){
                close();
                DBisEdit = true;
            }

        } else {
            // On copy failure the dialog stays open so the user can retry.
            WorkbenchDialogAssistant.openInfomation("导入用户数据失败。");
        }


    }


    public boolean isDBisEdit() {
        return DBisEdit;
    }
}
