/*
 * A single callback that takes no arguments and returns nothing.
 */
package mobi.zendanix.integrate.callback;

public interface GoogleBundleListener {
	void onGoogleBundle();
}
