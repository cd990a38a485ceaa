/*
 * Backs the report-period file screen: it reads widgets from a ReportPeriodComposite and runs
 * paged searches, delete, archive, import, export, save-as-template, combine and edit on period
 * files in the month-file directory. One flag, isComplexPrice, picks the file extension (.zhj or
 * .tbj), the label used in every message, and how year and month filters are phrased. Each action
 * reads the grid selection and checks files through checkMonFileFormat, which first closes any
 * db4o handle on the file. It then calls DataFileUtil or PeriodInfoServiceImpl and ends in
 * queryReportPeriod or refreshGrid, which redraws the current page and maps page 0 to page 1.
 */
package com.drametia.workbench.datamaintain.containers.period;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.app.util.QueryInfoBuilder;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.ZipExportEngine;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.datamaintain.containers.period.combine.CombinePeriodDialog;
import com.drametia.workbench.datamaintain.containers.period.edit.EditPeriodDialog;
import com.drametia.workbench.datamaintain.dialog.RevertDialog;
import com.drametia.workbench.datamaintain.utils.DataFileUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Controller holding no data of its own beyond widget references; every list shown comes from
 * queryReportPeriod, so the grid and page bar are the state that all the actions share.
 */
public class ReportPeriodCompositeCtrl {
    /**
     * Source of the year combo and search box at query time; it may be null, in which case every
     * widget field below stays null too.
     */
    private ReportPeriodComposite composite;
    /**
     * True selects the .zhj extension and the year/month phrasing used for one file kind; false
     * selects .tbj and the other phrasing.
     */
    private boolean isComplexPrice;
    /**
     * Label inserted into every dialog message; stays empty when the constructor gets a null
     * composite.
     */
    private String showName = "";
    private Combo cboMonthOrQuarter;
    private Text txtSearchFileName;
    private GridTreeViewer reportPeriodGridTreeViewer;
    private Grid reportPeriodGrid;
    private PageBarComposite reportPeriodPageBar;
    /**
     * Extension including the dot, appended to short names to build file paths and stripped again
     * by getShortFileName.
     */
    private String filterExtension;
    /**
     * Placeholder text for the search box; generateQueryCondition and the focus adapter both
     * compare against it, so changing it changes both behaviours.
     */
    public String toolTip = "请输入信息价文件名称或者关键词";

    /**
     * Copies widget references once, so the composite must have built its widgets before this
     * controller is created.
     */
    public ReportPeriodCompositeCtrl(ReportPeriodComposite reportPeriodComposite) {
        composite = reportPeriodComposite;
        if (reportPeriodComposite != null) {
            isComplexPrice = reportPeriodComposite.isComplexPrice();
            showName = isComplexPrice ? "信息价文件" : "机械台班文件";
            filterExtension = isComplexPrice ? ".zhj" : ".tbj";
            cboMonthOrQuarter = reportPeriodComposite.getCboMonthOrQuarter();
            txtSearchFileName = reportPeriodComposite.getTxtSearchFileName();
            reportPeriodGridTreeViewer = reportPeriodComposite.getReportPeriodGridTreeViewer();
            reportPeriodGrid = reportPeriodComposite.getReportPeriodGrid();
            reportPeriodPageBar = reportPeriodComposite.getReportPeriodPageBar();
            setPageBarBackGround();
        }
        initQueryService();
    }

    /**
     * Paints the five parts of the page bar white so it blends with the surrounding composite.
     */
    private void setPageBarBackGround() {
        reportPeriodPageBar.getComposite().setBackground(ColorUtils.COLOR_WHITE);
        reportPeriodPageBar.getToolBar().setBackground(ColorUtils.COLOR_WHITE);
        reportPeriodPageBar.getCmpRowCount().setBackground(ColorUtils.COLOR_WHITE);
        reportPeriodPageBar.getLblRowCount().setBackground(ColorUtils.COLOR_WHITE);
        reportPeriodPageBar.getLblCount().setBackground(ColorUtils.COLOR_WHITE);
    }

    private void initQueryService() {
    }

    /**
     * Builds the name filters for one search and, as a side effect, enables or disables the
     * month/quarter combo to match the year choice. With year "全部" the month combo is reset to
     * "全部" and disabled, and no year or month filter is added. With another year Y, complex price
     * adds "contains Y" and, for month M, "contains YM". The other kind adds "contains Y年" and
     * "contains M".
     */
    private QueryInfo[] generateQueryCondition() {
        QueryInfoBuilder queryInfoBuilder = new QueryInfoBuilder();
        Point point = new Point(0, 0);
        // The box holds the placeholder whenever it is empty and unfocused, so that text must not
        // reach the query as a keyword.
        String searchText = txtSearchFileName.getText().trim();
        /**判断本地是否为空 或者 本地为不输入任何值*/
        if (StringUtil.sameStr(searchText, toolTip) && txtSearchFileName.getSelection().equals(point))
            searchText = "";
        // The "全部" text on the year combo means no year restriction; any other text is used as
        // part of the name.
        if (!composite.getCboYear().getText().equals("全部")) {
            cboMonthOrQuarter.setEnabled(true);
            String year = isComplexPrice ? composite.getCboYear().getText() : composite.getCboYear().getText() + "年";
            queryInfoBuilder.addQueryInfo("name", "contains", year);
            if (!cboMonthOrQuarter.getText().equals("全部")) {
                String monthOrQuarter = isComplexPrice ? composite.getCboYear().getText() + cboMonthOrQuarter.getText() : cboMonthOrQuarter.getText();
                queryInfoBuilder.addQueryInfo("name", "contains", monthOrQuarter);
            }
        } else {
            cboMonthOrQuarter.setText("全部");
            cboMonthOrQuarter.setEnabled(false);
        }

        // Only a non-empty keyword adds a third contains-filter; the empty string set above for
        // the placeholder therefore adds nothing.
        if (!searchText.equals("")) {
            queryInfoBuilder.addQueryInfo("name", "contains", txtSearchFileName.getText().trim());
        }

        return queryInfoBuilder.toArray();
    }

