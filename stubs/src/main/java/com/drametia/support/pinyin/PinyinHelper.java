/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.pinyin;

import com.ibm.icu.text.Transliterator;

/** Pinyin initials through ICU4J's Han-Latin transliteration (ICU is part of the Eclipse platform). */
public class PinyinHelper {

	private static Transliterator toLatin;

	/** Pinyin initials of the Chinese characters (lower case), ASCII letters lower-cased, digits kept, the rest dropped. */
	public static String strToAlpha(String text) {
		if (text == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) sb.append(Character.toLowerCase(c));
			} else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				String latin = transliterate(String.valueOf(c));
				if (latin.length() > 0 && latin.charAt(0) < 128 && Character.isLetter(latin.charAt(0))) {
					sb.append(Character.toLowerCase(latin.charAt(0)));
				}
			}
		}
		return sb.toString();
	}

	private static synchronized String transliterate(String s) {
		if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		return toLatin.transliterate(s).trim();
	}
}
