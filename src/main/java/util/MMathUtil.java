/*
 * Small numeric helpers: decimal rounding through BigDecimal, and the maximum and minimum of a
 * double array.
 */
package util;

import java.math.BigDecimal;

public class MMathUtil {
	/**
	 * Rounds half up to the given number of decimals: 62.45 with 1 gives 62.5.
	 */
	public static double getLimitDecimalDouble(double value, int decimals) {
		// Built from the decimal text rather than the double itself, so 62.45 rounds as written.
		// NaN or infinity gives text BigDecimal cannot parse, which throws NumberFormatException.
		return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * The largest value.
	 */
	public static double getMaxDouble(double[] values) {
		// An empty array throws ArrayIndexOutOfBoundsException here.
		double max = values[0];
		for (double v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	/**
	 * The smallest value.
	 */
	public static double getMinDouble(double[] values) {
		double min = values[0];
		for (double v : values) {
			min = Math.min(min, v);
		}
		return min;
	}
}
