package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Guest;

public interface FacebookLoginListener {
	void onFacebookbundle(Guest guest);

	void onWrongSend(int code);
}
