/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import com.drametia.basic.ui.util.DPIScaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Left-hand menu of the settings dialog: one entry per section. Clicking an entry tells the
 * listeners (the content pane) its index; the content pane's scroll events highlight the entry of
 * the section at the top.
 */
public class SettingMenuComposite extends Composite implements IPropertyChangeListener {

	private static final Color SELECTED_BG = new Color(230, 242, 255);
	private static final Color SELECTED_FG = new Color(24, 144, 255);

	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<>(ListenerList.IDENTITY);
	private final List<CLabel> entries = new ArrayList<>();
	private int selected = -1;

	public SettingMenuComposite(Composite parent, int style) {
		super(parent, style);
		setBackground(ISettingDialogContant.colorDialogBG);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.verticalSpacing = DPIScaleUtils.scaleSize(2);
		setLayout(layout);
	}

	/** Builds one entry per title and selects the first. */
	public void createContent(List<String> titles) {
		for (CLabel entry : entries) {
			entry.dispose();
		}
		entries.clear();
		selected = -1;
		if (titles != null) {
			for (String title : titles) {
				int index = entries.size();
				CLabel entry = new CLabel(this, SWT.NONE);
				entry.setText(title);
				entry.setBackground(ISettingDialogContant.colorDialogBG);
				entry.setMargins(DPIScaleUtils.scaleSize(15), DPIScaleUtils.scaleSize(6), 5, DPIScaleUtils.scaleSize(6));
				entry.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				entry.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				entry.addListener(SWT.MouseUp, e -> {
					select(index);
					fire(index);
				});
				entries.add(entry);
			}
		}
		if (!entries.isEmpty()) {
			select(0);
		}
		layout(true);
	}

	private void select(int index) {
		if (index == selected || index < 0 || index >= entries.size()) {
			return;
		}
		if (selected >= 0 && selected < entries.size()) {
			CLabel old = entries.get(selected);
			old.setBackground(ISettingDialogContant.colorDialogBG);
			old.setForeground(getForeground());
		}
		CLabel entry = entries.get(index);
		entry.setBackground(SELECTED_BG);
		entry.setForeground(SELECTED_FG);
		selected = index;
	}

	private void fire(int index) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, ISettingDialogContant.PROPERTY_ITEM_INDEX, null,
				Integer.valueOf(index));
		for (IPropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	public void addCompositePropertyChangeListener(IPropertyChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/** Highlights the entry of the section the content pane scrolled to. */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (ISettingDialogContant.PROPERTY_ITEM_INDEX.equals(event.getProperty()) && event.getNewValue() instanceof Integer
				&& !isDisposed()) {
			select((Integer) event.getNewValue());
		}
	}
}
