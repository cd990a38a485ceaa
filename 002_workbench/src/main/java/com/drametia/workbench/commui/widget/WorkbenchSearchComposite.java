/*
 * Search box that sends its text to registered ISearchListener objects. Pressing Enter or choosing
 * a combo entry calls doSearch. doSearch ignores an unchanged key, records the text in a history
 * shared by all instances, refreshes the drop-down and fires the trimmed, lower-cased text. As an
 * IPropertyChangeListener, it clears the box and fires an empty search on the clean property, or
 * when the change property carries a new object.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.basic.ui.widget.CComboEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.addon.listener.ISearchListener;
import com.drametia.workbench.extend.constants.WorkbenchConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class WorkbenchSearchComposite extends Composite implements IPropertyChangeListener {

	private List<ISearchListener> listeners = new ArrayList<ISearchListener>();
	/**
	 * The last object seen with CHANGE_PRO, compared by identity.
	 */
	protected Object oldSectionObject;
	private static final int MAX_HIS_COUNT = 10;
	/**
	 * Static, so every instance reads and writes the same history. Entries are newest first, with
	 * at most MAX_HIS_COUNT of them.
	 */
	private static List<String> inputHistory = new ArrayList<String>(MAX_HIS_COUNT);
    /**
     * Text of the last search as typed, before trimming. An empty value means no search is active.
     */
    protected String searchKey = "";
	
	private String[] addInputHistory(String newKeyWord) {
		// Empty input leaves the history unchanged.
		if (StringUtil.isStringEmptyOrNull(newKeyWord)) {
			return inputHistory.toArray(new String[]{});
		}
		// Removing an existing copy first moves a repeated word to the front instead of storing it
		// twice. Example: with 10 entries and a new word, index 9 is dropped and the word is
		// inserted at 0. If the word was already present, the removal brings the size to 9 and
		// nothing more is dropped.
		inputHistory.remove(newKeyWord);
		if (inputHistory.size() >= MAX_HIS_COUNT)
			inputHistory.remove(MAX_HIS_COUNT-1);
		inputHistory.add(0, newKeyWord);
		return inputHistory.toArray(new String[]{});
	}

	private void updateInputHis(String[] items) {
		combo.setItems(items);
		// Selects the newest entry, which doSearch has just put first. This is skipped when the
		// search key is empty.
		if(StringUtil.isEmpty(searchKey)){
			return;
		}
		combo.select(0);
	}
	
	public WorkbenchSearchComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		createContentArea(this);
	}

	protected CComboEx combo;

	private void createContentArea(Composite parent) {
		// 搜索框主面板，可全拉伸
		Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(false).extendedMargins(5, 5, 30, 0).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		// 圆角面板,高35,宽度270
		RoundRectangleSearchComposite roundCom = new RoundRectangleSearchComposite(composite, SWT.NONE);
		// The round panel has a 35-pixel height hint and a 270-pixel width hint. The combo inside
		// it is indented 35 and 5 pixels with a 225 by 20 hint.
		GridDataFactory.fillDefaults().grab(true, false).hint(270, 35).applyTo(roundCom);
		// 圆角面板上的容器
		Composite contentCom = roundCom.getContentCom();

		Font font = ResourceManager.getFont("微软雅黑", 11, SWT.NONE);
		combo = new CComboEx(contentCom, SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, false).indent(35, 5).hint(225, 20).applyTo(combo);
		combo.setFont(font);
		combo.setVisibleItemCount(10);
		combo.addListener(SWT.KeyUp, e -> textKeyListener(e));
		combo.addListener(SWT.Selection, e -> doSearch());
	}

	private void textKeyListener(Event e) {
		// Only the Enter key triggers a search. Other key releases are ignored.
		if (e.character == '\r') {
			doSearch();
		}
	}

	protected void doSearch() {
		String text = combo.getText();
		// Text equal to the last search returns early, so pressing Enter and then selecting the
		// same entry notifies listeners only once.
		if(StringUtil.sameStr(searchKey, text)){
			return;
		}
		// searchKey is set before updateInputHis, because that method reads it to decide whether
		// to select the first item.
		searchKey = text;
		updateInputHis(addInputHistory(text));
		if(!StringUtil.isEmpty(text)){
			// Listeners receive trimmed lower-case text, while the history and searchKey keep the
			// text as typed.
			text = text.trim().toLowerCase();
		}
		fireSearchListener(text);
	}

	public void addSearchListener(ISearchListener searchListener) {
		// Duplicates are ignored, so each listener is notified once per search.
		if (!listeners.contains(searchListener)) {
			listeners.add(searchListener);
		}
	}

	public void removeSearchListener(ISearchListener searchListener) {
		if (listeners.contains(searchListener)) {
			listeners.remove(searchListener);
		}
	}

	public void fireSearchListener(String newValue) {
		// Iterates the live ArrayList, so a listener that adds or removes listeners inside
		// searchByValue causes a ConcurrentModificationException.
		for (ISearchListener searchListener : listeners) {
			searchListener.searchByValue(newValue);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getProperty();
		if (WorkbenchConstants.CLEAN_PRO.equals(propertyName)) {
			cleanCombo();
		}else if(WorkbenchConstants.CHANGE_PRO.equals(propertyName)){
			
			Object newValue = event.getNewValue();
			// Reference comparison: an equal but distinct object still clears the box.
			if(newValue == oldSectionObject){
				return;
			}
			oldSectionObject = newValue;
			cleanCombo();
		}
	}
	/**
	 * 清理搜索框
	 */
	protected void cleanCombo(){
		// Acts only while a search is active, so repeated clean events fire no extra empty
		// searches. The history is kept.
		if(!StringUtil.isEmpty(searchKey)){
			combo.setText("");
			searchKey="";
			fireSearchListener("");
		}
	}
	
}
