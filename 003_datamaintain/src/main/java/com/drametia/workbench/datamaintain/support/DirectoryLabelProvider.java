/*
 * Labels chapter-tree elements. A TreeNode is unwrapped to its data; a Chapter shows its name or,
 * when that is null, its code; anything else shows its toString, and null data an empty label.
 */
package com.drametia.workbench.datamaintain.support;

import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.basic.ui.treenode.TreeNode;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label of a chapter-tree node: the name of the Chapter the TreeNode carries.
 */
public class DirectoryLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		Object data = element instanceof TreeNode ? ((TreeNode) element).getData() : element;
		if (data instanceof Chapter) {
			Chapter chapter = (Chapter) data;
			return chapter.getChapterName() != null ? chapter.getChapterName() : chapter.getChapterCode();
		}
		return data == null ? "" : data.toString();
	}
}
