/*
 * Static operations behind the cleanup tree: scanning workspaces for project backup files,
 * matching backup file names, and deleting what the user selected. scan first moves backup files
 * lying outside a backup folder into one beside them and removes the workbench Project temp
 * folder. It then builds ProjectBackupFile and RecycleRecord models and loads their children.
 * isBackupFile and getPrjDateStr parse dot-separated names and are also used by ProjectBackupFile
 * when it reads backup folders. delete passes the selected lists to fresh model instances.
 */
package com.drametia.workbench.project.cleanworkbench.model;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.composite.manager.BackupManager;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileContentCleanCtrl {

    public static List<FileContentCleanModel> scan() {

        // Moving must come first, because ProjectBackupFile.generateChildren only reads files
        // inside BACKUP_FOLDER directories, so backups left elsewhere would not be listed.
        cleanTheBackUpFiles(); // 把备份文件移动到备份目录下

        cleanSaveTempFiles(); // 清理工程暂存文件

        List<FileContentCleanModel> result = new ArrayList<FileContentCleanModel>();

        // 工程备份数据模型
        ProjectBackupFile projectBackupFile = new ProjectBackupFile();
        projectBackupFile.generateChildren();
        // 回收站数据模型
        RecycleRecord recycleRecord = new RecycleRecord();
        recycleRecord.generateChildren();

        result.add(projectBackupFile);
        result.add(recycleRecord);

        return result;

    }

    /**
     *
     * <pre>清理工程保存的暂存文件(Project文件夹)</pre>
     *
     */
    private static void cleanSaveTempFiles() {
        File folder = new File(getProjectFolderPath());
        if (folder.exists() && folder.isDirectory()) {
            FileUtil.deleteFolder(folder);
        }
    }

    /**
     * 获得工程保存的暂存文件的存放路径(workbench保存路径)
     * @return
     */
    public static String getProjectFolderPath() {
        String dir = SystemPathInfo.getWorkBenchPath();
        // The result ends with a separator, e.g. workbench path W gives W/Project/ where the
        // separator is a slash. String.valueOf turns a null path into the text null.
        return new StringBuilder(String.valueOf(dir)).append(File.separator).append("Project").append(File.separator).toString();
    }

    /**
     *
     * <pre>
     *	将备份文件移动到备份文件夹下，
     * </pre>
     *
     */
    private static void cleanTheBackUpFiles() {
        String[] workspaceArray = getWorkspace();
        List<File> backUpFiles = new ArrayList<File>();
        // Empty or null workspace entries are skipped, and each existing workspace is searched
        // recursively.
        for (int i = 0; i <= workspaceArray.length - 1; i++) {
            String workspace = workspaceArray[i];
            if (StringUtil.isStringEmptyOrNull(workspace)) {
                continue;
            }
            File fileWorkspace = new File(workspace);
            if (fileWorkspace.exists()) {
                collectBackUpFile(fileWorkspace, backUpFiles);
            }
        }
        for (File backUpFile : backUpFiles) {
            // Files whose parent directory name, lowercased, ends with BACKUP_FOLDER are already
            // in place and are left alone.
            if (backUpFile.getParent().toLowerCase().endsWith(BackupManager.BACKUP_FOLDER)) {
                continue;
            }
            File backupFolder = new File(backUpFile.getParent() + File.separator + BackupManager.BACKUP_FOLDER);
            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }
            // Copy followed by delete moves the file into the sibling backup folder, which is
            // created first if missing.
            FileUtil.copyFile(backUpFile, new File(backupFolder.getPath() + File.separator + backUpFile.getName()));
            backUpFile.delete();
        }
    }

    protected static String[] getWorkspace() {
        return WindowsExplorerUtil.getWorkspace(new WindowsExplorerParams());
    }

    /**
     * Recurses into every subdirectory, including backup folders, and collects the plain files
     * accepted by isBackupFile. A directory that lists as null or empty ends that branch.
     */
    private static void collectBackUpFile(File workCatlog, List<File> result) {
        File[] files = workCatlog.listFiles();
        if (CollectionUtil.isEmpty(files)) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectBackUpFile(file, result);
            }
            else {
                if (isBackupFile(file.getName())) {
                    result.add(file);
                }
            }
        }
    }

    /**
     * A name needs at least one dot, plus an extension part that, with a leading dot, equals
     * FileExtension.FILE_EXTENSION. It also needs a date part of 14 characters; both parts are
     * located by getProjectExtend and getPrjDateStr.
     */
    public static boolean isBackupFile(String fileName) {
        int endIndex = fileName.lastIndexOf(".");
        if (endIndex < 0) {
            return false;
        }
        String fileExtend = "." + getProjectExtend(fileName);
        int fileDateLength = getPrjDateStrLength(fileName);

        if (fileExtend.equals(FileExtension.FILE_EXTENSION) && fileDateLength == 14) {
            return true;
        }
        return false;
    }

    /**
     * Picks the extension by position among the dot-separated parts: third from last normally,
     * fourth from last when the last part is BACKUP_HISTORY. Example: a.b.c.d gives b, and
     * a.b.c.d.H with H equal to BACKUP_HISTORY also gives b. With fewer than three parts the last
     * part is used.
     */
    private static String getProjectExtend(String fileName) {
        String[] nameSplts = fileName.split("\\.");
        String lastStr = nameSplts[nameSplts.length - 1];
        if (lastStr.equals(BackupManager.BACKUP_HISTORY)) {
            return nameSplts[nameSplts.length - 4];
        }
        return nameSplts[nameSplts.length - 3 < 0 ? nameSplts.length - 1 : nameSplts.length - 3];
    }

    private static int getPrjDateStrLength(String fileName) {
        return getPrjDateStr(fileName).length();
    }

    /**
     * The date part is the last dot-separated part, or the second from last when the last part
     * equals BACKUP_HISTORY; e.g. a.b.c.d and a.b.c.d.H both give d.
     */
    public static String getPrjDateStr(String fileName) {
        String[] nameSplts = fileName.split("\\.");
        String lastStr = nameSplts[nameSplts.length - 1];
        if (lastStr.equals(BackupManager.BACKUP_HISTORY)) {
            return nameSplts[nameSplts.length - 2];
        }
        return nameSplts[nameSplts.length - 1];
    }

    /**
     * projectList is not read. With recycleChecked false, recycleList holds the entries to keep
     * and is written as the new recycle list even when empty. With true, it holds the entries to
     * remove, and nothing happens when it is empty.
     */
    public static void delete(List<?> projectList, List<BackupProjectFile> backupFileList, List<RecycleDataModel> recycleList, boolean recycleChecked) {
        // 删除工程备份文件
        if (!CollectionUtil.isEmpty(backupFileList)) {
            ProjectBackupFile projectBackupFile = new ProjectBackupFile();
            projectBackupFile.clean(backupFileList);
        }

        RecycleRecord recycleRecord = new RecycleRecord();
        // 删除回收站文件
        if (!recycleChecked) {
            recycleRecord.genNewList(recycleList);
        }
        else {
            if (!CollectionUtil.isEmpty(recycleList)) {
                recycleRecord.clean(recycleList);
            }
        }
    }

}
