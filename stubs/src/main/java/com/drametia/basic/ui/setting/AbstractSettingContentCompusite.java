/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scrolling right-hand pane of the settings dialog holding the sections one below the other.
 * Scrolling tells the listeners (the menu) which section is at the top; a menu event scrolls the
 * chosen section to the top.
 */
public abstract class AbstractSettingContentCompusite extends ScrolledComposite implements IPropertyChangeListener {

	private final Composite content;
	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<>(ListenerList.IDENTITY);
	private int topIndex = -1;
	protected List<SettingContentItemCompusite> listComps = new ArrayList<>();

	public AbstractSettingContentCompusite(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL);
		setBackground(ISettingDialogContant.colorDialogBG);
		content = new Composite(this, SWT.NONE);
		content.setBackground(ISettingDialogContant.colorDialogBG);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		content.setLayout(layout);
		setContent(content);
		setExpandHorizontal(true);
		setExpandVertical(true);
		getVerticalBar().setIncrement(20);
		createContent();
		addListener(SWT.Resize, e -> setMinSize(0, content.computeSize(getClientArea().width, SWT.DEFAULT).y));
		ScrollBar bar = getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, e -> fireTopItem());
		}
	}

	/** Adds the sections to getContent() and to listComps, in display order. */
	protected abstract void createContent();

	@Override
	public Composite getContent() {
		return content;
	}

	/** Titles of the sections, in display order, for the menu. */
	public List<String> getCompTitleList() {
		List<String> titles = new ArrayList<>();
		for (SettingContentItemCompusite comp : listComps) {
			titles.add(comp.getTitle());
		}
		return titles;
	}

	public void addCompositePropertyChangeListener(IPropertyChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireTopItem() {
		int y = getOrigin().y;
		int index = 0;
		for (int i = 0; i < listComps.size(); i++) {
			if (listComps.get(i).getLocation().y <= y + 5) {
				index = i;
			}
		}
		if (index == topIndex) {
			return;
		}
		topIndex = index;
		PropertyChangeEvent event = new PropertyChangeEvent(this, ISettingDialogContant.PROPERTY_ITEM_INDEX, null,
				Integer.valueOf(index));
		for (IPropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	/** Scrolls the section with the index given by the menu to the top. */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!ISettingDialogContant.PROPERTY_ITEM_INDEX.equals(event.getProperty())
				|| !(event.getNewValue() instanceof Integer) || isDisposed()) {
			return;
		}
		int index = (Integer) event.getNewValue();
		if (index < 0 || index >= listComps.size()) {
			return;
		}
		topIndex = index;
		Point location = listComps.get(index).getLocation();
		setOrigin(0, location.y);
	}

	@Override
	protected void checkSubclass() {
	}
}
