/*
 * Wraps a local File as a node for an explorer-style view, adding a display name, icon names, a
 * link to the parent node and project data such as type, creation date, total, project name,
 * operation time and password. Child lists are built by passing this node and a File array to
 * WindowsExplorerUtil.wrapFiles, and upward navigation such as childOf depends on each node's
 * supFolder being set. Paths that begin with two backslashes are treated as absent and report a
 * zero modification time without the disk being queried. The name and project name are filled
 * lazily from the file name when they are blank.
 */
package com.drametia.workbench.project.model;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * WindowsExplorer中使用的File层模型
 */
public class FileWrapper {

    /**
     * 文件或文件夹对象
     */
    protected File file;

    /**
     * 文件或文件夹的显示名称
     */
    private String name;

    /**
     * 小图标
     */
    private String smallImage;

    /**
     * 大图标
     */
    private String largeImage;

    /**
     * 上级目录
     */
    private FileWrapper supFolder;
    /**
     * 工程名称
     */
    private String projectName;
    /**
     * 总数
     */
    private Double total;
    /**
     * 创建时间
     */
    private Date createDate;

    /**
     * 工程类型
     */
    private ProjectType projectType;
    /**
     * 标签打开或者活性状态的时间记录
     */
    private Long optTime;
    /**
     * 需要密码的文件夹的访问密码
     */
    private String password;

    /**
     * 构造函数
     *
     * @param file 本地文件，被包装的对象
     */
    public FileWrapper(File file) {
        // Rejecting null here lets the other methods use file without checking it.
        if (file == null) {
            throw new IllegalArgumentException("参数为null");
        }

        this.file = file;
    }

