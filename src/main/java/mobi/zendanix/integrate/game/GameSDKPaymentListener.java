/*
 * Callbacks for a payment: success, failure with a code and message, or cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付结果的监听
 */
public interface GameSDKPaymentListener {
    void onPaySuccess();

    void onPayFailed(int resultCode, String msg);

    void onPayCancel();
}
