/*
 * Callbacks for SDK initialization: success, or failure with a result code and message.
 */
package mobi.zendanix.integrate.game;

/**
 * SDK 初始化结果的监听
 */
public interface GameSDKInitListener {
    void onInitSuccess();

    void onInitFailed(int resultCode, String msg);
}
