/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

public class NumberUtil {

	private static final double EPSILON = 1e-8;

	/** An optional minus sign and digits only (any length, so epoch milliseconds pass). */
	public static boolean isInt(String s) {
		return s != null && s.trim().matches("-?\\d+");
	}

	public static boolean isDouble(String s) {
		if (s == null || s.trim().length() == 0) return false;
		try {
			double d = Double.parseDouble(s.trim());
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean doubleIsZero(double d) {
		return Math.abs(d) < EPSILON;
	}

	/** Equal within 1e-8; two nulls are equal, one null is not. */
	public static boolean sameDouble(Double a, Double b) {
		if (a == null || b == null) return a == b;
		return Math.abs(a - b) < EPSILON;
	}
}
