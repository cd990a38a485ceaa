/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.treenode;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeBuilder {

	/** One node per data object, all children of parentNode (null for top-level nodes). */
	public static List<TreeNode> toTreeNodeList(TreeNode parentNode, List<?> datas) {
		List<TreeNode> nodes = new ArrayList<>();
		if (datas != null) {
			for (Object data : datas) {
				nodes.add(new TreeNode(parentNode, data));
			}
		}
		return nodes;
	}
}
