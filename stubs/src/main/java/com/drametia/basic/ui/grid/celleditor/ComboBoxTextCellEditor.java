/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A combo cell editor whose value is the chosen (or typed) text. */
public class ComboBoxTextCellEditor extends CellEditor {

	private CCombo combo;

	public ComboBoxTextCellEditor(Composite parent, String[] items, int style) {
		super(parent, style);
		setItems(items);
	}

	public void setItems(String[] items) {
		String text = combo.getText();
		combo.setItems(items == null ? new String[0] : items);
		combo.setText(text);
	}

	public String[] getItems() {
		return combo.getItems();
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new CCombo(parent, getStyle());
		combo.setFont(parent.getFont());
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				applyAndDeactivate();
			}
		});
		combo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});
		combo.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false;
			}
		});
		combo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				ComboBoxTextCellEditor.this.focusLost();
			}
		});
		return combo;
	}

	@Override
	protected Object doGetValue() {
		return combo.getText();
	}

	@Override
	protected void doSetFocus() {
		combo.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		combo.setText(value == null ? "" : String.valueOf(value));
	}

	@Override
	protected void keyReleaseOccured(KeyEvent e) {
		if (e.character == SWT.CR) {
			applyAndDeactivate();
		} else {
			super.keyReleaseOccured(e);
		}
	}

	@Override
	protected void focusLost() {
		if (isActivated()) {
			applyAndDeactivate();
		}
	}

	private void applyAndDeactivate() {
		markDirty();
		fireApplyEditorValue();
		deactivate();
	}
}
