/*
 * Models the project backup node of the cleanup tree. generateChildren searches each workspace for
 * BACKUP_FOLDER directories, keeps the files FileContentCleanCtrl.isBackupFile accepts, and groups
 * them by project file name in backupFileMapping. getChildren exposes the groups as map entries,
 * so it needs generateChildren to have run first. clean deletes the files behind a list of
 * BackupProjectFile records.
 */
package com.drametia.workbench.project.cleanworkbench.model;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.composite.manager.BackupManager;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工程备份文件清理
 *
 */
public class ProjectBackupFile extends FileContentCleanModel {

    /**
     * The key is the project file name cut from the backup name, and the value is that project's
     * backups. It is null until generateChildren runs and is replaced on each run.
     */
    Map<String, List<BackupProjectFile>> backupFileMapping;

    @Override
    public boolean hasChildren() {
        if (this.backupFileMapping == null || this.backupFileMapping.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void generateChildren() {
        backupFileMapping = new HashMap<String, List<BackupProjectFile>>();
        List<File> backupFileList = new ArrayList<File>();
        String[] workspaceArray = getWorkspace();
        for (int i = 0; i <= workspaceArray.length - 1; i++) {
            String workspace = workspaceArray[i];
            if (StringUtil.isStringEmptyOrNull(workspace)) {
                continue;
            }
            File fileWorkspace = new File(workspace);
            if (fileWorkspace.exists()) {
                this.collectBackupFile(fileWorkspace, backupFileList);
            }
        }
        this.fillBackupFileGroups(backupFileList);
    }

    protected static String[] getWorkspace() {
        return WindowsExplorerUtil.getWorkspace(new WindowsExplorerParams());
    }

    private void fillBackupFileGroups(List<File> backupFiles) {
        for (File file : backupFiles) {
            String backupFileName = file.getName();
            int lastIndexOfExtension = backupFileName.toLowerCase().lastIndexOf(FileExtension.FILE_EXTENSION);
            // The key keeps the name up to four characters past where the last FILE_EXTENSION
            // match starts in the lowercased name, so backups of one project share a key. Indexes
            // found in the lowercased name are applied to the original name.
            String fileName = backupFileName.substring(0, lastIndexOfExtension + 4);
            String backupDate = FileContentCleanCtrl.getPrjDateStr(backupFileName);
            BackupProjectFile backupProjectFile = new BackupProjectFile();
            backupProjectFile.setFilePath(file.getPath());
            backupProjectFile.setFileName(fileName);
            backupProjectFile.setBackupDate(backupDate);

            // A missing or empty group starts a new list; otherwise the record is appended.
            List<BackupProjectFile> group = backupFileMapping.get(fileName);
            if (CollectionUtil.isEmpty(group)) {
                group = new ArrayList<BackupProjectFile>();
                group.add(backupProjectFile);
                backupFileMapping.put(fileName, group);
            }
            else {
                group.add(backupProjectFile);
            }
        }
    }

    /**
     * Only directories named exactly BACKUP_FOLDER yield files. Other directories are searched
     * deeper, and plain files outside a backup folder are ignored.
     */
    private void collectBackupFile(File workCatlog, List<File> backupFileList) {
        File[] files = workCatlog.listFiles();
        if (CollectionUtil.isEmpty(files)) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() && file.getName().equals(BackupManager.BACKUP_FOLDER)) {
                this.fillBackupFileList(backupFileList, file);
            }
            else {
                if (file.isDirectory()) {
                    collectBackupFile(file, backupFileList);
                }
            }
        }
    }

    private void fillBackupFileList(List<File> backupFileList, File file) {
        File[] backupFiles = file.listFiles();
        // Subdirectories of a backup folder go through collectBackupFile, so their files are
        // picked up only if they sit in a nested BACKUP_FOLDER.
        for (File backupFile : backupFiles) {
            if (backupFile.isDirectory()) {
                collectBackupFile(backupFile, backupFileList);
            }
            else {
                if (FileContentCleanCtrl.isBackupFile(backupFile.getName())) {
                    backupFileList.add(backupFile);
                }
            }
        }
    }

    @Override
    public void clean(List<?> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // Only the first element's type is checked before the whole list is treated as
        // BackupProjectFile records.
        if (!(list.get(0) instanceof BackupProjectFile)) {
            return;
        }

        List<BackupProjectFile> fileList = (List<BackupProjectFile>) list;
        for (BackupProjectFile backupPF : fileList) {
            File file = new File(backupPF.getFilePath());
            // Paths that no longer exist, or that are directories, are skipped.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    @Override
    public Object[] getChildren() {
        Set<Map.Entry<String, List<BackupProjectFile>>> entrySet = backupFileMapping.entrySet();
        return entrySet.toArray();
    }

    @Override
    public String getName() {
        return "工程备份文件";
    }

}
