/*
 * Asks for a new project name and file name when a project is copied, and writes them into a
 * ProjectModel that getCurPrjDataModel hands back. The constructor fills its own ProjectModel from
 * the given one through assign and prefills both fields with the source name. createDetailArea
 * lays out the fields, the notice label and a custom bar whose confirm and cancel chips call
 * okPressed and cancelPressed. okPressed checks, in order, for empty fields, illegal characters,
 * the file extension and an existing file in the project's folder. Only after all of these pass
 * does it store the values and close.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.HTipText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.extend.model.ProjectModel;

import java.io.File;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 复制项目对话框，只能修改文件名称与工程名称
 */
public class CopyProjectDialog extends WorkbenchCommonDialog {

    // 数据Model
    private String prjName; // 显示名称
    private String prjCode; // 编码
    // 编辑框
    private Text txtCode;
    private Text txtName; // 显示名称
    private Text txtFileName;
    // 通知栏
    private Label lblNotify;
    // 当前选择项目Model
    private ProjectModel curPrjDataModel = null;
    /* 是否同步修改文件名称 */
    private Button btnModFileName;

    private String caption;// 标题
    private String cause; // 标题前提示

    /**
     * @return Return the curPrjDataModel.
     */
    public ProjectModel getCurPrjDataModel() {
	// Read by the caller after the dialog closes; after a successful OK it carries the trimmed
	// name and the file name with its extension.
	return this.curPrjDataModel;
    }

    public CopyProjectDialog(Shell parentShell, ProjectModel pdm, String caption, String cause) {
	super(parentShell, caption);
	this.prjName = pdm.getName();
	curPrjDataModel = new ProjectModel();
	// The model is filled from pdm through assign rather than kept as pdm, and the file path used
	// for the conflict check comes from this model.
	this.curPrjDataModel.assign(pdm);
	this.caption = caption;
	this.cause = cause;
    }

    @Override
    protected Point getInitialSize() {
	return new Point(500, 220);
    }

