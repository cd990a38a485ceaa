/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tuple;

/** A modifiable pair. */
public class Tuple<L, R> {

	private L left;
	private R right;

	public Tuple(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L left() {
		return left;
	}

	public R right() {
		return right;
	}

	public void setLeft(L left) {
		this.left = left;
	}

	public void setRight(R right) {
		this.right = right;
	}

	@Override
	public String toString() {
		return "(" + left + ", " + right + ")";
	}
}
