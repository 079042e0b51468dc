/*
 * Sends account, guest, third-party login, binding, order, purchase verification and share
 * requests to the SDK server, and turns the replies into listener callbacks and dialogs. A request
 * builds its parameters on the caller's thread, posts them on a new background thread, and then
 * returns to the game activity's UI thread before it touches listeners or dialogs. applicationInit
 * runs first to load the config and server URL. onCreate then stores the activity that runOnUi,
 * showToast and the dialogs depend on, and hands off to the subclass. Shared state links the
 * login, pay and report calls: currentUser, the product code list, payChannel and the current
 * order. Abstract hooks let the subclass carry out the Facebook, Google and store steps.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.zendanix.integrate.account.Account;
import mobi.zendanix.integrate.account.PayOrder;
import mobi.zendanix.integrate.dialog.AccountChooseDialog;
import mobi.zendanix.integrate.dialog.BindAccountDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.DialogActivity;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.MessageBundleDialog110;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog111;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.integration.pay.iab.GooglePurchase;
import mobi.zendanix.integrate.util.AccountStore;
import mobi.zendanix.integrate.util.ActionLogger;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.PrefsHelper;
import mobi.zendanix.sdk.app.appendix.AppendixLoader;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.device.DeviceInfoProvider;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 的基础实现：与 SDK 服务端的请求，登录、绑定、支付下单、分享的流程和数据上报。
 * 渠道相关的部分（Facebook/Google 登录、Google 支付、统计）由子类 GameMethod 完成。
 * 网络请求在后台线程，监听回调和弹窗在 UI 线程。
 */
public abstract class DefaultGameMethod {

    /**
     * Nothing in this class assigns it, so getInstance returns whatever a subclass stores here, or
     * null.
     */
    protected static DefaultGameMethod instance;
    /**
     * Static, so it applies to every instance; only debug() reads it, and smLog ignores it.
     */
    private static boolean isDebug;
    /**
     * Read once in onCreate, so setScreentOrient must be called before that; the default 0 is not
     * landscape and gives portrait.
     */
    private static int screenOrient;
    /** Payssion 支付页面的 requestCode */
    protected static final int PAYSSION_REQUEST_CODE = 888002;

    protected Activity gameActivity;
    protected JSONObject sdkConfig;
    protected String gameName = "";
    /** 用户类型：1 游客，2 Facebook，3 平台账号，4 游客绑定 Facebook，5 Google */
    protected String userType = "";
    protected String channelCode = "";
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /** memberSignUp：false 注册新账号，true 把当前游客绑定到该账号 */
    protected boolean bindingMode;
    /** 要绑定 Facebook 的游客 */
    protected Guest guest;
    protected RoleInfo roleInfo;
    /** 当前登录的用户，未登录为 null */
    protected UserInfo currentUser;
    protected DeviceInfo deviceInfo;

    protected GameSDKInitListener initListener;
    protected GameSDKLoginListener gameSDKLoginListener;
    protected GameSDKLogoutListener logoutListener;
    protected GameSDKPaymentListener paymentListener;
    protected GameSDKExitListener exitListener;
    protected GameSDKFacebookShareListener shareListener;
    protected GameSDKFacebookInviteListener inviteListener;

    /** 以下来自服务端的初始化数据 */
    protected String facebookId = "";
    /**
     * Parallel to revenueList: entry i of one belongs to entry i of the other. getInitSdkData
     * replaces both lists together rather than editing them.
     */
    protected List<String> googlePayCodes = new ArrayList<String>();
    protected List<Double> revenueList = new ArrayList<Double>();
    /** 1 Google Play，2 第三方支付（Payssion） */
    protected int payChannel = 1;

    /**
     * Stays -1 until pay runs, and pay also sets -1 when the product id is not in googlePayCodes.
     */
    protected int googleProductIndex = -1;
    protected PayInfo currentPayInfo;
    protected PayOrder currentPayOrder;
    protected boolean isRebuyGooglePayment;
    protected boolean googleHasBeenAllConsumed;
    protected boolean sdkStarted;
    /**
     * Created lazily on the UI thread and then reused, so at most one progress dialog exists per
     * instance.
     */
    private ProgressDialog progressDialog;

    public static DefaultGameMethod getInstance() {
        return instance;
    }

