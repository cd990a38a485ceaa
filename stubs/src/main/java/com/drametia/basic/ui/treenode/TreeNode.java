/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.treenode;

import java.util.List;

/**
 * Node of a lazily built tree: wraps one data object, knows its parent, and holds its children
 * once they are loaded (null until then).
 */
public class TreeNode {

	private final TreeNode parent;
	private final Object data;
	private List<TreeNode> children;

	public TreeNode(TreeNode parent, Object data) {
		this.parent = parent;
		this.data = data;
	}

	public TreeNode getParent() {
		return parent;
	}

	public Object getData() {
		return data;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
