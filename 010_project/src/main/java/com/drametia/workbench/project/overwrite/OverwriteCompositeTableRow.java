/*
 * One row of the conflicting-files dialog: a group titled with the conflicting path, three radio
 * buttons to overwrite, skip or rename, a field for the new name, and a red asterisk shown when a
 * rename collides again. fillContent binds an OverwriteModel and sets the widgets from its
 * operation. The button, key and focus listeners then write each choice straight back into that
 * model, and getContent copies the current selection into it once more. fillContent must run
 * before any listener fires or getContent is called, because currentModel is set only there.
 * Rename text is trimmed and has a project-file suffix removed before it is stored.
 */
package com.drametia.workbench.project.overwrite;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HGroup;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HTipText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 冲突文件对话框中表格内单个复合控件
 */
public class OverwriteCompositeTableRow extends HComposite {

    /**
     * 组控件
     */
    private HGroup group;
    /**
     * 覆盖按钮
     */
    private Button btnCover;
    /**
     * 取消导入
     */
    private Button btnCancel;
    /**
     * 重命名按钮
     */
    private Button btnRename;
    /**
     * 新文件名称文本框
     */
    private HTipText txtNewFileName;
    /**
     * 冲突标签
     */
    private HLabel lblFlag;
    /**
     * 当前控件的数据模型
     */
    private OverwriteModel currentModel;

    /**
     * 得到新文件名称文本框
     *
     * @return 新文件名称文本框
     */
    public HTipText getTxtNewFileName() {
        return txtNewFileName;
    }

    /**
     * 构造函数
     *
     * @param parent 父控件
     * @param style  复合控件风格
     */
    public OverwriteCompositeTableRow(Composite parent, int style) {
        super(parent, style);

        setLayout(new GridLayout());
        setBackground(WorkbenchColorConstants.WHITE_COLOR);
        group = WidgetFactory.createGroup(this, "", 5, true);
        group.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        // Eight equal columns hold one line of controls: three radio buttons of span 1, the name
        // field of span 4 and the flag label of span 1, giving 3 + 4 + 1 = 8.
        group.setLayout(new GridLayout(8, true));
        group.setLayoutData(siteGridData(8, 0));
        // 覆盖按钮
        btnCover = WidgetFactory.createRadioButton(group, "覆盖",
                new SelectionAdapter() {
                    /**
                     * 覆盖选择
                     *
                     * @param e 事件
                     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
                     */
                    public void widgetSelected(SelectionEvent e) {
                        // SWT also sends a selection event to the radio button being deselected,
                        // so the getSelection check lets only the newly chosen button write to the
                        // model. Choosing overwrite also clears the collide-again flag that
                        // fillContent reads in the rename case.
                        if (btnCover.getSelection()) {
                            currentModel.setOperate(OverwriteModel.Operate.COVER);
                            // 如果选择覆盖，收冲突标志取掉
                            currentModel.setCollideAgainFlag(false);
                        }
                    }
                });
        btnCover.setLayoutData(siteGridData(1, 0));
        btnCover.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        // 取消按钮
        btnCancel = WidgetFactory.createRadioButton(group, "不导入",
                new SelectionAdapter() {
                    /**
                     * 不导入选择
                     *
                     * @param e 事件
                     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
                     */
                    public void widgetSelected(SelectionEvent e) {
                        if (btnCancel.getSelection()) {
                            currentModel.setOperate(OverwriteModel.Operate.CANCEL);
                        }
                    }
                });
        btnCancel.setLayoutData(siteGridData(1, 0));
        btnCancel.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        // 重命名按钮
        btnRename = WidgetFactory.createRadioButton(group, "重命名",
                new SelectionAdapter() {
                    /**
                     * 重命名选择
                     *
                     * @param e 事件
                     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
                     */
                    public void widgetSelected(SelectionEvent e) {
                        // Choosing rename enables the field and shows the stored new name, or the
                        // old name if none is stored yet. The else branch runs when this radio
                        // button is deselected and disables the field again.
                        if (btnRename.getSelection()) {
                            txtNewFileName.setEnabled(true);
                            currentModel.setOperate(OverwriteModel.Operate.RENAME);
                            // 得到重命名文件
                            if (StringUtil.isStringEmptyOrNull(currentModel.getNewFileName())) {
                                txtNewFileName.setText(currentModel.getOldFileName());
                            } else {
                                txtNewFileName.setText(currentModel.getNewFileName());
                            }
                        } else {
                            txtNewFileName.setEnabled(false);
                        }
                    }
                });
        btnRename.setLayoutData(siteGridData(1, 0));
        btnRename.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        // 新文件名称输入框
        txtNewFileName = new HTipText(group, SWT.BORDER, "请输入新文件名称");
        txtNewFileName.setToolTipText("文件名不能包含以下任何字符之一\n\\/:*?\"<>|");
        txtNewFileName.setLayoutData(siteGridData(4, 0));
        // The field stays disabled until rename is chosen; the rename listener and fillContent
        // switch it on and off.
        txtNewFileName.setEnabled(false);
        // 增加焦点事件
        txtNewFileName.addFocusListener(new FocusAdapter() {
            /**
             * 失去焦点时保存重命名名称
             *
             * @param e 事件
             * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
             */
            @Override
            public void focusLost(FocusEvent e) {
                // Typed text is saved only while rename is selected, so leaving the field after
                // switching to another option does not overwrite the chosen operation.
                if (btnRename.getSelection()) {
                    // 拿到当前的重命名名称
                    String newFileName = txtNewFileName.getText().trim();
                    // 文件后缀的过滤
                    newFileName = wipeOffMQDSuffix(newFileName);
                    currentModel.setNewFileName(newFileName);
                    currentModel.setOperate(OverwriteModel.Operate.RENAME);
                }
                super.focusLost(e);
            }
        });
        txtNewFileName.addKeyListener(new KeyAdapter() {
            /*
             * (non-Javadoc)
             * 过滤掉输入文本框内的非法字符
             * @see
             * org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events
             * .KeyEvent)
             */
            @Override
            public void keyPressed(KeyEvent e) {
                String str = Character.toString(e.character);
                // Cancels the keystroke when the typed character is one of the characters the
                // tooltip lists as not allowed in file names. Control keys such as backspace still
                // work because their character is not in the set.
                e.doit = !str.matches("[\\\\/:*?\"<>|]");
                super.keyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Does the same as focusLost on every key release, so the model follows the text
                // as it is typed and does not wait for the field to lose focus.
                if (btnRename.getSelection()) {
                    // 拿到当前的重命名名称
                    String newFileName = txtNewFileName.getText().trim();
                    // 文件后缀的过滤
                    newFileName = wipeOffMQDSuffix(newFileName);
                    currentModel.setNewFileName(newFileName);
                    currentModel.setOperate(OverwriteModel.Operate.RENAME);
                }
                super.keyReleased(e);
            }
        });
        // 冲突标签
        lblFlag = new HLabel(group, SWT.NONE);
        // fillContent makes this red asterisk visible only for a rename whose collide-again flag
        // is set.
        lblFlag.setText("*");
        lblFlag.setForeground(ResourceManager.getColor(255, 0, 0));
        lblFlag.setBackground(WorkbenchColorConstants.WHITE_COLOR);
        lblFlag.setLayoutData(siteGridData(1, 0));
    }

