package mobi.zendanix.integrate.callback;

public interface SdkCallback {
	void goToFaceBookService();
}
