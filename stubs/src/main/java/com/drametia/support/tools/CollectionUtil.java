/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.drametia.support.tuple.Tuples;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isTuplesEmpty(Tuples<?, ?> tuples) {
		return tuples == null || tuples.isEmpty();
	}

	/** A modifiable list of the items. */
	@SafeVarargs
	public static <T> List<T> createList(T... items) {
		List<T> list = new ArrayList<T>();
		if (items != null) list.addAll(Arrays.asList(items));
		return list;
	}

	/** A modifiable list of the array's items (empty for null). */
	public static <T> List<T> asList(T[] array) {
		return createList(array);
	}

	@SafeVarargs
	public static <T> Set<T> createSet(T... items) {
		Set<T> set = new HashSet<T>();
		if (items != null) set.addAll(Arrays.asList(items));
		return set;
	}

	public static <K, V> Map<K, V> createMap() {
		return new HashMap<K, V>();
	}

	public static boolean containItem(Collection<?> c, Object item) {
		return c != null && c.contains(item);
	}

	/** Comma-separated text as a modifiable list of its trimmed, non-empty items; null gives an empty list. */
	public static List<String> split(String text) {
		List<String> list = new ArrayList<String>();
		if (text == null) return list;
		for (String s : text.split(",")) {
			if (s.trim().length() > 0) list.add(s.trim());
		}
		return list;
	}
}
