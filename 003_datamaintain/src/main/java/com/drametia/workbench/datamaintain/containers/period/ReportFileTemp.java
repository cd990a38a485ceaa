/*
 * Carries the state of one report file: its name, whether it is a local file, and whether, and by
 * which full path, it overwrote a target file.
 */
package com.drametia.workbench.datamaintain.containers.period;

public class ReportFileTemp {

    // 文件名
    private String fileName;
    // 标识是否是本地文件
    private boolean localFlag;
    // 被覆盖的目标文件的全路径名
    private String overWriteFileFullName = "";

    // 标识本地文件是否被覆盖
    private boolean overWrite;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isLocalFlag() {
        return localFlag;
    }

    public void setLocalFlag(boolean localFlag) {
        this.localFlag = localFlag;
    }

    public String getOverWriteFileFullName() {
        return overWriteFileFullName;
    }

    public void setOverWriteFileFullName(String overWriteFileFullName) {
        this.overWriteFileFullName = overWriteFileFullName;
    }

    public boolean isOverWrite() {
        return overWrite;
    }

    public void setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
    }

}
