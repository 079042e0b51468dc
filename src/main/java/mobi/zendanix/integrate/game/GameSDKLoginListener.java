/*
 * Callbacks for login: success carrying the logged-in user, failure with a code and message, or
 * cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录结果的监听
 */
public interface GameSDKLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int resultCode, String msg);

    void onLoginCancel();
}
