package util;

import java.math.BigDecimal;

public class MMathUtil {
	/**
	 * Rounds half up to the given number of decimals: 62.45 with 1 gives 62.5.
	 */
	public static double getLimitDecimalDouble(double value, int decimals) {
		return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * The largest value; 0 for an empty array.
	 */
	public static double getMaxDouble(double[] values) {
		if (values.length == 0) {
			return 0;
		}
		double max = values[0];
		for (double v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	/**
	 * The smallest value; 0 for an empty array.
	 */
	public static double getMinDouble(double[] values) {
		if (values.length == 0) {
			return 0;
		}
		double min = values[0];
		for (double v : values) {
			min = Math.min(min, v);
		}
		return min;
	}
}
