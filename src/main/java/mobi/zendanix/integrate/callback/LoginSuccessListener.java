/*
 * A single callback without arguments, so it carries no login data.
 */
package mobi.zendanix.integrate.callback;

public interface LoginSuccessListener {
	void loginSuccess();
}
