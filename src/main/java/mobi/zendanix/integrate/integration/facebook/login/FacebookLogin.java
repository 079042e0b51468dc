/*
 * Wraps the Facebook SDK for one Activity. The constructor creates a single CallbackManager that
 * is shared by login, share and invite. It also creates an AccessTokenTracker that forwards each
 * current-token change to the FacebookLoginCallback. The login callback forwards a success itself
 * only while that tracker is stopped. Login cancel and error, and all share and invite outcomes,
 * go straight to the listeners held by DefaultGameMethod. Every Facebook error is reported with
 * code -1 and the Facebook error message.
 */
package mobi.zendanix.integrate.integration.facebook.login;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.sdk.util.Logger;

/**
 * Facebook 登录、分享、邀请。登录的结果经当前 AccessToken 的变化（tracker 停着时经登录结果）交给 FacebookLoginCallback；
 * 分享和邀请的结果交给游戏的分享/邀请监听。Activity 的结果要交给 getCallbackManager()
 */
public class FacebookLogin {

    /**
     * Used only by login; share and invite take their own Activity argument.
     */
    private Activity activity;
    private CallbackManager callbackManager;
    /**
     * Reports every change of the current token, logout as well as login, while it is tracking.
     */
    private AccessTokenTracker accessTokenTracker;

    public FacebookLogin(Activity activity, final FacebookLoginCallback callback) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                callback.onLoginStateChanged(oldAccessToken, currentAccessToken);
            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d("facebook login success, userId=" + loginResult.getAccessToken().getUserId());
                // Activity 暂停时 tracker 不在跟踪（onPause 停了它），登录由这里完成
                if (!accessTokenTracker.isTracking()) {
                    // The old token is passed as null, since this path has no earlier token to
                    // report.
                    callback.onLoginStateChanged(null, loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                DefaultGameMethod.getInstance().getGameSDKLoginListener().onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                DefaultGameMethod.getInstance().getGameSDKLoginListener().onLoginFailed(-1, error.getMessage());
            }
        });
    }

    public void login() {
        // Requests only the public_profile read permission; the outcome reaches the SDK through
        // callbackManager, so the Activity must forward its result for either callback path to
        // run.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * Any non-null current token counts as logged in; nothing is checked with the server.
     */
    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Must be restarted after stopTracking before token changes, including logout, reach the
     * callback again.
     */
    public void startTracking() {
        accessTokenTracker.startTracking();
    }

    public void stopTracking() {
        accessTokenTracker.stopTracking();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void share(FacebookShareBean bean, Activity activity) {
        // Each call builds a new dialog and registers a new callback on the shared
        // callbackManager.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                DefaultGameMethod.getInstance().getGameSDKFacebookShareListener().onShareSuccess();
            }

            @Override
            public void onCancel() {
                DefaultGameMethod.getInstance().getGameSDKFacebookShareListener().onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                DefaultGameMethod.getInstance().getGameSDKFacebookShareListener().onShareFailed(-1, error.getMessage());
            }
        });
        // The link becomes the content URL and the description becomes the quote.
        shareDialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(bean.getLink()))
                .setQuote(bean.getDescription())
                .build());
    }

    public void invite(FacebookShareBean bean, Activity activity) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Reports how many recipients were picked, e.g. 3 selected friends give
                // onInviteSuccess(3).
                DefaultGameMethod.getInstance().getGameSDKFacebookInviteListener()
                        .onInviteSuccess(result.getRequestRecipients().size());
            }

            @Override
            public void onCancel() {
                DefaultGameMethod.getInstance().getGameSDKFacebookInviteListener().onInviteCancel();
            }

            @Override
            public void onError(FacebookException error) {
                DefaultGameMethod.getInstance().getGameSDKFacebookInviteListener().onInviteFailed(-1, error.getMessage());
            }
        });
        // The request carries only message and title; the link is not sent.
        requestDialog.show(new GameRequestContent.Builder()
                .setMessage(bean.getMessage())
                .setTitle(bean.getTitle())
                .build());
    }
}
