/*
 * Tree node for the enterprise space: it holds an id, a name, a parent link and a child list that
 * is created on first use. setItems and AddItems set the parent of each child they attach. The
 * base node reports itself as a project, so getProjectId climbs parent links until it reaches one,
 * while getPath collects the whole chain up to the top.
 */
package com.drametia.workbench.enterprisespace.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseSpaceModel {

	/** 项目id或文件id */
	private String id;

	/** 项目名称或者文件名称 */
	private String name;

	/** 父节点 */
	private BaseSpaceModel parent;

	/** 子集合 */
	private List<BaseSpaceModel> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BaseSpaceModel getParent() {
		return parent;
	}

	public void setParent(BaseSpaceModel parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(id).append('\t').append(name);
		return builder.toString();
	}

	public boolean isProject() {
		return true;
	}

	public boolean isFolder() {
		return false;
	}

	public String getProjectId() {
		BaseSpaceModel result = this;
		if (result.isProject()) {
			return result.getId();
		}
		// Stops at the first ancestor that reports isProject, or at the topmost node if none does,
		// and returns that node's id.
		while (result.parent != null && !result.isProject()) {
			result = result.parent;
		}
		return result.getId();
	}

	public List<BaseSpaceModel> getItems() {
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}

	public void setItems(List<BaseSpaceModel> items) {
		this.items = items;
		if (items != null) {
			for (BaseSpaceModel baseModel : items) {
				baseModel.setParent(this);
			}
		}
	}

	public void AddItems(List<EnterpriseSpaceFileModel> items) {
		// Replaces the current children rather than appending to them; setItems instead adopts the
		// given list object itself.
		getItems().clear();
		if (items != null) {
			for (BaseSpaceModel baseModel : items) {
				getItems().add(baseModel);
				baseModel.setParent(this);
			}
		}
	}

	public void getPath(List<BaseSpaceModel> path) {
		// Prepending before recursing leaves the list ordered from the top node down to this node,
		// e.g. project P > folder A > this gives [P, A, this].
		path.add(0, this);
		if (getParent() != null) {
			getParent().getPath(path);
		}
	}

	public String getParentId() {
		return null;
	}

	public String getLocalPath() {
		return "我的项目" + File.separator + getName();
	}

	public boolean isLocal() {
		return false;
	}
}
