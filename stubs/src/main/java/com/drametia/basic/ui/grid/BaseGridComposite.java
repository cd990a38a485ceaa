/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;

/**
 * A composite with an optional top part, a grid built from a scheme, and an optional bottom part. The
 * constructor builds everything, in this order: createTopPart, createGridPart (buildGridTreeViewer,
 * buildColumnGenerator, setDataViewer, generateColumns, setContentProvider), createBottomPart.
 * The style is the grid's. Without an anchor class the scheme is read with ColumnPropertyPersistent.readScheme(name).
 */
public class BaseGridComposite extends Composite {

	protected ColumnGenerator columnGenerator;
	protected GridTreeViewer gridTreeViewer;
	protected Grid grid;
	protected String schemeName;
	protected Class<?> configInCls;
	private final int gridStyle;

	public BaseGridComposite(Composite parent, String schemeName, int style) {
		this(parent, null, schemeName, style);
	}

	public BaseGridComposite(Composite parent, Class<?> configInCls, String schemeName, int style) {
		super(parent, SWT.NONE);
		this.configInCls = configInCls;
		this.schemeName = schemeName;
		this.gridStyle = style;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		Control top = createTopPart(this);
		if (top != null && top.getLayoutData() == null) {
			top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		createGridPart(this);
		Composite bottom = createBottomPart(this);
		if (bottom != null && bottom.getLayoutData() == null) {
			bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
	}

	public Control createTopPart(Composite parent) {
		return null;
	}

	public Composite createBottomPart(Composite parent) {
		return null;
	}

	public void createGridPart(Composite parent) {
		buildGridTreeViewer(parent);
		buildColumnGenerator();
		setDataViewer();
		columnGenerator.generateColumns();
		setContentProvider();
	}

	protected void buildGridTreeViewer(Composite parent) {
		gridTreeViewer = new GridTreeViewer(parent, gridStyle | SWT.V_SCROLL | SWT.H_SCROLL);
		grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		grid.setHeaderVisible(true);
		grid.setLinesVisible(true);
	}

	protected void buildColumnGenerator() {
		columnGenerator = new ColumnGenerator(gridTreeViewer, getColumnProperty());
	}

	protected GridProperty getColumnProperty() {
		ColumnPropertyPersistent persistent = new ColumnPropertyPersistent();
		return configInCls != null ? persistent.readScheme(configInCls, schemeName) : persistent.readScheme(schemeName);
	}

	/** Registers the data viewers on columnGenerator; nothing by default. */
	public void setDataViewer() {
	}

	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new CommonContentProvider());
	}

	public void setInput(Object data) {
		gridTreeViewer.setInput(data);
	}

	public Grid getGrid() {
		return grid;
	}

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	public ColumnGenerator getColumnGenerator() {
		return columnGenerator;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}
}
