/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;

public class StringUtil {

	private static final String WIN32_INVALID_CHARS = "\\/:*?\"<>|";

	public static boolean isStringEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}

	/** null, or an empty text (String, StringBuilder ...; any other object by its toString). */
	public static boolean isEmpty(Object o) {
		return o == null || String.valueOf(o).length() == 0;
	}

	public static boolean hasEmpty(String... values) {
		if (values == null) return true;
		for (String s : values) {
			if (isStringEmptyOrNull(s)) return true;
		}
		return false;
	}

	public static boolean sameStr(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean sameStrIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Equal and not null. */
	public static boolean equalWithoutNULL(String a, String b) {
		return a != null && a.equals(b);
	}

	public static String getStringWhetherNull(Object o) {
		return o == null ? "" : o.toString();
	}

	public static String null2String0(String s) {
		return isStringEmptyOrNull(s) ? "0" : s;
	}

	public static String join(Collection<?> list) {
		return join(list, ",");
	}

	public static String join(Collection<?> list, String separator) {
		if (list == null) return "";
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : list) {
			if (!first) sb.append(separator);
			sb.append(o == null ? "" : o);
			first = false;
		}
		return sb.toString();
	}

	/** Pads s on the right with c up to length; a longer text stays as it is. */
	public static String fillRightString(String s, char c, int length) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < length) {
			sb.append(c);
		}
		return sb.toString();
	}

	/** Plain decimal text without trailing zeros (up to 6 decimals): 12.0 -> "12", 0.125 -> "0.125". */
	public static String formatDecimalByDef(double value) {
		return new DecimalFormat("0.######").format(value);
	}

	/** As formatDecimalByDef(double); null gives "". */
	public static String formatDecimalByDef(Double value) {
		return value == null ? "" : formatDecimalByDef(value.doubleValue());
	}

	/** Two decimals, zeros kept: 12 -> "12.00"; null -> "". */
	public static String formatDecimalKeep2DigitsZero(Double value) {
		if (value == null) return "";
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Backslashes become "/" and repeated "/" collapse, keeping the "//" after a scheme ("http://"). */
	public static String formatUrl(String url) {
		return FileUtil.formatPath(url);
	}

	/** A usable Windows file or folder name: not blank, none of \ / : * ? " < > |, not ending with a dot or space. */
	public static boolean isWin32Valid(String name) {
		if (name == null || name.trim().length() == 0) return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 32 || WIN32_INVALID_CHARS.indexOf(c) >= 0) return false;
		}
		return !(name.endsWith(".") || name.endsWith(" "));
	}
}
