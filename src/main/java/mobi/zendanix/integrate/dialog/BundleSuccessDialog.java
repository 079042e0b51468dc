/*
 * Shows a full-screen notice that binding succeeded. On leaving, it flushes and then clears the
 * ActionLogger singleton and reports to one of two listeners chosen by loginType. With loginType
 * 0, the default, loginListener receives userInfo; with 1, loginSuccessListener.loginSuccess is
 * called; any other value calls neither. The caller must set loginType and the matching listener
 * before the user closes the dialog. The close image and the back key both run this reporting, and
 * the close image then dismisses.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.LoginSuccessListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.util.ActionLogger;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 绑定成功弹窗
 */
public class BundleSuccessDialog extends Dialog {
    /** 提示文字 */
    private TextView tipsView;

    /** 当前Activity */
    private Activity activity;
    /**
     * Shared by getInstance; it holds the Activity last passed in for as long as the field keeps
     * this dialog.
     */
    public static BundleSuccessDialog instance;
    /**
     * Called on close only when loginType is 1.
     */
    private LoginSuccessListener loginSuccessListener;
    /**
     * Called with userInfo on close only when loginType is 0.
     */
    private GameSDKLoginListener loginListener;
    /**
     * Null unless setUserInfo was called before the close.
     */
    private UserInfo userInfo;
    /** 资源工具类 */
    private DrawableLoader resourceHelper;
    /** 界面宽度 */
    int screenWidth;
    /** 界面高度 */
    int screenHeight;
    /**
     * 关闭时的回调类型 0：回调游戏登录监听
     * 1：回调登录成功监听
     * */
    private int loginType = 0;

    /**
     * The logger is flushed before it is cleared, and the listener runs before dismiss, so the
     * callback happens while the dialog is still showing.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ActionLogger.getInstance().flush();
            ActionLogger.getInstance().clear();
            // loginType is read at the moment of closing. For example, after setLoginType(1), a
            // tap here calls loginSuccess and skips loginListener.
            if(loginType == 0) {
                loginListener.onLoginSuccess(userInfo);
            }else if(loginType == 1) {
                loginSuccessListener.loginSuccess();
            }
            dismiss();
        }
    };

    /**
     * Private, so dialogs come only from getInstance, which compares the Activity kept here.
     */
    private BundleSuccessDialog(Activity context) {
        super(context);
        activity = context;
    }

    public void setLoginListener(GameSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Later calls with the same Activity return the existing dialog; another Activity, e.g. one
     * made again after the first was destroyed, gets a new dialog bound to it.
     */
    public static BundleSuccessDialog getInstance(Activity context) {
        // The comparison is by reference. A different Activity gets a fresh dialog with loginType
        // back at 0 and no listeners set.
        if (instance == null || instance.activity != context) {
            instance = new BundleSuccessDialog(context);
        }
        return instance;
    }

    /**
     * The dialog calls this once, on its first show. Window setup runs before the views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }

    /** 初始化窗体参数 */
    private void initWindow() {
        Window window = getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView in initViews, or Android rejects the request.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // 设置全屏显示
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment leaves FLAG_FULLSCREEN as the window's only flag.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // 设置在点击其他区域时弹窗不消失
        setCanceledOnTouchOutside(false);
    }

    /** 初始化内容视图 */
    private void initViews() {
        resourceHelper = new DrawableLoader(activity);
        // The display size becomes the root size given to setContentView, for example 1080 by 1920
        // pixels on a display of that size.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                screenWidth, screenHeight);
        // 窗体主布局
        RelativeLayout bodyLayout = new RelativeLayout(activity);
        bodyLayout.setBackgroundColor(Color.parseColor("#000000"));
        bodyLayout.getBackground().setAlpha(255);
        FrameLayout.LayoutParams bodyLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyLayoutParams.gravity = Gravity.CENTER;
        bodyLayout.setLayoutParams(bodyLayoutParams);
        // 内容主布局
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setBackground(resourceHelper.loadDrawable("bg.png"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayoutParams.height = DensityUtil.dip2px(activity, 300);
        contentLayoutParams.width = DensityUtil.dip2px(activity, 400);
        contentLayoutParams.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        contentLayout.setLayoutParams(contentLayoutParams);

        setContentView(bodyLayout, layoutParams);
        // 标题布局
        RelativeLayout topLayout = new RelativeLayout(activity);
        topLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLayoutParams.gravity = Gravity.CENTER;
        topLayoutParams.setMargins(0, 0, 0, 130);
        topLayoutParams.height = DensityUtil.dip2px(activity, 10);
        topLayoutParams.width = DensityUtil.dip2px(activity, 180);
        ImageView closeButton = new ImageView(activity);
        closeButton.setBackground(resourceHelper.loadDrawable("close.png"));
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.height = DensityUtil.dip2px(activity, 55);
        closeButtonParams.width = DensityUtil.dip2px(activity, 55);
        closeButton.setLayoutParams(closeButtonParams);
        // 标题文字
        TextView gameTitle = new TextView(activity);
        gameTitle.setText(ResourceUtil.getString(activity, "account_bundle_success_title"));
        gameTitle.setGravity(Gravity.CENTER);
        gameTitle.setTextColor(Color.parseColor("#ee934d"));
        gameTitle.setTextSize(25);
        RelativeLayout.LayoutParams gameTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // 设置margins属性
        gameTitleParams.setMargins(0,20,0,10);
        gameTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        gameTitleParams.height = DensityUtil.dip2px(activity, 40);
        gameTitleParams.width = DensityUtil.dip2px(activity,300);
        gameTitle.setLayoutParams(gameTitleParams);

        // 添加View
        topLayout.addView(gameTitle);
        // Added after the title, so in the RelativeLayout the close image draws above the title
        // wherever the two overlap at top right.
        topLayout.addView(closeButton);

        // 提示文字
        tipsView = new TextView(activity);
        tipsView.setText(ResourceUtil.getString(activity, "account_bundle_success_tips"));
        tipsView.setTextColor(Color.parseColor("#000000"));
        tipsView.setTextSize(18);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins go through dip2px: 40 on the left and 20 on the right, with 30 above and below
        // the message.
        tipsParams.setMargins(DensityUtil.dip2px(activity, 40),
                DensityUtil.dip2px(activity, 30),
                DensityUtil.dip2px(activity, 20),
                DensityUtil.dip2px(activity, 30));
        tipsView.setLayoutParams(tipsParams);
        // 添加View
        contentLayout.addView(topLayout);
        contentLayout.addView(tipsView);
        bodyLayout.addView(contentLayout);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Runs the same flush, clear and listener choice as the close image.
     */
    @Override
    public void onBackPressed() {
        ActionLogger.getInstance().flush();
        ActionLogger.getInstance().clear();
        if(loginType == 0) {
            loginListener.onLoginSuccess(userInfo);
        }else if(loginType == 1) {
            loginSuccessListener.loginSuccess();
        }
    }

    /**
     * Read only when the dialog is closed, so it can be set any time before that. Values other
     * than 0 and 1 make closing call no listener.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
