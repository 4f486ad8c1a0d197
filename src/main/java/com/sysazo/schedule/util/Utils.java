/*
 * Float dp conversion without rounding, plus an odd test; odevity(-3) is true because -3 % 2 is
 * -1.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

	/** dp 换算成像素 */
	public static float dip2Dimension(float value, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** 奇数返回 true（隔行变色用） */
	public static boolean odevity(int num) {
		return num % 2 != 0;
	}
}
