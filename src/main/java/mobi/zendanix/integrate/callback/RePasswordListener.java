/*
 * Receives the email text from GetBackPasswordDialog110, possibly empty.
 */
package mobi.zendanix.integrate.callback;

public interface RePasswordListener {
	void onRePassword(String email);
}
