/*
 * Callback that receives the previous and new current Facebook token; FacebookLogin passes null as
 * the old token when it reports a login itself.
 */
package mobi.zendanix.integrate.integration.facebook.login;

import com.facebook.AccessToken;

/**
 * Facebook 登录状态（当前 AccessToken）变化的回调
 */
public interface FacebookLoginCallback {
    void onLoginStateChanged(AccessToken oldAccessToken, AccessToken newAccessToken);
}
