/*
 * Two callbacks: one receives a Guest, the other takes no arguments.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Guest;

public interface GuestLoginListener {
	void onGuestLogin(Guest guest);

	void onGuestSignUp();
}
