/*
 * Adapts the shared DefaultGameMethod flow to the channel labelled GooglePlay. The private
 * constructor wires its listener objects into the singleton login, sign-up, password,
 * customer-service and binding dialogs, and those listeners route what the dialogs report into
 * member, guest, Facebook or Google login and binding calls. initWithActivity then starts
 * AppsFlyer tracking, the Facebook and Google sign-in clients and the in-app billing helper. The
 * billing path runs from inventory query through server verification to consume, coordinated by
 * the shared flags isRebuyGooglePayment and googleHasBeenAllConsumed. The static loginType records
 * which social flow was started last, so a later token change or activity result knows whether to
 * call loginVerify or bundleVerify.
 */
package mobi.zendanix.integrate.game.method;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.integrate.callback.BindingEmailListener;
import mobi.zendanix.integrate.callback.FacebookServiceListener;
import mobi.zendanix.integrate.callback.FacebookBundleListener;
import mobi.zendanix.integrate.callback.FacebookLoginListener;
import mobi.zendanix.integrate.callback.GoogleBundleListener;
import mobi.zendanix.integrate.callback.GoogleLoginListener;
import mobi.zendanix.integrate.callback.GuestLoginListener;
import mobi.zendanix.integrate.callback.JiuWanLoginListener;
import mobi.zendanix.integrate.callback.LoginSuccessListener;
import mobi.zendanix.integrate.callback.ModifyPasswordListener;
import mobi.zendanix.integrate.callback.SignUpListener;
import mobi.zendanix.integrate.callback.RePasswordListener;
import mobi.zendanix.integrate.callback.ZendanixLoginListener;
import mobi.zendanix.integrate.dialog.AccountChooseDialog;
import mobi.zendanix.integrate.dialog.BindAccountDialog;
import mobi.zendanix.integrate.dialog.BundleEmailDialog110;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.CustomServiceDialog110;
import mobi.zendanix.integrate.dialog.GetBackPasswordDialog110;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.MessageBundleDialog110;
import mobi.zendanix.integrate.dialog.ModifyPasswordDialog110;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog111;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.util.AccountStore;
import mobi.zendanix.integrate.util.AdjustTracker;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.device.DeviceInfoProvider;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.EventTracker;
import mobi.zendanix.integrate.util.PrefsHelper;
import mobi.zendanix.integrate.util.ErrorReporter;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.integration.facebook.login.FacebookLogin;
import mobi.zendanix.integrate.integration.facebook.login.FacebookLoginCallback;
import mobi.zendanix.integrate.integration.pay.iab.IabBroadcastReceiver;
import mobi.zendanix.integrate.integration.pay.iab.IabHelper;
import mobi.zendanix.integrate.integration.pay.iab.IabResult;
import mobi.zendanix.integrate.integration.pay.iab.Inventory;
import mobi.zendanix.integrate.integration.pay.iab.GooglePurchase;

import org.json.JSONException;

