/*
 * Collects a target folder and a name for saving something as a template with the .mqt extension.
 * The constructor strips the last extension from the source name and uses the result to prefill
 * the name field of a TemplateComposite. okPressed reads the folder selected in the composite's
 * file tree and the typed name, then validates and normalises the name. It builds the full path
 * and asks before overwriting an existing file. Only when every check passes is the base okPressed
 * called, and callers then read the result through getTemplatePath.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.widget.HTipText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.template.composite.TemplateComposite;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SaveAsTemplateDialog extends WorkbenchCommonDialog
{

    private TemplateComposite composite;

    /**
     * Set in okPressed to the full path of the .mqt file.
     */
    private String templatePath;
    private String srcFileName;

    public String getTemplatePath()
    {
        return templatePath;
    }

    public SaveAsTemplateDialog(Shell parentShell, String srcFileName)
    {
        super(parentShell, "保存为模板", true);
        // Only the last extension is removed: "a.b.c" becomes "a.b", a name without a dot stays as
        // it is, and null or an empty string becomes "".
        int index = srcFileName == null ? -1 : srcFileName.lastIndexOf(".");
        this.srcFileName = StringUtil.isStringEmptyOrNull(srcFileName) ? ""
                : index == -1 ? srcFileName : new StringBuilder(srcFileName.substring(0, index)).toString();
    }

    @Override
    protected void createDetailArea(Composite contentCom)
    {
        composite = new TemplateComposite(contentCom, SWT.NONE);
        HTipText txtFilename = composite.getTxtFilename();
        txtFilename.setText(srcFileName);
        txtFilename.setEditable(true);
        txtFilename.setFocus();
        txtFilename.setSelection(srcFileName.lastIndexOf(".mqt")); // NON-NLS-1
        composite.setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);
    }

    /**
     * Overrides the base hook with an empty body, so this dialog does no painting of its own here.
     */
    @Override
    protected void paintDialogControl(Composite composite)
    {

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        ((GridLayout) parent.getLayout()).numColumns++;
        // The layout gains one column before each button is added, so the two buttons sit in one
        // row.
        WidgetFactory.createChipsButtonEx(parent, "确认", e -> buttonPressed(IDialogConstants.OK_ID));
        ((GridLayout) parent.getLayout()).numColumns++;
        WidgetFactory.createChipsButtonEx(parent, "取消", e -> buttonPressed(IDialogConstants.CANCEL_ID));
    }

    @Override
    protected Point getInitialSize()
    {
        return new Point(900, 500);
    }

    @Override
    protected void okPressed()
    {
        // The target folder is the path of the file currently selected in the composite's tree.
        String path = composite.getTreeComposite().getFileTreeComposite().getSelectedFile().getFile().getPath();
        String templateName = composite.getTxtFilename().getText().trim();
        if (StringUtil.isStringEmptyOrNull(path))
        {
            WorkbenchDialogAssistant.openInfomation("请选择模板要存放的目录");
            return;
        }
        // Characters that Windows forbids are checked on the trimmed name before the extension is
        // stripped.
        if (!StringUtil.isWin32Valid(templateName))
        {
            WorkbenchDialogAssistant.openInfomation("模板名称不能包含下列字符: \\ / : * ? \" < > |");
            composite.getTxtFilename().setFocus();
            return;
        }

        // Example: the input " report .mqt" is trimmed to "report .mqt", loses ".mqt" to become
        // "report ", loses the trailing space to become "report", and finally becomes
        // "report.mqt". An input of just ".mqt" ends up empty and triggers the name prompt.
        if (templateName.endsWith(".mqt"))
            templateName = templateName.substring(0, templateName.length() - ".mqt".length());

        // 去掉扩展名前残留的尾部空格
        if (templateName.endsWith(" "))
        {
            while (templateName.endsWith(" "))
            {
                templateName = templateName.substring(0, templateName.length() - 1);
            }
        }
        if (StringUtil.isStringEmptyOrNull(templateName))
        {
            WorkbenchDialogAssistant.openInfomation("请输入模板的名称");
            composite.getTxtFilename().setFocus();
            return;
        }

        templateName = templateName + ".mqt";
        // Joins the selected folder and the final file name into templatePath.
        templatePath = FileUtil.build(path, new String[]{templateName}).getPath();
        if (new File(templatePath).exists())
        {
            if (!WorkbenchDialogAssistant.openConfirm("确定要覆盖已存在的模板吗?"))
                return;
        }

        super.okPressed();

    }

    @Override
    public boolean close()
    {
        // Runs while the composite still exists, before super.close disposes the dialog.
        composite.removeMenuFromCache();
        return super.close();
    }
}
