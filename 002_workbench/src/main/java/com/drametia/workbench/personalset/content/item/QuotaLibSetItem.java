/*
 * Lets the user set, for each specialty project type, the order in which quota libraries are
 * applied, and stores that order in the workbench global params. The constructor loads the "quota"
 * options from the project-brief XML resource. createContentArea builds a type list, a library
 * list and an up/down/revert toolbar, then fills the type list and fires a selection so the
 * library list follows the first type. Each type's order is one property keyed by the type name,
 * with library names joined by ";". When no property exists, the option's item names are shown in
 * XML order. Each move or revert writes the whole library list back, but only when it is not
 * empty.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.model.Option;
import com.drametia.workbench.extend.model.OptionItem;
import com.drametia.workbench.extend.model.OptionList;
import com.drametia.workbench.extend.parse.ProjectBriefParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

public class QuotaLibSetItem extends SettingInterfaceItem {

	/**
	 * Each name is shown in the left list, and is also used both as the property key for its saved
	 * order and as the name looked up among the quota options.
	 */
	private static final String[] UNIT_PROJECT_TYPES = { "土建", "安装", "市政", "修缮", "园林", "装饰", "17土建", "17安装", "17市政", "17园林", "17装饰" };
	/* 定额库选项数据集 */
	private List<Option> spcDBoptions;
	private org.eclipse.swt.widgets.List lstSpceDBList;//专业定额库列表
	private org.eclipse.swt.widgets.List lstSpecType;//专业类型列表

	public QuotaLibSetItem(Composite parent) {
		super(parent);
		OptionList optionList = getProjectBriefOptions();
		if (optionList != null) {
			spcDBoptions = optionList.getOptionListByType("quota");
		}
	}

	@Override
	protected void createContentArea() {
		createSubTitle("定额库套用顺序");
		WidgetFactory.createLabel(parent, "专业工程", SWT.NONE);
		WidgetFactory.createLabel(parent, "定额库列表", SWT.NONE);
		WidgetFactory.createLabel(parent, "", SWT.NONE);
		lstSpecType = WidgetFactory.createList(parent, SWT.BORDER | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().span(1, 2).minSize(60, -1).grab(true, true).applyTo(lstSpecType);
		lstSpceDBList = WidgetFactory.createList(parent, SWT.BORDER | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().span(1, 2).minSize(140, 160).grab(true, true).applyTo(lstSpceDBList);
		ToolBar toolBar = WidgetFactory.createToolBar(parent, SWT.VERTICAL | SWT.RIGHT | SWT.FLAT);
		GridDataFactory.fillDefaults().grab(false, false).span(1, 2).applyTo(toolBar);
		WidgetFactory.createToolItem(toolBar, "上移", "icons/上移.png", getTiUpAdapter());
		WidgetFactory.createToolItem(toolBar, "下移", "icons/下移.png", getTiDownAdapter());
		WidgetFactory.createToolItem(toolBar, "还原", "icons/还原.png", getTiRevertAdapter());
		// The listener must be attached before fillSpecTypeList, because the event fired there is
		// what first fills the library list; in the reverse order the list stays empty until a
		// type is clicked.
		buildSpecType();
		fillSpecTypeList();
	}

	@Override
	public void initControls() {
		// Requires a type to be selected in lstSpecType, since getItem(-1) throws.
		handleMainSpecSelection();
	}

	private void fillSpecTypeList() {
		lstSpecType.setItems(readSpecType());
		lstSpecType.select(0);
		// In SWT, select() does not raise Selection events, so the event is sent by hand to run
		// handleMainSpecSelection for the first type.
		lstSpecType.notifyListeners(SWT.Selection, new Event());
	}

	private String[] readSpecType() {
		return UNIT_PROJECT_TYPES;
	}

	private SelectionAdapter getTiUpAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Swaps in the copied array and then replaces the whole list: with [A,B,C] and C
				// selected, the list becomes [A,C,B] with index 1 selected.
				String[] items = lstSpceDBList.getItems();
				int index = lstSpceDBList.getSelectionIndex();
				// Does nothing when the top item is selected (0) or when nothing is selected (-1).
				if (index > 0) {
					String priorValue = lstSpceDBList.getItem(index - 1);
					items[index-1] = items[index];
					items[index] = priorValue;
					lstSpceDBList.setItems(items);
					lstSpceDBList.select(index-1);
					// The new order is saved under whichever type is currently selected on the
					// left.
					String specName = lstSpecType.getItem(lstSpecType.getSelectionIndex());
					saveConfig(specName);
				}
			}
		};
	}

	private SelectionAdapter getTiDownAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String[] items = lstSpceDBList.getItems();
				int index = lstSpceDBList.getSelectionIndex();
				// Does nothing when nothing is selected or when the last item is selected; with 3
				// items, index 2 stops here.
				if (index >= 0 && index < lstSpceDBList.getItemCount() - 1) {
					String priorValue = lstSpceDBList.getItem(index + 1);
					items[index + 1] = items[index]; //直接换成当前值
					items[index] = priorValue; //直接换成下一行的换过来
					lstSpceDBList.setItems(items);
					lstSpceDBList.select(index + 1);
					String specName = lstSpecType.getItem(lstSpecType.getSelectionIndex());
					saveConfig(specName);
				}
			}
		};
	}

	private SelectionAdapter getTiRevertAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Rebuilds the list from the option's default order and saves it. If that option
				// has no items, the list is empty, saveConfig skips the write, and the previously
				// stored order remains.
				int index = lstSpecType.getSelectionIndex();
				if (index >= 0 && index < lstSpecType.getItemCount()) {
					String specName = lstSpecType.getItem(index);
					if (specName != null) {
						fillSpecDBListByDefaultValue(specName, lstSpceDBList);
						saveConfig(specName);
					}
				}
			}
		};
	}

	private void fillSpecDBListByDefaultValue(String specName, org.eclipse.swt.widgets.List curList) {
		curList.removeAll();
		Option option = getOptionByName(specName);
		fillCascadeList(curList, option);
	}

	/**
	 * 保存数据
	 * @param specName
	 */
	private void saveConfig(String specName) {
		int itemCount = lstSpceDBList.getItemCount();
		// Joins the names and drops the trailing separator: [A,B] builds "A;B;", which is stored
		// as "A;B". Skipping empty lists also keeps substring away from a negative end index.
		if (itemCount > 0) { //只有有内容的情况下再保存
			String result = "";
			for (String item : lstSpceDBList.getItems()) {
				result += item + ";";
			}
			WorkbenchGlobalParams.getParams().setProperty(specName, result.substring(0, result.length() - 1));
		}
	}

	private void buildSpecType() {
		lstSpecType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleMainSpecSelection();
			}
		});
	}

	private void handleMainSpecSelection() {
		// A stored order takes precedence over the XML default; only a missing property falls back
		// to the option's items.
		String specName = lstSpecType.getItem(lstSpecType.getSelectionIndex());
		String[] dbs = readDBListByParam(specName);
		if (dbs == null) {
			Option option = getOptionByName(specName);
			fillCascadeList(lstSpceDBList, option);
		} else {
			lstSpceDBList.removeAll();
			lstSpceDBList.setItems(dbs);
		}
	}

	/**
	 * 通过串行取得对应的数据
	 * @param key
	 * @return
	 */
	private String[] readDBListByParam(String key) {
		String valuse = WorkbenchGlobalParams.getParams().getProperty(key);
		// split drops trailing empty strings, so "A;B" yields [A,B]. A library name containing ";"
		// would be split into two entries.
		if (valuse != null)
			return valuse.split(";");
		return null;
	}

	/**
	 * Returns the first option whose name equals the given one, or null when there is no match or
	 * no options; name must not be null.
	 */
	private Option getOptionByName(String name) {
		Option result = null;
		if (spcDBoptions != null && spcDBoptions.size() > 0) {
			for (Option option : spcDBoptions) {
				if (name.equals(option.getName())) {
					result = option;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 填充级联列表
	 * @param lstCascade
	 * @param option
	 */
	private void fillCascadeList(org.eclipse.swt.widgets.List lstCascade, Option option) {
		// The list is cleared first, so a null option leaves it empty; otherwise the first item is
		// selected.
		lstCascade.removeAll();
		if (option == null) {
			return;
		}
		if (option.getOptionItemList().size() > 0) {
			for (OptionItem oi : option.getOptionItemList()) {
				lstCascade.add(oi.getName());
			}
		}
		if (lstCascade.getItemCount() > 0) lstCascade.select(0);
	}

	/**
	 * 取得定额库列表
	 * 
	 * @return
	 */
	private OptionList getProjectBriefOptions() {
		// On an IOException the stack trace is printed and null is returned, which leaves
		// spcDBoptions null in the constructor.
		InputStream is = null;
		OptionList optionList = null;
		try {
			is = ResourceManager.getFileAsInputStream("option/ProjectBrfOption.xml");
			optionList = ProjectBriefParser.getProjectBriefOptions(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return optionList;
	}
}
