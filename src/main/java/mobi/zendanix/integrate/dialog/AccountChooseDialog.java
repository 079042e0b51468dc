/*
 * Shows a full-screen dialog that offers to bind the current account to Facebook or Google, with
 * each button handing off to a listener the caller sets. getInstance keeps one dialog per
 * Activity. The Facebook, Google and login-success listeners must be set before the matching
 * button, the close image or the back key is used, because each handler calls its listener
 * directly. The Facebook path first reads the saved username and password from the "config"
 * preferences and passes them on as a Guest; the Google path passes nothing. Leaving the dialog by
 * the close image or the back key reports login success and then dismisses it.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.FacebookBundleListener;
import mobi.zendanix.integrate.callback.GoogleBundleListener;
import mobi.zendanix.integrate.callback.LoginSuccessListener;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 选择绑定弹窗
 */
public class AccountChooseDialog extends BaseDialog {

    /** 当前Activity */
    private Activity activity;
    /** Facebook绑定按钮 */
    private Button facebookButton;
    /** Google绑定按钮 */
    private Button googleButton;
    /** 资源工具类 */
    private DrawableLoader resourceHelper;

    /**
     * Shared by getInstance; it holds the Activity last passed in for as long as the field keeps
     * this dialog.
     */
    private static AccountChooseDialog instance;

    /** 用户名 */
    private String username;
    /** 密码 */
    private String password;
    /** 界面宽度 */
    int screenWidth;
    /** 界面高度 */
    int screenHeight;

    /**
     * Called by facebookClickListener with a Guest built from the credentials read at click time.
     */
    private FacebookBundleListener facebookListener;
    /**
     * Called with no arguments by googleClickListener.
     */
    private GoogleBundleListener googleListener;
    /**
     * Called whenever the dialog is left by the close image or the back key.
     */
    private LoginSuccessListener loginSuccessListener;

