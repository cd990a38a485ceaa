/*
 * Wraps a read-only Nebula TableCombo with one column as a base composite, and leaves the row
 * text, the special-item test and colour, and the reaction to a selection to subclasses. Input
 * flows from setInput to loadTableCombo to filterInputs. The filtered list is kept in
 * displayInputs so its indexes match the table rows, which setComboText, selectItem and indexOf
 * rely on. An item is shown only if every filter accepts it. select and selectItem fire a
 * Selection event, which reaches doSelectionChange through the listener added at creation.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public abstract class AbstractTableComboComposite extends Composite{

	protected TableCombo tableCombo;
	public TableCombo getTableCombo() {
		return tableCombo;
	}


	public void setTableCombo(TableCombo tableCombo) {
		this.tableCombo = tableCombo;
	}


	public Table getTable() {
		return table;
	}


	public void setTable(Table table) {
		this.table = table;
	}

	protected Table table;
	protected List<?> displayInputs;// 最终加载显示的数据. 注意此值是只读的,其值来源需要根据filter做相应过滤
	protected List<ViewerFilter> filters = new ArrayList<ViewerFilter>();// 过滤器
	public AbstractTableComboComposite(Composite parent, int style) {
		super(parent, style);

		this.setLayout(new FillLayout());
		createTableCombo(this);
	}
	
	/**
	 * 创建TableCombo组件
	 */
	protected void createTableCombo(Composite parent) {
		tableCombo = new TableCombo(parent, SWT.BORDER | SWT.READ_ONLY);
		tableCombo.setVisibleItemCount(5);
		table = tableCombo.getTable();
		// These five placeholder rows stay until loadTableCombo clears the table with removeAll.
		table.setItemCount(5);
		tableCombo.defineColumns(1);
		// Both user picks and the Selection events fired by select and selectItem arrive here.
		tableCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doSelectionChange();
			}
		});
	}
	/**
	 * 判断是不是需要特殊处理的
	 * @param data
	 * @return
	 */
	public abstract boolean isSpecItem(Object data);
	/**
	 * 返回要显示的内容
	 * @param data
	 * @return
	 */
	public abstract String getDisplayText(Object data);
	
	/**
	 * 设置input数据，并加载到tablecombo中
	 * @param intpus
	 */
	public void setInput(List<?> intpus){
		// This raw value is replaced at once by the filtered list in loadTableCombo.
		this.displayInputs = intpus;
		loadTableCombo(table, intpus);
	}
	/**
	 * 返回特殊item的颜色， 如果没有，则在数据来源中不实现该接口
	 * @param data
	 * @return
	 */
	public abstract Color getSpecialColor(Object data);
	
	/**
	 * @param table
	 *            table components
	 * @return
	 */
	protected void loadTableCombo(Table table, List<?> inputs){
		table.removeAll();
		// Each kept item gets exactly one row, in order, so an index into displayInputs is also
		// the matching table row index.
		this.displayInputs = filterInputs(inputs);
		if (CollectionUtil.isEmpty(displayInputs)) {
			return;
		}
		
		for (int i = 0; i < displayInputs.size() ; i++) {
			Object data = displayInputs.get(i);
			TableItem ti = new TableItem(table, SWT.NONE); 
			ti.setText(new String[] { getDisplayText(data) });
			
			// Items that are not special are drawn black.
			if(!isSpecItem(data))
			   ti.setForeground(ResourceManager.getColor(0, 0, 0));
			else
				ti.setForeground(getSpecialColor(data));
			// Storing the model on the row lets callers get the object back from the selected
			// item.
			ti.setData(data);
			ti.setImage(getTableItemImg(data));
		}
	}
	private <T> List<T> filterInputs(List<T> inputs) {
		// Empty or null input is returned unchanged, and with no filters the same list instance is
		// returned rather than a copy.
		if(CollectionUtil.isEmpty(inputs))
			return inputs;
		
		if(CollectionUtil.isEmpty(filters))
			return inputs;
		
		List<T> result = new ArrayList<T>();
		//只要有一个被过滤就过滤掉.
		for(T object : inputs)
		{
			// Here the filter list is non-empty, so the first filter always sets accept. For
			// example, with filters A and B, an item that A accepts but B rejects is left out.
			boolean accept = false;
			for(ViewerFilter filter : filters)
			{
				//ViewerFilter是jface控件的过滤器，而此处用不到多个参数所以传null，参数为真实的filter规则
				accept = filter.select(null, null, object);
				if(!accept)
					break;// 一旦为false,直接退出.
			}
			
			if(accept)
				result.add(object); 
		}
		return result;
	}
	/**
	 * @param data
	 * @return
	 *         <p>
	 *         Features 子类可以利用该方法存储子列表的展开的按钮图标
	 *         </p>
	 */
	public Image getTableItemImg(Object data) {
		return null;
	}
	/**
	 * 设置TableCombo中显示的文本
	 * 
	 * @param dispText
	 */
	public void setComboText(String dispText) {
		if (CollectionUtil.isEmpty(displayInputs))
			return;

		// Picks the first row whose text contains dispText: rows "A1" and "B2" with "2" select
		// index 1. With no match, the index ends equal to the list size. Unlike selectItem, no
		// Selection event is sent.
		int index = 0;
		for (Object db : displayInputs) {
			if (getDisplayText(db).contains(dispText))
				break;

			index++;
		}
		this.tableCombo.select(index);
	}

	/**
	 * 根据显示文本选择项并触发选择事件，找不到时选择第一项
	 * 
	 * @param dispText
	 */
	public void selectItem(String dispText) {
		if (CollectionUtil.isEmpty(displayInputs))
			return;
		// Matches the exact text through indexOf; a missing text falls back to the first row.
		int index = indexOf(dispText);
		index = index < 0 ? 0 : index;
		tableCombo.select(index);
		tableCombo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * 根据索引选择项
	 * 
	 * @param index
	 *            索引
	 */
	public void select(int index) {
		tableCombo.select(index);
		tableCombo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * @return 当前显示的文本
	 */
	public String getSelect() {
		return tableCombo.getText();
	}

	/**
	 * 索引
	 * 
	 * @return 索引
	 */
	public int getSelectionIndex() {
		return tableCombo.getSelectionIndex();
	}

	/**
	 * index
	 * 
	 * @param text
	 *            文本内容
	 * @return 索引
	 */
	public int indexOf(String text) {
		if (CollectionUtil.isEmpty(displayInputs))
			return -1;

		// Compares with equals, so, unlike setComboText, a partial text gives -1.
		for (int index = 0; index < displayInputs.size(); index++) {
			Object db = displayInputs.get(index);
			if (getDisplayText(db).equals(text))
				return index;
		}
		return -1;
	}
	/**
	 * 子类处理的一些页面选项消息判断
	 */
	public abstract void doSelectionChange();
	
	@Override
	public void setEnabled(boolean enabled) {
		// The inner combo is enabled or disabled explicitly as well.
		tableCombo.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	/**
	 * 添加过滤器
	 * @param filter
	 */
	public AbstractTableComboComposite addFilter(ViewerFilter filter){
		// Null filters are ignored, and the return value allows chaining. New filters take effect
		// only on the next setInput, not on rows already shown.
		if(filter != null)
		{
			filters.add(filter);
		}
		return this;
	}
	
	/**
	 * 清除过滤器
	 */
	public void clearFilters(){
		// Rows already loaded stay until the next setInput.
		filters.clear();
	}
}
