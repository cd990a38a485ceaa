/*
 * Turns launch or forwarded arguments into a project path and opens that project on the SWT UI
 * thread. The arguments and Display live in static fields, so setCurArgs and setDisplay must run
 * before procStartAppParams, procEncodeParamStr, showMainUI or getMainShell. parseCmdArgs resets
 * fileName and rebuilds it from the arguments that remain. procAppArgs then checks that the file
 * exists and runs openFile synchronously on the display. openFile passes the path through
 * beforeOpenFile, which checks whether it is already open, whether it is locked, and whether its
 * header parses, then resolves the ProjectType, records the project as recent and runs an
 * OpenFileAction.
 */
package com.drametia.workbench.command;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IAnalysisService;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.workbench.action.OpenFileAction;
import com.drametia.workbench.action.ToggleDisplayAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.parse.ProjectHeadParser;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.utils.RecentProjectManagerBase;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 启动参数解析类(保存启动参数对应的文件)
 * 1、编码参数先解码后打开
 * 2、参数为正常路径直接打开
 */
public class CommandArgsParse {

    /**
     * Holds the path shared by parseCmdArgs and procAppArgs. Each parse resets it to "", so a path
     * from an earlier call is never reopened.
     */
    private static String fileName = "";

    private static String[] curArgs;

    private static Display display;

    /**
     * 设置当前参数
     * @param args
     */
    public static void setCurArgs(String[] args) {
        // The arguments are stored even when empty, for procStartAppParams to use later. Here only
        // "-hdev", at any position, is acted on, and it switches on developer mode.
        curArgs = args;
        if (CollectionUtil.isEmpty(args)) {
            return;
        }
        // 可能的情况:启动参数、文件路径等
        for (String arg : args) {
            if (StringUtil.sameStr(arg, "-hdev")) {
                // 开发者模式参数
                ApplicationInfo.setDevModel(true);
            }
        }
    }

    /**
     * 设置当前显示对象
     * @param display
     */
    public static void setDisplay(Display display) {
        CommandArgsParse.display = display;
    }

    /**
     * 获取文件名称路径
     * @return
     */
    public static String getFileName() {
        return fileName;
    }

