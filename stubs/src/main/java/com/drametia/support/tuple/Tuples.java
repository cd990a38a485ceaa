/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tuple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered list of pairs. */
public class Tuples<L, R> implements Iterable<Tuple<L, R>> {

	private final List<Tuple<L, R>> items = new ArrayList<Tuple<L, R>>();

	public static <L, R> Tuples<L, R> create() {
		return new Tuples<L, R>();
	}

	public Tuples<L, R> add(L left, R right) {
		items.add(new Tuple<L, R>(left, right));
		return this;
	}

	public Tuple<L, R> get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<Tuple<L, R>> iterator() {
		return items.iterator();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
