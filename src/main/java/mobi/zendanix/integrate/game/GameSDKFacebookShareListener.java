/*
 * Callbacks for a Facebook share: success, failure with a code and message, or cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * Facebook 分享结果的监听
 */
public interface GameSDKFacebookShareListener {
    void onShareSuccess();

    void onShareFailed(int resultCode, String msg);

    void onShareCancel();
}
