/*
 * Converts dp to pixels with the display density, and dp and dpToPx only delegate to dip2px.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * dp 转像素（三个名字，各对话框各用一个）
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
