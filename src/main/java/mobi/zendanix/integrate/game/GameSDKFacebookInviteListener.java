/*
 * Callbacks for a Facebook invite: success with the recipient count, failure with a code and
 * message, or cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * Facebook 邀请结果的监听；成功时带上邀请的人数
 */
public interface GameSDKFacebookInviteListener {
    void onInviteSuccess(int count);

    void onInviteFailed(int resultCode, String msg);

    void onInviteCancel();
}