    /**
     * Lets the Delete key on the grid run the same delete as the toolbar action.
     */
    KeyListener buildGridKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The DEL character (0x7F) is what SWT reports for the Delete key.
                if (e.character == '\u007F') {
                    deleteFile();
                    // Focus is put back on the grid after the confirmation dialogs, so further key
                    // presses reach this listener again.
                    reportPeriodGrid.setFocus();
                }
            }
        };
    }

    /**
     * Loads one page of files using the page bar's rows-per-page and the given page number, then
     * pushes the rows and paging numbers into the widgets. Any exception from the lookup is
     * printed and handled like an empty result: the grid is cleared and the page bar set to 0 of
     * 0. That is why callers turn page 0 back into page 1 before calling here again.
     */
    void queryReportPeriod(int pageNo) {
        IResponseDataNPage dataNPage = null;
        // Page size comes from the page bar, so changing its row count changes how many files each
        // query returns.
        RequestPage requestPage = new RequestPage(reportPeriodPageBar.getRowCount(), pageNo);
        try {
            if (isComplexPrice) {
                dataNPage = DataFileUtil.selectMaterialFileList(generateQueryCondition(), requestPage);
            } else {
                dataNPage = DataFileUtil.selectMachineFileList(generateQueryCondition(), requestPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataNPage != null) {
            reportPeriodGridTreeViewer.setInput(dataNPage.getData());
            // The first row is selected after each load so that keyboard and toolbar actions have
            // a target.
            reportPeriodGrid.select(0);
            reportPeriodPageBar.setTotalPage(dataNPage.getResponsePage().getTotalPage());
            reportPeriodPageBar.setCurrentPage(dataNPage.getResponsePage().getCurrentPage());
        } else {
            reportPeriodGridTreeViewer.setInput(null);
            reportPeriodPageBar.setTotalPage(0);
            reportPeriodPageBar.setCurrentPage(0);
        }
    }

    /**
     * Every new search restarts at page 1, since the old page number may exceed the new result's
     * page count.
     */
    public SelectionListener buildSearchAdapter() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                queryReportPeriod(1);
            }
        };
    }

    /**
     * Implements the placeholder behaviour of the search box: entering it empties the text and
     * leaving it empty restores toolTip.
     */
    public FocusAdapter buildSearFocusAdapter() {
        return new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Focus gain clears whatever is in the box, including a keyword the user typed
                // earlier.
                composite.getTxtSearchFileName().setText("");
            }

            public void focusLost(FocusEvent e) {
                String text = composite.getTxtSearchFileName().getText();
                if (StringUtil.isStringEmptyOrNull(text)) {
                    composite.getTxtSearchFileName().setText(toolTip);
                }
            }
        };
    }

    /**
     * Deletes exactly one selected file after two checks: it must not be in use by a project
     * (asked through isMonOrJxtbFileOpen), and the user must confirm. Zero or several selected
     * rows only show a hint. Exceptions are printed and swallowed, so a failed delete leaves the
     * grid unchanged.
     */
    void deleteFile() {
        try {
            if (reportPeriodGrid.getSelectionCount() == 1) {
                GridItem[] items = reportPeriodGrid.getSelection();
                ReportPeriodDataModel reportPeriodDataModel = (ReportPeriodDataModel) items[0].getData();
                // Name plus extension without a directory, e.g. "steel" becomes "steel.zhj";
                // doingDelete adds the month directory itself.
                String fileFullName = reportPeriodDataModel.getName() + filterExtension;
                //判断当前文件是否被工程使用
                if (isMonOrJxtbFileOpen(reportPeriodDataModel.getName())) {
                    WorkbenchDialogAssistant.openInfomation("" + reportPeriodDataModel.getName() + " 已被工程使用,无法删除");
                    return;
                }
                if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的" + showName + "吗?")) {
                    doingDelete(fileFullName);
                }
            } else {
                WorkbenchDialogAssistant.openInfomation("请选择一份要删除的" + showName + "！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the db4o handle first so the file can be removed, then deletes the file and reloads
     * the page. The row count is read before the reload. If it was 1 and the page number is above
     * 1, the page steps back one, because that page will be empty. For example, the last row on
     * page 3 leads to a reload of page 2.
     */
    private void doingDelete(String fileFullName) {
        closeDB4OByFileFullName(fileFullName);
        int totalCount = reportPeriodGrid.getItemCount();
        DataFileUtil.removeFile(WorkbenchSystemPathInfo.getMonthFilePath() + fileFullName);

        int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
        if (totalCount == 1 && pageNo > 1) {
            reportPeriodPageBar.setCurrentPage(pageNo - 1);
        }
        refreshGrid();
    }

    /**
     * Opens the revert dialog and, once it returns, deletes the system temporary folder and
     * reloads the current page (page 0 becomes 1) so the grid shows whatever the dialog restored.
     */
    public void revertReportPeriod() {
        new RevertDialog(composite.getShell()).open();
        FileUtil.deleteFolder(WorkbenchSystemPathInfo.getSystemTmpFilePath());
        int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
        queryReportPeriod(pageNo == 0 ? 1 : pageNo);//更新grid数据
    }

    /**
     * Archives the selected files into one zip in the archive path. Selected files still used by a
     * project are left out and listed to the user; if all of them are in use, nothing is archived.
     * Otherwise the user is asked whether to go on with the rest.
     */
    public void pigeonholeReportPeriod() {
        if (!checkSelectionCount())
            return;
        GridItem[] selectedItems = reportPeriodGrid.getSelection();
        if (selectedItems.length == 0) {
            WorkbenchDialogAssistant.openInfomation("请选择要归档的" + showName);
            return;
        }
        List<ReportPeriodDataModel> reportPeriods = new ArrayList<ReportPeriodDataModel>();
        StringBuilder hadOpenMonFile = traversalMonFile(selectedItems, reportPeriods);
        // Empty here means every selected file was reported as in use, so the message says none
        // can be archived.
        if (CollectionUtil.isEmpty(reportPeriods)) {
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("所选择的").append(showName).append("已被工程使用,无法进行归档。").toString());
            return;
        }
        if (checkPigeonhole(hadOpenMonFile.toString()))
            doPigonhle(reportPeriods);
    }


    /**
     * @Description: 判断是否可以进行归档
     * @param: [hadOpenMonFile]
     * @return: boolean
     */
    private boolean checkPigeonhole(String hadOpenMonFile) {
        // No in-use names collected means no question is needed and archiving goes ahead.
        if (StringUtil.isStringEmptyOrNull(hadOpenMonFile))
            return true;
        hadOpenMonFile = new StringBuilder().append("以下").append(showName).append("已被工程使用,将不进行归档：\n").append(hadOpenMonFile).toString();
        hadOpenMonFile = new StringBuilder().append(hadOpenMonFile).append("\n是否将选择的其他").append(showName).append("进行归档?").toString();
        // A return of 0 from openQuestion is treated as yes, as in the other confirmations in this
        // class.
        if (WorkbenchDialogAssistant.openQuestion(hadOpenMonFile) == 0)
            return true;
        return false;
    }

    /**
     * Splits the selection in one pass: in-use names go into the returned text, indented and one
     * per line, while free files are added to reportPeriods and have their db4o handle closed so
     * the zip step can read them.
     */
    private StringBuilder traversalMonFile(GridItem[] selectedItems, List<ReportPeriodDataModel> reportPeriods) {
        StringBuilder hadOpenMonFile = new StringBuilder();
        for (GridItem gridItem : selectedItems) {
            ReportPeriodDataModel reportPeriodDataModel = (ReportPeriodDataModel) gridItem.getData();
            if (isMonOrJxtbFileOpen(reportPeriodDataModel.getName()))
                hadOpenMonFile.append(new StringBuilder().append("      ").append(reportPeriodDataModel.getName()).append("\n").toString());
            else {
                reportPeriods.add(reportPeriodDataModel);
                closeDB4OByFileName(reportPeriodDataModel.getName());
            }
        }
        return hadOpenMonFile;
    }

    /**
     * Turns each model into a full path (month directory, separator, name, extension) and hands
     * the whole list to ZipExportEngine with the archive path as destination. Results 3 and 4 each
     * show their own info message; any other result shows none.
     */
    private void doPigonhle(List<ReportPeriodDataModel> reportPeriods) {
        List<ReportFileTemp> reportFileTemps = new ArrayList<>();
        initReportFileTemps(reportPeriods, reportFileTemps);
        List<String> fileList = new ArrayList<String>();
        for (ReportFileTemp reportFileTemp : reportFileTemps) {
            if (reportFileTemp == null)
                continue;
            String fileName = reportFileTemp.getFileName();
            fileList.add(new StringBuilder().append(WorkbenchSystemPathInfo.getMonthFilePath()).append(File.separator).append(fileName).append(filterExtension).toString());
        }
        int result = new ZipExportEngine().export(WorkbenchSystemPathInfo.getPigonholePath(), fileList);
        if (result == 3)
            WorkbenchDialogAssistant.openInfomation("有部分文件未找到");
        else if (result == 4)
            WorkbenchDialogAssistant.openInfomation("有部分文件归档失败");

        int totalCount = reportPeriodGrid.getItemCount();
        int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
        // Same step-back rule as in doingDelete: if as many files were archived as rows on the
        // page, and the page is above 1, the page bar moves back one before the reload.
        if (fileList.size() == totalCount && pageNo > 1) {
            reportPeriodPageBar.setCurrentPage(pageNo - 1);
        }
        refreshGrid();
    }

    /**
     * Guards the archive action: a missing grid and an empty selection each show a message and
     * return false.
     */
    private boolean checkSelectionCount() {
        if (reportPeriodGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return false;
        }
        if (reportPeriodGrid.getSelectionCount() < 1) {
            WorkbenchDialogAssistant.openInfomation("请选择至少一份要归档的" + showName + "！");
            return false;
        }
        return true;
    }

    /**
     * Import runs in stages: choose files, check each file's format under a progress dialog, and
     * let the user drop illegal files. It then collects same-name conflicts in the month directory
     * and asks whether to overwrite. A yes, or no conflicts, imports every legal file; a no
     * imports only files with no local copy.
     */
    void importFile() {
        List<String> fileNames = CollectionUtil.createList();
        String sourceDir = selectImportFiles(fileNames);
        // A cancelled file dialog returns a null directory and an empty list, so import stops here
        // without any message.
        if (StringUtil.isStringEmptyOrNull(sourceDir) || CollectionUtil.isEmpty(fileNames))
            return;
        List<String> legalities = generateLegalFileList(fileNames, sourceDir);
        if (!checkLegalities(fileNames.size(), legalities.size()))
            return;
        List<ReportFileTemp> reportFileAllTemps = CollectionUtil.createList();
        List<ReportFileTemp> reportFileNewTemps = CollectionUtil.createList();
        // When no name clashes, the all and new lists hold the same entries, so either branch
        // imports the same files.
        if (generateImportFileTempsAndCheck(legalities, reportFileAllTemps, reportFileNewTemps))
            importFileList(reportFileAllTemps);
        else
            importFileList(reportFileNewTemps);
    }

    /**
     * Shows success only when doingImport returns normally; a RemoteBusinessException shows its
     * own message instead, and other exceptions are printed with no dialog.
     */
    private void importFileList(List<ReportFileTemp> reportFileTemps) {
        if (CollectionUtil.isEmpty(reportFileTemps)) return;
        try {
            doingImport(reportFileTemps);
            refreshGrid();
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("导入").append(showName).append("成功！").toString());
        } catch (RemoteBusinessException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from the counts whether import should go on. For example, 5 chosen with 3 legal
     * gives 2 illegal, and the user is asked about importing the 3. 5 of 5 legal continues
     * silently, and 0 legal stops with a message.
     */
    private boolean checkLegalities(int filesNum, int legalFilesNum) {
        if (legalFilesNum == 0) {
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("导入的【").append(filesNum).append("】份").append(showName).append("全部为非法文件！").toString());
            return false;
        }
        int illegal = filesNum - legalFilesNum;
        if (illegal == 0)
            return true;
        if (WorkbenchDialogAssistant.openQuestion(
                new StringBuilder().append("您选择的").append(showName).append("列表中，有【").append(illegal).append("】份是非法的")
                        .append(showName).append("，是否继续导入其他【").append(legalFilesNum).append("】份合法的").append(showName).
                        append("？").toString()) == 0) {
            return true;
        } else
            return false;
    }

    /**
     * Shows a multi-select open dialog filtered to "*" plus the extension. It appends the chosen
     * bare file names to fileNames and returns their common parent directory, or null on cancel.
     * open() returns the path of the first chosen file, and getFileNames() returns names relative
     * to that file's directory, so directory and names together rebuild every full path.
     */
    private String selectImportFiles(List<String> fileNames) {
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        FileDialog fileDialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
        fileDialog.setText(new StringBuilder().append("导入").append(showName).toString());
        fileDialog.setFilterExtensions(new String[]{new StringBuilder().append("*").append(filterExtension).toString()});
        String value = fileDialog.open();
        if (StringUtil.isStringEmptyOrNull(value)) {
            return null;
        }
        String sourceDir = new File(value).getParent();
        if (StringUtil.isStringEmptyOrNull(sourceDir)) {
            return null;
        }
        String[] fullNames = fileDialog.getFileNames();
        if (CollectionUtil.isEmpty(fullNames)) {
            return null;
        }
        for (String fullName : fullNames) {
            fileNames.add(fullName);
        }
        return sourceDir;
    }

    /**
     * Reloads the page the bar currently shows; page 0, left by an earlier empty result, is
     * treated as page 1.
     */
    private void refreshGrid() {
        int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
        queryReportPeriod(pageNo == 0 ? 1 : pageNo);//更新grid数据
    }

    /**
     * Copies each import source into the month directory under its short name, then registers it.
     * Registering means saving a ReportPeriodDataModel with a fresh mon code and the short name,
     * and closing the db4o file the save opened. The work runs inside a non-cancellable
     * ProgressDialog. A null result from the copy is raised as a RemoteBusinessException inside
     * the runnable, and that exception arrives wrapped in InvocationTargetException.
     */
    private void doingImport(List<ReportFileTemp> reportFileTemps) {
        if (CollectionUtil.isEmpty(reportFileTemps)) return;
        ProgressDialog progress = new ProgressDialog(null, showName + "执行导入");
        progress.setCancelable(false);
        try {
            progress.run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException {
                    monitor.beginTask(showName + "执行导入中", -1);
                    for (ReportFileTemp reportFileTemp : reportFileTemps) {
                        if (reportFileTemp == null)
                            continue;
                        String fullName = reportFileTemp.getFileName();
                        String dir = WorkbenchSystemPathInfo.getMonthFilePath();
                        // localFlag is true only when generateImportFileTempsAndCheck found a file
                        // of that name in the month directory; it then tells
                        // createReportPeriodFile to overwrite overWriteFileFullName.
                        boolean localFlag = reportFileTemp.isLocalFlag();// fal为false表示文件不存在，执行写操作
                        String overWriteFileFullName = reportFileTemp.getOverWriteFileFullName();
                        String newFileName = new File(fullName).getName();
                        // getShortFileName strips the extension, because doingCreatePeriodFile
                        // appends it again when building the target path.
                        String shortFileName = getShortFileName(newFileName);
                        byte[] contents = doingCreatePeriodFile(shortFileName, dir, fullName, localFlag, false, overWriteFileFullName);
                        if (contents == null)
                            throw new RemoteBusinessException("无法进行文件读写。");
                        ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
                        reportPeriodDataModel.setMonCode(DataFileUtil.genMonCode(false));
                        reportPeriodDataModel.setName(shortFileName);
                        PeriodInfoServiceImpl.saveReportPriod(reportPeriodDataModel, newFileName);
                        PeriodInfoServiceImpl.closeDB4OFile(newFileName);
                    }
                }
            });
        } catch (InvocationTargetException e1) {
            // a failed import reaches importFileList, which shows it instead of the success message
            throw e1.getCause() instanceof RemoteBusinessException ? (RemoteBusinessException) e1.getCause() : new RemoteBusinessException("导入" + showName + "出错。", e1.getCause());
        } catch (InterruptedException e1) {
        }
    }

    /**
     * @Description: 将需要导入的文件一体化都写到ReportFileTemp,并进行验重
     * @param: [legalities, reportFileAllTemps, reportFileNewTemps]
     * @return: boolean
     */
    private boolean generateImportFileTempsAndCheck(List<String> legalities, List<ReportFileTemp> reportFileAllTemps, List<ReportFileTemp> reportFileNewTemps) {
        StringBuilder hadSameNameFile = new StringBuilder();
        int count = 0;
        String dir = WorkbenchSystemPathInfo.getMonthFilePath();
        for (String fileName : legalities) {
            // Only the last path element is compared, so sources from different folders with one
            // name map to the same target.
            String newFileName = new File(fileName).getName();
            String overWriteFileFullName = "";
            boolean localFlag = false;
            if (DataFileUtil.isFileExit(new StringBuilder().append(dir).append(newFileName).toString())) {
                localFlag = true;
                count++;
                overWriteFileFullName = new StringBuilder().append(dir).append(newFileName).toString();
                hadSameNameFile.append(new StringBuilder().append("      ").append(getShortFileName(newFileName)).append("\n").toString());
                PeriodInfoServiceImpl.closeDB4OFile(newFileName);
            }
            ReportFileTemp reportFileTemp = new ReportFileTemp();
            reportFileTemp.setFileName(fileName);
            reportFileTemp.setLocalFlag(localFlag);
            reportFileTemp.setOverWrite(localFlag);
            reportFileTemp.setOverWriteFileFullName(overWriteFileFullName);
            reportFileAllTemps.add(reportFileTemp);
            if (!localFlag)
                reportFileNewTemps.add(reportFileTemp);
        }
        if (composite != null)
            composite.getShell();
        if (count > 0) {
            if (WorkbenchDialogAssistant
                    .openQuestion(new StringBuilder().append("选择导入的").append(showName).append("中,下列已存在同名文件:\n").append(hadSameNameFile)
                            .append("\n是否覆盖?").toString()) == 0) {
                return true;
            } else
                return false;
        }
        return true;
    }

    /**
     * Cuts at the last occurrence of the extension, e.g. "steel.zhj" becomes "steel" and
     * "a.zhj.zhj" becomes "a.zhj". A name without the extension gives lastIndexOf -1, and
     * substring then throws StringIndexOutOfBoundsException.
     */
    private String getShortFileName(String fullName) {
        return fullName.substring(0, fullName.lastIndexOf(filterExtension));
    }

    /**
     * @Description: 生成确定合法的文件列表
     * @param: [fileNames, sourceDir]
     * @return: java.util.List<java.lang.String>
     */
    private List<String> generateLegalFileList(final List<String> fileNames, final String sourceDir) {
        final List<String> legalities = new ArrayList<String>();
        if (CollectionUtil.isEmpty(fileNames)) {
            return null;
        }
        ProgressDialog progress = new ProgressDialog(null, showName + "合法性检查");
        progress.setCancelable(false);
        try {
            progress.run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException {
                    monitor.beginTask(new StringBuilder().append(" ").append(showName).append("合法性检查中").toString(), -1);
                    for (String fileName : fileNames) {
                        String fullName = new StringBuilder().append(sourceDir).append(File.separator).append(fileName).toString();
                        if (checkMonFileFormat(fileName, fullName))
                            legalities.add(fullName);
                    }
                }
            });
        } catch (Exception e1) {
        }
        return legalities;
    }

    /**
     * Copies the selected files to a folder the user picks. If any selected file fails
     * checkMonFileFormat, the empty files are listed and nothing is exported. If files with the
     * same names exist in the folder, the user must agree to overwrite them all or the export
     * stops. After a successful export the current page is reloaded.
     */
    void exportFile() {
        if (reportPeriodGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return;
        }
        if (reportPeriodGrid == null || reportPeriodGrid.getSelectionCount() < 1) {
            WorkbenchDialogAssistant.openInfomation("请选择至少一份要导出的" + showName + "！");
            return;
        }
        try {
            GridItem[] selectedItems = reportPeriodGrid.getSelection();
            List<ReportPeriodDataModel> reportPeriods = new ArrayList<ReportPeriodDataModel>();
            if (selectedItems == null || selectedItems.length == 0)
                return;
            for (int i = 0; i < selectedItems.length; i++) {
                ReportPeriodDataModel reportPeriodDataModel = (ReportPeriodDataModel) selectedItems[i].getData();
                reportPeriods.add(reportPeriodDataModel);
            }
            if (reportPeriods == null || reportPeriods.size() <= 0)
                return;
            List<ReportPeriodDataModel> emptyReportPeriods = new ArrayList<>();
            for (ReportPeriodDataModel reportPeriod : reportPeriods) {
                String fullName = new StringBuilder().append(WorkbenchSystemPathInfo.getMonthFilePath()).append(reportPeriod.getName()).append(filterExtension).toString();
                if (!checkMonFileFormat(reportPeriod.getName(), fullName))
                    emptyReportPeriods.add(reportPeriod);
            }
            if (!CollectionUtil.isEmpty(emptyReportPeriods)) {
                String msg = "";
                for (ReportPeriodDataModel emptyReriod : emptyReportPeriods) {
                    msg = new StringBuilder().append(msg).append(emptyReriod.getName()).append("\n").toString();
                }
                WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("以下").append(showName).append("为空文件，请重新选择。\n").append(msg).toString());
                return;
            }
            // 选择导出文件保存的目录
            Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
            DirectoryDialog dialog = new DirectoryDialog(activeShell);
            dialog.setText("导出" + showName);
            dialog.setMessage("请选择一个目录：");
            String destDir = dialog.open();
            if (destDir == null || destDir.trim().equals(""))
                return;
            // The separator is appended once here because genExportFileTemps and
            // doingCreatePeriodFile join destDir and the file name with nothing in between.
            destDir = destDir + File.separator;
            List<ReportFileTemp> reportFileTemps = new ArrayList<ReportFileTemp>();
            int overwriteCount = genExportFileTemps(destDir, reportPeriods, reportFileTemps);
            // A non-zero answer means no, and it cancels the whole export rather than skipping
            // only the clashing files.
            if (overwriteCount != 0) {
                if (WorkbenchDialogAssistant.openQuestion(
                        new StringBuilder().append("您选择导出的").append(showName).append("列表中，其中有【").append(overwriteCount).append("】份")
                                .append(showName).append("在\n").append("【" + destDir + "】\n 中存在同名，是否覆盖？")
                                .toString()) != 0) {
                    return;
                }
            }
            if (reportFileTemps == null || reportFileTemps.size() == 0)
                return;
            doingExport(destDir, reportFileTemps);
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append(showName).append("导出成功！").toString());
            int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
            queryReportPeriod(pageNo == 0 ? 1 : pageNo);//更新grid数据
        } catch (RemoteBusinessException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 生成即将导出的文件列表
     * @param: [destDir, reportPeriods, reportFileTemps]
     * @return: int
     */
    private int genExportFileTemps(String destDir, List<ReportPeriodDataModel> reportPeriods, List<ReportFileTemp> reportFileTemps) {
        int count = 0;
        for (ReportPeriodDataModel reportPeriod : reportPeriods) {
            if (reportPeriod == null)
                continue;
            String newFileName = reportPeriod.getName();
            if (newFileName == null || newFileName.trim().equals(""))
                continue;
            /**判断路径是否存在同名文件*/
            boolean isOverWrite = false;
            String overWriteFileFullName = "";
            if (DataFileUtil.isFileExit(new StringBuilder().append(destDir).append(newFileName).append(filterExtension).toString())) {
                overWriteFileFullName = new StringBuilder().append(destDir).append(newFileName).append(filterExtension).toString();
                isOverWrite = true;
            }
            if (isOverWrite)
                count++;
            ReportFileTemp reportFileTemp = new ReportFileTemp();
            reportFileTemp.setFileName(newFileName);
            reportFileTemp.setOverWrite(isOverWrite);
            reportFileTemp.setOverWriteFileFullName(overWriteFileFullName);
            if (reportFileTemps == null)
                reportFileTemps = new ArrayList<ReportFileTemp>();
            reportFileTemps.add(reportFileTemp);
        }
        return count;
    }

    /**
     * @Description: 初始化文件模板列表
     * @param: [reportPeriods, reportFileTemps]
     * @return: int
     */
    private int initReportFileTemps(List<ReportPeriodDataModel> reportPeriods, List<ReportFileTemp> reportFileTemps) {
        int count = 0;
        for (ReportPeriodDataModel reportPeriod : reportPeriods) {
            if (reportPeriod == null)
                continue;
            String newFileName = reportPeriod.getName();
            if (newFileName == null || newFileName.trim().equals(""))
                continue;
            ReportFileTemp reportFileTemp = new ReportFileTemp();
            reportFileTemp.setFileName(newFileName);
            if (reportFileTemps == null)
                reportFileTemps = new ArrayList<ReportFileTemp>();
            reportFileTemps.add(reportFileTemp);
        }
        return count;
    }

    /**
     * For each temp, the source is month directory + name + extension and the target is destDir +
     * name + extension. The overwrite flag found by genExportFileTemps is passed as the local flag
     * to createReportPeriodFile.
     */
    private void doingExport(String destDir, List<ReportFileTemp> reportFileTemps) {
        for (ReportFileTemp reportFileTemp : reportFileTemps) {
            if (reportFileTemp == null) continue;
            String fileName = reportFileTemp.getFileName();
            boolean isOverWrite = reportFileTemp.isOverWrite();
            String overWriteFileFullName = reportFileTemp.getOverWriteFileFullName();
            doingCreatePeriodFile(fileName, destDir, new StringBuilder().append(WorkbenchSystemPathInfo.getMonthFilePath()).append(fileName).append(filterExtension).toString(), isOverWrite, false, overWriteFileFullName);
        }
    }

    /**
     * Shared by import, export and save-as: it builds the target path as dir + fileName +
     * extension and lets DataFileUtil.createReportPeriodFile copy from templateFullName. Its byte
     * result is null-checked by import and save-as. An empty fileName or a blank template path
     * throws RemoteBusinessException before any file is touched. remoteFlag is accepted but not
     * passed on.
     */
    private byte[] doingCreatePeriodFile(String fileName, String dir, String templateFullName, boolean localFlag, boolean remoteFlag, String overWriteFileFullName) {
        if (fileName == null || fileName.equals("") || (templateFullName == null || templateFullName.trim().equals("")))
            throw new RemoteBusinessException("文件名不能为空。");
        return DataFileUtil.createReportPeriodFile(new StringBuilder().append(dir).append(fileName).append(filterExtension).toString(),
                templateFullName, localFlag, overWriteFileFullName);
    }

    /**
     * Creates a new period file by copying exactly one selected file under a name the user enters.
     * The name must be non-blank, have no illegal characters and differ from the template's. An
     * existing local file of that name is replaced only after confirmation. A new name gets a grid
     * row appended and selected in place; an overwrite reloads the current page.
     */
    void saveAs() {
        if (reportPeriodGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return;
        }
        if (reportPeriodGrid == null || reportPeriodGrid.getSelectionCount() != 1) {
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("请选择一份").append(showName).append("作为新建模板！").toString());
            return;
        }
        try {
            GridItem selectedItem = reportPeriodGrid.getSelection()[0];
            ReportPeriodDataModel reportPeriod = (ReportPeriodDataModel) selectedItem.getData();
            if (reportPeriod == null) {
                WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("无法获取到相应").append(showName).append("！").toString());
                return;
            }
            String oldPeriodFileName = reportPeriod.getName();
            String oldFullName = new StringBuilder().append(WorkbenchSystemPathInfo.getMonthFilePath()).append(oldPeriodFileName).append(filterExtension).toString();
            if (!checkMonFileFormat(oldPeriodFileName, oldFullName)) {
                WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("所选择的").append(showName).append("为空文件，请重新选择！").toString());
                return;
            }
            /**确定新文件名*/
            Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
            InputDialog inputDialog = new InputCommonDialog(activeShell, "按模板【" + oldPeriodFileName + "】新建" + showName, "请输入新的文件名称：", "", new MyValidator());
            if (inputDialog.open() == InputDialog.OK) {
                String newFileName = inputDialog.getValue();
                if (newFileName == null || newFileName.trim().equals("")) {
                    WorkbenchDialogAssistant.openInfomation("对不起，文件名不能为空。");
                    return;
                }
                // Legality is checked on the raw input, before trimming, so surrounding spaces
                // pass to this check unchanged.
                if (!DataMaintainUIUtils.checkNameLegality(newFileName)) {
                    WorkbenchDialogAssistant.openInfomation("文件名称包含非法字符\\/:*?\"<>|，请修改。");
                    return;
                }
                newFileName = newFileName.trim();

                if (oldPeriodFileName.trim().equals(newFileName)) {
                    WorkbenchDialogAssistant.openInfomation("与模板同名，无法进行按模板新建！");
                    return;
                }
                /**判断路径是否存在同名文件*/
                String dir = WorkbenchSystemPathInfo.getMonthFilePath();
                String overWriteFileFullName = "";
                boolean localFlag = false;
                boolean overwirte = false;
                // True表示要覆盖；False表示不覆盖
                if (DataFileUtil.isFileExit(new StringBuilder().append(dir).append(newFileName).append(filterExtension).toString())) {
                    if (WorkbenchDialogAssistant.openQuestion(new StringBuilder().append("您输入的").append(showName).append("【").append(newFileName).append("】在本地默认目录中存在同名，是否要覆盖？").toString()) != 0) {
                        return;
                    } else {
                        localFlag = true;
                    }
                }
                if (localFlag) {
                    overwirte = true;
                    overWriteFileFullName = new StringBuilder().append(dir).append(newFileName).append(filterExtension).toString();
                }
                // The template's db4o handle is closed before it is read as the copy source.
                PeriodInfoServiceImpl.closeDB4OFile(new StringBuilder().append(oldPeriodFileName).append(filterExtension).toString());
                byte[] contents = doingCreatePeriodFile(newFileName, dir, new StringBuilder().append(WorkbenchSystemPathInfo.getMonthFilePath()).append(oldPeriodFileName).append(filterExtension).toString(), localFlag, false, overWriteFileFullName);
                if (contents == null)
                    throw new RemoteBusinessException("无法进行文件读写。");
                ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
                reportPeriodDataModel.setMonCode(DataFileUtil.genMonCode(false));
                reportPeriodDataModel.setName(newFileName);
                // The new file is registered with a fresh mon code under its full name with
                // extension.
                PeriodInfoServiceImpl.saveReportPriod(reportPeriodDataModel, new StringBuilder().append(newFileName).append(filterExtension).toString());
                WorkbenchDialogAssistant.openInfomation(new StringBuilder().append(showName).append("新建成功！").toString());
                if (!overwirte) {
                    // Appending at index getItems().length puts the new row last, without a query,
                    // so it may not match where a reload would sort it.
                    GridItem newItem = new GridItem(reportPeriodGrid, 0, reportPeriodGrid.getItems().length);
                    assemblyItem(newFileName, newItem);
                    reportPeriodGrid.deselectAll();
                    reportPeriodGrid.redraw();
                    reportPeriodGrid.select(reportPeriodGrid.indexOf(newItem));
                } else {//更新grid
                    int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
                    queryReportPeriod(pageNo);
                }
            }
        } catch (RemoteBusinessException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills column 0 with the name and attaches a new model that carries only the name, so rows
     * added this way have no mon code until the next query replaces them.
     */
    private void assemblyItem(String name, GridItem gridItem) {
        gridItem.setText(0, StringUtil.getStringWhetherNull(name));
        ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
        reportPeriodDataModel.setName(name);
        gridItem.setData(reportPeriodDataModel);
    }

    /**
     * Used by the save-as input dialog: returning a message for blank text makes InputDialog show
     * it and disable OK, and null allows OK.
     */
    static class MyValidator implements IInputValidator {
        public String isValid(String newText) {
            if (newText == null || newText.trim().equals(""))
                return "文件名不能为空";
            else
                return null;
        }
    }

    /**
     * Collects the selected files that pass checkMonFileFormat as CustomPeriodDataModel entries
     * with value 0. It lists the ones that fail, then opens CombinePeriodDialog with the valid
     * entries. The dialog opens even with nothing selected, receiving an empty list. A return of 0
     * either appends the combined file name as a new selected row, or reloads the current page
     * when the dialog reports an overwrite.
     */
    void combineFile() {
        //判断数据对象是否为空
        if (reportPeriodGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return;
        }
        List<CustomPeriodDataModel> customPeriodDataModelList = new ArrayList<CustomPeriodDataModel>();
        List<String> emptyPerids = new ArrayList<String>();
        if (reportPeriodGrid != null && reportPeriodGrid.getSelectionCount() > 0) {
            // 获取选择的数据对象
            GridItem[] selectedItems = reportPeriodGrid.getSelection();
            //封装自定义model
            for (int i = 0; i < selectedItems.length; i++) {
                ReportPeriodDataModel reportPeriod = (ReportPeriodDataModel) selectedItems[i].getData();
                if (reportPeriod != null) {
                    String fileName = reportPeriod.getName();
                    //判断文件是否为空
                    String fullName = WorkbenchSystemPathInfo.getMonthFilePath() + fileName + filterExtension;
                    if (!checkMonFileFormat(fileName, fullName))
                        emptyPerids.add(fileName);
                    else
                        customPeriodDataModelList.add(new CustomPeriodDataModel(reportPeriod, 0D));
                }
            }
        }
        //有空文件弹出提示并处理
        if (emptyPerids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String periodName : emptyPerids) {
                sb.append(new StringBuilder().append("\n").append(periodName).toString());
            }
            WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("以下报告期是空报告期，不会加入到合并列表。").append(sb.toString()).toString());
        }
        // 打开合并报告期的对话框框
        Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        CombinePeriodDialog exportCostTabDialog = new CombinePeriodDialog(activeShell, isComplexPrice);
        //将拼装好的customPeriodDataModel传入对话框
        exportCostTabDialog.setCustomPeriodDataModelList(customPeriodDataModelList);
        //treeviwer刷新
        if (exportCostTabDialog.open() == 0) {
            //判断是否为覆盖的（标志位：isOverwirte）
            if (!exportCostTabDialog.isOverwirte()) {
                //grid添加合并主材报告期的名称
                GridItem newItem = new GridItem(reportPeriodGrid, 0, reportPeriodGrid.getItems().length);
                assemblyItem(exportCostTabDialog.getFileName(), newItem);
                //取消选择并选择新添加的item
                reportPeriodGrid.deselectAll();
                reportPeriodGrid.select(reportPeriodGrid.indexOf(newItem));
            } else {
                int pageNo = reportPeriodPageBar.getCurrentPage();//获取当前页号
                queryReportPeriod(pageNo);//更新grid数据
            }
        }
    }

    /**
     * Opens EditPeriodDialog for the first selected row after checking that its file is not empty;
     * with no selection nothing happens. The file name comes from the row's column 0 text rather
     * than its data model, so for rows loaded by a query it depends on the grid showing the name
     * in that column.
     */
    void editFile() {
        /**判断数据对象是否为空*/
        String fileName = null;
        if (reportPeriodGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return;
        }
        if (reportPeriodGrid.getSelectionCount() > 0) {
            //获取选择的行数据对象
            GridItem selectedItem = reportPeriodGrid.getSelection()[0];
            fileName = selectedItem.getText();
            String fullName = WorkbenchSystemPathInfo.getMonthFilePath() + fileName + filterExtension;
            //判断文件是否存在及是否为空文件
            if (!checkMonFileFormat(fileName, fullName)) {
                WorkbenchDialogAssistant.openInfomation(new StringBuilder().append("您选择的").append(showName).append("为空").append(showName)
                        .append("，请重新选择。").toString());
                return;
            }
            // 打开编辑报告期的对话框
            EditPeriodDialog dialog = new EditPeriodDialog(ShellUtils.getActiveShell(), fileName, isComplexPrice);
            dialog.open();
        }
    }

    /**
     * @Description: 刷新grid
     * @param: []
     * @return: void
     */
    public void refresh() {
        queryReportPeriod(1);
    }

    /**
     * 判断机械台班或者信息价是否被工程使用
     */
    private boolean isMonOrJxtbFileOpen(String fileName) {
        if (StringUtil.isStringEmptyOrNull(fileName))
            return false;
        IMainAppComm mainAppComm = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
        boolean monOrJxtbFileOpen = mainAppComm.isMonOrJxtbFileOpen(fileName);
        return monOrJxtbFileOpen;
    }

    /**
     * 通过文件全名关闭db4o连接
     *
     * @param fileFullName
     */
    private void closeDB4OByFileFullName(String fileFullName) {
        PeriodInfoServiceImpl.closeDB4OFile(fileFullName);
    }

    /**
     * 通过文件名关闭db4o连接
     *
     * @param filename
     */
    private void closeDB4OByFileName(String filename) {
        PeriodInfoServiceImpl.closeDB4OFile(new StringBuilder().append(filename).append(filterExtension).toString());
    }

    /**
     * 验证文件是否为合法文件
     *
     * @param filename
     */
    private boolean checkMonFileFormat(String filename, String fullName) {
        closeDB4OByFileName(filename);
        return PeriodInfoServiceImpl.checkMonFileFormat(fullName);
    }
}
