/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm.util;

import com.drametia.support.pinyin.PinyinHelper;

public class WordToSpell {

	/** The first letters of the words (pinyin initials for Chinese characters). */
	public static String getFirstLetter(String text) {
		return PinyinHelper.strToAlpha(text);
	}
}
