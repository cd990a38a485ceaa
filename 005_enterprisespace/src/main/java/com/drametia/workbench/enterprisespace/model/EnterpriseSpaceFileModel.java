/*
 * File or folder node in a project's tree, filled from server JSON or created locally for items
 * not yet published. type 1 marks a folder and any other value a file. isProject is false, so tree
 * walks in BaseSpaceModel pass through these nodes toward the project above. For local nodes the
 * server path is derived from ancestor names; for server nodes it is the stored businessUrlPath.
 * Two flags record local and server changes, and both set together marks a conflict.
 */
package com.drametia.workbench.enterprisespace.model;

import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnterpriseSpaceFileModel extends BaseSpaceModel {

	/** 服务器文件路径（businessUrlPath， 格式：”文件目录/目录/文件”）：格式：”文件目录/目录/文件名” */
	private String businessUrlPath;

	/** 文件更新时间 */
	private Date updateTime;

	/** 文件修改时间 (modifyDate有可能为null) */
	private Date modifyDate;

	/** 类型  1：目录、2：文件、 */
	private int type;

	/** 计算文件hash值 */
	private String hash;

	/** 文件大小（字节） */
	private long size;

	/** 本地文件路径 */
	private String localPath;

	/** 判断是否是本地文件（未发布到服务器） */
	private boolean isLocal = false;

	/** 文件是否需要同步 */
	private boolean localModify = false;

	/** 文件在服务器是否已修改 */
	private boolean serverModify = false;

	public String getBusinessUrlPath() {
		// Local items have no server path yet, so one is built from the tree.
		if (isLocal) {
			return getLocalBusinessPath();
		}
		return businessUrlPath;
	}

	private String getLocalBusinessPath() {
		List<String> paths = new ArrayList<>();
		BaseSpaceModel curModel = this;
		// A file contributes only its folders. For project P > A > B > f.txt the result is "A/B"
		// for f.txt, and also "A/B" for folder B.
		if ( curModel.isFolder()) {
			paths.add(0, curModel.getName());
		}
		curModel = curModel.getParent();
		// The walk stops below the project node, so the project name never appears in the path.
		while (curModel != null && !curModel.isProject() ) {
			paths.add(0, curModel.getName());
			curModel = curModel.getParent();
		}
		return StringUtil.join(paths, "/");
	}

	public void setBusinessUrlPath(String businessUrlPath) {
		this.businessUrlPath = businessUrlPath;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getModifyDate (){
		// Falls back to updateTime, since modifyDate may be null.
		if(modifyDate != null) {
			return modifyDate;
		}
		return updateTime;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString()).append('\t').append('\t').append(businessUrlPath).append('\t').append(modifyDate).append('\t').append(localPath);
		return builder.toString();
	}

	public void setIsFolder(boolean isFolder) {
		if (isFolder) {
			type = 1;
		} else {
			type = 2;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public boolean isLocalModify() {
		return localModify;
	}

	public void setLocalModify(boolean localModify) {
		this.localModify = localModify;
	}

	@Override
	public boolean isProject() {
		return false;
	}

	@Override
	public boolean isFolder() {
		// The default type 0 counts as a file, not a folder.
		if (type == 1) {
			return true;
		}
		return false;
	}

	@Override
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

    @Override
    public String getParentId() {
        // A top-level item gets its project's id, the id the server lists the project's top level by.
        BaseSpaceModel parent = getParent();
        // Any other parent, including no parent, yields null.
        if (parent instanceof EnterpriseSpaceFileModel || (parent != null && parent.isProject())) {
            return parent.getId();
        }
        return null;
    }

	public boolean isServerModify() {
		return serverModify;
	}

	public void setServerModify(boolean serverModify) {
		this.serverModify = serverModify;
	}

	public boolean isServerNLocalModifid() {
		if(serverModify && localModify) {
			return true;
		}
		return false;
	}
}
