/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.colortag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Table editing colour tags in place: double-click the colour cell to pick a colour, click the
 * remark or shortcut cell to type. Below the table comes createBottomPart.
 */
public class EditorColorTagGridComposite extends Composite {

	private static final int COL_COLOR = 0;
	private static final int COL_REMARK = 1;
	private static final int COL_SHORTCUT = 2;

	private final Table table;
	private final TableEditor editor;
	private List<ColorTag> input = new ArrayList<>();

	public EditorColorTagGridComposite(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.heightHint = 160;
		table.setLayoutData(tableData);
		createColumn("颜色", 60);
		createColumn("备注", 200);
		createColumn("快捷键", 100);
		// the colour stays visible on a selected row
		table.addListener(SWT.PaintItem, e -> {
			if (e.index == COL_COLOR) {
				Rectangle r = ((TableItem) e.item).getBounds(COL_COLOR);
				e.gc.setBackground(new Color(((ColorTag) e.item.getData()).getRgb()));
				e.gc.fillRectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			}
		});
		editor = new TableEditor(table);
		editor.grabHorizontal = true;
		table.addListener(SWT.MouseDoubleClick, e -> {
			TableItem item = table.getItem(new Point(e.x, e.y));
			if (item != null && item.getBounds(COL_COLOR).contains(e.x, e.y)) {
				pickColor(item);
			}
		});
		table.addListener(SWT.MouseDown, e -> {
			TableItem item = table.getItem(new Point(e.x, e.y));
			if (item == null) {
				return;
			}
			for (int column = COL_REMARK; column <= COL_SHORTCUT; column++) {
				if (item.getBounds(column).contains(e.x, e.y)) {
					editText(item, column);
					return;
				}
			}
		});
		Control bottom = createBottomPart(this);
		if (bottom != null && bottom.getLayoutData() == null) {
			bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
	}

	private void createColumn(String text, int width) {
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(text);
		column.setWidth(width);
	}

	/** Part under the table; none by default. */
	public Composite createBottomPart(Composite parent) {
		return null;
	}

	/** Shows the tags; edits change these objects. */
	public void setInput(List<ColorTag> tags) {
		input = tags == null ? new ArrayList<>() : tags;
		table.removeAll();
		for (ColorTag tag : input) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(tag);
			refresh(item);
		}
	}

	private void refresh(TableItem item) {
		ColorTag tag = (ColorTag) item.getData();
		item.setBackground(COL_COLOR, new Color(tag.getRgb()));
		item.setText(COL_REMARK, tag.getRemark() == null ? "" : tag.getRemark());
		item.setText(COL_SHORTCUT, tag.getShortcut() == null ? "" : tag.getShortcut());
	}

	private void pickColor(TableItem item) {
		ColorTag tag = (ColorTag) item.getData();
		ColorDialog dialog = new ColorDialog(getShell());
		dialog.setRGB(tag.getRgb());
		RGB rgb = dialog.open();
		if (rgb != null) {
			tag.setRgb(rgb);
			refresh(item);
		}
	}

	private void editText(TableItem item, int column) {
		Control old = editor.getEditor();
		if (old != null) {
			old.dispose();
		}
		ColorTag tag = (ColorTag) item.getData();
		Text text = new Text(table, SWT.NONE);
		text.setText(item.getText(column));
		text.selectAll();
		text.addListener(SWT.Modify, e -> {
			if (column == COL_REMARK) {
				tag.setRemark(text.getText());
			} else {
				tag.setShortcut(text.getText());
			}
			item.setText(column, text.getText());
		});
		text.addListener(SWT.FocusOut, e -> text.dispose());
		text.addListener(SWT.DefaultSelection, e -> text.dispose());
		editor.setEditor(text, item, column);
		text.setFocus();
	}
}