    /**
     * 是否存在被内部包装的文件对象
     *
     * @return 标志
     */
    public boolean fileExists() {
        // Paths starting with two backslashes return false before exists() is called, so network
        // shares are never probed; isDirectory and listSubFolders inherit this and treat such
        // folders as non-directories.
        if (file == null || file.getPath() == null || file.getPath().startsWith("\\\\")
                || !file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取被包装的文件，是否存在使用fileExists方法判断
     *
     * @return File文件
     */
    public File getFile() {
        return file;
    }

    /**
     * 获取文件的名称
     *
     * @return String名字
     */
    public String getName() {
        // A blank or whitespace-only name falls back to the file's own name, which is cached, so
        // later calls return the same value until setName changes it.
        if (name == null || name.trim().equals("")) {
            name = file.getName();
        }

        return name;
    }

    /**
     * 设置文件名称
     *
     * @param name the name to set
     */
    public void setName(String name) {
        // Follows the same blank rule as getName, so an empty name is never stored; for example,
        // setName("  ") on C:\a\plan.txt stores "plan.txt".
        if (name == null || name.trim().equals("")) {
            this.name = file.getName();
        } else {
            this.name = name;
        }
    }

    /**
     * 获得该项的小图标
     * @return 小图标
     */
    public Image getSmallImage() {
        // Resolves the stored relative name under the icons folder beside ResourceManager; for
        // example, "tools/Search_16.png" is loaded as "icons/tools/Search_16.png".
        return ResourceManager
                .getImage(ResourceManager.class, "icons/" + smallImage);
    }

    /**
     * 设置该项的小图标
     * @param smallImageName 图片在icons包下的路径 例如 "tools/Search_16.png"
     */
    public void setSmallImage(String smallImageName) {
        // Blank icon names are rejected with an exception rather than stored.
        if (smallImageName == null || smallImageName.trim().equals("")) {
            throw new IllegalArgumentException("参数为null");
        } else {
            this.smallImage = smallImageName;
        }
    }

    /**
     * 获得该项的大图标
     * @return 大图标
     */
    public Image getLargeImage() {
        return ResourceManager
                .getImage(ResourceManager.class, "icons/" + largeImage);
    }

    /**
     * 设置该项的大图标
     * @param largeImageName 图片在icons包下的路径 例如 "tools/Search_16.png"
     */
    public void setLargeImage(String largeImageName) {
        if (largeImageName == null || largeImageName.trim().equals("")) {
            throw new IllegalArgumentException("参数为null");
        } else {
            this.largeImage = largeImageName;
        }
    }

    /**
     * 获取该项的上一级目录
     * @return 上一级目录
     */
    public FileWrapper getSupFolder() {
        return supFolder;
    }

    /**
     * 设置该项的上一级目录
     * @param supFolder 上一级目录
     */
    public void setSupFolder(FileWrapper supFolder) {
        this.supFolder = supFolder;
    }

    /**
     * 获取文件夹的直接子文件夹（限定是文件夹，其中的Wrapper的supFolder是本对象）
     *
     * @return List< File >子文件夹列表
     */
    public List<FileWrapper> getSubFolders() {
        // Each wrapped child gets this node as its parent, which is the link that childOf compares
        // later.
        return WindowsExplorerUtil.wrapFiles(this, listSubFolders());
    }

    /**
     * 获取文件夹的直接子文件夹（限定是未隐藏的文件夹），本对象不是文件夹时返回null
     *
     * @return File[]子文件夹列表
     */
    public File[] listSubFolders() {
        // Only subdirectories that are not hidden are returned. Null is returned for
        // non-directories, and also, as File.listFiles does, when the directory cannot be read.
        if (isDirectory()) {
            return file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File subFile) {
                    if (subFile.isDirectory() && !subFile.isHidden()) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            return null;
        }
    }

    /**
     * 获得该文件夹的直接子文件（子文件的supFolder已经被set为this）<br>
     * 对于名为"最近文件"的非文件夹项，返回最近访问文件清单
     *
     * @return List< File >子文件
     */
    public List<FileWrapper> getSubFiles() {
        // The recent-files entry is a virtual node. When its display name is that label and no
        // real directory backs it, the list comes from RecentProjectManager instead of the disk,
        // while a real folder with the same name is listed normally.
        if ("最近文件".equals(getName()) && !isDirectory()) {//最近文件
            return RecentProjectManager.getRecentFiles();
        } else {
            // 根据File找到其下所有的文件
            return WindowsExplorerUtil.wrapFiles(this, WindowsExplorerUtil
                    .listSubFiles(file));
        }
    }

    /**
     * 判断传入的文件对象是否存在于本file对象中
     *
     * @param fileWrapper 需要判断的文件对象
     * @return 是否存在标志
     */
    public boolean contains(FileWrapper fileWrapper) {
        boolean flag = false;
        if (isDirectory()) {
            // The test uses the name only: the other wrapper's display name is looked up inside
            // this folder. With this node at C:\a and the argument at D:\x\b.txt, it checks
            // whether C:\a\b.txt exists, whether or not that is the same file.
            File file = new File(getPath(), fileWrapper.getName());
            if (file.exists()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断本文件对象是否为传入的文件的子文件夹
     *
     * @param supFolder 需要判断的文件夹
     * @return 本文件是否为里面的子文件
     */
    public boolean childOf(FileWrapper supFolder) {
        boolean flag = false;
        // This node's supFolder must be set, otherwise getSupFolder().getPath() throws.
        String supPath = supFolder.getPath();
        String curPath = getSupFolder().getPath();
        // The parent path must match exactly and is case-sensitive, unlike equalTo, which ignores
        // case.
        if (supPath.equals(curPath)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断本文件是否与传入的Wrapper文件相同
     *
     * @param fileWrapper 需要判断的另一文件
     * @return 本文件与传入文件是否相同
     */
    public boolean equalTo(FileWrapper fileWrapper) {
        // 源文件
        String srcFilePath = fileWrapper.getPath();
        // A null or empty path on either side makes the result false rather than equal.
        if (StringUtil.isStringEmptyOrNull(srcFilePath)) {
            return false;
        }
        // 当前文件
        String curFilePath = getPath();
        if (StringUtil.isStringEmptyOrNull(curFilePath)) {
            return false;
        }

        // The comparison ignores case, so "C:\Work\A.txt" and "c:\work\a.txt" count as the same
        // file.
        return srcFilePath.toLowerCase().equals(curFilePath.toLowerCase());
    }

    // 判断是否是文件夹
    public boolean isDirectory() {
        // Because this goes through fileExists, a network path or a path that has vanished reports
        // false even if the File names a folder.
        if (fileExists() && file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文件的长度
     *
     * @return 文件长度
     */
    public long getLength(){
        // File.length gives 0 for a file that does not exist.
        return file.length();
    }

    /**
     * 获取文件的最后修改时间，网络路径返回0
     *
     * @return 最后修改时间
     */
    public long getModifiedDate(){
        // Network paths return 0 without touching the file system, which matches fileExists.
        if(file.getPath().startsWith("\\\\")){
            return 0l;
        }
        return file.lastModified();
    }

    /**
     * 文件的路径
     *
     * @return 文件路径
     */
    public String getPath(){
        return file.getPath();
    }

    public String getParent(){
        return file.getParent();
    }

    /**
     * 重命名，与File的重命名一样
     *
     * @param targetFile 重命名后的文件路径（完整的）
     * @return boolean重命名是否成功
     */
    public boolean renameTo(File targetFile) {
        // After a successful rename the wrapped File still holds the old path, since File objects
        // do not change; a caller that needs the new path must wrap targetFile.
        return file.renameTo(targetFile);
    }

    /**
     * 获取总数
     * @return 总数
     */
    public Double getTotal() {
        // A null total, including one set through setTotal(null), is replaced by 0.0 and stored,
        // so callers never receive null.
        if (total == null) {
            total = 0d;
        }
        return total;
    }

    /**
     * 设置总数
     * @param total 总数
     */
    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * 获取工程相关的创建时间
     *
     * @return the createDate
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * 设置工程相关的创建时间
     *
     * @param createDate the createDate to set
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * 得到工程类型
     *
     * @return 工程类型
     */
    public ProjectType getProjectType() {
        return projectType;
    }

    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    /**
     * 判断fileWrapper对象是否相等
     *
     * @param obj 待比较对象
     * @return 两个fileWrapper对象是否相等标志
     */
    @Override
    public boolean equals(Object obj) {
        if (getFile() == null || !(obj instanceof FileWrapper)) {
            return false;
        }
        FileWrapper fw = (FileWrapper) obj;
        // Equality delegates to File.equals on the wrapped files, so two wrappers of the same path
        // are equal whatever their names, icons or parents.
        return this.getFile().equals(fw.getFile());
    }
    /**
     * 获得项目名称
     * @return 项目名称
     */
    public String getProjectName() {
        // An empty project name falls back to the display name and is cached, so a later setName
        // does not change it.
        if(StringUtil.isEmpty(projectName)){
            projectName = getName();
        }
        return projectName;
    }
    /**
     * 设置项目名称
     * @param projectName 项目名称
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * 得到该项的可视的上次的操作开启/关闭/活动时间
     * @return 时间
     */
    public Long getOptTime() {
        return optTime;
    }
    /**
     * 设置该项的可视的上次的操作开启/关闭/活动时间
     * @param optTime 时间
     */
    public void setOptTime(Long optTime) {
        this.optTime = optTime;
    }
    /**
     * 得到密码
     * @return 密码
     */
    public String getPassword() {
        return password;
    }
    /**
     * 设置密码
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
