/*
 * Builds the one-row filter bar for the owning MonFileInfoComposite: type, year, month and city
 * combos, plus a check box that hides files already downloaded. The inherited constructor stores
 * types, area and the three defaults, then calls createTagLines, which creates every control.
 * Changing any of the four combos calls wholeComposite.search(). The check box only refreshes the
 * grid viewer. City display names map to area codes through the inherited cityName2CodeMap, which
 * getCityAreaCode reads back.
 */
package com.drametia.workbench.monfile.composite;

import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.model.Area;
import com.drametia.workbench.download.search.MonFileSearchHelper;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MonFileTopComposite extends TopComposite {

	private Composite unExpandComposite;

	private Combo typeCombo;

	private Combo yearCombo;

	private Combo monthCombo;

	private Combo cityCombo;
	private Button filterCheckBox;

	public MonFileTopComposite(Composite parent, int style, MonFileInfoComposite wholeComposite,
			MonFileSearchHelper searchHelper, List<String> types, String area, String defaultYear, String defaultMonth,
			String defaultType) {
		super(parent, style, searchHelper, wholeComposite, types, area, defaultYear, defaultMonth, defaultType);
	}

	@Override
	protected void createTagLines(TopComposite parent) {
		Composite composite = WidgetFactory
				.createComposite(parent, SWT.BORDER);
		// 布局控制
		GridLayoutFactory.fillDefaults().applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		composite.setBackground(whiteColor);
		// 折叠的信息区域的内容
		unExpandComposite = WidgetFactory.createComposite(composite,SWT.NONE);
		// Controls fill this 11-column grid in creation order, so the order of the calls below
		// fixes their left-to-right position.
		unExpandComposite.setLayout(new GridLayout(11, false));
		GridData unExpandCompositeGridData=new GridData();
		unExpandComposite.setVisible(true);
		unExpandComposite.setLayoutData(unExpandCompositeGridData);
		unExpandComposite.setBackground(whiteColor);
		// 类型
		createTypeTagLine();
		// 年度
		createYearTagLine();
		// 月份
		createMonthTagLine();
		// 市区
		createCityTagLine();
		// The check box is built last so it sits at the end of the row. The type line must be
		// built before the city line, because createCityTagLine calls isCityLinkEnabled, which
		// reads typeCombo.
		buildFilterCheckBox();
		composite.layout();
	}
	
	private void buildFilterCheckBox() {
		SelectionListener listener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only re-renders the existing rows and does not search again; the new state can
				// be read through isFilterDownload.
				wholeComposite.getGridTreeViewer().refresh();

			}
		};
		filterCheckBox = WidgetFactory.createCheckButton(unExpandComposite,
				"不显示已经下载过的文件", listener);
		GridData gridData = new GridData();
		gridData.horizontalIndent = 13;
		gridData.verticalIndent = 0;
		filterCheckBox.setLayoutData(gridData);
		filterCheckBox.setBackground(whiteColor);
	}

	public boolean isFilterDownload() {
		return filterCheckBox.getSelection();
	}

	private void createTypeTagLine() {
		Label typeLabel = WidgetFactory.createLabel(unExpandComposite, "类型：",
				SWT.NONE);
		typeLabel.setBackground(whiteColor);
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				wholeComposite.search();
				// This fires only on user selection after construction, when cityCombo already
				// exists. The city combo is disabled for the two types that isCityLinkEnabled
				// rejects.
				cityCombo.setEnabled(isCityLinkEnabled());
			}
		};
		typeCombo = WidgetFactory.createCombo(unExpandComposite, null,
				listener, SWT.READ_ONLY);
		typeCombo.setBackground(whiteColor);
		for (String type : types) {
			typeCombo.add(type);
		}
		// Selecting index 0 first means an empty or unmatched default still leaves a type chosen.
		typeCombo.select(0);
		setType(defaultType);
	}

	private void createYearTagLine() {
		// Items run from the clock year down to 2010, newest first. If the clock year is earlier
		// than 2010, the list holds only 2010.
		int year = new Date().getYear() + 1900;
		year = Math.max(2010, year);
		Label yearLabel = WidgetFactory
				.createLabel(unExpandComposite, "年度：", SWT.NONE);
		yearLabel.setBackground(whiteColor);
		yearCombo = new Combo(unExpandComposite, SWT.READ_ONLY);
		yearCombo.setBackground(whiteColor);
		for (int i = year; i >= 2010; i--) {
			yearCombo.add(String.valueOf(i));
		}
		setYear(defaultYear);
		// The listener is attached after setYear, and SWT select calls send no selection events,
		// so no search runs during construction.
		yearCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				wholeComposite.search();
			}
		});
	}

	/**
	 * Selects the first item that matches exactly via StringUtil.sameStr. An empty value selects
	 * index 0, and a value that matches no item leaves the current selection as it is. setMonth
	 * and setType follow the same rule.
	 */
	public void setYear(String year) {
		if (StringUtil.isEmpty(year)) {
			yearCombo.select(0);
			return;
		}
		String[] items = yearCombo.getItems();
		for (int index = 0; index < items.length; index++) {
			if (StringUtil.sameStr(year, items[index])) {
				yearCombo.select(index);
				break;
			}
		}
	}
	
	/**
	 * The value is compared with the displayed item text, such as "3月" or "全部".
	 */
	public void setMonth(String month){
		if (StringUtil.isEmpty(month)) {
			monthCombo.select(0);
			return;
		}
		String[] items = monthCombo.getItems();
		for (int index = 0; index < items.length; index++) {
			if (StringUtil.sameStr(month, items[index])) {
				monthCombo.select(index);
				break;
			}
		}
	}
	
	public void setType(String type){
		if (StringUtil.isEmpty(type)) {
			typeCombo.select(0);
			return;
		}
		String[] items = typeCombo.getItems();
		for (int index = 0; index < items.length; index++) {
			if (StringUtil.sameStr(type, items[index])) {
				typeCombo.select(index);
				break;
			}
		}
	}

	private void createMonthTagLine() {
		Label labelForUnexpand = WidgetFactory.createLabel(unExpandComposite,"月份：", SWT.NONE);
		// The HLabel takes the grid cell between the month label and the month combo.
		new HLabel(unExpandComposite,SWT.NONE);// 水平Label
		labelForUnexpand.setBackground(whiteColor);
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				wholeComposite.search();
			}
		};
		monthCombo = WidgetFactory.createCombo(unExpandComposite, null,
				listener, SWT.READ_ONLY);
		monthCombo.setBackground(whiteColor);
		// combo 的选择框 1-12月份
		monthCombo.add("全部");
		// Index 0 is "全部", so item i is month i.
		for (int i = 1; i <= 12; i++) {
			monthCombo.add(i + "月");
		}
		monthCombo.select(0);
		setMonth(defaultMonth);
	}

	private void createCityTagLine() {
		Label labelforUnexpand = WidgetFactory.createLabel(unExpandComposite,
				"地区：", SWT.NONE);
		labelforUnexpand.setBackground(whiteColor);
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				wholeComposite.search();
			}
		};
		cityCombo = WidgetFactory.createCombo(unExpandComposite, null, listener,
				SWT.READ_ONLY);
		cityCombo.setBackground(whiteColor);
		cityCombo.setEnabled(isCityLinkEnabled());
		// Cities are fetched from searchHelper with the fixed argument "35". An empty result
		// leaves the combo with no items and no selection.
		List<Area> cityList = searchHelper.getCityListByProvince("35");
		if (CollectionUtil.isEmpty(cityList)) {
			return;
		}
		for (Area area : cityList) {
			String areaName = area.getAreaName();
			String areaCode = area.getAreaCode();
			cityCombo.add(areaName);
			// Combo items and map entries are added in the same loop, so combo index i matches
			// cityList index i, which getAreaIndex relies on. A repeated name keeps the last code.
			cityName2CodeMap.put(areaName, areaCode);
		}
		cityCombo.select(getAreaIndex(cityList));
	}

	/**
	 * Returns the index of the first city whose name equals area, or 0 when area is empty or not
	 * found. For example, a match on the third city returns 2, which is then used as the combo
	 * index.
	 */
	private int getAreaIndex(List<Area> cityList) {
		if (StringUtil.isEmpty(area))
			return 0;
		int size = cityList.size();
		for (int index = 0; index < size; index++) {
			Area temp = cityList.get(index);
			if (StringUtil.sameStr(area, temp.getAreaName())) {
				return index;
			}
		}
		return 0;
	}

	public String getMonth() {
		// Strips "月" and pads single digits: "3月" gives "03" and "12月" gives "12". "全部" has no
		// "月", so it is returned unchanged.
		String month = monthCombo.getText().replaceAll("月", "");
		if (month.length() == 1) {
			month = "0" + month;
		}
		return month;
	}

	public String getMonthComboStr() {
		return monthCombo.getText();
	}

	public String getYear() {
		String year = yearCombo.getText();
		return year;
	}

	public String getType() {
		return typeCombo.getText();
	}

	/**
	 * Looks up the displayed name in cityName2CodeMap. Text that was never added to the map yields
	 * null.
	 */
	public String getCityAreaCode() {
		return cityName2CodeMap.get(cityCombo.getText());
	}

	public String getCityArea() {
		return cityCombo.getText();
	}
	
	/**
	 * 不支持按地区下载（机械台班、品牌价）
	 * @return
	 */
	private boolean isCityLinkEnabled(){
		String type = getType();
		if("机械台班".equals(type) ||
				"品牌价".equals(type)){
			return false;
		}
		return true;
	}
}
