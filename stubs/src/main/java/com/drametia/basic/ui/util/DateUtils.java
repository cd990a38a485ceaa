/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import java.time.Year;

public class DateUtils {

	/** Month choices for a period filter; "全部" = no month filter. */
	public static final String[] MONTH_12_STRING = { "全部", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月",
			"10月", "11月", "12月" };

	/** Quarter choices for a period filter; "全部" = no quarter filter. */
	public static final String[] QUARTER_STRING = { "全部", "第一季度", "第二季度", "第三季度", "第四季度" };

	private static final int YEAR_COUNT = 10;

	/** The current year and the nine before it, newest first, then "全部". */
	public static String[] getComboYears() {
		int year = Year.now().getValue();
		String[] years = new String[YEAR_COUNT + 1];
		for (int i = 0; i < YEAR_COUNT; i++) {
			years[i] = String.valueOf(year - i);
		}
		years[YEAR_COUNT] = "全部";
		return years;
	}
}
