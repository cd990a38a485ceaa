/* Replacement for org.eclipse.nebula.widgets.compositetable (Nebula CompositeTable, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.compositetable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A scrolling list of row controls. The first child the caller creates in the table is the row prototype:
 * once run time is on and the table is laid out, the prototype is replaced by one instance of its class
 * (constructor (Composite, int)) per object in the collection, each filled by the content providers.
 * Focus moving into / out of a row tells the row focus listeners (arrive / depart).
 */
public class CompositeTable extends Composite {

	private final List<IRowContentProvider> contentProviders = new ArrayList<>();
	private final List<IRowFocusListener> focusListeners = new ArrayList<>();
	private final List<Control> rows = new ArrayList<>();
	private int numRowsInCollection;
	private boolean runTime;
	private Class<? extends Control> rowClass;
	private int rowStyle;
	private ScrolledComposite scroller;
	private Composite rowArea;
	private int currentRow = -1;
	private final Listener focusFilter = this::focusChanged;

	public CompositeTable(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		addListener(SWT.Resize, e -> build());
		addListener(SWT.Dispose, e -> getDisplay().removeFilter(SWT.FocusIn, focusFilter));
	}

	public void setNumRowsInCollection(int numRowsInCollection) {
		checkWidget();
		this.numRowsInCollection = numRowsInCollection;
		if (scroller != null) {
			createRows();
		}
	}

	public int getNumRowsInCollection() {
		return numRowsInCollection;
	}

	public void setRunTime(boolean runTime) {
		checkWidget();
		this.runTime = runTime;
		build();
	}

	public boolean isRunTime() {
		return runTime;
	}

	public void addRowContentProvider(IRowContentProvider provider) {
		contentProviders.add(provider);
		refreshAllRows();
	}

	public void removeRowContentProvider(IRowContentProvider provider) {
		contentProviders.remove(provider);
	}

	public void addRowFocusListener(IRowFocusListener listener) {
		focusListeners.add(listener);
	}

	public void removeRowFocusListener(IRowFocusListener listener) {
		focusListeners.remove(listener);
	}

	/** Fills every row again from the content providers. */
	public void refreshAllRows() {
		for (int i = 0; i < rows.size(); i++) {
			for (IRowContentProvider provider : contentProviders) {
				provider.refresh(this, i, rows.get(i));
			}
		}
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		if (rowArea != null) {
			scroller.setBackground(color);
			rowArea.setBackground(color);
		}
	}

	/**
	 * Always takes the first child as the row prototype and leaves any other children in place.
	 * Nebula CompositeTable treats two children as a header followed by the row.
	 */
	private void build() {
		if (!runTime || scroller != null || getSize().x == 0) {
			return;
		}
		Control prototype = null;
		for (Control child : getChildren()) {
			prototype = child;
			break;
		}
		if (prototype == null) {
			return;
		}
		rowClass = prototype.getClass();
		rowStyle = prototype.getStyle();
		prototype.dispose();
		scroller = new ScrolledComposite(this, SWT.V_SCROLL);
		scroller.setExpandHorizontal(true);
		scroller.setBackground(getBackground());
		rowArea = new Composite(scroller, SWT.NONE);
		rowArea.setBackground(getBackground());
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		rowArea.setLayout(layout);
		scroller.setContent(rowArea);
		scroller.addListener(SWT.Resize, e -> resizeRows());
		getDisplay().addFilter(SWT.FocusIn, focusFilter);
		createRows();
		layout(true);
	}

	/**
	 * One row control is built for every object in the collection, and all of them sit in a
	 * scroller. Nebula CompositeTable builds only as many rows as fit in view and refills them
	 * with new offsets as it scrolls.
	 */
	private void createRows() {
		for (Control row : rows) {
			row.dispose();
		}
		rows.clear();
		currentRow = -1;
		try {
			Constructor<? extends Control> ctor = rowClass.getDeclaredConstructor(Composite.class, int.class);
			ctor.setAccessible(true);
			for (int i = 0; i < numRowsInCollection; i++) {
				Control row = ctor.newInstance(rowArea, rowStyle);
				row.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Row class needs a (Composite, int) constructor: " + rowClass, e);
		}
		refreshAllRows();
		resizeRows();
	}

	private void resizeRows() {
		int width = scroller.getClientArea().width;
		Point size = rowArea.computeSize(width, SWT.DEFAULT);
		rowArea.setSize(width, size.y);
		scroller.setMinSize(0, size.y);
		rowArea.layout(true, true);
	}

	private int rowOf(Control control) {
		for (Control c = control; c != null; c = c.getParent()) {
			int index = rows.indexOf(c);
			if (index >= 0) {
				return index;
			}
			if (c == this) {
				return -1;
			}
		}
		return -1;
	}

	private void focusChanged(Event e) {
		if (isDisposed() || !(e.widget instanceof Control)) {
			return;
		}
		int row = rowOf((Control) e.widget);
		if (row == currentRow) {
			return;
		}
		if (currentRow >= 0 && currentRow < rows.size()) {
			for (IRowFocusListener l : new ArrayList<>(focusListeners)) {
				l.depart(this, currentRow, rows.get(currentRow));
			}
		}
		currentRow = row;
		if (row >= 0) {
			for (IRowFocusListener l : new ArrayList<>(focusListeners)) {
				l.arrive(this, row, rows.get(row));
			}
		}
	}
}