    /**
     * Attached to the top-left image in initViews. Success is reported before dismiss, so the
     * listener runs while the dialog is still showing.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginSuccessListener.loginSuccess();
            dismiss();
        }
    };

    /**
     * Reloads the stored credentials on every click, so the Guest carries what is saved at that
     * moment rather than when the dialog was built. This handler does not dismiss the dialog.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadSavedAccount();
            facebookListener.onFacebookBundle(new Guest(username, password));
        }
    };

    /**
     * Like the Facebook handler, this one leaves the dialog showing after the callback.
     */
    private View.OnClickListener googleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            googleListener.onGoogleBundle();
        }
    };

    public void setFacebookListener(FacebookBundleListener facebookListener) {
        this.facebookListener = facebookListener;
    }

    public void setGoogleListener(GoogleBundleListener googleListener) {
        this.googleListener = googleListener;
    }

    public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    /**
     * Private, so dialogs come only from getInstance. The Activity serves both as the dialog's
     * context and as the key for the identity check there.
     */
    private AccountChooseDialog(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Later calls with the same Activity return the existing dialog; another Activity, e.g. one
     * made again after the first was destroyed, gets a new dialog bound to it.
     */
    public static AccountChooseDialog getInstance(Activity context) {
        // The comparison is by reference. A new dialog is made only when none exists yet or a
        // different Activity is passed, and listeners set on the old dialog are not carried over
        // to it.
        if (instance == null || instance.activity != context) {
            instance = new AccountChooseDialog(context);
        }
        return instance;
    }

    /**
     * The dialog calls this once, on its first show. initWindow must run before initViews, because
     * the window feature request has to precede setContentView.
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
        // Android requires requestFeature before content is set, which is why initWindow runs
        // ahead of initViews.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // 设置全屏显示
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces whatever flags the window already had, leaving FLAG_FULLSCREEN
        // as the only one.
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
        // The default display's size becomes the root size given to setContentView. For example, a
        // 1080 by 1920 pixel display gives a 1080 by 1920 root.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                screenWidth, screenHeight);
        // 窗体主布局
        RelativeLayout bodyLayout = new RelativeLayout(activity);
        // Alpha 255 is fully opaque, so the Activity behind is hidden even though the window
        // background itself is transparent.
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
        // The card gets fixed height and width from dip2px of 300 and 400, plus dip2px(20) side
        // margins, and is centred in the black root by CENTER_IN_PARENT.
        contentLayoutParams.height = DensityUtil.dip2px(activity, 300);
        contentLayoutParams.width = DensityUtil.dip2px(activity, 400);
        contentLayoutParams.setMargins(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        contentLayout.setLayoutParams(contentLayoutParams);

        // The root is attached before its children are built. Children added afterwards still
        // show, because layout happens when the dialog is drawn.
        setContentView(bodyLayout, layoutParams);
        // 标题布局
        RelativeLayout topLayout = new RelativeLayout(activity);
        topLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLayoutParams.gravity = Gravity.CENTER;
        // The 130 bottom margin is raw pixels, unlike the dip2px height and width below, so this
        // gap changes with screen density.
        topLayoutParams.setMargins(0, 0, 0, 130);
        topLayoutParams.height = DensityUtil.dip2px(activity, 10);
        topLayoutParams.width = DensityUtil.dip2px(activity, 180);
        ImageView closeButton = new ImageView(activity);
        closeButton.setBackground(resourceHelper.loadDrawable("back1.png"));
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.height = DensityUtil.dip2px(activity, 55);
        closeButtonParams.width = DensityUtil.dip2px(activity, 55);
        closeButton.setLayoutParams(closeButtonParams);
        // 标题文字
        TextView gameTitle = new TextView(activity);
        // The title text is looked up by resource name through ResourceUtil rather than by a
        // generated id.
        gameTitle.setText(ResourceUtil.getString(activity, "choose_account_bundle_title"));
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
        gameTitleParams.width = DensityUtil.dip2px(activity,250);
        gameTitle.setLayoutParams(gameTitleParams);

        // 添加View
        topLayout.addView(closeButton);
        topLayout.addView(gameTitle);

        // facebook绑定按钮
        facebookButton = new Button(activity);
        facebookButton.setPadding(3, 3, 3, 3);
        LinearLayout.LayoutParams facebookButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        facebookButtonParams.gravity = Gravity.CENTER;
        facebookButtonParams.height = DensityUtil.dip2px(activity, 40);
        facebookButtonParams.width = DensityUtil.dip2px(activity,300);
        // These margins are raw pixels. The 60 at top and bottom set the space around the Facebook
        // button, which is the only vertical gap between it and the Google button.
        facebookButtonParams.setMargins(30, 60, 30, 60);
        facebookButton.setLayoutParams(facebookButtonParams);
        facebookButton.setBackground(resourceHelper.loadDrawable("SDK1.0_03.png"));
        facebookButton.setText(ResourceUtil.getString(activity, "choose_account_bundle_fb"));
        facebookButton.setTextColor(Color.parseColor("#FFFFFF"));
        facebookButton.setTextSize(16);
        facebookButton.setAllCaps(false);

        // google绑定按钮
        googleButton = new Button(activity);
        googleButton.setPadding(3, 3, 3, 3);
        LinearLayout.LayoutParams googleButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        googleButtonParams.gravity = Gravity.CENTER;
        googleButtonParams.height = DensityUtil.dip2px(activity, 40);
        googleButtonParams.width = DensityUtil.dip2px(activity,300);
        // Only side margins are set here, so the space above this button comes entirely from the
        // Facebook button's bottom margin.
        googleButtonParams.rightMargin = 30;
        googleButtonParams.leftMargin = 30;
        googleButton.setLayoutParams(googleButtonParams);
        googleButton.setBackground(resourceHelper.loadDrawable("SDK1.0_03.png"));
        googleButton.setText(ResourceUtil.getString(activity, "choose_account_bundle_google"));
        googleButton.setTextColor(Color.parseColor("#FFFFFF"));
        googleButton.setTextSize(16);
        googleButton.setAllCaps(false);
        // 添加View
        contentLayout.addView(topLayout);
        contentLayout.addView(facebookButton);
        contentLayout.addView(googleButton);
        bodyLayout.addView(contentLayout);
        // Click handlers are attached only after every view exists.
        closeButton.setOnClickListener(closeClickListener);
        facebookButton.setOnClickListener(facebookClickListener);
        googleButton.setOnClickListener(googleClickListener);
    }

    /**
     * Replaces the default cancel on back: success is reported and the dialog is dismissed,
     * exactly as with the close image.
     */
    @Override
    public void onBackPressed() {
        loginSuccessListener.loginSuccess();
        dismiss();
    }

    /** 读取本地保存的账号和密码 */
    public void loadSavedAccount() {
        // Reads the private "config" preferences of the Activity.
        SharedPreferences prefs = activity
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        // When the key is absent, the value comes back as "", so the Facebook handler can still
        // build a Guest with nothing saved.
        username = prefs.getString("UN", "").toString();
        password = prefs.getString("PW", "").toString();
    }
}
