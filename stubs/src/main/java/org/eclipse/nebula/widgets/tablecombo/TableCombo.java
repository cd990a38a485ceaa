/* Replacement for org.eclipse.nebula.widgets.tablecombo (Nebula TableCombo, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.tablecombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A combo whose drop-down is an SWT Table (rows may carry colours). The text shows column 0 of the
 * selected row; choosing a row fires SWT.Selection on the combo.
 */
public class TableCombo extends Composite {

	private final Text text;
	private final Button arrow;
	private final Shell popup;
	private final Table table;
	private int visibleItemCount = 7;
	private int selectionIndex = -1;

	public TableCombo(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		boolean readOnly = (style & SWT.READ_ONLY) != 0;
		text = new Text(this, SWT.SINGLE | (readOnly ? SWT.READ_ONLY : SWT.NONE));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));

		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		table = new Table(popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);

		arrow.addListener(SWT.Selection, e -> toggleDropDown());
		if (readOnly) {
			text.addListener(SWT.MouseDown, e -> toggleDropDown());
		}
		text.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ARROW_DOWN && (e.stateMask & SWT.ALT) != 0 || e.keyCode == SWT.F4) {
				dropDown(true);
			}
		});
		table.addListener(SWT.MouseUp, e -> {
			if (table.getSelectionIndex() >= 0) {
				commit(table.getSelectionIndex());
			}
		});
		table.addListener(SWT.DefaultSelection, e -> {
			if (table.getSelectionIndex() >= 0) {
				commit(table.getSelectionIndex());
			}
		});
		table.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ESC) {
				dropDown(false);
			}
		});
		popup.addListener(SWT.Deactivate, e -> getDisplay().asyncExec(() -> dropDown(false)));
		popup.addListener(SWT.Close, e -> {
			e.doit = false;
			dropDown(false);
		});
		Listener outsideClick = e -> {
			if (popup.isVisible() && e.widget instanceof Control) {
				Control c = (Control) e.widget;
				if (c.getShell() != popup && c != text && c != arrow) {
					dropDown(false);
				}
			}
		};
		getDisplay().addFilter(SWT.MouseDown, outsideClick);
		addListener(SWT.Dispose, e -> {
			getDisplay().removeFilter(SWT.MouseDown, outsideClick);
			if (!popup.isDisposed()) {
				popup.dispose();
			}
		});
	}

	public Table getTable() {
		return table;
	}

	public void setVisibleItemCount(int count) {
		visibleItemCount = Math.max(1, count);
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	/** Gives the drop-down table this many columns (their widths follow the drop-down width). */
	public void defineColumns(int count) {
		checkWidget();
		for (TableColumn column : table.getColumns()) {
			column.dispose();
		}
		for (int i = 0; i < count; i++) {
			new TableColumn(table, SWT.NONE);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typed = new TypedListener(listener);
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void removeSelectionListener(SelectionListener listener) {
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/** Selects the row (no event); -1 clears the selection and the text. */
	public void select(int index) {
		checkWidget();
		if (index < 0 || index >= table.getItemCount()) {
			selectionIndex = -1;
			table.deselectAll();
			text.setText("");
			return;
		}
		selectionIndex = index;
		table.setSelection(index);
		refreshText(index);
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		checkWidget();
		text.setText(value == null ? "" : value);
	}

	/** Index of the first row whose column 0 equals the string, or -1. */
	public int indexOf(String string) {
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (string.equals(items[i].getText(0))) {
				return i;
			}
		}
		return -1;
	}

	/** Copies the text and colour of the row into the text field. */
	public void refreshText(int index) {
		checkWidget();
		if (index < 0 || index >= table.getItemCount()) {
			return;
		}
		TableItem item = table.getItem(index);
		text.setText(item.getText(0));
		text.setForeground(item.getForeground());
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		text.setFont(font);
		table.setFont(font);
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		text.setBackground(color);
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		text.setForeground(color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		arrow.setEnabled(enabled);
		if (!enabled) {
			dropDown(false);
		}
	}

	private void commit(int index) {
		dropDown(false);
		select(index);
		text.setFocus();
		notifyListeners(SWT.Selection, new Event());
	}

	private void toggleDropDown() {
		dropDown(!popup.isVisible());
	}

	private void dropDown(boolean show) {
		if (isDisposed() || popup.isDisposed()) {
			return;
		}
		if (!show) {
			popup.setVisible(false);
			return;
		}
		Point size = getSize();
		int rows = Math.max(1, Math.min(visibleItemCount, table.getItemCount()));
		Rectangle trim = table.computeTrim(0, 0, size.x, rows * table.getItemHeight());
		int height = trim.height;
		Point location = toDisplay(0, size.y);
		Rectangle screen = getMonitor().getClientArea();
		if (location.y + height > screen.y + screen.height) {
			location.y = toDisplay(0, 0).y - height;
		}
		popup.setBounds(location.x, location.y, size.x, height);
		popup.layout(true);
		TableColumn[] columns = table.getColumns();
		int width = table.getClientArea().width;
		for (TableColumn column : columns) {
			column.setWidth(columns.length == 0 ? width : width / columns.length);
		}
		if (selectionIndex >= 0) {
			table.setSelection(selectionIndex);
		}
		popup.setVisible(true);
		table.setFocus();
	}
}