    /*
     *（非 Javadoc）GridData简单布局
     */
    private GridData siteGridData(int span, int indent) {
        GridData gd = new GridData(769);
        // The span is how many of the group's eight columns the control covers; every call in this
        // class passes an indent of 0.
        gd.horizontalSpan = span;
        gd.horizontalIndent = indent;
        return gd;
    }

    /**
     * 填充内容
     *
     * @param overwriteModel 数据模型
     */
    public void fillContent(OverwriteModel overwriteModel) {
        this.currentModel = overwriteModel;
        // The folder and the file name are joined without adding a separator between them.
        String name = this.currentModel.getTargetFolder()
                + this.currentModel.getOldFileName();
        // SWT treats a single & in widget text as a mnemonic marker, so each & is doubled to show
        // it literally; for example, "R&D" becomes "R&&D".
        String path = name.replaceAll("&", "&&");

        group
                .setText(getAbbrPath("冲突文件：", path, this.currentModel
                        .getOldFileName()));
        group.setToolTipText(path);
        // A model with no operation yet is set to overwrite, and that default is written into the
        // model itself.
        if (this.currentModel.getOperate() == null) {
            this.currentModel.setOperate(OverwriteModel.Operate.COVER);
        }
        switch (this.currentModel.getOperate()) {
            case COVER:
                btnCover.setSelection(true);
                btnCancel.setSelection(false);
                btnRename.setSelection(false);
                // While the field is disabled it shows its tip message, so a row that is not
                // renaming never shows an old name.
                txtNewFileName.setText(txtNewFileName.getTipMessage());
                txtNewFileName.setEnabled(false);
                lblFlag.setVisible(false);
                break;
            case CANCEL:
                btnCancel.setSelection(true);
                btnCover.setSelection(false);
                btnRename.setSelection(false);
                txtNewFileName.setText(txtNewFileName.getTipMessage());
                txtNewFileName.setEnabled(false);
                lblFlag.setVisible(false);
                break;
            case RENAME:
                btnRename.setSelection(true);
                btnCover.setSelection(false);
                btnCancel.setSelection(false);
                txtNewFileName.setEnabled(true);
                // Focus moves into the field only when the model's focus flag is set.
                if (this.currentModel.isFocusFlag()) {
                    txtNewFileName.setFocus();
                }

                if (StringUtil.isStringEmptyOrNull(this.currentModel
                        .getNewFileName())) {
                    txtNewFileName.setText(this.currentModel.getOldFileName());
                } else {
                    txtNewFileName.setText(this.currentModel.getNewFileName());
                }
                // The asterisk marks a rename whose new name was flagged as colliding again, and
                // it is hidden otherwise.
                if (this.currentModel.isCollideAgainFlag()) {
                    lblFlag.setVisible(true);
                } else {
                    lblFlag.setVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按显示像素长度缩略显示路径长度,追加到Label中
     *
     * @param prefix prefix
     * @param path   路径名
     * @param name   名字
     * @return String
     */
    private String getAbbrPath(String prefix, String path, String name) {
        // The GC measures text in the group's font and is disposed on each of the three return
        // paths.
        GC gc = new GC(group);
        // 判断路径长度，如果整体长度小于500,则直接显示
        if (gc.textExtent(prefix + path).x < 500) {
            gc.dispose();
            return prefix + path;
        }
        // 不满足上面条件，则计算路径头部前缀的长度
        String tip = prefix + name;
        // If even the prefix plus the bare file name is wider than 500 pixels, that text is cut to
        // about 490 pixels and "..." is added, so the folder part is dropped entirely.
        if (gc.textExtent(tip).x > 500) {
            // 名称本身过长时截断显示
            String abbrTip = appendStr(tip, 1, gc, 490) + "...";
            gc.dispose();
            return abbrTip;
        } else {// 剩余的显示给路径
            StringBuffer suffix = new StringBuffer();
            // Otherwise the tail is "..." plus a separator plus the name, and the head (prefix
            // plus path) is cut to the width that remains; for example, with a 120-pixel tail the
            // head is cut at about 380 pixels.
            String suffixStr = suffix.append("...").append(File.separator)
                    .append(name).toString();// 后缀长度
            int suffixSize = gc.textExtent(suffixStr).x;
            // 循环拼字符串
            String abbrPath = appendStr(prefix + path, 1, gc, 500 - suffixSize);
            gc.dispose();
            return abbrPath + suffixStr;
        }

    }

    /**
     * 按显示像素长度拼字符串
     *
     * @param path   String
     * @param index  int
     * @param gc     GC
     * @param length int
     * @return String
     */
    private String appendStr(String path, int index, GC gc, int length) {
        // 显示像素大小并与指定值比较
        String startStr = path.substring(0, index);
        // Adds one character per recursive call and returns the first prefix whose width reaches
        // length, so the result can be slightly wider than length. For example, with 10-pixel
        // characters and a length of 490 it returns the first 49 characters.
        if (gc.textExtent(startStr).x < length) {
            index++;
            return appendStr(path, index, gc, length);
        }
        // 大于指定值，直接返回
        return startStr;
    }

    /**
     * 得到内容
     *
     * @param overwriteModel 数据模型
     */
    public void getContent(OverwriteModel overwriteModel) {
        // Writes the selected radio button into currentModel, the model bound by fillContent. For
        // rename, the text is trimmed and its suffix removed, in the same way the listeners store
        // it.
        if (btnCover.getSelection()) {
            currentModel.setOperate(OverwriteModel.Operate.COVER);
        } else if (btnCancel.getSelection()) {
            currentModel.setOperate(OverwriteModel.Operate.CANCEL);
        } else if (btnRename.getSelection()) {
            // 拿到当前的重命名名称
            String newFileName = txtNewFileName.getText().trim();
            // 文件后缀的过滤
            newFileName = wipeOffMQDSuffix(newFileName);
            currentModel.setNewFileName(newFileName);
            currentModel.setOperate(OverwriteModel.Operate.RENAME);
        }
    }

    /**
     * 过滤掉文件名称中的工程文件后缀
     *
     * @param filePath 文件路径
     * @return 文件路径
     */
    private String wipeOffMQDSuffix(String filePath) {
        // Removes the last four characters when the name ends in a dot followed by three letters
        // matching these classes; for example, "plan.mqd" and "plan.MPS" both become "plan". A
        // bare ".mqd" is kept because ".+" needs at least one character before the dot.
        if (filePath.matches(".+\\.[mM][qQ|pP][dD|Ss]")) {
            filePath = filePath.substring(0, (filePath.length() - 4));
        }
        return filePath;
    }
}
