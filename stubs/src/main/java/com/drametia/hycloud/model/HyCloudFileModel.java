/* Replacement for com.drametia.hycloud (outside library, not served): only the members this project calls. */
package com.drametia.hycloud.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A folder or file of the cloud drive (or a local-only one). path is the chain of folder names above the item,
 * "/"-joined from the root ("全部文件/A" for an item in folder A). Equality is identity: the views cache by model.
 */
public class HyCloudFileModel {

	private Long id;
	private String name;
	private Boolean isFolder;
	private String path;
	private long size;
	private Date modifyDate;
	private HyCloudFileModel parent;
	@SuppressWarnings("rawtypes")
	private List items;
	private boolean local;
	private boolean localModify;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(Boolean isFolder) {
		this.isFolder = isFolder;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Fills the list with the chain from the top ancestor down to this model. */
	public void getPath(List<HyCloudFileModel> paths) {
		if (parent != null) {
			parent.getPath(paths);
		}
		paths.add(this);
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(long modifyDate) {
		this.modifyDate = new Date(modifyDate);
	}

	public HyCloudFileModel getParent() {
		return parent;
	}

	public void setParent(HyCloudFileModel parent) {
		this.parent = parent;
	}

	@SuppressWarnings("rawtypes")
	public List getItems() {
		return items;
	}

	/** The children; each gets this model as its parent. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
		for (Object item : this.items) {
			if (item instanceof HyCloudFileModel) {
				((HyCloudFileModel) item).setParent(this);
			}
		}
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isLocalModify() {
		return localModify;
	}

	public void setLocalModify(boolean localModify) {
		this.localModify = localModify;
	}

	@Override
	public String toString() {
		return name;
	}
}