/**
 * Only one instance exists, created through getInstance. The private constructor registers the
 * listeners once against the dialog singletons, so a context passed to a later getInstance call is
 * ignored.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GameMethod extends DefaultGameMethod {

    /**
     * Handed to the IabHelper constructor in initGooglePay. Being static, it is shared by every
     * use of the helper in this class.
     */
    private static String googlePlayPublicKey = "";
    /**
     * Created in initWithActivity from the game activity. statisticsForFacebook skips every logger
     * call while this is still null, so events sent before an activity is attached reach only the
     * superclass.
     */
    public AppEventsLogger logger;
    /**
     * 调用支付方法的requestCode
     */
    final static int payRequestCode = 888001;
    /**
     * Created in initGooglePay and set to null in destroyHelper. Every billing callback below
     * checks it for null first, so results that arrive after dispose are dropped.
     */
    IabHelper iabHelper;
    /**
     * Registered on the game activity only after billing setup succeeds, and unregistered in
     * destroyHelper. It stays null if setup failed.
     */
    IabBroadcastReceiver iabBroadcastReceiver;
    /**
     * Built by setupInventoryListener before the helper exists, so the setup callback, the
     * broadcast receiver and the rebuy path can all pass it to queryInventoryAsync.
     */
    IabHelper.OnInventoryListener gotInventoryListener;
    /**
     * Passed to consumeAsync in onVerifyResult. Its callback is also where a blocked purchase is
     * retried once the owned item has been consumed.
     */
    IabHelper.OnConsumeListener consumeListener;
    /**
     * Built in setupPurchaseListeners. Its callback only logs each purchase with the result at the
     * same index.
     */
    IabHelper.OnConsumeMultiListener consumeMultiListener;

    /**
     * 账户登录的监听
     */
    JiuWanLoginListener memberLoginListener = new JiuWanLoginListener() {
        // Marks the session as a member account (userType "3") and stamps channelCode with the
        // current time through the inherited dateFormat. It then logs in through memberLogin with
        // mode 0, whereas guest login uses mode 2. jiuWanAutoLogin also enters here with the first
        // stored account.
        @Override
        public void onMemberLogin(Member member) {
            userType = "3";
            channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
            memberLogin(member, 0);
        }
        // Only shows the dialog's validation message as a toast; no login state is changed.
        @Override
        public void onWrongSend(String message) {
            showToast(message);
        }
    };

    /**
     * 注册登录的监听
     */
    SignUpListener signUpListener = new SignUpListener() {
        @Override
        public void onNewUserSignUp(Member member) {
            // Sets bindingMode false to separate a fresh registration from zendanixLoginListener,
            // which calls the same memberSignUp with bindingMode true.
            userType = "3";
            bindingMode = false;
            memberSignUp(member);
        }

        @Override
        public void onWrongSend(String message) {
            showToast(message);
        }
    };

    /**
     * 平台账户登录成功后的监听回调接口
     */
    ZendanixLoginListener zendanixLoginListener = new ZendanixLoginListener() {
        // Registered on BindAccountDialog in registerLoginListeners. It reuses memberSignUp with
        // bindingMode set to true.
        @Override
        public void onZendanixLogin(Member member) {
            userType = "3";
            bindingMode = true;
            memberSignUp(member);
        }

        @Override
        public void onWrongSend(String message) {
            showToast(message);
        }
    };
   /**
    * Registered on the login, sign-up and message-bundle dialogs. login() also calls it directly
    * with an empty Guest when the last login type was Facebook.
    */
   FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {
       @Override
       public void onFacebookLogin(Guest guest) {
           //guest.userName或guest.passWord为""表示无游客账号的登录
           if(guest.passWord.equals("")||guest.userName.equals("")){
               loginType = 1;
           }else {
               statisticsForFacebook("guest_bind_fb",0,null);
               loginType = 2;
           }
           // Keeps the guest on the outer instance, then stamps channelCode and starts the SDK
           // login. The result does not come back here: it arrives through onAccessTokenChanged,
           // which reads the loginType just set.
           GameMethod.this.guest = guest;
           channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
           facebookLogin();
       }

       @Override
       public void onWrongSend(int code) {
           statisticsForFacebook("guest_bind_fb",0,null);
           statisticsForFacebook("guest_bind_fb_failed",0,null);
           guestBindFacebook(channelCode,getLoginAccount(),"2");
           showToast(ResourceUtil.getString(appContext, "guest_account_not_exist"));
       }
   };

    /**
     * 账户绑定的FacebookListener
     */
   FacebookBundleListener facebookBundleListener = new FacebookBundleListener() {
       @Override
       public void onFacebookBundle(Guest guest) {
           // loginType 4 makes onAccessTokenChanged take its bundleVerify branch instead of
           // loginVerify once the new Facebook token arrives.
           loginType = 4;
           facebookLogin();
       }

       @Override
       public void onWrongSend(int code) {
            // Only shows the guest_account_not_exist toast; loginType is left unchanged.
            showToast(ResourceUtil.getString(appContext, "guest_account_not_exist"));
       }
   };

   /**
    * google登录的监听
    */
    GoogleLoginListener googleLoginListener = new GoogleLoginListener() {
        @Override
        public void onGoogleLogin() {
            debug("onGoogleLogin()");
            loginType = 3;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
            gameActivity.startActivityForResult(signInIntent, googleSignInRequestCode);
        }
    };

    /**
     * 账户绑定的google监听
     */
    GoogleBundleListener googleBundleListener = new GoogleBundleListener() {
        @Override
        public void onGoogleBundle() {
            debug("onGoogleBundle()");
            loginType = 5;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
            gameActivity.startActivityForResult(signInIntent, googleSignInRequestCode);
        }
    };

    /**
     * 修改密码
     */
    ModifyPasswordListener modifyPasswordListener = new ModifyPasswordListener() {
        @Override
        public void onModifyPassword(ModifyPasswordBean modifyPasswordBean) {
            modifyPassword(modifyPasswordBean);
        }

        @Override
        public void onWrongSend(String message) {
            showToast(message);
        }
    };
    /**
     * 游客登录和游客注册的监听
     */
    GuestLoginListener guestLoginListener = new GuestLoginListener() {
        @Override
        public void onGuestLogin(Guest guest) {
            debug("onGuestLogin()");
            userType = "1";
            channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
            memberLogin(new Member(guest.userName,guest.passWord),2);
        }

        @Override
        public void onGuestSignUp() {
            debug("onGuestSignUp()");
            channelCode = dateFormat.format(new Date(System.currentTimeMillis()));
            guestSignUp();
        }
    };

    /**
     * 绑定邮箱
     */
    BindingEmailListener bindingEmailListener = new BindingEmailListener() {
        @Override
        public void onBindingEmail(MemberEmail memberEmail) {
            sendBindEmail(memberEmail);
        }

        @Override
        public void onWrongSend(String message) {
            showToast(message);
        }
    };

    /**
     * 重置密码
     */
    RePasswordListener rePasswordListener = new RePasswordListener() {
        @Override
        public void onRePassword(String email) {
            sendResetPasswordEmail(email);
        }
    };

    /**
     *    打开Facebook客服
     */
    FacebookServiceListener facebookServiceListener = new FacebookServiceListener() {
        @Override
        public void goToFaceBookService() {
            openFacebookMessenger();
        }
    };
    /**
     * Returns null until initWithActivity has built the FacebookLogin.
     */
    public FacebookLogin getFacebookLogin() {
        return facebookLogin;
    }

    /**
     * Built in initFacebookLogin. It drives login, share, invite and the tracking that is started
     * and stopped with the activity lifecycle.
     */
    private FacebookLogin facebookLogin;

    /**
     * Filled from sdkConfig in applicationInit together with the other keys.
     */
    private static String kochavaAppId = "";
    /**
     * Read in applicationInit and used by initAppsFlyer, so applicationInit must run before
     * initWithActivity; otherwise AppsFlyer is initialised with the default value.
     */
    private static String appsFlyerDevKey = "";

    LoginSuccessListener loginSuccessListener = new LoginSuccessListener() {
        // Called when a login finishes inside AccountChooseDialog or BundleSuccessDialog.
        // runOnUiThread makes the notification with status 1 run on the main thread whatever
        // thread made the call.
        @Override
        public void loginSuccess() {
            // 在主线程中更新UI
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangeGameSDKLoginListener(1);
                }
            });
        }
    };

    /**
     * Google项目ID
     */
    private static String gcmProjectNumber = "";
    /**
     * google申请的id
     */
    private static String googleClientId = "";

    /**
     * 渠道类型，不为1时做AppsFlyer登录统计，为2时做AppsFlyer支付统计
     */
    private static int channelType = 2;
    /**
     * 记录登录方式
     * 1：facebook登录，2：游客绑定facebook登录，3：google登录，4：facebook账户绑定，5：google账户绑定
     */
    private static int loginType = 0;

    /**
     * Google登录的请求码
     */
    private static final int googleSignInRequestCode = 91000;
    /**
     * Built in initGoogleSignIn from the activity. It is used by both Google listeners to start
     * sign-in and by logout to sign out and revoke access.
     */
    private GoogleSignInClient googleSignInClient;


    /**
     * Passed to AppsFlyerLib.init in initAppsFlyer. Every callback is empty, so conversion and
     * attribution data are received and dropped.
     */
    private AppsFlyerConversionListener appsFlyerListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {
        }
        @Override
        public void onInstallConversionFailure(String s) {
        }
        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
        }

        @Override
        public void onAttributionFailure(String s) {
        }
    };
    /**
     * The context from the first getInstance call. It is used for resource strings, toasts and the
     * account store, and stays valid after game activities change.
     */
    Context appContext;


    private GameMethod(Context context) {
        // Each dialog singleton is fetched with this same context; CustomServiceDialog110 and
        // GetBackPasswordDialog110 also receive 110. The same Facebook, Google and guest listener
        // objects serve both the login and sign-up dialogs, so their state changes apply whichever
        // dialog fired.
        appContext = context;
        //账户登录
        LoginMemberDialog110.getInstance(context).setMemberListener(memberLoginListener);
        //facebook
        LoginMemberDialog110.getInstance(context).setFacebookListener(facebookLoginListener);
        //google
        LoginMemberDialog110.getInstance(context).setGoogleListener(googleLoginListener);
        //游客
        LoginMemberDialog110.getInstance(context).setGuestListener(guestLoginListener);
        //注册
        /**
         * 设置SignUpListener 监听
         */
        NewUserSignUpDialog111.getInstance(context).setSignUpListener(signUpListener);
        NewUserSignUpDialog111.getInstance(context).setFacebookListener(facebookLoginListener);
        NewUserSignUpDialog111.getInstance(context).setGoogleListener(googleLoginListener);
        NewUserSignUpDialog111.getInstance(context).setGuestListener(guestLoginListener);
        /**
         * 设置修改密码
         */
        ModifyPasswordDialog110.
                getInstance(context).setModifyPasswordListener(modifyPasswordListener);

        /**
         * 打开Facebook服务的监听
         */
        CustomServiceDialog110.
                getInstance(context,110).setFacebookServiceListener(facebookServiceListener);

        /**
         * facebook登录账户绑定
         */
        MessageBundleDialog110.getInstance(context).setFacebookListener(facebookLoginListener);

        /**
         *   通过邮箱重置密码
         */
        GetBackPasswordDialog110.getInstance(context,110).setRePasswordListener(rePasswordListener);

        /**
         *   游客账户绑定邮箱
         */
        BundleEmailDialog110.getInstance(context).setBindingEmailListener(bindingEmailListener);
    }

    /**
     * Creates the instance only on the first call, then returns the inherited static field. This
     * is why the declared return type is DefaultGameMethod.
     */
    public static DefaultGameMethod getInstance(Context context) {
        if(instance == null){
            instance = new GameMethod(context);
        }
        return instance;
    }

    /**
     * 支付
     */
    private long lastPayTime;
    @Override
    public void pay(Activity activity, PayInfo info) {
        // Throttles payment to one per 3000 ms. With lastPayTime 0, a call at 10000 passes and
        // records 10000. A call at 12500 gets the overuse toast, and one at 13001 passes. A
        // rejected call does not move lastPayTime, so repeated taps do not extend the wait.
        long currentTime = System.currentTimeMillis();
        if (currentTime-lastPayTime>3000L) {
            lastPayTime = currentTime;
            smLog("pay");
            super.pay(activity, info);
        }else{
            showToast(ResourceUtil.getString(appContext, "overuse"));
        }
    }


    @Override
    public void payssionResult(int resultCode, Intent data) {
        // Hands the alternate-payment result straight to the superclass.
        super.payssionResult(resultCode, data);
    }

    /**
     * 在Application中初始化
     * 
     * @param context
     */
    @Override
    public void applicationInit(Context context) {
        smLog("applicationInit");
        smLog("context=="+context);
        // Refreshes EventTracker with the application context before the superclass initialisation
        // runs.
        EventTracker.refresh(context);
        super.applicationInit(context);

        // Initialises the Facebook SDK and activates app events from the Application context. This
        // happens before initWithActivity creates the AppEventsLogger from an activity.
        FacebookSdk.sdkInitialize(context);
        // facebook初始化
        AppEventsLogger.activateApp(context);
        // The keys are read from the inherited sdkConfig after super.applicationInit. A
        // JSONException on any key leaves that key and every key after it with its earlier value,
        // and is only logged.
        try {
            kochavaAppId = sdkConfig
                    .getString("Android_Kochava_App_Id");
            appsFlyerDevKey = sdkConfig
                    .getString("AppsFlyer_Dev_Key");
            gcmProjectNumber = sdkConfig
                    .getString("GCM_Project_Number");
            googleClientId = sdkConfig
                    .getString("GOOGLE_CLIENT_ID");
        } catch (JSONException e) {
            smLog("解析datasm异常");
            e.printStackTrace();

        }
        //appsFlyer的初始化放在initAll中
    }


    @Override
    protected void initWithActivity(Activity activity) {
        // The logger is created before the first event so that the sdk_version event is actually
        // sent. Dots become underscores: version 1.5.4 gives sdk_version_1_5_4. initActivate runs
        // before initAll.
        gameActivity = activity;
        logger = AppEventsLogger.newLogger(activity);
        statisticsForFacebook("sdk_version_" + this.getVersion().replace(".","_"),0,null);
        initActivate(activity);
        initAll();
    }

    /**
     * 初始化所有
     */
    private void initAll(){
        // Order is AppsFlyer, then the Facebook and Google sign-in clients, then billing. Only the
        // billing setup finishes asynchronously, so the final log line can print before billing is
        // ready.
        initAppsFlyer();
        initLogin();
        initPayment();
        smLog("初始化结束");
    }



    /**
     * 初始化appsFly 跟踪
     */
    private void initAppsFlyer(){
        // Initialises AppsFlyer with the dev key and the empty conversion listener on the
        // Application, starts tracking, then sends deep link data taken from the current activity.
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, appsFlyerListener, gameActivity.getApplication());
        AppsFlyerLib.getInstance().startTracking(gameActivity.getApplication());
        AppsFlyerLib.getInstance().sendDeepLinkData(gameActivity);
        new DeviceInfo();
    }


    /**
     * 第三方平台授权登陆的初始化(facebook和google)
     */
    private void initLogin(){
        initFacebookLogin();
        initGoogleSignIn();
    }

    /**
     * 初始化google在线登录
     */
    private void initGoogleSignIn(){
        debug("初始化google登录GOOGLE_CLIENT_ID="+googleClientId);
        // Requests email, profile and an ID token for googleClientId. The ID token is what
        // handleGoogleSignInResult forwards as the token to loginVerify or bundleVerify.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(gameActivity, gso);
        debug("初始化google登录结束");
    }

    /**
     * facebook的初始化
     */
    private void initFacebookLogin(){
        // Token changes reported by FacebookLogin are forwarded to onAccessTokenChanged. That is
        // where both Facebook login and Facebook binding results are handled, rather than in the
        // dialog listeners.
        facebookLogin = new FacebookLogin(gameActivity, new FacebookLoginCallback() {
            @Override
            public void onLoginStateChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                onAccessTokenChanged(oldAccessToken, newAccessToken);
            }
        });
    }

    /**
     * 支付初始化
     */
    private void initPayment(){
        initGooglePay();
    }

    /**
     * 初始化谷歌支付
     */
    private void initGooglePay() {
        // The consume and inventory listeners are built before the helper so they already exist
        // when the asynchronous setup callback uses them.
        smLog("initGooglePay()");
        // 初始化支付的监听
        setupPurchaseListeners();
        // 初始化商品列表的监听
        setupInventoryListener();

        debug("Creating IAB helper.");
        iabHelper = new IabHelper(gameActivity, googlePlayPublicKey);

        iabHelper.enableDebugLogging(true);

        debug("Starting setup.");
        // On failure the setup callback shows an alert, reports initListener.onInitFailed with the
        // response code and stops, so no receiver is registered. On success it registers the
        // purchases-updated receiver, calls getInitSdkData and queries inventory if product codes
        // are already known.
        iabHelper.startSetup(new IabHelper.OnSetupListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                debug("startSetup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    smLog("初始化IabHelper失败");
                    showErrorMessage("Problem setting up in-app billing: " + result.getMessage());
                    initListener.onInitFailed(result.getResponse(),result.getMessage());
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                iabBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.BroadcastListener() {
                    @Override
                    public void receivedBroadcast() {
                        debug("Received broadcast notification. Querying inventory.");
                        // Skips the re-query while the inventory listener has not been built; a
                        // query that throws is shown as an alert.
                        if(gotInventoryListener == null){
                            smLog("mGotInventoryListener is null");
                            return;
                        }
                        try {
                            debug("initGooglePlay的IabBroadcastReceiver的queryInventoryAsync");
                            iabHelper.queryInventoryAsync(gotInventoryListener);
                        } catch (Exception e) {
                            showErrorMessage("Error querying inventory. Another async operation in progress.");
                        }
                    }
                });
                // The receiver is registered on gameActivity, so destroyHelper must later
                // unregister it with that same activity.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                gameActivity.registerReceiver(iabBroadcastReceiver, broadcastFilter);

                debug("Setup successful. Querying inventory.");
                getInitSdkData();
                // sdkStarted stays true only when the inventory query is issued here. If
                // googlePayCodes is null or empty it becomes false, and onGoogleCodesLoaded
                // performs the query later once the codes arrive.
                sdkStarted = true;
                // 当google商品列表已加载时获取商品信息
                if(googlePayCodes!=null&&googlePayCodes.size()>0) {
                    try {
                        debug("initGooglePlay的queryInventoryAsync");
                        iabHelper.queryInventoryAsync(gotInventoryListener);
                    } catch (Exception e) {
                        showErrorMessage("Error querying inventory. Another async operation in progress.");
                    }
                }else{
                    sdkStarted = false;
                }
            }
        });
    }

    /**
     * 当google商品列表已加载时获取商品信息
     */
    @Override
    protected void onGoogleCodesLoaded(){
        // Does nothing if the setup callback already issued the query. Otherwise it posts the
        // query to the UI thread. A queryInventoryAsync that throws, for example while another
        // async operation runs, is caught and shown as an alert.
        if(sdkStarted){
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    debug("getInitSdkData的queryInventoryAsync");
                    iabHelper.queryInventoryAsync(gotInventoryListener);
                } catch (Exception e) {
                    showErrorMessage("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * 初始化GooglePay的支付的监听
     */
    private void setupPurchaseListeners(){
        // 消费商品的回调函数
        consumeListener = new IabHelper.OnConsumeListener() {
            @Override
            public void onConsumeFinished(GooglePurchase purchase, IabResult result) {
                debug("消费的回调方法Consumption finished. Purchase: " + purchase + ", result: " + result);
                // if we were disposed of in the meantime, quit.
                if (iabHelper == null){
                    return;
                }

                // The rebuy branch needs both flags set. That means launchPurchaseFlow reported
                // the item as already owned and handleInventory has finished issuing
                // verifications. The first consume callback after that clears both flags and hides
                // progress. On success it retries the stored order through onOrderCreated;
                // otherwise it reports onPayFailed(-1). Later callbacks in the same pass skip this
                // branch.
                if(isRebuyGooglePayment&&googleHasBeenAllConsumed){
                    smLog("消耗掉商品重新下单");
                    isRebuyGooglePayment = false;
                    googleHasBeenAllConsumed = false;
                    closeProGress();
                    if (result.isSuccess()) {
                        onOrderCreated(gameActivity, currentPayInfo, currentPayOrder);
                    } else {
                        paymentListener.onPayFailed(-1, String.valueOf(result));
                    }
                }

                // Outside the rebuy case, the consume result is only logged; nothing is reported
                // to paymentListener here.
                if (result.isSuccess()) {
                    debug("Consumption successful. Provisioning.");
                }
                else {
                    debug("Error while consuming: " + result);
                }
                debug("End consumption flow.");
            }
        };
        consumeMultiListener = new IabHelper.OnConsumeMultiListener() {
            @Override
            public void onConsumeMultiFinished(List<GooglePurchase> purchases, List<IabResult> results) {
                smLog("onConsumeMultiFinished()");
                // Pairs each purchase with the result at the same index, so results must hold at
                // least as many entries as purchases.
                if(purchases!=null&&purchases.size()>0){
                    for(int i=0;i<purchases.size();i++){
                        smLog("Consumption finished. Purchase: " + String.valueOf(purchases.get(i)) + ", result: " + String.valueOf(results.get(i)));
                    }
                }

            }
        };
    }

    /**
     * google支付的developer payload检验，目前总是通过
     */
    boolean verifyPayload(GooglePurchase purchase) {
        String payload = purchase.getDeveloperPayload();
        debug("payload:" + payload);
        return true;
    }

    /**
     * 支付成功后AppsFlyer的统计
     */
    private void trackAppsFlyerPurchase(){
        // Only channelType 2 sends revenue, and nothing in this class changes it from 2. The
        // amount is taken from the inherited revenueList at googleProductIndex and always reported
        // in USD.
        if (channelType == 2) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(
                    "af_revenue", revenueList.get(googleProductIndex));
            eventValue.put(
                    "af_currency","USD");
            AppsFlyerLib.getInstance().trackEvent(appContext, "af_purchase", eventValue);
            smLog("paySuccessStatistics:appsflyer");
        }
    }
    /**
     * 从服务端验证支付
     * @param purchase
     */
    private void verifyPurchaseWithServer2(GooglePurchase purchase) {
        debug("verifyPurchaseWithServer(),purchase=" + purchase);
        // Passes the payload, token and signature of a non-null purchase to the inherited
        // verifyPurchase; a null purchase is only logged.
        if (purchase != null) {
            debug(purchase.toString());
            debug("purchase.mSignature:" + purchase.getSignature());
            verifyPurchase(purchase, purchase.getDeveloperPayload(), purchase.getToken(), purchase.getSignature());

        } else {
            smLog("verifyPurchase:purchase is null");
        }
    }

    @Override
    protected void onVerifyResult(final int i ,final String message, final GooglePurchase purchase){
        smLog("verifyPurchase");
        // All work is posted to the UI thread. Status 0 with a purchase starts consumeAsync, and
        // consumeListener then handles any rebuy retry. A non-zero status during a rebuy ends it
        // with onPayFailed carrying the server's status and message. A non-zero status outside a
        // rebuy does nothing here.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debug("消费商品verifyPurchase  i===" + i);
                if (i == 0) {
                    if (purchase != null) {
                        smLog("消费商品verifyPurchase  i == 0 && purchase != null");
                        try {
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (isRebuyGooglePayment) {
                    // the owned item that blocks the new order is refused by the server: the order fails
                    isRebuyGooglePayment = false;
                    closeProGress();
                    paymentListener.onPayFailed(i, message);
                }
            }
        });
    }

    /**
     * 设置商品监听
     */
    private void setupInventoryListener() {
        // 查询商品和已经购买商品的回调函数
        gotInventoryListener = new IabHelper.OnInventoryListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                smLog("Query inventory finished.");
                // if we were disposed of in the meantime, quit.
                if (iabHelper == null){
                    return;
                }


                // Is it a failure?
                if (result.isFailure()) {
                    // A failed query only shows an alert and never reaches handleInventory, so
                    // googleHasBeenAllConsumed is not changed by it.
                    showErrorMessage("Failed to query inventory: " + result);
                    return;
                }

                debug("Query inventory was successful.");

                // Only successful queries reach this call, which checks each configured product
                // code against the owned purchases.
                handleInventory(inventory);

            }
        };
    }

    /**
     * 处理查询结果
     * @param inventory
     */
    private void handleInventory(Inventory inventory){
        // With no product codes it returns before touching googleHasBeenAllConsumed.
        if(googlePayCodes==null){
            return;
        }
        int size = googlePayCodes.size();
        GooglePurchase purchase = null;
        // The flag is cleared before the loop and set after it. It marks that every owned item has
        // been sent for verification, not that the consumes finished. For example, with codes a,
        // b, c and only b owned, one verification is issued and the flag then becomes true.
        googleHasBeenAllConsumed = false;
        debug("googlePayCode size is " + size);
        for (int i = 0; i < size; i++) {
            purchase = inventory.getPurchase(googlePayCodes.get(i));
            if (purchase != null) {
                // 验证商品
                verifyPurchaseWithServer2(purchase);
            }

        }

        debug("已经执行完逐一消耗的for循环");
        googleHasBeenAllConsumed = true;
    }


    /**
     * Posting to the UI thread lets billing callbacks call this from any thread. Prefixing an
     * empty string turns a null message into the text null instead of failing.
     */
    void showErrorMessage(String message) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debug("" + message);
                showAlertDialog("" + message);
            }
        });
    }

    /**
     * Must run on the UI thread because it builds and shows a dialog on gameActivity. The OK
     * button has no listener, so it only dismisses the dialog.
     */
    void showAlertDialog(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(gameActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        debug("Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * facebook登录状态变化的回调
     * @param oldAccessToken
     * @param currentAccessToken
     */
    private void onAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken){
        // Both tokens are logged field by field when present; only the new token decides what
        // happens next.
        debug("onLoginStateChanged");

        // Refreshes EventTracker on every token change, including logout, before any verification
        // starts.
        EventTracker.refresh(appContext);

        if (oldAccessToken != null) {
            debug("oldToken get ApplicationId:" + oldAccessToken.getApplicationId());
            debug("oldToken getUserId:" + oldAccessToken.getUserId());
            debug("oldToken getPermissions:" + oldAccessToken.getPermissions());
            debug("oldToken getDeclinedPermissions:" + oldAccessToken.getDeclinedPermissions());
        }

        if (currentAccessToken != null) {
            debug("currentToken getApplicationId:" + currentAccessToken.getApplicationId());
            debug("currentToken getUserId:" + currentAccessToken.getUserId());
            debug("currentToken getPermissions:" + currentAccessToken.getPermissions());
            debug("currentToken getDeclinedPermissions:" + currentAccessToken.getDeclinedPermissions());
        }


        // Any loginType other than 4 verifies as a login with that type. After onFacebookLogin
        // with an empty guest, loginType is 1 and loginVerify receives 1 with an empty third
        // argument. A null new token, as on logout, triggers nothing.
        if (currentAccessToken != null && FacebookLogin.isLoggedIn() && loginType!=4) {
            loginVerify(gameActivity, currentAccessToken.getUserId(), currentAccessToken.getToken(), "",loginType);
            debug("UserId==" + currentAccessToken.getUserId());
            debug("after loginVerify");
        }

        // Binding path set by facebookBundleListener: the Facebook user id and token go to
        // bundleVerify instead of loginVerify.
        if (currentAccessToken != null && FacebookLogin.isLoggedIn() && loginType==4) {

            bundleVerify(gameActivity, currentAccessToken.getUserId(), currentAccessToken.getToken(),loginType);
        }

    }


    /**
     * 打开客服的Facebook Messager
     */
    private void openFacebookMessenger(){
        // facebookId is inherited; when it is empty the method logs and returns without opening
        // anything.
        if(TextUtils.isEmpty(facebookId)){
            smLog("Service Facebook ID is null");
            return;
        }
        smLog("Service Facebook ID："+facebookId);
        try{
            if(DeviceInfoProvider.isPackageInstalled(appContext,"com.facebook.orca")){
                Uri uri = Uri.parse("fb-messenger://user/");
                uri = ContentUris.withAppendedId(uri, Long.valueOf(facebookId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                gameActivity.startActivity(intent);
                debug("uri："+uri.toString());
            }else{
                Uri uri = Uri.parse("https://m.facebook.com/messages/thread/");
                uri = ContentUris.withAppendedId(uri, Long.valueOf(facebookId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                gameActivity.startActivity(intent);
                debug("uri:："+uri.toString());
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(gameActivity, "Can't open Facebook messenger right now. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生命周期的调用
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        // The activity is stored and the login listener set on LoginMemberDialog110 before
        // super.onCreate. The dialogs below are fetched with the activity itself, not with
        // appContext as in the constructor.
        EventTracker.refresh(activity);
        gameActivity = activity;
        LoginMemberDialog110.getInstance(appContext).setLoginListener(gameSDKLoginListener);
        super.onCreate(activity);
        registerLoginListeners();
    }

    /**
     * 注册第三方的登录监听
     */
    private void registerLoginListeners(){
        // facebook恢复账号的监听
        AccountChooseDialog.getInstance(gameActivity).setFacebookListener(facebookBundleListener);
        // google恢复账号的监听
        AccountChooseDialog.getInstance(gameActivity).setGoogleListener(googleBundleListener);
        // 设置选择切换账号的中的登录成功的回调
        AccountChooseDialog.getInstance(gameActivity).setLoginSuccessListener(loginSuccessListener);

        // BindAccountDialog gets both the member-binding listener and the game's login listener,
        // so it can finish a login itself.
        BindAccountDialog.getInstance(gameActivity).setZendanixLoginListener(zendanixLoginListener);
        BindAccountDialog.getInstance(gameActivity).setLoginListener(gameSDKLoginListener);

        // BundleSuccessDialog reports through both the game login listener and
        // loginSuccessListener, which forwards status 1 on the UI thread.
        BundleSuccessDialog.getInstance(gameActivity).setLoginListener(gameSDKLoginListener);
        BundleSuccessDialog.getInstance(gameActivity).setLoginSuccessListener(loginSuccessListener);

    }

    /**
     * 生命周期的调用，游戏SDK销毁的时候写的一些东西
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        // Both calls share one try, so an exception from super.onDestroy skips destroyHelper and
        // is only printed.
        try {
            super.onDestroy(activity);
            destroyHelper(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 游戏SDK销毁的时候调用
     */
    private void destroyHelper(Activity activity){
        // Stops Facebook tracking, unregisters the billing receiver with the activity being
        // destroyed, then disposes the helper. Setting iabHelper to null is what makes the pending
        // billing callbacks return early.
        facebookLogin.stopTracking();
        if (iabBroadcastReceiver != null) {
            activity.unregisterReceiver(iabBroadcastReceiver);
        }
        // 销毁iabHelper
        debug("Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * 生命周期的调用
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Facebook tracking is restarted on every resume, pairing with pauseFacebook on pause.
        super.onResume(activity);
        resumeFacebook(activity);
        EventTracker.refresh(appContext);
    }

    /**
     * 游戏SDK resume周期的调用
     * @param activity
     */
    private void resumeFacebook(Activity activity){
        // A null facebookLogin, meaning initWithActivity has not run yet, is only logged.
        if(facebookLogin!=null){
            facebookLogin.startTracking();
        }else{
            smLog("facebookLogin is null");
        }
    }

    /**
     * 生命周期的调用
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        // Tracking stops on every pause and starts again in onResume.
        super.onPause(activity);
        pauseFacebook(activity);
    }

    /**
     * 游戏SDK pause周期的调用
     * @param activity
     */
    private void pauseFacebook(Activity activity){
        // Mirrors resumeFacebook; it only logs while facebookLogin is not yet built.
        if(facebookLogin!=null){
            facebookLogin.stopTracking();
        }else{
            smLog("facebookLogin is null");
        }
    }

    /**
     * 生命周期的调用
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        // Lifecycle pass-through with no channel-specific work.
        super.onRestart(activity);
    }

    /**
     * 生命周期的调用
     * @param activity
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Configuration changes are handled entirely by the superclass.
        super.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 游戏SDK，activity的回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only googleSignInRequestCode goes to the Google handler. Every other code, including
        // payRequestCode 888001 from launchPurchaseFlow, goes through handleFacebookResult, which
        // also feeds the billing helper.
        debug("界面的onActivityResult（）");
        EventTracker.refresh(appContext);
        super.onActivityResult(activity, requestCode, resultCode, data);
        //针对谷歌的
        if(requestCode!=googleSignInRequestCode){
            debug("facebook的onActivityResult（）");
            handleFacebookResult(activity,requestCode, resultCode, data);
        }else {
            debug("google的onActivityResult（）");
            handleGoogleResult(activity,requestCode, resultCode, data);

        }
    }

    /**
     * google回调的处理
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleGoogleResult(Activity activity, int requestCode, int resultCode, Intent data){
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Only the result intent is used here; the request and result codes are already known to
        // be Google sign-in.
        handleGoogleSignInResult(task);
    }
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block. The account id and ID token are then used as the user id
            // and token.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String uid = account.getId();//获取用户的唯一标识
            String tk = account.getIdToken();
            smLog("谷歌登录成功");

            //首次登录的方法
            if(loginType==3){
                // loginType 3 logs in and 5 binds. Any other value, for example a leftover 1 from
                // Facebook, does nothing with the account.
                loginVerify(gameActivity,uid, tk, "",3);
            }
            //绑定的方法
            if(loginType==5){
                bundleVerify(gameActivity,uid,tk, 5);
            }
        } catch (ApiException e) {
            //登录失败
            gameSDKLoginListener.onLoginFailed(e.getStatusCode(),ResourceUtil.getString(appContext, "login_failed"));
            smLog("signInResult:failed code=" + e.getStatusCode()+",message="+e.getMessage());
        }
    }


    /**
     * Facebook回调的处理
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleFacebookResult(Activity activity, int requestCode, int resultCode, Intent data){
        smLog("facebook的activityResultMethod()执行");
        // The Facebook callback manager sees every non-Google result first. Then, unless the
        // helper has been disposed, the billing helper gets the same result, and a true return
        // means it handled it.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        debug("onActivityResult(" + requestCode + "," + resultCode+ "," + data);

        if(iabHelper==null){
            return;
        }

        // Pass on the activity result to the helper for handling
        if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            debug("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * 进入登陆的入口
     */
    private long lastLoginTime;
    @Override
    public void login(Activity activity) {
        smLog("login");
        gameActivity = activity;
        // Has its own 3000 ms throttle, separate from pay. With auto_login stored as "true",
        // last_login_type picks the route: 1 uses the stored member account, 2 Facebook with an
        // empty guest, 3 Google, 4 the stored guest, and anything else shows the dialog. A missing
        // auto_login defaults to "false" and shows the dialog.
        long currentTime = System.currentTimeMillis();
        if (currentTime-lastLoginTime>3000L) {
            lastLoginTime = currentTime;
            String autoLoginState = PrefsHelper.getInstance(activity).getString("auto_login", "false");
            if ("false".equals(autoLoginState)) {
                // 如果自动登录功能开关变量为false
                showLoginDialog(activity);
            } else {
                //如果自动登录功能开关变量为true，根据最近一次登录的类型走不同的自动登录方式
                int lastLoginType = PrefsHelper.getInstance(activity).getInt(
                        "last_login_type", 0);
                if (lastLoginType == 1) {
                    // 最近一次登录方式为账户登录
                    jiuWanAutoLogin(activity);
                } else if (lastLoginType == 2) {
                    // 最近一次登录方式为Facebook登录
                    facebookLoginListener.onFacebookLogin(new Guest("", ""));
                } else if(lastLoginType == 3) {
                    // 最近一次登录方式为google登陆

                    googleLoginListener.onGoogleLogin();
                }else if (lastLoginType == 4) {
                    guestAutoLogin(activity);
                } else {
                    showLoginDialog(activity);
                }
            }
        }  else {
            showToast(ResourceUtil.getString(appContext, "overuse"));
        }
    }

    private void showLoginDialog(Activity activity){
        // Shows the account chooser when any account is stored, otherwise the plain login dialog;
        // both are given the activity's fragment manager and the SDK version.
        List<mobi.zendanix.integrate.account.Account> accountList = AccountStore.getAccounts(appContext);

        if (accountList != null && accountList.size() > 0) {
            DialogLauncher.showAccountChooseDialog(activity.getFragmentManager(),
                    activity, getVersion());
        } else {
            DialogLauncher.showLoginDialog(activity.getFragmentManager(), activity, getVersion());
        }
    }
    /**
     * 自动登录
     *
     * @param activity
     */
    public void jiuWanAutoLogin(Activity activity) {
        // Uses only the first stored account, and only when both its user name and password are
        // non-empty. Otherwise it shows the login dialog.
        List<mobi.zendanix.integrate.account.Account> accountList = AccountStore
                .getAccounts(appContext);
        if (accountList != null && accountList.size() > 0
                && !TextUtils.isEmpty(accountList.get(0).getUserName())
                && !TextUtils.isEmpty(accountList.get(0).getPassword())) {
            memberLoginListener.onMemberLogin(new Member(accountList.get(0)
                    .getUserName(), accountList
                    .get(0).getPassword()));
        } else {
            showLoginDialog(activity);
        }
    }

    /**
     * 游客自动登录
     *
     * @param activity
     */
    public void guestAutoLogin(Activity activity) {
        // Reads UN and PW from the private "config" preferences. Either one missing counts as no
        // guest and shows the login dialog instead of logging in.
        if (guestLoginListener != null) {
            SharedPreferences sp = activity.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            String uN = sp.getString("UN", "");
            String pW = sp.getString("PW", "");

            if (uN.equals("") || pW.equals("")) {
                showLoginDialog(activity);
            } else {
                guestLoginListener.onGuestLogin(new Guest(uN, pW));
            }
        }
    }

    /**
     * 调用facebook进行登录
     * 
     */
    private void facebookLogin() {
        // Needs initFacebookLogin to have run. The outcome arrives later through
        // onAccessTokenChanged, not as a return value.
        smLog("facebookLogin");
        facebookLogin.login();
    }

    /**
     * 第三方登录成功后的AppsFlyer统计
     * @param userInfo
     * @param loginType
     */
    @Override
    protected void onLoginComplete(UserInfo userInfo,int loginType) {
        // The loginType parameter hides the static field of the same name. Unless channelType is
        // 1, the login account becomes the AppsFlyer customer id, and types 1 and 3 also send a
        // Facebook or Google login event. Other types only set the id; any exception is printed.
        try {
            if(1!=channelType){
                if(userInfo!=null){
                    debug("第三方登录方式的登录统计loginAccount="+userInfo.getLoginAccount()+"state="+loginType);
                    AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getLoginAccount());
                }
                if(loginType == 1) {
                    Map<String, Object>eventValue = new HashMap<String, Object>();
                    eventValue.put("af_login_facebook", "af_facebooklogin_success");
                    AppsFlyerLib.getInstance().trackEvent(appContext, "af_login_facebook", eventValue);
                    smLog("loginSuccessStatistics:appsflyer");
                }else if(loginType == 3){

                    Map<String, Object>eventValue = new HashMap<String, Object>();
                    eventValue.put("af_login_google", "af_googlelogin_success");
                    AppsFlyerLib.getInstance().trackEvent(appContext, "af_login_google", eventValue);
                    smLog("loginSuccessStatistics:appsflyer");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * logout
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
        // Signs out of Facebook and Google and sets auto_login to "false" so the next login()
        // shows a dialog, then calls the superclass. An exception in any step skips the steps
        // after it and is only printed.
        try {
            facebookLogOut();
            googleSignOut();
            PrefsHelper.getInstance(activity).putString("auto_login", "false");
            super.logout(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 注销谷歌登出
     */
    private void googleSignOut(){
        // Revoking access is chained into the sign-out completion and runs whether or not sign-out
        // succeeded, since the task result is not checked.
        googleSignInClient.signOut()
                .addOnCompleteListener(gameActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task){
                        debug("谷歌登出成功");
                        googleRevokeAccess();
                    }
                });
    }
    /**
     * google的断开连接
     */
    private void googleRevokeAccess(){
        googleSignInClient.revokeAccess()
                .addOnCompleteListener(gameActivity,new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        debug("断开连接成功");
                    }
                });
    }
    /**
     * 注销facebook登出
     */
    private void facebookLogOut(){
        debug("facebook logOut");
        // Clears the Facebook session; onAccessTokenChanged then sees a null new token and starts
        // no verification.
        LoginManager.getInstance().logOut();
    }


    @Override
    protected void onPayChannelReady(Activity activity, PayInfo payInfo){
        // Requests an order id for the payment; onOrderCreated then receives the created order.
        getOrderId(activity,payInfo);
    }

    /**
     * =================================支付相关==================================
     */
    @Override
    protected void onOrderCreated(Activity activity,PayInfo payInfo,mobi.zendanix.integrate.account.PayOrder order){
        // Also called by consumeListener to retry a purchase that was blocked by an item already
        // owned.
        debug("startGooglePay2()");
        //调用google支付
        startGooglePurchase(activity,payInfo,order);
    }
    @Override
    protected void onAlternatePayReady(Activity activity,PayInfo payInfo){
        // Alternate channel: the order is requested with type "2", and onAlternateOrderCreated
        // starts that payment.
        getOrderIdForPayssion(activity,payInfo,"2");
    }
    @Override
    protected void onAlternateOrderCreated(Activity activity,PayInfo payInfo,mobi.zendanix.integrate.account.PayOrder order){
        // Starts the alternate payment with the order created for it.
        startPayssionPayment(activity,payInfo,order);
    }

    /**
     * ===================================分享相关=====================================
     */
    @Override
    protected void onShareContentReady(FacebookShareBean facebookShareBean,Activity activity) {
        // Facebook sharing goes through the same FacebookLogin object that handles login.
        Log.e("startFacebookShare", "startFacebookShare");
        facebookLogin.share(facebookShareBean, activity);
    }
    @Override
    protected void onInviteContentReady(FacebookShareBean facebookShareBean,Activity activity) {
        // Invites use the shared FacebookLogin object, so initWithActivity must have run first.
        debug("邀请开始startFacebookInvite()执行");
        facebookLogin.invite(facebookShareBean, activity);
    }
    @Override
    protected void onSdkActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards the result to the inherited Facebook result handler.
        onFacebookActivityResult(requestCode,resultCode,data);
    }



    /**
     * 调用谷歌支付
     * @param activity
     * @param payInfo
     * @param payOrder
     */
    private void startGooglePurchase(Activity activity,PayInfo payInfo,mobi.zendanix.integrate.account.PayOrder payOrder){
        debug("payMethodForGoogle");
        // The product id and developer payload come from the server order. The payload is passed
        // to launchPurchaseFlow and also reported as fb_content_id after success. Progress is
        // closed before the billing UI opens.
        String productId = payOrder.getProductId();
        String developerPayload = payOrder.getDeveloperPayload();

        smLog("productId=========="+productId);
        closeProGress();
        try {
            iabHelper.launchPurchaseFlow(activity, productId, payRequestCode,
                    new IabHelper.OnPurchaseListener() {
                        @Override
                        public void onIabPurchaseFinished(final IabResult result, GooglePurchase info) {
                            debug("谷歌支付回调onIabPurchaseFinished");

                            debug("Purchase finished: " + result + ", purchase: " + info);
                            // Returns without reporting anything if the helper was disposed while
                            // the purchase flow was open.
                            if (iabHelper == null) {
                                return;
                            }

                            if (result.isFailure()) {
                                // Response -1005 is treated as a cancel and reported through
                                // onPayCancel. Every other failure is split by comparing the full
                                // result text with the item-already-owned message.
                                if (-1005 != result.getResponse()) {
                                    smLog("result=" + result);
                                    /**
                                     * 修改支付错误的监听
                                     * 如果用户里面还有未消费的商品则不进行购买
                                     * 因为可能会出现多次消费的情况
                                     */
                                    if(result.toString().equals("IabResult: Unable to buy item (response: 7:Item Already Owned)")){
                                        // 如果用户里面还有未消费的商品，则不再进行支付进行错误详细原因的判断
                                        debug("还有未消耗的商品不能进行购买");
                                        // Rebuy path: shows progress, sets isRebuyGooglePayment
                                        // and queries inventory on the UI thread. handleInventory
                                        // then verifies the owned items, onVerifyResult consumes
                                        // them, and consumeListener retries the stored order or
                                        // reports the failure.
                                        showProGress();
                                        isRebuyGooglePayment = true;
                                        activity.runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                try {
                                                    iabHelper.queryInventoryAsync(gotInventoryListener);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    closeProGress();
                                                }
                                            }
                                        });
                                    }else{
                                        // Any other failure shows an alert, reports
                                        // onPayFailed(-1) with the result text and sends an error
                                        // report.
                                        showErrorMessage("Error purchasing: " + result);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                debug("支付失败");
                                                paymentListener.onPayFailed(-1, "" + String.valueOf(result));
                                            }
                                        });
                                        // The report runs on a new thread, so the purchase
                                        // callback does not wait for it.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                //最后一个参数为服务器收集的信息
                                                ErrorReporter.report(
                                                        appContext,
                                                        "payment",
                                                        "payMethodForGoogle,login_account="
                                                                + getLoginAccount()+",Message="+result.getMessage());
                                            }
                                        }.start();
                                    }
                                } else {
                                    if (-1005 == result.getResponse()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                debug("支付取消");
                                                paymentListener.onPayCancel();
                                            }
                                        });
                                    }

                                }
                                return;
                            }

                            debug("Purchase successful.");
                            // Success is reported on the UI thread, together with the Adjust
                            // purchase using the order's fee, currency and payload.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("支付成功");
                                    paymentListener.onPaySuccess();
                                    AdjustTracker.trackPurchase(payInfo.getTotalFee(), payInfo.getCurrency(), payOrder.getDeveloperPayload());
                                }
                            });
                            //支付成功后调用，Facebook的购买方法进行统计
                            statisticsForFacebook("purchase",payInfo.getTotalFee(),null);
                            // Dots in the channel order id become underscores, so an order id of
                            // gold.100 gives purchase_success_gold_100. This event has value 0 and
                            // is logged by name only.
                            statisticsForFacebook("purchase_success_"+payInfo.getChannelOrderId().replace(".","_"),0,null);
                            Bundle bundle = new Bundle();
                            bundle.putString("fb_currency", "USD");
                            bundle.putString("fb_content_type", payInfo.getChannelOrderId());
                            bundle.putString("fb_content_id", developerPayload);
                            // userType "1" is a guest, "2" Facebook, "3" a member account and "4"
                            // a guest bound to Facebook. Any other value sends none of these
                            // per-type purchase events.
                            if(userType.equals("1")) {
                                debug("游客充值");
                                statisticsForFacebook("purchase_guest",payInfo.getTotalFee(),bundle);
                            }else if(userType.equals("2")){
                                debug("facebook充值");
                                statisticsForFacebook("purchase_facebook",payInfo.getTotalFee(),bundle);
                            }else if(userType.equals("3")){
                                debug("910用户充值");
                                statisticsForFacebook("purchase_mgamestore",payInfo.getTotalFee(),bundle);
                            }else if(userType.equals("4")){
                                debug("绑定游客用户充值");
                                statisticsForFacebook("purchase_guestbindfb",payInfo.getTotalFee(),bundle);
                            }
                            //调用数据收集方法
                            if(roleInfo!=null) {
                                // Without saved role info the recharge is recorded with fixed
                                // placeholder role, server and level values. The order code joins
                                // the channel order id and the fee as text.
                                requestRecharge(roleInfo.getRoleName(),roleInfo.getArea(),roleInfo.getLevel(),"USD",payInfo.getChannelOrderId()+payInfo.getTotalFee());
                            }else{
                                String roleLevel = "1";
                                requestRecharge("无名","11",roleLevel,"USD",payInfo.getChannelOrderId()+payInfo.getTotalFee());
                            }
                            // Server verification runs after the events; on status 0
                            // onVerifyResult consumes the purchase. AppsFlyer revenue is sent
                            // last.
                            verifyPurchaseWithServer2(info);
                            trackAppsFlyerPurchase();
                        }
                    }, developerPayload);
        } catch (Exception e) {
            // An exception while launching the flow shows both the payment toast and the alert;
            // paymentListener gets no callback from this path.
            e.printStackTrace();
            smLog("谷歌支付请求异常");
            showToast(ResourceUtil.getString(appContext, "google_payment_is_abnormal"));
            showErrorMessage("Error launching purchase flow. Another async operation in progress.");
        }
    }

    @Override
    public void exit(Activity activity) {
        // Exit is handled entirely by the superclass.
        super.exit(activity);
    }

    @Override
    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        smLog("saveRoleInfo");
        // Only adds a log line before the superclass stores the role info.
        super.saveRoleInfo(activity, roleInfo);
    }

    @Override
    protected void showToast(final String message){
        // Needs gameActivity to be set, because the toast is posted through it, while the toast
        // itself uses appContext. A null message shows as the text null.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, "" + message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void statisticsForFacebook(String eventname, double valueToSum, Bundle parameters) {
        // The superclass is always called first. Then the logger is used in this order: value 0
        // logs the name only, even for "purchase", and "purchase" with a value logs a USD
        // purchase. Other names containing "purchase" log value and bundle; everything else logs
        // value only. For example, purchase_guest at 4.99 goes with its bundle.
        super.statisticsForFacebook(eventname, valueToSum, parameters);
        if(logger!=null){
            if(valueToSum==0){
                debug("logger===="+logger);
                logger.logEvent(eventname);
            }else if("purchase".equals(eventname)){
                logger.logPurchase(BigDecimal.valueOf(valueToSum), Currency.getInstance("USD"));
            }else if(eventname.contains("purchase")) {//需要收集参数的
                logger.logEvent(eventname, valueToSum, parameters);
            }else{
                logger.logEvent(eventname, valueToSum);
            }
        }
    }


    @Override
    public String getChannelLabel() {
        // The label identifying this channel implementation.
        return "GooglePlay";
    }

    @Override
    public String getVersion() {
        // Also used for the sdk_version event and handed to the login dialogs.
        return "1.5.4";
    }

    /**
     * Does nothing in this channel; no float button is shown.
     */
    @Override
    public void showFloatButton(Activity activity, boolean isLandscape) {
    }

    @Override
    public void createRole(String action, String type) {
        // Role creation is recorded by the superclass unchanged.
        super.createRole(action, type);
    }

    @Override
    public void requestRecharge(String roleId, String roleServer, String level,String money, String orderCode) {
        // Also called after a successful Google purchase with the role data or placeholder values.
        super.requestRecharge(roleId, roleServer, level, money, orderCode);
    }

    @Override
    public void getGameMoney(String scene, String succ, String fail, String time) {
        super.getGameMoney(scene, succ, fail, time);
    }

    @Override
    public void consumeGameMoney(String target, String number, String balance, String orderId) {
        super.consumeGameMoney(target, number, balance, orderId);
    }

    @Override
    public void completeNovicegGuidelines(String roleId, String roleServer, String level) {
        super.completeNovicegGuidelines(roleId, roleServer, level);
    }

    @Override
    public void appInit() {
        super.appInit();
    }

    @Override
    public void requestLogin(String accountName, String accountId, String channelCode, String serverCode) {
        super.requestLogin(accountName, accountId, channelCode, serverCode);
    }

    @Override
    public void requestRegister(String account, String channelCode, String gameCode, String userType) {
        super.requestRegister(account, channelCode, gameCode, userType);
    }

    @Override
    public void guestBindFacebook(String account, String facebook, String userType) {
        // Called with type "2" by facebookLoginListener when binding a guest to Facebook fails.
        super.guestBindFacebook(account, facebook, userType);
    }
}
