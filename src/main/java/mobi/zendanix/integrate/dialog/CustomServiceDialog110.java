/*
 * Lazily creates one shared DialogFragment and keeps the FacebookServiceListener that is set on
 * it.
 */
package mobi.zendanix.integrate.dialog;

import android.app.DialogFragment;
import android.content.Context;

import mobi.zendanix.integrate.callback.FacebookServiceListener;

/**
 * 客服（Facebook Messenger）弹窗。GameMethod 只注册它的监听；这一版 showFloatButton 为空，
 * 不提供客服入口，所以这里只有被调用的成员。
 */
public class CustomServiceDialog110 extends DialogFragment {

	/**
	 * A static field, so the one instance and its listener stay reachable for the life of the
	 * process.
	 */
	protected static CustomServiceDialog110 instance;

	private FacebookServiceListener facebookServiceListener;


	/** version：弹窗版本（110） */
	public static CustomServiceDialog110 getInstance(Context context, int version) {
		// The first call creates the instance, and later calls return it whatever context or
		// version they pass.
		if (null == instance) {
			instance = new CustomServiceDialog110();
		}
		return instance;
	}

	public void setFacebookServiceListener(FacebookServiceListener facebookServiceListener) {
		this.facebookServiceListener = facebookServiceListener;
	}
}
