/*
 * Caches the screen size and the panel size in pixels as static ints, filled by init and read by
 * dialogs. They stay 0 until init runs, and a later init call overwrites them.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;

import mobi.zendanix.integrate.util.DensityUtil;

/**
 * 弹窗读取的尺寸：屏幕像素大小和对话框面板（400dp x 300dp）的像素大小，DefaultGameMethod.onCreate 时设置
 */
public class DialogActivity {

	public static int screenWidth, screenHeight;
	public static int dialogWidth, dialogHeight;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		dialogWidth = DensityUtil.dip2px(activity, 400);
		dialogHeight = DensityUtil.dip2px(activity, 300);
	}
}