    @Override
    protected void createDetailArea(Composite parent) {

	Composite container = WidgetFactory.createComposite(parent, SWT.NONE);
	container.setBackground(white_color);
	// Three columns: label, text field, and a third cell holding either a filler or the
	// required-field asterisk.
	GridLayoutFactory.fillDefaults().extendedMargins(20, 20, 0, 20).numColumns(3).applyTo(container);
	container.setLayoutData(new GridData(GridData.FILL_BOTH));

	lblNotify = WidgetFactory.createLabel(container, new StringBuilder(String.valueOf(cause)).append("请修改文件名称").toString(), SWT.WRAP);
	lblNotify.setForeground(ResourceManager.getColor(0, 0, 255));
	// The notice spans all three columns and four rows, and okPressed reuses it to show
	// empty-field errors.
	lblNotify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 4));
	lblNotify.setBackground(white_color);
	/* 文件名称 */
	Label lblFileName = WidgetFactory.createLabel(container, "文件名称： ", SWT.NONE);
	lblFileName.setForeground(ResourceManager.getColor(0, 0, 255));
	lblFileName.setBackground(white_color);
	txtFileName = WidgetFactory.createText(container, prjName, SWT.BORDER);
	txtFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
	txtFileName.setTextLimit(50);

	// 占位
	new Label(container, SWT.NONE);

	/* 项目名称 */
	Label lblName = WidgetFactory.createLabel(container, "工程名称：", SWT.NONE);
	lblName.setBackground(white_color);
	txtName = WidgetFactory.createText(container, prjName, SWT.BORDER);
	txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
	txtName.setTextLimit(50);
	// Focus starts in the project name with the caret at the end of the prefilled text;
	// setSelection with the length places the caret there without selecting anything.
	txtName.setFocus();
	int len = txtName.getText().length();
	if (len > 0) {
	    txtName.setSelection(len);
	}
	Label lblNotNull = new Label(container, SWT.NONE);
	lblNotNull.setText("*");
	lblNotNull.setForeground(ResourceManager.getColor(255, 0, 0));
	lblNotNull.setBackground(white_color);

	createDefineBar(container);
	// Runs after createDefineBar, which creates the btnModFileName checkbox that the key listener
	// reads.
	addListeners();
	container.pack();
    }

    /**
     * 为HTipText添加修改与校验监听，校验文件名称的合法性
     */
    protected void addTxtNameListener(final HTipText txt) {

	txt.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {
		String addText = txt.getText();
		verify(addText);
	    }
	});
	txt.addVerifyListener(new VerifyListener() {
	    public void verifyText(VerifyEvent e) {
		String addText = e.text;
		// A verify event carries only the inserted text, so it is appended to the current real
		// text to check the name as it would read. A deletion, whose text is empty, checks the
		// current text.
		if (!StringUtil.isStringEmptyOrNull(addText)) {
		    addText = new StringBuilder(String.valueOf(txt.getRealText())).append(addText).toString();
		} else {
		    addText = txt.getRealText();
		}
		verify(addText);
	    }
	});
    }

    protected boolean verify(String addText) {
	return FileUtil.checkFileNameLegality(addText);
    }

    private void addListeners() {
	// 若选择同步修改文件名称，则当工程名称变化时文件名称同步改变
	txtFileName.setToolTipText("文件名称不能包含：\\/:*?\"<>|");
	txtName.addKeyListener(new KeyAdapter() {
	    public void keyReleased(KeyEvent e) {
		// Only while the sync checkbox is ticked, each key release copies the whole project name
		// into the file name, overwriting what was typed there.
		if (btnModFileName.getSelection()) {
		    txtFileName.setText(txtName.getText());
		}
	    }
	});
	txtName.setToolTipText("工程名称不能包含字符：\\/:*?\"<>|");
    }

    private void createDefineBar(Composite parent) {
	Composite cmpBar = WidgetFactory.createComposite(parent, SWT.NONE);
	cmpBar.setBackground(white_color);
	cmpBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
	GridLayout grdBarLayout = new GridLayout(2, true);
	grdBarLayout.marginWidth = 0;
	grdBarLayout.marginHeight = 0;
	cmpBar.setLayout(grdBarLayout);

	Composite cmpCheckBtn = WidgetFactory.createComposite(cmpBar, SWT.NONE);
	cmpCheckBtn.setBackground(white_color);
	cmpCheckBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
	GridLayout grdCheckLayout = new GridLayout(1, false);
	grdCheckLayout.marginWidth = 0;
	grdCheckLayout.marginHeight = 0;
	grdCheckLayout.marginTop = 10;
	cmpCheckBtn.setLayout(grdCheckLayout);

	btnModFileName = WidgetFactory.createCheckButton(cmpCheckBtn, "同步修改文件名称", true, null);
	btnModFileName.setBackground(white_color);

	Composite cmpDefaltBtn = WidgetFactory.createComposite(cmpBar, SWT.NONE);
	cmpDefaltBtn.setBackground(white_color);
	cmpDefaltBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
	GridLayout grdDefaultLayout = new GridLayout(2, true);
	grdDefaultLayout.marginWidth = 0;
	grdDefaultLayout.marginHeight = 0;
	cmpDefaltBtn.setLayout(grdDefaultLayout);

	// One GridData is applied to both chips, giving each a 100 by 28 size aligned right.
	GridData layoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
	layoutData.widthHint = 100;
	layoutData.heightHint = 28;

	ChipsButtonEx btnOK = WidgetFactory.createChipsButtonEx(cmpDefaltBtn, "确认", e -> okPressed());
	btnOK.setLayoutData(layoutData);

	ChipsButtonEx btnCancel = WidgetFactory.createChipsButtonEx(cmpDefaltBtn, "取消", e -> cancelPressed());
	btnCancel.setLayoutData(layoutData);
    }

    // 隐藏“确定/取消”按钮
    @Override
    protected Control createButtonBar(Composite parent) {
	// Returning null removes the standard button bar; the chips built in createDefineBar take its
	// place.
	return null;
    }

    @Override
    protected void configureShell(Shell newShell) {
	newShell.setText(caption);
	super.configureShell(newShell);
    }

    @Override
    protected void okPressed() {
	// 工程名称或文件名称为空时、报错提示
	String result = checkComplete().trim();
	// checkComplete returns an empty string when both fields are filled; otherwise its message
	// replaces the notice text and the dialog stays open.
	if (!result.equals("")) {
	    lblNotify.setText(result);
	    return;
	}
	String fileName = txtFileName.getText().trim();

	// 文件名称中不能包含：\ / : * ? " < > | 这些字符
	if (!FileUtil.checkFileNameLegality(fileName)) {
	    dealWhenFileNameIsUnLegality();
	    return;
	}
	// The extension is appended when it is absent or found only at index 0. For example, "demo"
	// becomes "demo" plus the extension of the source file name. The check is on lower case, so
	// typed case does not matter.
	if (fileName.toLowerCase().lastIndexOf(FileUtil.getFileExtension(curPrjDataModel.getFileName()).toLowerCase()) <= 0) {
	    fileName = new StringBuilder(String.valueOf(fileName)).append(FileUtil.getFileExtension(curPrjDataModel.getFileName())).toString();
	}
	// 文件重名提示
	if (judgeFileNameIsConflict(fileName, curPrjDataModel)) {
	    return;
	}
	// ProjectModel的文件名称与名称赋值
	this.curPrjDataModel.setFileName(fileName);
	this.curPrjDataModel.setName(txtName.getText().trim());
	// The model is updated only once every check has passed, so a cancelled or rejected attempt
	// leaves its file name and name untouched.
	super.okPressed();

    }

    /**
     * 判断文件是否冲突：此路径下已存在同名文件即为冲突
     */
    private boolean judgeFileNameIsConflict(String fileName, ProjectModel pdmSig) {
	// A conflict means a regular file of that name already exists in the project's file path; a
	// directory of the same name does not count.
	File f = new File(pdmSig.getFilePath(), fileName);
	if (f.isFile()) {
	    DialogAssistant.openInfomation("工作区存在相同文件名称的工程文件，请修改文件名称。");
	    txtFileName.setFocus();
	    int len = txtFileName.getText().length();
	    if (len > 0) {
		txtFileName.setSelection(len);
	    }
	    return true;
	}
	return false;
    }

    private void dealWhenFileNameIsUnLegality() {
	// 文件名称中包含非法字符\ / : * ? " < > | 时提示修改文件名称
	DialogAssistant.openInfomation("您的文件名称包含非法字符\\/:*?\"<>|，请修改文件名称。");
	txtFileName.setFocus();
	int len = txtFileName.getText().length();
	if (len > 0) {
	    txtFileName.setSelection(len);
	}
    }

    /*
     * 校验工程名称与文件名称是否为空
     */
    private String checkComplete() {
	String result = "";

	// Checks stop at the first empty field, project name before file name, and focus moves to that
	// field; whitespace-only text counts as empty.
	if (txtName.getText().trim().equals("")) {
	    result = new StringBuilder(String.valueOf(result)).append("工程名称不能为空").toString();
	    txtName.setFocus();
	} else if (txtFileName.getText().trim().equals("")) {
	    if (result.length() > 0) {
		result = new StringBuilder(String.valueOf(result)).append(",").toString();
	    }
	    result = new StringBuilder(String.valueOf(result)).append("文件名称不能为空").toString();
	    txtFileName.setFocus();
	}
	return result;
    }
}
