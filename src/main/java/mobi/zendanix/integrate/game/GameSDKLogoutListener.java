/*
 * Callbacks for logout: success, or failure with a result code and message.
 */
package mobi.zendanix.integrate.game;

/**
 * 登出结果的监听
 */
public interface GameSDKLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(int resultCode, String msg);
}
