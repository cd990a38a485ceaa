/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtil {

	/** value rounded half up to the given number of decimals. */
	public static double roundFloatTo(double value, int digits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) return value;
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}
}
