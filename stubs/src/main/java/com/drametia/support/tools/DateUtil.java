/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" (or a bare "yyyy-MM-dd"); null when it is neither. */
	public static Date formatDate(String text) {
		Date date = formatDate(text, DEFAULT_PATTERN);
		return date != null ? date : formatDate(text, "yyyy-MM-dd");
	}

	/** Parses text with the pattern; null when it does not match. */
	public static Date formatDate(String text, String pattern) {
		if (text == null || text.trim().length() == 0) return null;
		try {
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date formateDate(long millis) {
		return new Date(millis);
	}
}
