package mobi.zendanix.integrate.callback;

public interface DialogCallback {
	/** GuestLoginTipsDialog's guest login button (the confirmation). */
	void onGuestLogin();

	/** GuestLoginTipsDialog's register button. */
	void onRegister();
}
