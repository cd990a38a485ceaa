/*
 * Shows the backups kept for one project file and lets the user restore or delete them. The
 * constructor derives a ProjectModel from the file, records the file's modified time and builds a
 * BackupManager over the file's parent folder and project file name. createDetailArea then builds
 * a button row and a grid, fills the grid from the manager and attaches mouse and key handlers.
 * The buttons, a double-click, Enter and Delete all go through revertProject or deleteProject.
 * Both read the selected row's BackupProjectFile, ask for confirmation and call the manager; a
 * successful restore closes the dialog with OK.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.model.ProjectModel;
import com.drametia.workbench.project.composite.manager.BackupManager;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RevertProjectDialog extends WorkbenchCommonDialog
{
    /** 表格列属性文件名称 */
    private static final String COLUMN_PROP_FILE = "revertProjectGridScheme.xml";                               // NON-NLS-1
    private static final int DELETE_ID = 1025;

    /** 备份文件管理器 */
    private BackupManager backupManager;

    /**
     * Supplies the project file name that every grid row displays.
     */
    private ProjectModel pdm;

    /** 树表 */
    private GridTreeViewer gridTreeViewer;

    /** 表格 */
    private Grid grid;

    /** 读取文件时的修改时间 */
    private long modifyData;

    public RevertProjectDialog(Shell shell, FileWrapper fileWrapper)
    {
        super(shell, "还原工程", false);

        ProjectModel pdm = WindowsExplorerUtil.genProjectModel(fileWrapper);
        this.pdm = pdm;
        // 获得文件修改时间
        this.modifyData = fileWrapper.getModifiedDate();
        // 初始化备份文件管理器
        backupManager = new BackupManager(fileWrapper.getParent(), pdm.getFileName());
    }

    @Override
    protected void createDetailArea(Composite parent)
    {
        // The steps below run in this order because setInput2Grid needs the viewer and its content
        // provider, and addListener2Grid needs the grid field that createGridTreeViewer sets.
        Composite centerCom = WidgetFactory.createComposite(parent, SWT.BORDER);
        centerCom.setBackground(white_color);
        // One column stacks the button row above the grid, with margins of 30 pixels on the left,
        // 15 on the right and 10 at the top and bottom.
        GridLayoutFactory.fillDefaults().extendedMargins(30, 15, 10, 10).numColumns(1).applyTo(centerCom);

        // 创建顶部选项区
        createTopArea(centerCom);
        // 创建表格
        createGridTreeViewer(centerCom);
        // 设置数据
        setInput2Grid();
        // 添加事件监听
        addListener2Grid();

        centerCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * 方法说明： 创建顶部选项区
     */
    private void createTopArea(Composite parent)
    {
        Composite centerCom = WidgetFactory.createComposite(parent, SWT.NONE);
        GridLayout gridLayout = LayOutUtil.createFillGridLayout();
        gridLayout.horizontalSpacing = 5;
        // Two columns put the restore and delete buttons side by side.
        gridLayout.numColumns = 2;
        centerCom.setLayout(gridLayout);
        // The row fills the width but takes no extra height, so the grid below gets the remaining
        // vertical space.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        centerCom.setLayoutData(gridData);
        centerCom.setBackground(white_color);

        // 还原
        WidgetFactory.createChipsButtonEx(centerCom, "还原", e -> revertProject());

        // 删除
        WidgetFactory.createChipsButtonEx(centerCom, "删除", e -> deleteProject());
    }

    /**
     * 方法说明： 创建表格
     */
    private void createGridTreeViewer(Composite parent)
    {
        gridTreeViewer = new GridTreeViewer(parent, SWT.V_SCROLL);
        grid = gridTreeViewer.getGrid();

        // 初始化列
        ColumnPropertyPersistent columnPropPersist = new ColumnPropertyPersistent();
        // Column definitions come from the named scheme file, read with this class as the lookup
        // reference.
        GridProperty gridProperty = columnPropPersist.readScheme(RevertProjectDialog.class, COLUMN_PROP_FILE);
        ColumnGenerator columnGenerator = new ColumnGenerator(gridTreeViewer, gridProperty);

        // Registered ahead of generateColumns so that rows of type BackupProjectFile are rendered
        // by EasyDataViewer.
        columnGenerator.registDataViewer(BackupProjectFile.class, new EasyDataViewer());

        columnGenerator.generateColumns();

        // 设置属性
        gridTreeViewer.setContentProvider(new CommonContentProvider());

        GridData gridData4Tabs = new GridData(SWT.FILL, SWT.FILL, true, true);
        grid.setLayoutData(gridData4Tabs);

        // 表格属性配置
        configGridProperty();
    }

    private void configGridProperty()
    {
        // 列头可移动
        grid.setColumnHeaderMovable(true);
        // 表头不可见
        grid.setHeaderVisible(false);
        // 竖线条可见
        grid.setLinesVisible(true);
        // 横线条可见
        grid.setHorizonLinesVisible(true);
        // 禁用单元格选择
        grid.setCellSelectionEnabled(false);
        // 行头不可见
        grid.setRowHeaderVisible(false);
        // A fixed row height of 30 pixels.
        grid.setItemHeight(30);
    }

    /**
     * 方法说明： 设置数据到表格中
     */
    private void setInput2Grid()
    {
        // 检查是否存在备份文件
        List<File> backupFiles = backupManager.getBackupFiles();
        // With no backups, no input is ever set and the grid stays empty; both actions then stop
        // at the "please select a backup" prompt.
        if (backupFiles == null || backupFiles.isEmpty())
        {
            return;
        }

        // 将文件转成工程文件对象
        List<BackupProjectFile> backupProjectFiles = new ArrayList<BackupProjectFile>();
        // Each backup file becomes one row. Rows differ only in path and in the backup date the
        // manager derives from the file, while the name always comes from pdm.
        for (File backupFile : backupFiles)
        {
            BackupProjectFile backupProjectFile = new BackupProjectFile();
            backupProjectFile.setFilePath(backupFile.getPath());
            String fileName = pdm.getFileName();
            backupProjectFile.setFileName(fileName);
            String backupDate = backupManager.getBackupDate(backupFile);
            backupProjectFile.setBackupDate(backupDate);
            backupProjectFiles.add(backupProjectFile);
        }

        // 设置数据到表格中
        gridTreeViewer.setInput(backupProjectFiles);
    }

    /**
     * 方法说明： 添加事件监听
     */
    private void addListener2Grid()
    {
        grid.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
                revertProject();
            }

        });
        grid.addKeyListener(new KeyAdapter()
        {

            @Override
            public void keyPressed(KeyEvent e)
            {
                // Enter restores and Delete removes the selected backup; all other keys are
                // ignored.
                if (e.character == SWT.CR)
                {
                    revertProject();
                }
                else if (e.character == SWT.DEL)
                {
                    deleteProject();
                }
            }

        });
    }

    /**
     * 方法说明： 还原工程
     */
    private void revertProject()
    {
        try
        {
            if (grid.getSelectionCount() == 0)
            {
                WorkbenchDialogAssistant.openInfomation("请选择备份文件！");
                return;
            }

            // Only the first selected row is used.
            GridItem gridItem = grid.getSelection()[0];
            BackupProjectFile backupProjectFile = (BackupProjectFile) gridItem.getData();

            // 确定用所选备份文件替换当前工程吗?
            String backupDate = backupProjectFile.getBackupDate();
            // Formats the modified time captured in the constructor, so the prompt compares the
            // backup time with the project file's time as it was when the dialog opened.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String modifyDate = dateFormat.format(modifyData);
            if (!WorkbenchDialogAssistant
                    .openConfirm("确定用所选备份文件" + "【备份时间：" + backupDate + "】" + "替换当前工程文件" + "【修改时间：" + modifyDate + "】" + "？"))
            {
                return;
            }

            // If the restore or the success message throws, the catch shows the failure message
            // and the dialog stays open; otherwise super.okPressed closes it with OK.
            backupManager.revertProjectFile(backupProjectFile.getFilePath());
            WorkbenchDialogAssistant.openInfomation("工程还原成功。");

            super.okPressed();
        }
        catch (Exception e)
        {
            WorkbenchDialogAssistant.openInfomation("工程还原失败。");
            e.printStackTrace();
        }
    }

    private void deleteProject()
    {
        if (grid.getSelectionCount() == 0)
        {
            WorkbenchDialogAssistant.openInfomation("请选择备份文件！");
            return;
        }

        // 确定删除所选备份文件吗？
        if (!WorkbenchDialogAssistant.openConfirm("确定删除所选备份文件？"))
        {
            return;
        }

        // The same index selects the row's data and later removes the row. The file is deleted
        // first, so if deleteBackupFile throws, the row stays in the grid.
        int index = grid.getSelectionIndex();
        GridItem gridItem = grid.getItem(index);
        BackupProjectFile backupProjectFile = (BackupProjectFile) gridItem.getData();

        backupManager.deleteBackupFile(backupProjectFile.getFilePath());
        grid.remove(index);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        // Sets the window title to the same text that is passed to the base constructor.
        shell.setText("还原工程");
    }

    @Override
    protected Point getInitialSize()
    {
        // Fixed starting size of 600 by 500 pixels.
        return new Point(600, 500);
    }

}
