/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.pinyin;

import java.util.Comparator;

import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

/** Orders texts by pinyin (ICU4J's Chinese collation); null first. */
public class PinyinComparator implements Comparator<String> {

	private final Collator collator = Collator.getInstance(ULocale.SIMPLIFIED_CHINESE);

	@Override
	public int compare(String a, String b) {
		if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
		synchronized (collator) {
			return collator.compare(a, b);
		}
	}
}
