/*
 * Does money arithmetic on doubles through BigDecimal values built from each double's decimal
 * string. That way, 0.1 + 0.2 returns 0.3 rather than 0.30000000000000004.
 */
package com.dalmevio.http;

import java.math.BigDecimal;

/**
 * 金额计算：double 直接运算会有误差，这里都经 BigDecimal 计算
 */
public class MathUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double div(double v1, double v2, int scale) throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		// A negative scale throws before any division. Otherwise it rounds half up: div(10, 3, 2)
		// gives 3.33, and a zero divisor throws ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String round(String v, int scale) {
		// Takes the amount as text. round("2.345", 2) gives "2.35", and a non-numeric string
		// throws NumberFormatException.
		return new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}
}
