/*
 * Hosts the Egret native runtime, which loads the game's index.html from GameCons.CDN, and bridges
 * it to the game SDK reached through GameMethod. Script calls arrive on the "sendToNative"
 * interface and are passed to ExternalInterfaceUtil. Commands come back as Messages on
 * CommonUtil.handler, whose "msg" key selects a login, role report, payment, logout, share or exit
 * action. SDK results flow the other way through the listener fields, which either show a toast or
 * send JSON with a "cmd" field to script through "sendToJS". Each lifecycle callback is forwarded
 * to GameMethod, and onDestroy kills the process only when isGameExit was set by an exit path.
 */
package com.g3367.mxsj;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.g3367.mxsj.cons.GameCons;
import com.g3367.mxsj.util.CommonUtil;
import mobi.zendanix.sdk.device.DeviceInfoProvider;
import com.g3367.mxsj.util.ExternalInterfaceUtil;
import com.g3367.mxsj.util.QudaoUtil;
import com.g3367.mxsj.util.SharedPreferencesUtils;
import com.g3367.mxsj.util.TabDBUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKFacebookInviteListener;
import mobi.zendanix.integrate.game.GameSDKFacebookShareListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG="MainActivity";
    private EgretNativeAndroid nativeAndroid;
    /**
     * Set to this in onCreate only after both early returns, so on those failure paths it stays
     * null; the "restart" case, the device-id lookup and reStartActivity read it.
     */
    private MainActivity context;//获取上下文
    private ActionBar.LayoutParams params;
    private ImageView image;
    /**
     * Set true by the "finish" command or the SDK exit listener and set false when an exit is
     * cancelled; onDestroy reads it to decide whether to stop the runtime and kill the process.
     */
    private boolean isGameExit;
    /**
     * Static and public, so it outlives this instance; it starts empty and is overwritten on each
     * successful SDK login.
     */
    public static String loginAccount = "";
    /**
     * Counts window focus gains; only gains after the first make onWindowFocusChanged tell script
     * that the game resumed.
     */
    private int resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nativeAndroid = new EgretNativeAndroid(this);

        // Returns before any other setup when OpenGL ES 2.0 is missing, leaving the activity with
        // no content view, no command handler and no SDK setup.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 显示FPS
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;

        /**
         * 以native方式渲染.
         * 在某些Android设备中,Native方式无法正确显示,在设置之前请测试,并和网页渲染模式进行对比
         */
        nativeAndroid.config.disableNativeRender = true;

        /**
         * 清除内存缓存.
         */
        nativeAndroid.config.clearCache = false;

        /**
         * 强制不播放开屏动画.
         */
        nativeAndroid.config.loadingTimeout = 0;


        /**
         * 如果在使用runtime1的时候发现 preload_progress 返回百分比异常, 可以使用preloadPath参数代替preloadResource
         * 该参数需要跟资源打包发布工具配合.
         * 配置preloadPath会忽略preload_1_6_0_resource.json的读取
         * eg: 在项目根目录下运行 dll res -outpath bin-debug --res=localhost/resource/ --zip --exclude_group=default
         */
         nativeAndroid.config.preloadPath = GameCons.PRELOAD_PATH;

        /**
         * 设置沉浸式模式，隐藏底部导航栏和状态栏。
         * 欲了解详细的沉浸式模式设置，请查阅谷歌官方文档https://developer.android.com/training/system-ui/immersive.html
         */
        hideBottomUIMenu();

        // Built with no Looper argument inside onCreate, so it binds to the main thread and every
        // case below runs on the UI thread, whatever thread posted the message. Each command
        // travels in the "msg" string of the message's data Bundle, and unrecognised commands fall
        // to default and are ignored. It is stored in the static CommonUtil.handler field, which
        // is where senders outside this class find it.
        CommonUtil.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String key = msg.getData().getString("msg");
                switch (key){
                    // Only starts the SDK login; the result arrives later through
                    // gameSDKLoginListener.
                    case "login":
                        doLoginUnView();
                        break;
                    // Marks the exit as intended before finishing, so onDestroy stops the runtime
                    // and ends the process.
                    case "finish": // 退出游戏
                        isGameExit = true;
                        finish();
                        break;
                    // Reports the role to the SDK, then records the new level with TabDBUtil; as
                    // with Bundle.getInt generally, a missing "level" reads as 0.
                    case "submitLevelUp":
                        // 获取参数
                        String areaId = msg.getData().getString("areaid");
                        String serverName = msg.getData().getString("servername");
                        String roleName = msg.getData().getString("rolename");
                        String roleId = msg.getData().getString("roleid");
                        int level = msg.getData().getInt("level");
                        long createdTime = msg.getData().getLong("created_time");
                        saveRoleInfo(level, serverName , areaId, roleId, roleName, createdTime);
                        System.out.println("submitLevelUp，" +
                                "level: " + level);
                        TabDBUtil.setLevel(level);

                        break;
                    // Sends the same role report as a level-up, but also stores the area id string
                    // through TabDBUtil.setServer.
                    case "submitUserData":
                        areaId = msg.getData().getString("areaid");
                        roleId = msg.getData().getString("roleid");
                        level = msg.getData().getInt("level");
                        roleName = msg.getData().getString("rolename");
                        int isFirstLogin = msg.getData().getInt("isFirstLogin");
                        serverName = msg.getData().getString("servername");
                        createdTime = msg.getData().getLong("created_time");
                        if (isFirstLogin == 1) {
                            saveRoleInfo(level, serverName , areaId, roleId, roleName, createdTime);
                        } else {
                            saveRoleInfo( level, serverName , areaId, roleId, roleName, createdTime);
                        }

                        TabDBUtil.setLevel(level);
                        TabDBUtil.setServer(areaId);
                        break;
                    // The payment keys are camel-cased ("roleId", "areaId", "roleName"), unlike
                    // the lower-case role keys above, and "areaId" is read as an int here rather
                    // than a string. Senders must match these exact names and types, or the Bundle
                    // returns null or 0.
                    case "onPay":
                        String pid = msg.getData().getString("pid");
                        roleId = msg.getData().getString("roleId");
                        int payAreaId = msg.getData().getInt("areaId");
                        float tmoney = msg.getData().getFloat("tmoney");
                        roleName = msg.getData().getString("roleName");
                        String gameorder = msg.getData().getString("gameorder");
                        String isChange = msg.getData().getString("isChange");
                        level = msg.getData().getInt("level");
                        onPay(pid, roleId, payAreaId, tmoney, roleName,  gameorder, level, isChange);
                        break;
                    // Logs out through the SDK on the UI thread; a successful logout reaches
                    // gameSDKLogoutListener, which then asks script to switch users.
                    case "restart":
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GameMethod.getInstance().logout(MainActivity.this);
                            }
                        });
                        break;
                    // Hides the startup background and sends the init data; it relies on startGame
                    // having created the image in onCreate.
                    case "enterGame":
                        gameStartEnd();
                        break;
                    case "deletePreloadDir":
                        CommonUtil.deletePreloadDir();
                        break;
                    case "hideBottomUIMenu":
                        hideBottomUIMenu();
                        break;
                    // Share and invite results come back through the share and invite listeners
                    // registered during SDK setup; the like call passes the base context and has
                    // no listener here.
                    case "fbShare":
                        GameMethod.getInstance().facebookShare();
                        break;
                    case "fbInvite":
                        GameMethod.getInstance().facebookInvite();
                        break;
                    case "fbLike":
                        GameMethod.getInstance().facebookLike(MainActivity.this.getBaseContext());
                        break;
                    default: break;
                }
            }
        };

        CrashHandler.getInstance().init(this);

        // The script-to-native interfaces are registered before the runtime is initialised with
        // the game URL below.
        setExternalInterfaces(); // 注册供js调用的原生接口
        /*
         * 加载游戏index.js
         */
        // 获取语言
        String language = CommonUtil.getLanguage();
        System.out.println("系统默认语言：" + language);

        // Loads index.html from the CDN base with the query flags isios=false and
        // isChangeLogin=true, which the page can read. On failure it shows a toast and returns
        // before any content view or SDK setup.
        if (!nativeAndroid.initialize(GameCons.CDN + "index.html?isios=false&isChangeLogin=true")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The runtime's root layout becomes the content view first, so the image that startGame
        // adds sits above it until gameStartEnd hides it.
        setContentView(nativeAndroid.getRootFrameLayout());

        context = this;
        //开始游戏之前的背景图片
        startGame();

        // 初始化Sdk
        if (!CommonUtil.isInit) {
            System.out.println("初始化sdk");
            // The static flag is set before setup, so an activity created later in the same
            // process skips this block while the flag stays true. All listeners are attached
            // before GameMethod.onCreate starts the SDK at the end of the block.
            CommonUtil.isInit = true;
            //设置横竖屏
            GameMethod.setScreentOrient(1);
            //设置debug模式，debug模式将会输出必要的LOG信息
            GameMethod.setDebug(false);
            //初始化SDK设置游戏名
            GameMethod.getInstance().setGameName("冒险世界");
            //设置SDK各初始化监听
            GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
            // 登录监听
            GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
            // 登出监听
            GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
            // 支付监听
            GameMethod.getInstance().setGameSDKPaymentListener(gameSDKPaymentListener);
            // 退出监听
            GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);
            // 设置facebook分享监听
            GameMethod.getInstance().setGameSDKFacebookShareListener(gameSDKFacebookShareListener);
            // 设置facebook邀请监听
            GameMethod.getInstance().setGameSDKFacebookInviteListener(gameSDKFacebookInviteListener);
            //初始化SDK
            GameMethod.getInstance().onCreate(this);
        }

    }

    /**
     * Packs role fields into a RoleInfo and hands it to the SDK. The level goes in as a decimal
     * string, so 35 becomes "35", and serverName is stored as the area name beside areaId.
     */
    private void saveRoleInfo (int level, String serverName, String areaId, String roleId, String roleName, long createTime) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setAreaId(areaId);
        roleInfo.setArea(serverName);
        roleInfo.setLevel(level + "");
        GameMethod.getInstance().saveRoleInfo(this, roleInfo);
    }

    // 切换角色
    private void changeUser() {
        // Sends {"cmd":"changeUser"} to script; it is called only after a successful SDK logout.
        JSONObject msg = new JSONObject();
        try {
            msg.put("cmd", "changeUser");
            nativeAndroid.callExternalInterface("sendToJS", msg.toString());
            System.out.println("android changeUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录以后响应事件
    private GameSDKLoginListener gameSDKLoginListener=new GameSDKLoginListener()
    {
        @Override
        public void onLoginSuccess(UserInfo userInfo)
        {
            showToast("登录成功");
            loginAccount = userInfo.getLoginAccount();
            String sessionId = userInfo.getSessionId();
            JSONObject msg = new JSONObject();
            try {
                // The device id is cached in shared preferences under "device_id". Only when that
                // value is empty is it collected from DeviceInfoProvider and saved, so later
                // logins reuse the first id stored.
                String deviceId = String.valueOf(SharedPreferencesUtils.getParam(MainActivity.this, "device_id",""));
                if (CommonUtil.isEmpty(deviceId)) {
                    deviceId = DeviceInfoProvider.collectDeviceInfo(context).getDeviceId();
                    SharedPreferencesUtils.setParam(MainActivity.this, "device_id", deviceId);
                    System.out.println("==================device_id: " + deviceId);
                }
                // Script receives loginComplete with device_id, login_account and session_id; any
                // exception while building or sending is printed, and the message is then not
                // sent.
                msg.put("cmd", "loginComplete");
                msg.put("device_id", deviceId);
                msg.put("login_account", loginAccount);
                msg.put("session_id", sessionId);
                nativeAndroid.callExternalInterface("sendToJS", msg.toString());
                System.out.println("==================sdk登录成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Failure and cancel only show a toast; nothing is sent to script for either.
        @Override
        public void onLoginFailed(final int resultCode, final String msg)
        {
            showToast("登录失败");
        }

        @Override
        public void onLoginCancel()
        {
            showToast("登录取消");
        }
    };

    //登出以后响应事件
    private GameSDKLogoutListener gameSDKLogoutListener=new GameSDKLogoutListener()
    {
        // Only a successful logout tells script to change user; a failed one just shows a toast.
        @Override
        public void onLogoutSuccess()
        {
            showToast("登出成功");
            changeUser();
        }

        @Override
        public void onLogoutFailed(final int resultCode, final String msg)
        {
            showToast("登出失败");
        }
    };

    private void doLoginUnView() {
        GameMethod.getInstance().login(this);
    }

    //发起支付
    private void onPay(String pid, String roleId, int areaId, float tmoney, String roleName, String gameorder, int level, String isChange) {
        System.out.println("areaId：" + areaId + " ,gameorder：" + gameorder + " ,tmoney：" + tmoney + " ,pid：" + pid + " ,roleId：" + roleId);
        //支付时需要传入payInfo，支付时会用到这些参数
        PayInfo payInfo = new PayInfo();
        // Maps the game's order onto the SDK's PayInfo: the int area id becomes the game server
        // id, gameorder the CP order id, tmoney the total fee, roleId the user id and pid the
        // channel order id.
        payInfo.setGameServerId(areaId);
        payInfo.setCpOrderId(gameorder);
        payInfo.setTotalFee(tmoney);
        payInfo.setCurrency(1);
        payInfo.setCoinName("钻石");
        payInfo.setUserId(roleId);
        payInfo.setChannelOrderId(pid);

        // The outcome arrives later through gameSDKPaymentListener, not as a return value.
        GameMethod.getInstance().pay(this, payInfo);
    }

    private GameSDKPaymentListener gameSDKPaymentListener=new GameSDKPaymentListener()
    {
        @Override
        public void onPaySuccess()
        {
            // Each payment callback posts its toast with runOnUiThread, so the toast is shown on
            // the main thread whichever thread the SDK calls back on; script is told nothing about
            // the outcome.
            MainActivity.this.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    showToast("支付成功");
                }
            });
        }

        @Override
        public void onPayFailed(final int resultCode, final String msg)
        {
            MainActivity.this.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    showToast("支付失败");
                }
            });
        }

        @Override
        public void onPayCancel()
        {
            MainActivity.this.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    showToast("支付取消");
                }
            });
        }

    };

    private void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void facebookLike() {
        GameMethod.getInstance().facebookLike(getBaseContext());
    }

    private void facebookInvite() {
        GameMethod.getInstance().facebookInvite();
    }

    //facebook邀请以后响应事件
    private GameSDKFacebookInviteListener gameSDKFacebookInviteListener=new GameSDKFacebookInviteListener()
    {
        @Override
        public void onInviteSuccess(int count) {
            showToast("邀请成功");
        }

        @Override
        public void onInviteFailed(int resultCode, String msg) {
            showToast("邀请失败");
        }

        @Override
        public void onInviteCancel() {
            showToast("邀请取消");
        }
    };

    private void share()
    {
        GameMethod.getInstance().facebookShare();
    }

    //facebook分享以后响应事件
    private GameSDKFacebookShareListener gameSDKFacebookShareListener=new GameSDKFacebookShareListener()
    {
        @Override
        public void onShareSuccess()
        {
            showToast("分享成功");
        }

        @Override
        public void onShareFailed(int resultCode, String msg)
        {
            showToast("分享失败");
        }

        @Override
        public void onShareCancel()
        {
            showToast("取消分享");
        }
    };


    //初始化以后响应事件
    private GameSDKInitListener gameSDKInitListener=new GameSDKInitListener()
    {
        @Override
        public void onInitSuccess()
        {
            showToast("初始化成功");
        }

        @Override
        public void onInitFailed(final int resultCode, final String msg)
        {
            showToast("初始化失败");
        }
    };

    //游戏开始
    public void startGame()
    {
        // Overlays R.drawable.bg, centre-cropped, on top of the current content as a startup
        // background. addContentView adds to the existing content, so this runs after
        // setContentView.
        params=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.bg);
        addContentView(image,params);
    }

    //进入游戏后隐藏背景图片并发送初始化数据
    public void gameStartEnd()
    {
        // GONE also removes the image from layout, and script then receives its init data.
        image.setVisibility(View.GONE);
        sendGameInitData();
    }

    /**
     * 发送sendToJS消息，传递初始换参数
     */
    private void sendGameInitData() {
        // Sends gameInitData with the gateway, version, language, the channel value from
        // QudaoUtil.qudao, isIos false and the GameCons debug flag; it runs only through the
        // "enterGame" command.
        JSONObject msg = new JSONObject();
        try {
            msg.put("cmd", "gameInitData");
            msg.put("gateWay", GameCons.GATE_WAY);
            msg.put("version", GameCons.VERSION);
            msg.put("language", GameCons.LANGUAGE);
            msg.put("qudao", QudaoUtil.qudao);
            msg.put("isIos", false);
            msg.put("isDebug", GameCons.isDebug);
            nativeAndroid.callExternalInterface("sendToJS", msg.toString());
            System.out.println("==================发送sendToJS gameInitData: " + GameCons.GATE_WAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏在4.4及以上版本手机底部的NavBar导航栏和StatusBar导航栏
     */
    protected void hideBottomUIMenu() {
        // Chooses flags by API level. Levels 12 to 18 hide the navigation and status bars, levels
        // 19 and above use sticky immersive mode with a stable full-screen layout and a
        // translucent navigation bar, and level 11 or lower is left unchanged; API 21, for
        // example, takes the second branch.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 当设置有状态栏模式时，建议重写该函数，并在该函处理沉浸式模式设置。
     * @param hasFocus 是否获取焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again on each focus gain, as well as at startup and on the
        // "hideBottomUIMenu" command.
        if (hasFocus) {
            System.out.println("==================onWindowFocusChanged");
            hideBottomUIMenu();
            //再次获得焦点的时候传激活状态给H5
            if (resumeTime > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延时在发
                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("cmd", "onResume");
                            nativeAndroid.callExternalInterface("sendToJS", msg.toString());
                            System.out.println("==================发送sendToJS onResume");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            }
            resumeTime++;
        }
    }

    @Override
    protected void onPause() {
        // 暂停游戏
        super.onPause();
        // Pauses the runtime, then the SDK. onResume reverses this: it resumes the runtime, calls
        // TapDB tracking only when GameCons.isOpenTapdb is set, and resumes the SDK last.
        nativeAndroid.pause();
        //暂停SDK
        GameMethod.getInstance().onPause(this);
        System.out.println("==================onPause");
    }

    @Override
    protected void onResume() {
        // 激活游戏
        super.onResume();
        nativeAndroid.resume();
        System.out.println("==================onResume");
        if (GameCons.isOpenTapdb) {
            TyrantdbGameTracker.onResume(this);
        }
        //激活SDK
        GameMethod.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // TapDB stop follows the same GameCons.isOpenTapdb switch as its resume call in onResume.
        if (GameCons.isOpenTapdb) {
            TyrantdbGameTracker.onStop(this);
        }
        GameMethod.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameMethod.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GameMethod.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results, like configuration changes and new intents below, go to the SDK
        // unchanged after the platform's own handling.
        GameMethod.getInstance().onActivityResult(this, requestCode, resultCode, data);

    }
    // screen changed portrait to landscape, or landscape to portrait
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //将配置变化转发给SDK
        GameMethod.getInstance().onConfigurationChanged(this, newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameMethod.getInstance().onNewIntent(this, intent);
    }

    /**
     * Message code that the back-press handler uses to clear isBack.
     */
    private static final int WHAT_BACK = 1;

    /**
     * Its only job is to clear isBack when WHAT_BACK arrives. It is created on the main thread
     * during field initialisation, and its pending messages are dropped in onDestroy.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_BACK) {
                isBack = false;
            }
        }
    };
    private boolean isBack = false;

    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A press at 0 ms shows a hint, sets isBack and consumes the key. A press at 1500
                // ms finds isBack true and falls to super.onKeyDown, which lets the platform go on
                // to onBackPressed and the SDK exit. A press at 2500 ms starts over, because
                // WHAT_BACK has reset the flag.
                if (!isBack) {
                    Toast.makeText(MainActivity.this, "再按一次将会退出", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(WHAT_BACK, 2000);
                    isBack = true;
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setExternalInterfaces() {
        // Script messages must be a JSON object string. Parse failures are printed and dropped,
        // and well-formed objects go to ExternalInterfaceUtil.parse.
        nativeAndroid.setExternalInterface("sendToNative",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                Log.d(TAG,"收到egret消息！");
                try {
                    JSONObject json = new JSONObject(message);
                    ExternalInterfaceUtil.parse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("sendToNativeBugly",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                // Wraps the raw script message in a Throwable and reports it to Bugly as a caught
                // exception, so it appears in crash reports without stopping the app.
                CrashReport.postCatchedException(new Throwable(message));
            }
        });

        nativeAndroid.setExternalInterface("sendToNativeForPay",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){

            }
        });
    }

    /**
     *重启整个APP
     */
    private void reStartActivity() {
        Log.d(TAG,"重启应用");
        // Depends on context having been set in onCreate; it starts LaunchActivity and then
        // finishes this activity.
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hands the back action to the SDK exit flow instead of finishing directly; the choice
        // comes back through gameSDKExitListener.
        GameMethod.getInstance().exit(this);
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy  MainActivity");
        if (handler != null) {
            // Drops pending WHAT_BACK messages so that the handler cannot run after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        GameMethod.getInstance().onDestroy(this);
        try {
            // When the exit was intended, the runtime is shut down, then after 500 ms the process
            // is killed and System.exit runs; otherwise the process stays alive after this
            // activity is destroyed.
            if (isGameExit) {
                nativeAndroid.exitGame();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击退出按钮响应事件
    private GameSDKExitListener gameSDKExitListener=new GameSDKExitListener()
    {
        @Override
        public void onExit(int resultCode, String msg)
        {
            // Marks the exit as intended before finishing, so onDestroy ends the process; onCancel
            // clears the flag and the game keeps running.
            isGameExit=true;
            MainActivity.this.showToast("确定退出");
            MainActivity.this.finish();
        }

        @Override
        public void onCancel(int resultCode, String msg)
        {
            isGameExit=false;
            MainActivity.this.showToast("退出取消");
        }
    };

}