    /**
     * 直接打开主界面(公共调用)
     */
    public static void showMainUI() {
        // asyncExec queues the show on the UI thread, so the caller returns without waiting.
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                ToggleDisplayAction action = new ToggleDisplayAction(); // 显示界面
                action.show();
            }
        });
    }

    /**
     * <p>
     *     处理编码参数；
     *     非调用参数时解码并尝试打开文件，否则显示主界面
     * </p>
     * @param encodeParamStr 编码参数
     */
    public static void procEncodeParamStr(final String encodeParamStr) {
        // An invoke parameter skips decoding and just shows the main window. Otherwise the decoded
        // arguments replace fileName, and the main window is shown only when no file was opened.
        if (!PlatFormUtil.isInvokeParam(encodeParamStr)) {
            parseCmdArgs(PlatFormUtil.decodeParam(encodeParamStr)); // 注意：此处清空文件名称
            if (procAppArgs(display, true)) {
                return;
            }
        }
        showMainUI();
    }

    /**
     * 处理启动参数
     * @param display
     * @return 是否有启动参数打开文件操作
     */
    public static boolean procStartAppParams(Display display) {
        // Uses the arguments saved by setCurArgs and opens with the unique-open flag false, while
        // procEncodeParamStr passes true.
        parseCmdArgs(curArgs); // 注意：此处清空文件名称
        return procAppArgs(display, false);
    }

    /**
     * 处理应用参数
     * @param display
     * @return 是否有应用参数打开文件操作
     */
    private static boolean procAppArgs(Display display, final boolean runAfterOpen) {
        // An empty or nonexistent path returns false, which lets procEncodeParamStr fall back to
        // showing the main window.
        if (StringUtil.isStringEmptyOrNull(fileName)) {
            return false;
        }

        if (!FileUtil.fileExist(fileName)) {
            return false;
        }

        // syncExec blocks until openFile finishes. The method returns true even when
        // beforeOpenFile rejects the file, so true means an open was attempted, not that it
        // succeeded.
        display.syncExec(new Runnable() {
            @Override
            public void run() {
                openFile(fileName, runAfterOpen);
            }
        });
        return true;
    }

    /**
     * 注意：此处清空文件名称
     * @param args
     */
    private static void parseCmdArgs(String[] args) {
        fileName = ""; // 注意：此处清空文件名称
        if (CollectionUtil.isEmpty(args)) {
            return;
        }

        List<String> argList = CollectionUtil.asList(args);
        // The list is changed in place, and the words left after that call are joined with single
        // spaces. Example: remaining args a and b.prj give the path "a b.prj", which rebuilds a
        // path the shell split at a space.
        PlatFormUtil.removepPlatFormCmdArgs(argList);
        if (CollectionUtil.isEmpty(argList)) {
            return;
        }
        // 剩余参数拼接为文件路径
        fileName = StringUtil.join(argList, " ");
    }

    /**
     * 通过解析服务转换文件路径，并取规范路径
     *
     * @param filepath
     * @return
     */
    protected static String getFilePath(String filepath) {
        // Returns null for an empty input. Otherwise the analysis service rewrites the path and
        // the result is made canonical, and if canonicalisation throws, the service's path is
        // returned as is.
        if (StringUtil.isStringEmptyOrNull(filepath)) {
            return null;
        }

        // 解析服务(路径替换)
        IAnalysisService service = (IAnalysisService) ServiceFactory
                .createService(IAnalysisService.class);
        filepath = service.getFilePath(filepath);

        File f = new File(filepath);
        try {
            filepath = f.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * 准备打开文件，返回检查结果及工程概况
     *
     * @param filepath
     * @return
     */
    private static Tuple<Boolean, Survey> beforeOpenFile(String filepath) {
        // Every early exit returns this (false, null) tuple. The left value becomes true only
        // after a non-null Survey is parsed.
        Tuple<Boolean, Survey> result = new Tuple<>(false, null);
        HyLogUtil.logInfo("CommandArgParse before open" + filepath);
        if (StringUtil.isStringEmptyOrNull(filepath)) {
            return result;
        }

        HyLogUtil.logInfo("CommandArgParse before chk has opened");
        IMainAppComm service = (IMainAppComm) ServiceFactory
                .createService(IMainAppComm.class);
        // A file that is already open has its view brought forward and is reported as not
        // openable, so it is never opened twice.
        if (service.isFileOpen(filepath)) {
            HyLogUtil.logInfo("CommandArgParse before file is opened");
            service.showLastTypeProjectDetailView(filepath);
            return result;
        }

        HyLogUtil.logInfo("CommandArgParse before chk file is lock");
        if (FileUtil.isFileLock(filepath)) {
            HyLogUtil.logInfo("CommandArgParse before file is lock");
            WorkbenchDialogAssistant.openInfomation(
                    "工程被占用，无法打开!");
            return result;
        }

        try {
            HyLogUtil.logInfo("CommandArgParse before parse survey");
            Survey survey = ProjectHeadParser.getFileHeaderSurvey(new File(filepath));
            if (survey == null) {
                HyLogUtil.logInfo("CommandArgParse before parse null survey");
                WorkbenchDialogAssistant.openInfomation(
                        "解析工程错误，无法打开!");
                return result;
            }

            result.setLeft(true);
            result.setRight(survey);
            HyLogUtil.logInfo("CommandArgParse before success parse survey");
        } catch (Exception e) {
            e.printStackTrace();
            HyLogUtil.logError("CommandArgParse before error：" + e.getMessage());
            WorkbenchDialogAssistant.openInfomation("解析工程错误，无法打开!");
        }

        return result;
    }


    /**
     * 打开文件
     *
     * @param filepath     文件路径
     * @param juniqueOpen  唯一打开标记
     */
    private static void openFile(String filepath, boolean juniqueOpen) {
        Tuple<Boolean, Survey> tpBefore = beforeOpenFile(filepath);
        if (!tpBefore.left()) {
            return;
        }

        Survey survey = tpBefore.right();
        ProjectType prjType = ProjectTypeManager.getProjectTypeByAppType(survey.getAppType());
        // An app type with no matching ProjectType is only logged, and the user sees no dialog.
        if (prjType == null) {
            HyLogUtil.logInfo("CommandArgParse openfile unsupport type:" + survey.getAppType());
            return;
        }

        HyLogUtil.logInfo("CommandArgParse openfile add recent list");
        // The project is recorded as recent before the action runs, so the entry is kept even if
        // opening later fails.
        add2RecentFileList(survey, prjType, filepath);

        String workBenchPath = PlatFormUtil.getWorkBenchPath();
        // The action's target is the project type's path resolved under the workbench directory.
        // The project file itself is passed separately.
        File file = FileUtil.build(workBenchPath, new String[]{prjType.getPath()});

        OpenFileAction openFileAction = new OpenFileAction(file.getPath(),
                prjType.getServerName(), filepath, prjType.getAppType(), 0);
        openFileAction.setJuniqueOpen(juniqueOpen);
        openFileAction.run();
    }

    /**
     * 添加工程到最近打开记录中
     * @param survey
     * @param prjType
     * @param filepath
     */
    private static void add2RecentFileList(Survey survey, ProjectType prjType, String filepath) {
        RecentProjectModel pdm = RecentProjectManagerBase.genProjectModel(survey, filepath);
        // The recent entry's app type is overwritten with the resolved ProjectType's value.
        pdm.setAppType(prjType.getAppType());
        RecentProjectManagerBase.addRecentProject(pdm);
    }

    /**
     * Returns the first shell whose title exactly equals the application version name. Shells with
     * empty titles are skipped, and the result is null when there are no shells or none match.
     */
    public static Shell getMainShell() {
        Shell[] shells = display.getShells();
        if (CollectionUtil.isEmpty(shells)) {
            return null;
        }
        String name = ApplicationInfo.fetchAppVersoin().getName();
        Shell shell = null;
        for (Shell cShell : shells) {
            String text = cShell.getText();
            if (StringUtil.isStringEmptyOrNull(text)) {
                continue;
            }
            if (StringUtil.sameStr(text, name)) {
                shell = cShell;
                break;
            }
        }
        return shell;
    }
}
