/*
 * Shows a full-screen dialog that proposes a generated username and password for binding, lets the
 * user edit them, and passes the result to zendanixLoginListener. onCreate builds the window and
 * views, then fills both fields with separate random strings. A tap on the bind button checks the
 * fields and calls submitBind with a code: 0 sends a Member holding the text, while 1 and 2 report
 * a blank username or a blank password through onWrongSend. The close image and the back key pass
 * userInfo to loginListener and dismiss, so setLoginListener must be called before either is used.
 * getInstance keeps one dialog per Activity.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.ZendanixLoginListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 绑定弹窗
 */
public class BindAccountDialog extends BaseDialog {
    /** 当前Activity */
    private Activity activity;
    /**
     * Shared by getInstance; it holds the Activity last passed in for as long as the field keeps
     * this dialog.
     */
    public static BindAccountDialog instance;
    /**
     * Receives userInfo when the user leaves without binding, through the close image or the back
     * key.
     */
    private GameSDKLoginListener loginListener;
    /** 用户名输入框 */
    private EditText usernameField;
    /** 密码输入框 */
    private EditText passwordField;
    /** 绑定按钮 */
    private Button bindButton;
    /** 资源工具类 */
    private DrawableLoader resourceHelper;
    /**
     * Receives either the bind request or a blank-field message from submitBind. When it is null,
     * the bind button has no effect.
     */
    private ZendanixLoginListener zendanixLoginListener;
    /**
     * Passed unchanged to loginListener on close. It stays null unless setUserInfo was called
     * first.
     */
    private UserInfo userInfo;
    /** 界面宽度 */
    int screenWidth;
    /** 界面高度 */
    int screenHeight;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginListener.onLoginSuccess(userInfo);
            dismiss();
        }
    };

    /**
     * The username is checked first, so with both fields empty only code 1 is sent. The check is
     * an exact match against "", so text made only of spaces counts as filled.
     */
    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(usernameField.getEditableText().toString().equals("")){
                submitBind(1);
            }else if(passwordField.getEditableText().toString().equals("")){
                submitBind(2);
            }else {
                submitBind(0);
            }
        }
    };

    public void setZendanixLoginListener(ZendanixLoginListener zendanixLoginListener) {
        this.zendanixLoginListener = zendanixLoginListener;
    }

    public void setLoginListener(GameSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Private, so dialogs come only from getInstance, which compares the Activity kept here.
     */
    private BindAccountDialog(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Later calls with the same Activity return the existing dialog; another Activity, e.g. one
     * made again after the first was destroyed, gets a new dialog bound to it.
     */
    public static BindAccountDialog getInstance(Activity context) {
        // The comparison is by reference. A new dialog, with no listeners or userInfo set,
        // replaces the old one whenever a different Activity is passed.
        if (instance == null || instance.activity != context) {
            instance = new BindAccountDialog(context);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
        // The fields are filled only after initViews has created them. The dialog runs onCreate
        // once, so showing the same dialog again keeps whatever text the fields last held.
        String randomPassword = generateRandomName();
        // Username and password come from two generated strings, so the password cannot be read
        // off the username; the username adds a leading "G".
        usernameField.setText("G" + generateRandomName());
        passwordField.setText(randomPassword);
    }

    /** 初始化窗体参数 */
    private void initWindow() {
        Window window = getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Must precede setContentView in initViews, or Android rejects the request.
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
        generateRandomName();
        // The display size becomes the root size passed to setContentView. For example, a 720 by
        // 1280 display gives a 720 by 1280 root.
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
        // The 130 here is raw pixels, while the height and width below go through dip2px.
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
        gameTitle.setText(ResourceUtil.getString(activity, "mg_bundle_title"));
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
        LinearLayout inputLayout = new LinearLayout(activity);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams inputIntroLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputIntroLayoutParams.gravity = Gravity.CENTER;
        inputIntroLayoutParams.height = DensityUtil.dip2px(activity, 10);
        inputIntroLayoutParams.width = DensityUtil.dip2px(activity, 200);
        // 用户名输入框
        usernameField = new EditText(activity);
        usernameField.setPadding(10, 6, 10, 6);
        usernameField.setHint(ResourceUtil.getString(activity, "mg_bundle_username"));
        usernameField.setTextSize(16);
        Drawable usernameDrawable = resourceHelper.loadDrawable("user1.png");
        // setCompoundDrawables draws nothing unless bounds are set, so the icon gets a square from
        // pixel 1 to dip2px(30) on each axis. The password icon below repeats this.
        usernameDrawable.setBounds(1, 1, DensityUtil.dip2px(activity, 30),
                DensityUtil.dip2px(activity, 30));
        usernameField.setCompoundDrawables(usernameDrawable, null, null, null);
        usernameField.setBackground(resourceHelper.loadDrawable("line.png"));
        LinearLayout.LayoutParams usernameFieldParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        usernameFieldParams.setMargins(0, 10, 0, 25);
        usernameFieldParams.gravity = Gravity.CENTER;
        // A weight of 1 lets the field share any extra height in the vertical inputLayout
        // alongside its fixed 40 dp height.
        usernameFieldParams.weight = 1.0f;
        usernameFieldParams.height = DensityUtil.dip2px(activity, 40);
        usernameFieldParams.width = DensityUtil.dip2px(activity,300);
        usernameField.setLayoutParams(usernameFieldParams);

        // 密码输入框
        passwordField = new EditText(activity);
        passwordField.setPadding(10, 6, 10, 6);
        passwordField.setHint(ResourceUtil.getString(activity, "mg_bundle_password"));
        // Combining the text class with the password variation makes the field show masked
        // characters.
        passwordField.setInputType(EditorInfo.TYPE_CLASS_TEXT |
                EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTextSize(16);
        Drawable passwordDrawable = resourceHelper.loadDrawable("lock.png");
        passwordDrawable.setBounds(1, 1, DensityUtil.dip2px(activity, 30),
                DensityUtil.dip2px(activity, 30));
        passwordField.setCompoundDrawables(passwordDrawable, null, null, null);
        passwordField.setBackground(resourceHelper.loadDrawable("line.png"));
        LinearLayout.LayoutParams passwordFieldParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        passwordFieldParams.setMargins(0, 10, 0, 25);
        passwordFieldParams.gravity = Gravity.CENTER;
        passwordFieldParams.weight = 1.0f;
        passwordFieldParams.height = DensityUtil.dip2px(activity, 40);
        passwordFieldParams.width = DensityUtil.dip2px(activity,300);
        passwordField.setLayoutParams(usernameFieldParams);

        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These margins go through dip2px, so the gap above and below the button row keeps its dp
        // size across densities.
        bottomLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 14),
                0, DensityUtil.dip2px(activity, 10));
        bottomLayoutParams.gravity = Gravity.CENTER;
        bottomLayoutParams.height = DensityUtil.dip2px(activity, 40);
        bottomLayoutParams.width = DensityUtil.dip2px(activity,300);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // 绑定按钮
        bindButton = new Button(activity);
        bindButton.setPadding(3, 3, 3, 3);
        bindButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bindButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bindButtonParams.height = DensityUtil.dip2px(activity, 40);
        bindButtonParams.width = DensityUtil.dip2px(activity, 130);
        // The raw 60 pixel right margin and the weight of 1 decide where the button sits within
        // the 300 dp horizontal row.
        bindButtonParams.rightMargin = 60;
        bindButtonParams.weight = 1;
        bindButton.setLayoutParams(bindButtonParams);
        bindButton.setBackground(resourceHelper.loadDrawable("bottom2.png"));
        bindButton.setText(ResourceUtil.getString(activity, "mg_bundle_bind_now"));
        bindButton.setTextColor(Color.parseColor("#FFFFFF"));
        bindButton.setTextSize(20);
        bindButton.setAllCaps(false);
        bottomLayout.addView(bindButton);

        // 添加View
        inputLayout.addView(usernameField);
        inputLayout.addView(passwordField);
        inputLayout.addView(bottomLayout);
        contentLayout.addView(topLayout);
        contentLayout.addView(inputLayout);
        bodyLayout.addView(contentLayout);
        closeButton.setOnClickListener(closeClickListener);
        bindButton.setOnClickListener(bindClickListener);
        // 限制用户名可输入的字符
        usernameField.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return ResourceUtil.getString(activity, "restrictions").toCharArray();
            }

            @Override
            public int getInputType() {
                // setKeyListener takes this value as the field's input type, so it decides how the
                // username field is presented to the keyboard.
                return EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    /**
     * Does the same as the close image: userInfo goes to loginListener and the dialog is
     * dismissed.
     */
    @Override
    public void onBackPressed() {
        loginListener.onLoginSuccess(userInfo);
        dismiss();
    }

    /** 0：提交绑定 1：账号为空 2：密码为空 */
    public void submitBind(int value) {
        // Nothing happens when no ZendanixLoginListener is set or when value is outside 0 to 2.
        // Value 0 sends the fields' current text as typed.
        if(zendanixLoginListener != null){
            if (value == 0) {
                // The text is read at click time, so any edits the user makes to the generated
                // values are what the Member carries.
                zendanixLoginListener.onZendanixLogin(
                        new Member(usernameField.getText().toString(), passwordField.getText().toString()));
            }else if (value == 1){
                // The message is a string resource looked up by name. Codes 1 and 2 differ only in
                // which resource is sent.
                zendanixLoginListener.onWrongSend(ResourceUtil.getString(activity, "account_unable_blank"));
            }else if (value == 2){
                zendanixLoginListener.onWrongSend(ResourceUtil.getString(activity, "password_unable_blank"));
            }
        }
    }

    /**
     * Static, so onCreate can call it once for each field; every call asks
     * RandomUtil.randomString(8) for a new string.
     */
    public static String generateRandomName(){
        return RandomUtil.randomString(8);
    }

    /**
     * Must be called before the dialog is closed, or null is passed to loginListener.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
