/*
 * Paints only the cell's column image, centred in the cell, drawing no text; a null or disposed
 * image leaves the cell blank.
 */
package com.drametia.workbench.download.composite;

import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 *
 * Title:下载状态图标列渲染类
 *
 * Description:只画出单元格的图标（已下载、有更新），居中显示
 *
 */
public class DownloadIconCellRenderer extends GridCellRenderer {

	@Override
	public void paint(GC gc, Object value) {
		// Anything but a GridItem paints nothing.
		if (!(value instanceof GridItem)) {
			return;
		}
		Image image = ((GridItem) value).getImage(getColumn());
		if (image == null || image.isDisposed()) {
			return;
		}
		Rectangle cell = getBounds();
		Rectangle ib = image.getBounds();
		// Math.max keeps a too-large image at the cell's top-left corner: a 30-pixel image in a
		// 20-pixel cell gets offset 0 instead of -5.
		gc.drawImage(image, cell.x + Math.max(0, (cell.width - ib.width) / 2), cell.y + Math.max(0, (cell.height - ib.height) / 2));
	}

}
