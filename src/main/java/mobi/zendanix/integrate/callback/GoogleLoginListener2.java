package mobi.zendanix.integrate.callback;

public interface GoogleLoginListener2 {
	void onGoogleLogin();
}
