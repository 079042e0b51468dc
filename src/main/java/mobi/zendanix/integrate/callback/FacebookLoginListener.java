/*
 * MessageBundleDialog110 passes it the saved guest credentials, or code 1 when none are saved.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Guest;

public interface FacebookLoginListener {
	void onFacebookLogin(Guest guest);

	void onWrongSend(int code);
}