    /** 屏幕方向：Configuration.ORIENTATION_LANDSCAPE（2）横屏，其他竖屏 */
    public static void setScreentOrient(int orient) {
        screenOrient = orient;
    }

    /** debug 模式输出 debug() 的日志 */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSDKInitListener(GameSDKInitListener listener) {
        initListener = listener;
    }

    public void setGameSDKLoginListener(GameSDKLoginListener listener) {
        gameSDKLoginListener = listener;
    }

    public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
        logoutListener = listener;
    }

    public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
        paymentListener = listener;
    }

    public void setGameSDKExitListener(GameSDKExitListener listener) {
        exitListener = listener;
    }

    public void setGameSDKFacebookShareListener(GameSDKFacebookShareListener listener) {
        shareListener = listener;
    }

    public void setGameSDKFacebookInviteListener(GameSDKFacebookInviteListener listener) {
        inviteListener = listener;
    }

    public GameSDKLoginListener getGameSDKLoginListener() {
        return gameSDKLoginListener;
    }

    public GameSDKFacebookShareListener getGameSDKFacebookShareListener() {
        return shareListener;
    }

    public GameSDKFacebookInviteListener getGameSDKFacebookInviteListener() {
        return inviteListener;
    }

    /**
     * 在 Application 中调用：读取 SDK 配置（assets/datasm）
     */
    public void applicationInit(Context context) {
        try {
            // Decodes the whole asset as UTF-8 JSON. Whether parsing or the SDK_SERVER_URL lookup
            // throws, the catch replaces sdkConfig with an empty object, so later reads never see
            // null; serverUrl then keeps its previous value.
            sdkConfig = new JSONObject(new String(SdkClient.readAll(context.getAssets().open("datasm")), "UTF-8"));
            SdkClient.serverUrl = sdkConfig.getString("SDK_SERVER_URL");
        } catch (IOException | JSONException e) {
            Logger.e(e);
            sdkConfig = new JSONObject();
        }
        // The startup report is sent even when the config could not be read.
        appInit();
    }

    public void onCreate(Activity activity) {
        // Stored first, because DialogActivity, runOnUi and the subclass setup all use
        // gameActivity.
        gameActivity = activity;
        DialogActivity.init(activity);
        activity.setRequestedOrientation(screenOrient == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The subclass runs last, after the dialogs are sized and the orientation is fixed.
        initWithActivity(activity);
    }

    /** 子类在这里完成设备激活（initActivate）、第三方登录和支付的初始化（其中取 getInitSdkData） */
    protected abstract void initWithActivity(Activity activity);

    /**
     * 设备激活：设备信息和渠道（包里没有渠道信息时为空）
     */
    protected void initActivate(Activity activity) {
        // Kept in a field because params() reads its device id; requests sent before this line
        // carry an empty device_id.
        deviceInfo = DeviceInfoProvider.collectDeviceInfo(activity);
        final Map<String, Object> params = params("device", deviceInfo, "appendix", AppendixLoader.loadAppendix(activity),
                "sdk_version", getVersion(), "channel_label", getChannelLabel());
        // The activation reply is only logged; nothing depends on whether it succeeded.
        background(() -> smLog("activation: " + SdkClient.messageOf(SdkClient.post("activation", params, ServerResponse.class))));
    }

    /**
     * 从服务端取初始化数据：Google 商品列表及收入、Facebook 主页 id、支付渠道
     */
    protected void getInitSdkData() {
        final Map<String, Object> params = params("channel_label", getChannelLabel());
        background(() -> {
            // On a null or failed reply, init fails through the listener, and the product lists
            // and payChannel keep their old values.
            final SdkClient.InitReply reply = SdkClient.post("init", params, SdkClient.InitReply.class);
            if (reply == null || !reply.isSuccess()) {
                runOnUi(() -> initListener.onInitFailed(SdkClient.codeOf(reply), SdkClient.messageOf(reply)));
                return;
            }
            // Filled locally and assigned only after every product is read. Example: products (a,
            // 0.99) and (b, 4.99) give codes [a, b] and revenues [0.99, 4.99], so a later pay for
            // "b" gets index 1.
            List<String> codes = new ArrayList<String>();
            List<Double> revenues = new ArrayList<Double>();
            for (SdkClient.Product product : reply.products) {
                codes.add(product.productId);
                revenues.add(product.revenue);
            }
            googlePayCodes = codes;
            revenueList = revenues;
            facebookId = reply.facebookId;
            payChannel = reply.payChannel;
            // Runs on the background thread, before the UI thread reports init success.
            onGoogleCodesLoaded();
            runOnUi(() -> initListener.onInitSuccess());
        });
    }

    public abstract void login(Activity activity);

    /**
     * 账号登录（type 0）或游客登录（type 2）。游客登录后提示绑定平台账号，关闭提示时进入游戏
     */
    public void memberLogin(final Member member, final int type) {
        final Map<String, Object> params = params("user_name", member.getUserName(), "password", member.getPassword());
        background(() -> {
            // Type 2 posts to the guest endpoint; every other type, including 0, uses the account
            // endpoint.
            final SdkClient.LoginReply reply = SdkClient.post(type == 2 ? "guest/login" : "account/login", params,
                    SdkClient.LoginReply.class);
            runOnUi(() -> {
                if (loginFailed(reply)) {
                    return;
                }
                // A guest gets last_login_type 4 and no saved password. The game is not told of
                // success here: the bind prompt is shown instead.
                if (type == 2) {
                    loginSucceeded(reply, 4, type, null);
                    BindAccountDialog dialog = BindAccountDialog.getInstance(gameActivity);
                    dialog.setUserInfo(currentUser);
                    dialog.show();
                } else {
                    // An account login passes the password so that remember-me can store it.
                    loginSucceeded(reply, 1, type, member.getPassword());
                    gameSDKLoginListener.onLoginSuccess(currentUser);
                }
            });
        });
    }

    /**
     * bindingMode 为 false 时注册新账号并登录；为 true 时把当前游客绑定到该账号，成功后显示绑定成功
     */
    public void memberSignUp(final Member member) {
        // Read once at call time, so changing bindingMode while the request is running does not
        // switch the endpoint or the branch below.
        final boolean binding = bindingMode;
        final Map<String, Object> params = params("user_name", member.getUserName(), "password", member.getPassword(),
                "session_id", currentUser == null ? null : currentUser.getSessionId());
        background(() -> {
            final SdkClient.LoginReply reply = SdkClient.post(binding ? "guest/bind" : "account/register", params,
                    SdkClient.LoginReply.class);
            runOnUi(() -> {
                // A failed bind only shows a toast; the login listener is not told, because a user
                // is already logged in.
                if (binding && (reply == null || !reply.isSuccess())) {
                    showToast(SdkClient.messageOf(reply));
                    return;
                }
                if (!binding && loginFailed(reply)) {
                    return;
                }
                // Both outcomes record last_login_type 1 (account) and complete type 0.
                loginSucceeded(reply, 1, 0, member.getPassword());
                if (binding) {
                    ActionLogger.getInstance().record("bind_account:" + reply.loginAccount);
                    BindAccountDialog.getInstance(gameActivity).dismiss();
                    BundleSuccessDialog dialog = BundleSuccessDialog.getInstance(gameActivity);
                    dialog.setUserInfo(currentUser);
                    dialog.setLoginType(0);
                    dialog.show();
                } else {
                    // The register event is reported only for a new account, not for a bind.
                    requestRegister(reply.loginAccount, channelCode, gameName, userType);
                    gameSDKLoginListener.onLoginSuccess(currentUser);
                }
            });
        });
    }

    /**
     * 新游客注册并登录，账号密码存为 "config" 的 UN/PW，然后提示绑定 Facebook
     */
    public void guestSignUp() {
        // Carries only device_id and game_name; the server generates the guest credentials.
        final Map<String, Object> params = params();
        background(() -> {
            final SdkClient.LoginReply reply = SdkClient.post("guest/register", params, SdkClient.LoginReply.class);
            runOnUi(() -> {
                if (loginFailed(reply)) {
                    return;
                }
                // commit writes synchronously on the UI thread, so the credentials are on disk
                // before the login continues.
                gameActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                        .putString("UN", reply.userName).putString("PW", reply.password).commit();
                // Set before requestRegister so that the report carries the guest type.
                userType = "1";
                // Recorded the same way as a guest login in memberLogin: last type 4, complete
                // type 2.
                loginSucceeded(reply, 4, 2, null);
                requestRegister(reply.userName, channelCode, gameName, userType);
                MessageBundleDialog110.getInstance(gameActivity).show(gameActivity.getFragmentManager(), "messageBundleDialog");
            });
        });
    }

    /**
     * 第三方登录：loginType 1 Facebook，2 游客（guest）绑定 Facebook 后登录，3 Google
     */
    public void loginVerify(Activity activity, final String uid, String token, String userName, final int loginType) {
        // loginType 3 sends "google"; types 1 and 2 both send "facebook".
        final Map<String, Object> params = params("platform", loginType == 3 ? "google" : "facebook", "third_id", uid,
                "token", token, "third_name", userName);
        // Type 2 needs guest to have been set beforehand, because its credentials go with the
        // request.
        if (loginType == 2) {
            params.put("guest_user_name", guest.userName);
            params.put("guest_password", guest.passWord);
        }
        // Example: 1 gives "2", 2 gives "4", and any other value (3) gives "5". This is set before
        // the request, so it changes even if the login fails.
        userType = loginType == 1 ? "2" : loginType == 2 ? "4" : "5";
        background(() -> {
            final SdkClient.LoginReply reply = SdkClient.post("third/login", params, SdkClient.LoginReply.class);
            runOnUi(() -> {
                if (loginFailed(reply)) {
                    return;
                }
                if (loginType == 2) {
                    // The guest-to-Facebook bind is reported before the login itself is recorded.
                    guestBindFacebook(guest.userName, uid, userType);
                }
                // Google logins record last_login_type 3; both Facebook cases record 2.
                loginSucceeded(reply, loginType == 3 ? 3 : 2, loginType, null);
                gameSDKLoginListener.onLoginSuccess(currentUser);
            });
        });
    }

    /**
     * 选择绑定弹窗的恢复/绑定：loginType 4 Facebook，5 Google。有当前登录时绑定到该用户，
     * 否则登录该 id 关联的账号；成功后显示绑定成功，关闭时进入游戏
     */
    public void bundleVerify(Activity activity, final String uid, String token, final int loginType) {
        // Type 5 means Google; every other value is treated as Facebook.
        final String platform = loginType == 5 ? "google" : "facebook";
        // session_id is null when nobody is logged in, which is how the server tells a bind apart
        // from a recovery login.
        final Map<String, Object> params = params("platform", platform, "third_id", uid, "token", token,
                "session_id", currentUser == null ? null : currentUser.getSessionId());
        background(() -> {
            final SdkClient.LoginReply reply = SdkClient.post("third/bind", params, SdkClient.LoginReply.class);
            runOnUi(() -> {
                // As with a failed account bind, only a toast is shown and no listener is called.
                if (reply == null || !reply.isSuccess()) {
                    showToast(SdkClient.messageOf(reply));
                    return;
                }
                ActionLogger.getInstance().record("bind_" + platform + ":" + uid);
                loginSucceeded(reply, loginType == 5 ? 3 : 2, loginType, null);
                AccountChooseDialog.getInstance(gameActivity).dismiss();
                BundleSuccessDialog dialog = BundleSuccessDialog.getInstance(gameActivity);
                // Login type 1 on the success dialog marks a third-party bind; memberSignUp uses 0
                // for an account bind.
                dialog.setLoginType(1);
                dialog.show();
            });
        });
    }

    /** 登录失败：提示服务端的信息并告诉游戏 */
    private boolean loginFailed(ServerResponse reply) {
        // Both a missing reply and an unsuccessful one count as failure; only then are the toast
        // and onLoginFailed produced.
        if (reply != null && reply.isSuccess()) {
            return false;
        }
        showToast(SdkClient.messageOf(reply));
        gameSDKLoginListener.onLoginFailed(SdkClient.codeOf(reply), SdkClient.messageOf(reply));
        return true;
    }

    /**
     * 登录成功：设置当前用户，记住登录方式（1 账号，2 Facebook，3 Google，4 游客）供自动登录，
     * 勾选“记住我”时记住账号（password 为账号的密码，其他登录为 null），关闭登录弹窗，上报登录
     */
    private void loginSucceeded(SdkClient.LoginReply reply, int lastLoginType, int completeType, String password) {
        // A new UserInfo replaces the old one on every login, so earlier references keep the
        // previous session.
        currentUser = new UserInfo();
        currentUser.setLoginAccount(reply.loginAccount);
        currentUser.setSessionId(reply.sessionId);
        // These two preferences are what a later automatic login reads to choose its path.
        PrefsHelper.getInstance(gameActivity).putString("auto_login", "true");
        PrefsHelper.getInstance(gameActivity).putInt("last_login_type", lastLoginType);
        // Saved only when a password is passed (account logins) and the remember box is ticked
        // (state 1).
        if (password != null && LoginMemberDialog110.getChooseState() == 1) {
            AccountStore.saveAccount(gameActivity, reply.loginAccount, password);
        }
        // dismiss checks isAdded first, so dialogs that were never shown are skipped.
        dismiss(LoginMemberDialog110.getInstance(gameActivity));
        dismiss(NewUserSignUpDialog111.getInstance(gameActivity));
        // The subclass hook runs before the login report, and both run before the callers' own
        // onLoginSuccess or bind dialogs.
        onLoginComplete(currentUser, completeType);
        requestLogin(reply.loginAccount, reply.userId, channelCode, "");
    }

    private static void dismiss(DialogFragment dialog) {
        // Dismissing a fragment that is not added is skipped. dismissAllowingStateLoss also works
        // after the activity has saved its state.
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public String getLoginAccount() {
        // An empty string when nobody is logged in, so the report calls send an empty account.
        return currentUser == null ? "" : currentUser.getLoginAccount();
    }

    /**
     * 继续已有的登录（state 1：登录成功）：有当前用户时告诉游戏登录成功，
     * 否则用记住的账号登录，没有记住的账号时打开登录弹窗
     */
    public void notifyDataSetChangeGameSDKLoginListener(int state) {
        // A live session is reused without a new request.
        if (currentUser != null) {
            gameSDKLoginListener.onLoginSuccess(currentUser);
            return;
        }
        List<Account> accounts = AccountStore.getAccounts(gameActivity);
        // Example: with two stored accounts, the first one is logged in as an account login (type
        // 0); with none, the login dialog opens.
        if (accounts.size() > 0) {
            memberLogin(new Member(accounts.get(0).getUserName(), accounts.get(0).getPassword()), 0);
        } else {
            DialogLauncher.showLoginDialog(gameActivity.getFragmentManager(), gameActivity, getVersion());
        }
    }

    public void logout(Activity activity) {
        // The session id is read before currentUser is cleared on the next lines.
        final Map<String, Object> params = params("session_id", currentUser == null ? null : currentUser.getSessionId());
        // Fire-and-forget: the local logout and the listener do not wait for the server reply.
        background(() -> SdkClient.post("logout", params, ServerResponse.class));
        currentUser = null;
        logoutListener.onLogoutSuccess();
    }

    public void exit(Activity activity) {
        // Not cancelable, so the player must press a button. OK calls onExit(0, "exit") and Cancel
        // calls onCancel(1, "cancel").
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("OK", (dialog, which) -> exitListener.onExit(0, "exit"))
                .setNegativeButton("Cancel", (dialog, which) -> exitListener.onCancel(1, "cancel"))
                .setCancelable(false)
                .show();
    }

    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        // roleInfo must be non-null, because its getters are read for the report.
        this.roleInfo = roleInfo;
        SdkClient.report("role", "login_account", getLoginAccount(), "roleId", roleInfo.getRoleId(),
                "roleName", roleInfo.getRoleName(), "areaId", roleInfo.getAreaId(), "area", roleInfo.getArea(),
                "level", roleInfo.getLevel());
    }

    public void modifyPassword(ModifyPasswordBean bean) {
        final String userName = bean.getUserName();
        final String newPassword = bean.getNewPassword();
        final Map<String, Object> params = params("user_name", userName, "old_password", bean.getOldPassword(),
                "new_password", newPassword);
        background(() -> {
            ServerResponse reply = SdkClient.post("account/password", params, ServerResponse.class);
            // Only the stored account whose name matches is saved again with the new password;
            // other stored accounts stay as they are.
            if (reply != null && reply.isSuccess()) {
                // 记住的账号换成新密码，自动登录才能继续
                for (Account account : AccountStore.getAccounts(gameActivity)) {
                    if (account.getUserName().equals(userName)) {
                        AccountStore.saveAccount(gameActivity, userName, newPassword);
                    }
                }
            }
            // The toast appears for success and failure alike; showToast returns to the UI thread
            // itself.
            showToast(SdkClient.messageOf(reply));
        });
    }

    public void sendBindEmail(MemberEmail memberEmail) {
        final Map<String, Object> params = params("user_name", memberEmail.getUserName(),
                "password", memberEmail.getPassword(), "email", memberEmail.getEmail());
        background(() -> showToast(SdkClient.messageOf(SdkClient.post("account/email", params, ServerResponse.class))));
    }

    public void sendResetPasswordEmail(String email) {
        final Map<String, Object> params = params("email", email);
        background(() -> showToast(SdkClient.messageOf(SdkClient.post("account/reset", params, ServerResponse.class))));
    }

    /**
     * 支付：记下支付信息和商品序号，按服务端给的支付渠道下单
     */
    public void pay(Activity activity, PayInfo payInfo) {
        currentPayInfo = payInfo;
        // An exact string match against the server's product ids gives the index, or -1 when the
        // id is absent.
        googleProductIndex = googlePayCodes.indexOf(payInfo.getChannelOrderId());
        // Only 2 selects the alternate route; 1 and any other value take the Google path.
        if (payChannel == 2) {
            onAlternatePayReady(activity, payInfo);
        } else {
            onPayChannelReady(activity, payInfo);
        }
    }

    /** Google Play 的下单 */
    public void getOrderId(Activity activity, PayInfo payInfo) {
        // Pay type "1" is what createOrder uses to choose the Google hook after the order is
        // created.
        createOrder(activity, payInfo, "1");
    }

    /** 第三方支付的下单（payType "2"） */
    public void getOrderIdForPayssion(Activity activity, PayInfo payInfo, String payType) {
        createOrder(activity, payInfo, payType);
    }

    private void createOrder(final Activity activity, final PayInfo payInfo, final String payType) {
        // The progress dialog is closed here on failure; on success the hooks must close it, as
        // startPayssionPayment does.
        showProGress();
        final Map<String, Object> params = params("session_id", currentUser == null ? null : currentUser.getSessionId(),
                "login_account", getLoginAccount(), "product_id", payInfo.getChannelOrderId(),
                "cp_order_id", payInfo.getCpOrderId(), "total_fee", payInfo.getTotalFee(), "currency", payInfo.getCurrency(),
                "game_server_id", payInfo.getGameServerId(), "role_id", payInfo.getUserId(),
                "coin_name", payInfo.getCoinName(), "pay_type", payType);
        background(() -> {
            final SdkClient.OrderReply reply = SdkClient.post("order", params, SdkClient.OrderReply.class);
            // Uses the passed activity instead of gameActivity to return to the UI thread.
            activity.runOnUiThread(() -> {
                if (reply == null || !reply.isSuccess()) {
                    closeProGress();
                    paymentListener.onPayFailed(SdkClient.codeOf(reply), SdkClient.messageOf(reply));
                    return;
                }
                // Replaces any earlier order, so only the most recent order is kept.
                currentPayOrder = new PayOrder(reply.orderId, reply.productId, reply.developerPayload, reply.payUrl);
                // "1" goes to onOrderCreated; every other pay type goes to
                // onAlternateOrderCreated.
                if ("1".equals(payType)) {
                    onOrderCreated(activity, payInfo, currentPayOrder);
                } else {
                    onAlternateOrderCreated(activity, payInfo, currentPayOrder);
                }
            });
        });
    }

    /** 打开订单的支付页面，结果回到 onActivityResult -> payssionResult */
    public void startPayssionPayment(Activity activity, PayInfo payInfo, PayOrder order) {
        // Closed before leaving, because the payment page covers the game.
        closeProGress();
        smLog("payssion " + order.getOrderId() + " " + payInfo.getChannelOrderId());
        // The result returns through onActivityResult with this request code, which routes it to
        // payssionResult.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getPayUrl())), PAYSSION_REQUEST_CODE);
    }

    public void payssionResult(int resultCode, Intent data) {
        // Example: RESULT_OK is success and RESULT_CANCELED is cancel; any other code fails with
        // that code and the "message" extra, or with fixed text when no data came back.
        if (resultCode == Activity.RESULT_OK) {
            paymentListener.onPaySuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            paymentListener.onPayCancel();
        } else {
            paymentListener.onPayFailed(resultCode, data == null ? "payssion failed" : data.getStringExtra("message"));
        }
    }

    /** 服务端验证 Google 的购买，结果交给 onVerifyResult（0 通过） */
    public void verifyPurchase(final GooglePurchase purchase, String payload, String token, String signature) {
        final Map<String, Object> params = params("developer_payload", payload, "purchase_token", token,
                "signature", signature, "login_account", getLoginAccount());
        background(() -> {
            ServerResponse reply = SdkClient.post("purchase/verify", params, ServerResponse.class);
            // The hook is called on the background thread; it gets the reply code and message,
            // even for a missing reply.
            onVerifyResult(SdkClient.codeOf(reply), SdkClient.messageOf(reply), purchase);
        });
    }

    public void showProGress() {
        // runOnUi makes this callable from any thread; a dialog that is already shown is shown
        // again instead of a second one being created.
        runOnUi(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(gameActivity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        });
    }

    public void closeProGress() {
        runOnUi(() -> {
            // Safe to call when the dialog was never created or is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void facebookShare() {
        requestShareContent("share");
    }

    public void facebookInvite() {
        requestShareContent("invite");
    }

    /** 从服务端取分享/邀请的内容 */
    private void requestShareContent(final String kind) {
        final Map<String, Object> params = params("kind", kind, "login_account", getLoginAccount());
        background(() -> {
            final SdkClient.ShareReply reply = SdkClient.post("share", params, SdkClient.ShareReply.class);
            runOnUi(() -> {
                // Any kind other than "share" is handled as an invite, in both the failure and
                // success paths.
                boolean share = "share".equals(kind);
                if (reply == null || !reply.isSuccess()) {
                    if (share) {
                        shareListener.onShareFailed(SdkClient.codeOf(reply), SdkClient.messageOf(reply));
                    } else {
                        inviteListener.onInviteFailed(SdkClient.codeOf(reply), SdkClient.messageOf(reply));
                    }
                    return;
                }
                FacebookShareBean bean = new FacebookShareBean(reply.link, reply.title, reply.description,
                        reply.shareMessage);
                if (share) {
                    onShareContentReady(bean, gameActivity);
                } else {
                    onInviteContentReady(bean, gameActivity);
                }
            });
        });
    }

    /** 打开游戏的 Facebook 主页 */
    public void facebookLike(Context context) {
        // facebookId is empty until getInitSdkData succeeds, so before then only the base page
        // opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookId));
        // NEW_TASK lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Facebook 的结果由 GameMethod 在 onActivityResult 里交给 CallbackManager，这里只记录
     */
    protected void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        // Produces output only when debug mode is on.
        debug("onFacebookActivityResult(" + requestCode + "," + resultCode + ")");
    }

    public void statisticsForFacebook(String eventname, double valueToSum, Bundle parameters) {
        // The Bundle is sent as its toString text; a null Bundle stays null.
        SdkClient.report("facebookEvent", "login_account", getLoginAccount(), "eventName", eventname,
                "valueToSum", valueToSum, "parameters", parameters == null ? null : parameters.toString());
    }

    public void createRole(String action, String type) {
        SdkClient.report("createRole", "login_account", getLoginAccount(), "action", action, "type", type);
    }

    public void requestRecharge(String roleId, String roleServer, String level, String money, String orderCode) {
        SdkClient.report("requestRecharge", "login_account", getLoginAccount(), "roleId", roleId,
                "roleServer", roleServer, "level", level, "money", money, "orderCode", orderCode);
    }

    public void getGameMoney(String scene, String succ, String fail, String time) {
        SdkClient.report("getGameMoney", "login_account", getLoginAccount(), "scene", scene, "succ", succ,
                "fail", fail, "time", time);
    }

    public void consumeGameMoney(String target, String number, String balance, String orderId) {
        SdkClient.report("consumeGameMoney", "login_account", getLoginAccount(), "target", target, "number", number,
                "balance", balance, "orderId", orderId);
    }

    public void completeNovicegGuidelines(String roleId, String roleServer, String level) {
        SdkClient.report("completeNovicegGuidelines", "login_account", getLoginAccount(), "roleId", roleId,
                "roleServer", roleServer, "level", level);
    }

    public void appInit() {
        // Called from applicationInit, so the channel label comes from the subclass before
        // onCreate.
        SdkClient.report("appInit", "sdkVersion", getVersion(), "channel", getChannelLabel());
    }

    public void requestLogin(String accountName, String accountId, String channelCode, String serverCode) {
        // loginSucceeded always passes an empty serverCode.
        SdkClient.report("requestLogin", "accountName", accountName, "accountId", accountId,
                "channelCode", channelCode, "serverCode", serverCode);
    }

    public void requestRegister(String account, String channelCode, String gameCode, String userType) {
        SdkClient.report("requestRegister", "account", account, "channelCode", channelCode, "gameCode", gameCode,
                "userType", userType);
    }

    public void guestBindFacebook(String account, String facebook, String userType) {
        SdkClient.report("guestBindFacebook", "account", account, "facebook", facebook, "userType", userType);
    }

    public void onStart(Activity activity) {
        debug("onStart");
    }

    public void onResume(Activity activity) {
        debug("onResume");
    }

    public void onPause(Activity activity) {
        debug("onPause");
    }

    public void onStop(Activity activity) {
        debug("onStop");
    }

    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    public void onDestroy(Activity activity) {
        // A dialog left showing is closed so that it does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Payssion 的结果交给 payssionResult，其他交给子类 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only this request code is handled here; all others go to the subclass.
        if (requestCode == PAYSSION_REQUEST_CODE) {
            payssionResult(resultCode, data);
        } else {
            onSdkActivityResult(requestCode, resultCode, data);
        }
    }

    /** 屏幕旋转后更新弹窗读取的尺寸 */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Reads the activity again, so dialogs opened after the rotation use the new size.
        DialogActivity.init(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Later getIntent calls then return the newest intent.
        activity.setIntent(intent);
    }

    protected void showToast(final String message) {
        // Wrapped in runOnUi so that background callers such as modifyPassword can use it.
        runOnUi(() -> Toast.makeText(gameActivity, message, Toast.LENGTH_SHORT).show());
    }

    public void debug(String message) {
        // smLog, by contrast, always logs.
        if (isDebug) {
            Logger.d(message);
        }
    }

    public void smLog(String message) {
        Logger.d(message);
    }

    public String getVersion() {
        // Sent with activation, the init report and the login dialog.
        return "1.0.5";
    }

    /**
     * Included in activation, init and appInit, so it must work before onCreate.
     */
    public abstract String getChannelLabel();

    public abstract void showFloatButton(Activity activity, boolean isLandscape);

    /** 服务端的 Google 商品列表已取到 */
    protected abstract void onGoogleCodesLoaded();

    /** 购买验证的结果：i 为 0 表示通过 */
    protected abstract void onVerifyResult(int i, String message, GooglePurchase purchase);

    /** 登录完成（loginType 为 memberLogin/loginVerify/bundleVerify 的类型） */
    protected abstract void onLoginComplete(UserInfo userInfo, int loginType);

    /**
     * Reached from pay when payChannel is not 2.
     */
    protected abstract void onPayChannelReady(Activity activity, PayInfo payInfo);

    /**
     * Called on the UI thread while the progress dialog is still showing.
     */
    protected abstract void onOrderCreated(Activity activity, PayInfo payInfo, PayOrder order);

    protected abstract void onAlternatePayReady(Activity activity, PayInfo payInfo);

    protected abstract void onAlternateOrderCreated(Activity activity, PayInfo payInfo, PayOrder order);

    protected abstract void onShareContentReady(FacebookShareBean facebookShareBean, Activity activity);

    protected abstract void onInviteContentReady(FacebookShareBean facebookShareBean, Activity activity);

    /**
     * Receives every request code except the payment one.
     */
    protected abstract void onSdkActivityResult(int requestCode, int resultCode, Intent data);

    /** 服务端请求的参数，带上设备 id 和游戏名 */
    private Map<String, Object> params(Object... keyValues) {
        // device_id and game_name are added last, so a caller pair with the same key is
        // overwritten. Example: params("kind", "share") yields kind, device_id and game_name.
        Map<String, Object> params = SdkClient.params(keyValues);
        params.put("device_id", deviceInfo == null ? "" : deviceInfo.getDeviceId());
        params.put("game_name", gameName);
        return params;
    }

    private void background(Runnable runnable) {
        // A new thread per request, so separate requests run in no fixed order.
        new Thread(runnable).start();
    }

    protected void runOnUi(Runnable runnable) {
        // Works only after onCreate has set gameActivity.
        gameActivity.runOnUiThread(runnable);
    }
}
