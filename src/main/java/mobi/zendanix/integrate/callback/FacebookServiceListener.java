/*
 * A single callback without arguments, registered on CustomServiceDialog110.
 */
package mobi.zendanix.integrate.callback;

public interface FacebookServiceListener {
	void goToFaceBookService();
}
