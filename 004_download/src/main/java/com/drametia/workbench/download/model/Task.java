/*
 * Represents one download task, identified by the absolute path of its task file, with most
 * control and progress calls passed to an attached BlockManager. setBlockManager links the manager
 * back to the task, and until one is attached, pause, resume, cancel, stop and waitForTerminate do
 * nothing while the queries return fixed defaults. The state is kept as a TaskState name string
 * and changed here only by pause and cancel, or set from outside through setState. Completion can
 * be checked against an optional MD5 of the final file.
 */
package com.drametia.workbench.download.model;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.download.BlockManager;
import com.drametia.workbench.download.util.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * 类 描 述：任务
 */
public class Task {

    /**
     * Holds a TaskState name rather than the enum; getState turns a null value into SUSPENDED, so
     * callers never see null from it.
     */
    private transient String state = TaskState.SUSPENDED.name();

    //任务文件存储路径
    private String taskFilePath;


    //表明是不是Block下载失败
    private boolean hasBlockDownloadFail = false;

    /**
     * Null until setBlockManager is called; every method that uses it checks for null first and
     * falls back to a default.
     */
    private transient BlockManager blockManager;

    private String md5Value;

    /**
     * totalSize and downLoadedSize are plain stored values; getSize and getSizeDownloaded ignore
     * them and ask the block manager.
     */
    private long totalSize;
    private long downLoadedSize;

    public Task() {
    }

    /**
     * The absolute path is the task's identity, used by equals and hashCode.
     */
    public Task(File taskFile) {
        this.taskFilePath = taskFile.getAbsolutePath();
    }

    public Task(File taskFile, String md5) {
        this(taskFile);
        this.md5Value = md5;
    }

    public String getTaskPath() {
        return taskFilePath;
    }

    public void setTaskPath(String taskPath) {
        this.taskFilePath = taskPath;
    }

    public BlockManager getBlockManager() {
        return blockManager;
    }

    /**
     * The argument must be non-null, because setOwnTask is called on it right away to give the
     * manager its owning task.
     */
    public void setBlockManager(BlockManager blockManager) {
        this.blockManager = blockManager;
        this.blockManager.setOwnTask(this);
    }

    /**
     * Two tasks are equal when their paths give equal File objects, so tasks for the same file
     * count as one task in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Task) {
            Task task2 = (Task) obj;
            return new File(task2.getTaskPath()).equals(new File(taskFilePath));
        }
        return false;

    }

    /**
     * Built from the same File as equals, so equal tasks get equal hash codes.
     */
    @Override
    public int hashCode() {
        return new File(taskFilePath).hashCode();
    }

    public File getTaskConfigFile() {
        return new File(taskFilePath);
    }

    public void pause() {
        if (null == blockManager) {
            return;
        }
        blockManager.pauseDownload();
        // The state is set to SUSPENDED only after pauseDownload returns, and only when a manager
        // exists.
        state = TaskState.SUSPENDED.name();
    }

    public void resume() {
        if (null == blockManager) {
            return;
        }
        blockManager.resumeDownload();
    }

    public void cancel() {
        // cancel calls pause first, so the state goes SUSPENDED and then CANCELED; with no
        // manager, the state stays as it was.
        pause();
        if (null == blockManager) {
            return;
        }
        blockManager.cancelDownload();
        state = TaskState.CANCELED.name();
    }

    public boolean isFinish() {

        if (null == blockManager) {
            return false;
        }
        return blockManager.isFinish();
    }

    /**
     * 返回任务总大小
     *
     * @return
     */
    public long getSize() {

        // Returns 0 when no manager is attached, so a new task shows no size.
        return blockManager == null? 0 : blockManager.getSize();
    }

    /**
     * 返回已下载大小
     *
     * @return
     */
    public long getSizeDownloaded() {
        return blockManager == null? 0 : blockManager.getSizeDownloaded();
    }

    public String getState() {
        if (null == state) {
            state = TaskState.SUSPENDED.name();
        }
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    /**
     * 停止任务的下载
     */
    public void stop() {
        if (null != blockManager) {
            blockManager.stop();
        }
    }

    public boolean isStop() {

        // A task with no manager counts as stopped.
        if (null != blockManager) {
            return blockManager.isStop();
        } else {
            return true;
        }

    }

    /**
     * 这个是判断任务是否在进行中
     *
     * @return
     */
    public boolean isRunning() {

        // Only ORIGINAL and ACTIVITY count as running; SUSPENDED, CANCELED and FAILED do not.
        if (isOrigin() || isActive()) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isOrigin() {
        return TaskState.ORIGINAL.name().equals(state);
    }

    public boolean isActive() {
        return TaskState.ACTIVITY.name().equals(state);
    }

    public boolean isFail() {
        return TaskState.FAILED.name().equals(state);
    }

    public boolean isHasBlockDownloadFail() {
        return hasBlockDownloadFail;
    }

    public void setHasBlockDownloadFail(boolean hasBlockDownloadFail) {
        this.hasBlockDownloadFail = hasBlockDownloadFail;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    /**
     * 判断Block下载任务池是否结束
     *
     * @return
     */
    public boolean isPoolTerminated() {
        // With no manager or no pool, there is nothing left to wait for, so it reports terminated.
        if (null == blockManager) {
            return true;
        }
        if (null == blockManager.getPool()) {
            return true;
        }

        return blockManager.getPool().isTerminated();
    }


    public void waitForTerminate() {
        if (null == blockManager) {
            return;
        }
        blockManager.waitForTerminate();
    }


    /**
     * <p>方法名: isTaskCompleteSuccessFul</p>
     * <p>功能说明：判断任务是否正常完成（未设置MD5时视为完成，否则校验最终文件的MD5）</p>
     *
     * @return
     */
    public boolean isTaskCompleteSuccessFul() {
        // An empty or null MD5 counts as success. Otherwise a manager and an existing final file
        // are both needed, and the check is an exact, case-sensitive string match against
        // MD5Util's digest. An IOException while hashing gives false.
        if (StringUtil.isStringEmptyOrNull(md5Value)) {
            return true;
        } else {
            if (null != blockManager) {
                String finalFilePath = blockManager.getFinalFilePath();
                File finalFile = new File(finalFilePath);
                if (finalFile.exists()) {

                    try {
                        return md5Value.equals(MD5Util.getFileMD5String(finalFile));
                    } catch (IOException e) {
                        return false;
                    }

                }
            }
        }
        return false;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownLoadedSize() {
        return downLoadedSize;
    }

    public void setDownLoadedSize(long downLoadedSize) {
        this.downLoadedSize = downLoadedSize;
    }
}
