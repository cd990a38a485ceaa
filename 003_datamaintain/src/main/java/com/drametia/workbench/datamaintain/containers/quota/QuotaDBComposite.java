/*
 * Shows the available quota specialties as rows of a table combo, with black text for a usable
 * entry and red for one that is not. loadTableCombo rebuilds the rows and stores the shown
 * specialties in displayInputs in row order, so a row index also indexes that list.
 * refreshTableComboStatus recolors the existing rows by matching each row's text to a spec and
 * then restores the combo text for the current selection. Subclasses supply doSelectionChange.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public abstract class QuotaDBComposite extends AbstractTableComboComposite {
	public QuotaDBComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createTableCombo(Composite parent) {
		super.createTableCombo(parent);
		this.tableCombo.setVisibleItemCount(7);
	}

	@Override
	protected void loadTableCombo(Table table, List<?> quotaDBs) {
		table.removeAll();
		List<AvailableQuotaSpecialty> showDBs = new ArrayList<AvailableQuotaSpecialty>();
		for (Object data : quotaDBs) {
			// Entries that are not specialties get no row and are left out of displayInputs, which
			// keeps rows and list entries at the same index.
			if (!(data instanceof AvailableQuotaSpecialty)) {
				continue;
			}
			AvailableQuotaSpecialty spc = (AvailableQuotaSpecialty) data;
			String spec = spc.getSpec();
			showDBs.add(spc);
			TableItem ti = new TableItem(table, SWT.NORMAL);
			// String.valueOf turns a null spec into the text "null" rather than failing.
			ti.setText(new String[] { String.valueOf(spec) });
			if (spc.isCanUse()) {
				ti.setForeground(ResourceManager.getColor(0, 0, 0));
			} else {
				ti.setForeground(ResourceManager.getColor(255, 0, 0));
			}
		}
		this.displayInputs = showDBs;
	}

	@Override
	public Color getSpecialColor(Object data) {
		return null;
	}

	public void selectItem(int index) {
		select(index);
	}

	@Override
	public boolean isSpecItem(Object data) {
		return false;
	}

	public void refreshTableComboStatus(List<AvailableQuotaSpecialty> quotaDBs) {
		TableItem[] items = this.table.getItems();
		// With no rows there is nothing to recolor, and the combo text is left as it is.
		if (CollectionUtil.isEmpty(items)) {
			return;
		}
		// The selection index is read before recoloring so that the same entry's text can be shown
		// again afterwards.
		int selectionIndex = this.tableCombo.getSelectionIndex();
		TableItem[] itemArray = items;
		int count = itemArray.length;
		for (int i = 0; i < count; i++) {
			TableItem tableItem = itemArray[i];
			String text = tableItem.getText();
			// Each row is checked against every given specialty, so if several share a spec, the
			// last match sets the color.
			for (AvailableQuotaSpecialty spc : quotaDBs) {
				String spec = spc.getSpec();
				if (StringUtil.sameStr(text, spec)) {
					if (spc.isCanUse()) {
						tableItem.setForeground(ResourceManager.getColor(0, 0, 0));
					} else {
						tableItem.setForeground(ResourceManager.getColor(255, 0, 0));
					}
				}
			}
		}
		this.tableCombo.refreshText(selectionIndex);
	}

	@Override
	public String getDisplayText(Object data) {
		if ((data instanceof String)) {
			return (String) data;
		}
		// Any other value shows as an empty string.
		if (!(data instanceof AvailableQuotaSpecialty)) {
			return "";
		}
		AvailableQuotaSpecialty qDB = (AvailableQuotaSpecialty) data;
		return qDB.getSpec();
	}

	@Override
	public String getSelect() {
		// Returns the text shown in the combo, not the selected specialty object.
		return this.tableCombo.getText();
	}

	@Override
	public abstract void doSelectionChange();
}
