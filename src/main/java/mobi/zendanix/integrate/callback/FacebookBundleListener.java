/*
 * Two callbacks: one delivers a Guest, the other an integer code.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Guest;

public interface FacebookBundleListener {
	void onFacebookBundle(Guest guest);

	void onWrongSend(int code);
}
