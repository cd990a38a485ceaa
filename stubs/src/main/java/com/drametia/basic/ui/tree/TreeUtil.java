/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.tree;

import java.util.Objects;

import org.eclipse.swt.widgets.TreeItem;

public class TreeUtil {

	/** Depth-first search of the items and their descendants for the one whose data equals data. */
	public static TreeItem findItemByData(TreeItem[] items, Object data) {
		if (items == null) {
			return null;
		}
		for (TreeItem item : items) {
			if (item.isDisposed()) {
				continue;
			}
			if (Objects.equals(item.getData(), data)) {
				return item;
			}
			TreeItem found = findItemByData(item.getItems(), data);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
