/*
 * Builds a sign-up dialog entirely in code, prefilled with a random account starting with "G" and
 * a random password, and hands the user's choice to listener objects the host sets beforehand.
 * onCreateView assembles the view tree and wires click listeners. Those listeners route to
 * submitSignUp, submitGuestLogin, googleLogin and facebookLogin, which report to the matching
 * SignUpListener, GuestLoginListener, GoogleLoginListener or FacebookLoginListener and do nothing
 * when that listener is unset. The guest and Facebook paths first read a saved username and
 * password from the "config" preferences into shared fields. getInstance keeps one static dialog
 * with the first context and any listeners set on it, and a copy the system recreates dismisses
 * itself in onCreate.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.DialogCallback;
import mobi.zendanix.integrate.callback.FacebookLoginListener;
import mobi.zendanix.integrate.callback.GoogleLoginListener;
import mobi.zendanix.integrate.callback.GuestLoginListener;
import mobi.zendanix.integrate.callback.SignUpListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;

/**
 * Password visibility is kept in three places, passwordVisibility, the input type of passwordField
 * and the background of passwordToggle, and every path that changes one of them changes all three
 * so they stay in step.
 */
public class NewUserSignUpDialog111 extends DialogFragment
{
    /**
     * Supplies strings, drawables, preferences and the DialogLauncher calls; it comes from
     * getInstance, or from the activity's application context in a restored copy.
     */
    private Context context;
    private FacebookLoginListener facebookListener;
    private GoogleLoginListener googleListener;
    private GuestLoginListener guestListener;
    private SignUpListener signUpListener;
    /**
     * Set once by getInstance and never cleared in this class, so it outlives dismissal and every
     * later getInstance call returns the same object, listeners and context.
     */
    protected static NewUserSignUpDialog111 instance;
    /**
     * Created anew in each onCreateView; the toggle and reset listeners also load icons through
     * it, so they rely on the view having been built first.
     */
    DrawableLoader resourceLoader ;
    EditText accountInput ;
    Button resetButton ;
    Button registerButton;
    /**
     * Filled only by loadSavedCredentials, so it stays null until the first guest or Facebook
     * action reads the preferences.
     */
    String savedUsername;
    String savedPassword;
    private View.OnClickListener facebookClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	Log.e("clickListenerFaceBook", "clickListenerFaceBook");
            // Mode 1 always sends an empty Guest, whatever is saved; see facebookLogin for the
            // other mode.
            NewUserSignUpDialog111.this.facebookLogin(1);
        }
    };
    private View.OnClickListener googleClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            NewUserSignUpDialog111.this.googleLogin();
        }
    };
    private View.OnClickListener guestHintClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Guest login goes through a confirmation dialog first, and only its onGuestLogin
            // callback below goes on to submitGuestLogin.
            GuestLoginTipsDialog confirmDialog = GuestLoginTipsDialog.getInstance(NewUserSignUpDialog111.this.getActivity());
            confirmDialog.setCallback(NewUserSignUpDialog111.this.dialogCallback);
            confirmDialog.show();
        }
    };
    DialogCallback dialogCallback = new DialogCallback() {
		
		@Override
		public void onRegister() {
			// Choosing to register only closes the tips dialog, leaving the user on this sign-up
			// form with its fields unchanged.
			GuestLoginTipsDialog.getInstance(NewUserSignUpDialog111.this.getActivity()).dismiss();
			
		}
		
		@Override
		public void onGuestLogin() {
			GuestLoginTipsDialog.getInstance(NewUserSignUpDialog111.this.getActivity()).dismiss();
			// The tips dialog is closed before the guest request, and the request reads the saved
			// credentials rather than anything typed in this form.
			NewUserSignUpDialog111.this.submitGuestLogin();
			
		}
	};
    int unusedCount = 0;
    private View.OnClickListener agreementClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // This dialog is dismissed before the agreement dialog opens, and the game version
            // from DefaultGameMethod is passed on to DialogLauncher.
            NewUserSignUpDialog111.this.dismiss();
            DialogLauncher.showUserAgreementDialog(NewUserSignUpDialog111.this.getFragmentManager(), NewUserSignUpDialog111.this.context, 
              DefaultGameMethod.getInstance().getVersion());
        }
    };
    int dialogWidth;
    int dialogHeight;
    ImageView avatarView;
    /**
     * 1 means the password shows as plain text and 0 means masked; it starts at 1 to match the
     * visible input type onCreateView gives passwordField.
     */
    int passwordVisibility = 1;
    ImageView passwordToggle;
    private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {
				// The else-if matters: with two plain ifs, a tap at 0 would set the flag to 1 and
				// then at once fall into the second branch and set it back to 0. Traced from the
				// start state, the first tap finds 1, masks the text and stores 0; the second
				// finds 0, shows it and stores 1.
				if (passwordVisibility == 0){
					//显示明文密码
						//更新样式
					passwordToggle.setBackground(resourceLoader.loadDrawable("xianshi1.png"));
						//更新输入屏蔽
						passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						//更新标志状态
						passwordVisibility = 1;
					}
					
				else if (passwordVisibility == 1){
					//隐藏密码
						//更新样式
					passwordToggle.setBackground(resourceLoader.loadDrawable("xianshi.png"));
						//更新输入屏蔽
						passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
						//更新标志状态
						passwordVisibility = 0;
					}
		}
	};
    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            NewUserSignUpDialog111.this.dismiss();
            // Same pattern as the agreement link: close this dialog, then open the login dialog
            // with the current game version.
            DialogLauncher.showLoginDialog(NewUserSignUpDialog111.this.getFragmentManager(), NewUserSignUpDialog111.this.context, DefaultGameMethod.getInstance().getVersion());
        }
    };
    private View.OnClickListener randomPasswordListener = new View.OnClickListener()
    {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onClick(View v)
        {
            // Two separate generateRandomPassword calls, so the account is "G" plus one value and
            // the password is another. The password is then forced visible and the flag set to 1,
            // so the next toggle tap masks it whatever state it was in before.
            String password = NewUserSignUpDialog111.generateRandomPassword();
            NewUserSignUpDialog111.this.accountField.setText("G"+NewUserSignUpDialog111.generateRandomPassword());
            NewUserSignUpDialog111.this.passwordField.setText(password);
            //密码可见设置为明文
            NewUserSignUpDialog111.this.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //设置眼睛图标
            passwordToggle.setBackground(resourceLoader.loadDrawable("xianshi1.png"));
            passwordVisibility = 1;
        }
    };

    /**
     * Both fields are created in onCreateView; signUpClickListener and submitSignUp read their
     * text, so they only work once the view exists.
     */
    EditText accountField;
    EditText passwordField;

    private View.OnClickListener signUpClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The account is checked first, so when both fields are empty the code is 1 and only
            // the account error is reported. The check is an exact match with "", so a field
            // holding only a space passes as filled and reaches submitSignUp with code 0.
            if (accountField.getEditableText().toString().equals("")) //判断用户名不为空
                NewUserSignUpDialog111.this.submitSignUp(1);
            else if (passwordField.getEditableText().toString().equals("")) //判断密码不为空
                NewUserSignUpDialog111.this.submitSignUp(2);
            else
                NewUserSignUpDialog111.this.submitSignUp(0);
        }
    };

    /**
     * Used by the system when it restores a saved activity; onCreate closes that copy.
     */
    public NewUserSignUpDialog111()
    {
    }

    /**
     * Only getInstance calls this, so the context kept here lasts as long as the shared instance.
     */
    private NewUserSignUpDialog111(Context context)
    {
        this.context = context;
    }

    /**
     * Eight characters from RandomUtil, for the password; another value with a "G" prefix fills
     * the account, e.g. "Gab12cd34".
     */
    public static String generateRandomPassword()
    {
        return RandomUtil.randomString(8);
    }

    /**
     * The first call creates and caches the dialog; later calls return the cached object and their
     * context argument is ignored.
     */
    public static NewUserSignUpDialog111 getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NewUserSignUpDialog111(context);
            return instance;
        }
        return instance;
    }

    /**
     * Forwards the tap with no data from the form; with no Google listener set the tap does
     * nothing.
     */
    public void googleLogin()
    {
        if (this.googleListener != null)
            this.googleListener.onGoogleLogin();
    }

    /**
     * Reads the private "config" preferences; an absent "UN" or "PW" key yields "", and callers
     * treat both being "" as no saved guest.
     */
    public void loadSavedCredentials()
    {
        SharedPreferences prefs = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
        this.savedUsername = prefs.getString("UN", "").toString();
        this.savedPassword = prefs.getString("PW", "").toString();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	
    	
    	// Every loadDrawable call below goes through this loader, which is built from the stored
    	// context rather than from the activity.
    	resourceLoader = new DrawableLoader(context);
    	

    	//对话框的宽度和高度
    	dialogWidth =DialogActivity.dialogWidth;
    	dialogHeight =DialogActivity.dialogHeight;
    	
    	// The prefilled account and password come from separate random values, so the password
    	// cannot be read off the account.
    	String initialPassword = generateRandomPassword();
    	
    //  最外面的布局样式..
    	RelativeLayout out = new RelativeLayout(getActivity());
    	// Alpha 255 keeps the black background of the root fully opaque.
    	out.setBackgroundColor(Color.parseColor("#000000"));
    	out.getBackground().setAlpha(255);
    	// here and in the params below, explicit dp heights and widths set afterwards override these sizes
    	FrameLayout.LayoutParams outparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	outparams.gravity = Gravity.CENTER;
    	out.setLayoutParams(outparams);
    	
    	
    	
	//对话框主体布局
    	LinearLayout gameLayout = new LinearLayout(getActivity());
    	// The card holding all content: 400 by 300 dp, centred in the root, with its children
    	// stacked top to bottom as the title row and then the form.
    	gameLayout.setBackground(resourceLoader.loadDrawable("bg.png"));
    	gameLayout.setOrientation(LinearLayout.VERTICAL);
    	gameLayout.setPadding(0, 0, 0, 0);
    	RelativeLayout.LayoutParams gameparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	gameparams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	gameparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	gameparams.height =DensityUtil.dip2px(getActivity(), 300);
    	gameparams.width = DensityUtil.dip2px(getActivity(), 400);
    	gameparams.setMargins( DensityUtil.dip2px(getActivity(), 20), 0,  DensityUtil.dip2px(getActivity(), 20), 0);
    	gameLayout.setLayoutParams(gameparams);
    	
 //标题栏布局：返回按钮、标题
    	RelativeLayout titlelayout = new RelativeLayout(getActivity());
    	titlelayout.setPadding(0, 0, 0, 0);
    	LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	titlelayoutparams.gravity=Gravity.CENTER;
    	// setMargins takes pixels, so this 130 and the other plain numbers given as margins in
    	// this method, such as 20, 10, 25, 15 and 60, are raw pixels, unlike the dp sizes passed
    	// through DensityUtil. Their visible size therefore changes with screen density while the
    	// dp sizes do not.
    	titlelayoutparams.setMargins(0, 0, 0, 130);
    	
    	titlelayoutparams.height = DensityUtil.dip2px(getActivity(), 10);
    	titlelayoutparams.width = DensityUtil.dip2px(getActivity(), 180);
    	
    	
   	
    	
    	//返回按钮
    	final ImageView backlogo = new ImageView(getActivity());
    	backlogo.setBackground(resourceLoader.loadDrawable("back1.png"));
    	RelativeLayout.LayoutParams backlogoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	backlogoparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	backlogoparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	// The back image is a 55 dp square pinned to the top left of the title row.
    	backlogoparams.height =DensityUtil.dip2px(getActivity(), 55);
    	backlogoparams.width = DensityUtil.dip2px(getActivity(), 55);
    	backlogo.setLayoutParams(backlogoparams);
    	
    	//标题文字
    	final TextView text = new TextView(getActivity());
    	// The title text comes from the "user_sign_up" string resource; setTextSize with a bare
    	// number uses sp units.
    	text.setText(ResourceUtil.getString(context, "user_sign_up"));
    	text.setGravity(Gravity.CENTER);				//文字居中
    	text.setTextColor(Color.parseColor("#ee934d"));	//文字颜色
    	text.setTextSize(25);
    	RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	textparams.setMargins(0, 20, 0, 10);
    	textparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	textparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	textparams.height =DensityUtil.dip2px(getActivity(), 40);
    	textparams.width = DensityUtil.dip2px(getActivity(), 250);
    	text.setLayoutParams(textparams);
    	
    	
    	
    	//logo
    	ImageView titlelogo = new ImageView(getActivity());
    	titlelogo.setBackground(resourceLoader.loadDrawable("910app_1.png"));
    	RelativeLayout.LayoutParams titlelogoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	titlelogoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	titlelogoparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	titlelogoparams.height =DensityUtil.dip2px(getActivity(), 35);
    	titlelogoparams.width = DensityUtil.dip2px(getActivity(), 180);
    	titlelogo.setLayoutParams(titlelogoparams);
    	
    	//设置logo
    	ImageView setlogo = new ImageView(getActivity());
    	setlogo.setBackground(resourceLoader.loadDrawable("setting.png"));
    	RelativeLayout.LayoutParams setlogoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	setlogoparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	setlogoparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	setlogoparams.height =DensityUtil.dip2px(getActivity(), 25);
    	setlogoparams.width = DensityUtil.dip2px(getActivity(), 25);
    	setlogo.setLayoutParams(setlogoparams);
    	
    	
    	// Only the back image and the title are added to the title row.
    	titlelayout.addView(backlogo);
    	titlelayout.addView(text);
    	
    	
    	
  //填写界面
    	
    	LinearLayout formLayout = new LinearLayout(getActivity());
    	formLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	LinearLayout.LayoutParams formLayoutparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	formLayoutparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
    	formLayoutparams.height =DensityUtil.dip2px(getActivity(), 10);
    	formLayoutparams.width = DensityUtil.dip2px(getActivity(), 200);
    	
    	//用户填写布局
    	this.accountField = new EditText(getActivity());
    	this.accountField.setPadding(10, 6, 10, 6);
    	this.accountField.setHint(ResourceUtil.getString(context, "new_login_account"));
    	// Prefilled with "G" plus one random value; the same text comes back each time the reset
    	// button is tapped.
    	this.accountField.setText("G"+generateRandomPassword());
    	this.accountField.setTextSize(16);
    	Drawable accountIcon = resourceLoader.loadDrawable("user1.png");
    	// setCompoundDrawables draws the icon with whatever bounds it already has, unlike the
    	// WithIntrinsicBounds variant, so the bounds are set here to about 30 dp square; with no
    	// bounds set the icon would not appear.
    	accountIcon.setBounds(1 , 1, 
    			DensityUtil.dip2px(getActivity(), 30), 
    			DensityUtil.dip2px(getActivity(), 30));
    	this.accountField.setCompoundDrawables(accountIcon,null,null,null);
    	this.accountField.setBackground(resourceLoader.loadDrawable("line.png"));
    	
    	LinearLayout.LayoutParams accountFieldparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	accountFieldparams.setMargins(0, 10, 0, 25);
    	accountFieldparams.gravity =Gravity.CENTER;
    	accountFieldparams.weight = 1;
    	accountFieldparams.height =DensityUtil.dip2px(getActivity(), 40);
    	accountFieldparams.width = DensityUtil.dip2px(getActivity(), 300);
    	this.accountField.setLayoutParams(accountFieldparams);
    	
    	
    	//密码填写 EditText  ImageView 联合布局，联合布局= RelativeLayout
    	
    	RelativeLayout passwordline = new RelativeLayout(getActivity());
    	passwordline.setPadding(0, 0, 0, 0);
    	LinearLayout.LayoutParams passwordlineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	passwordlineparams.setMargins(0, 10,  0, 10);
    	passwordlineparams.gravity =Gravity.CENTER;
    	passwordlineparams.height =DensityUtil.dip2px(getActivity(), 40);
    	passwordlineparams.width = DensityUtil.dip2px(getActivity(), 300);
    	passwordline.setLayoutParams(passwordlineparams);
    	
    	//密码填写
    	this.passwordField = new EditText(getActivity());
    	this.passwordField.setPadding(10, 6, 10, 6);
    	//明文显示密码
    	this.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    	this.passwordField.setHint(ResourceUtil.getString(context, "new_login_password"));
    	//密码填写字体大小
    	this.passwordField.setTextSize(16);
    	// The value generated at the top of this method; the account field got its own separate
    	// value.
    	this.passwordField.setText(initialPassword);
    	
    	Drawable passwordIcon = resourceLoader.loadDrawable("lock.png");
    	passwordIcon.setBounds(1 , 1, 
    			DensityUtil.dip2px(getActivity(), 30), 
    			DensityUtil.dip2px(getActivity(), 30));
    	this.passwordField.setCompoundDrawables(passwordIcon,null,null,null);
    	this.passwordField.setBackground(resourceLoader.loadDrawable("line.png"));
    	
    	RelativeLayout.LayoutParams passwordFieldparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	passwordFieldparams.setMargins(0, 0, 0, 0);
    	passwordFieldparams.height =DensityUtil.dip2px(getActivity(), 40);
    	passwordFieldparams.width = DensityUtil.dip2px(getActivity(), 300);
    	this.passwordField.setLayoutParams(passwordFieldparams);
    	
    	//显示密码
    	this.passwordToggle = new ImageView(getActivity());
    	passwordToggle.setBackground(resourceLoader.loadDrawable("xianshi1.png"));
    	RelativeLayout.LayoutParams passwordToggleparams = new RelativeLayout.LayoutParams
    			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	passwordToggleparams.setMargins(0, 0, 15, 0);
    	// The toggle is aligned right and centred vertically over the field, 15 px in from the
    	// right edge.
    	passwordToggleparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	passwordToggleparams.addRule(RelativeLayout.CENTER_VERTICAL);
    	passwordToggleparams.height = DensityUtil.dip2px(getActivity(), 30);
    	passwordToggleparams.width =  DensityUtil.dip2px(getActivity(), 30);
    	this.passwordToggle.setLayoutParams(passwordToggleparams);
    	
    	
    	//把密码填写框和密码可见开关添加写到密码联合布局中
    	passwordline.addView(this.passwordField);
    	passwordline.addView(this.passwordToggle);
    	
    	
    	//重置，注册按钮 
    	
    	LinearLayout buttonRow = new LinearLayout(getActivity());
    	// The two buttons share this row; with weight 1 each, they split whatever width is left
    	// after their 130 dp sizes and the reset button's right margin.
    	LinearLayout.LayoutParams buttonRowparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    	buttonRowparams.setMargins(0, DensityUtil.dip2px(getActivity(), 14),
    			0, DensityUtil.dip2px(getActivity(), 10));
    	buttonRowparams.gravity =Gravity.CENTER;
    	buttonRowparams.height =DensityUtil.dip2px(getActivity(), 40);
    	buttonRowparams.width = DensityUtil.dip2px(getActivity(), 300);
    	buttonRow.setLayoutParams(buttonRowparams);
    	
    	this.resetButton = new Button(getActivity());
    	resetButton.setPadding(3, 3, 3, 3);
    	resetButton.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams resetButtonparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	resetButtonparams.height =DensityUtil.dip2px(getActivity(), 40);
    	resetButtonparams.width = DensityUtil.dip2px(getActivity(), 130);
    	resetButtonparams.rightMargin =60;
    	resetButtonparams.weight=1;
    	resetButton.setLayoutParams(resetButtonparams);
    	
    	// Despite its "reset" label, this button is wired to randomPasswordListener further down,
    	// so a tap fills in new random values rather than clearing the fields.
    	resetButton.setBackground(resourceLoader.loadDrawable("bottom1.png"));
    	resetButton.setText(ResourceUtil.getString(context, "reset"));
    	resetButton.setTextColor(Color.parseColor("#FFFFFF"));
    	resetButton.setTextSize(20);
    	resetButton.setAllCaps(false);
    	
    	
    	this.registerButton = new Button(getActivity());
    	this.registerButton.setPadding(3, 3, 3, 3);
    	this.registerButton.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams registerButtonparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	registerButtonparams.height =DensityUtil.dip2px(getActivity(), 40);
    	registerButtonparams.width = DensityUtil.dip2px(getActivity(), 130);
    	registerButtonparams.weight=1;
    	this.registerButton.setLayoutParams(registerButtonparams);
    	
    	this.registerButton.setBackground(resourceLoader.loadDrawable("bottom2.png"));
    	this.registerButton.setText(ResourceUtil.getString(context, "register"));
    	this.registerButton.setTextColor(Color.parseColor("#FFFFFF"));
    	this.registerButton.setTextSize(20);
    	this.registerButton.setAllCaps(false);
    	
    	
    	buttonRow.addView(this.resetButton);
    	buttonRow.addView(this.registerButton);
    	
    	
    	
    	
    	//同意用户协议样式
    	
    	LinearLayout agreementRow = new LinearLayout(getActivity());
    	// Of the two texts in this row, only the second, the agreement link, gets a click
    	// listener.
    	agreementRow.setOrientation(LinearLayout.HORIZONTAL);
    	agreementRow.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams agreementRowparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 30));
    	agreementRow.setLayoutParams(agreementRowparams);
    	
    	
    	
    	//同意用户协议  字样
    	final TextView agreeUserAgreementText = new TextView(getActivity());
    	agreeUserAgreementText.setText(ResourceUtil.getString(context,"agree_user_agreement"));
    	agreeUserAgreementText.setTextColor(Color.parseColor("#0F0816"));	//文字颜色
    	agreeUserAgreementText.setTextSize(12);
    	LinearLayout.LayoutParams agreeUserAgreementTextparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	agreeUserAgreementTextparams.rightMargin= DensityUtil.dip2px(getActivity(), 6);
    	agreeUserAgreementText.setLayoutParams(agreeUserAgreementTextparams);
    	
    	//《用户协议》字样
    	final TextView userAgreementText = new TextView(getActivity());
    	userAgreementText.setText(ResourceUtil.getString(context,"user_agreement"));
    	userAgreementText.setTextColor(Color.parseColor("#278de1"));	//文字颜色
    	userAgreementText.setTextSize(12);
    	// setFlags replaces the paint's whole flag set with the underline flag instead of adding
    	// it to the flags already there.
    	userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    	LinearLayout.LayoutParams userAgreementTextparams = new LinearLayout.LayoutParams
    			(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	userAgreementText.setLayoutParams(userAgreementTextparams);
    	
    	agreementRow.addView(agreeUserAgreementText);
    	agreementRow.addView(userAgreementText);
    	
   //第三方登录、游客登录
    	
    	LinearLayout thirdPartyRow = new LinearLayout(getActivity());
    	// A 300 by 45 dp row: the Facebook and Google buttons are 45 dp squares, and the guest
    	// text takes the remaining width through weight 1, with its text aligned to the right.
    	thirdPartyRow.setOrientation(LinearLayout.HORIZONTAL);
    	
    	LinearLayout.LayoutParams thirdPartyRowparams = new LinearLayout.LayoutParams
    			(DensityUtil.dip2px(getActivity(), 300), 
    			 DensityUtil.dip2px(getActivity(), 45));
    	thirdPartyRowparams.gravity=Gravity.CENTER;
    	thirdPartyRow.setLayoutParams(thirdPartyRowparams);
    	

    	
    	//facebook按钮
    	Button facebooklogin = new Button(getActivity());
    	LinearLayout.LayoutParams facebookloginparams = new LinearLayout.LayoutParams
    			(DensityUtil.dip2px(getActivity(), 45),  DensityUtil.dip2px(getActivity(), 45));
    	
    	facebookloginparams.gravity=Gravity.CENTER;
    	facebooklogin.setLayoutParams(facebookloginparams);
    	facebooklogin.setBackground(resourceLoader.loadDrawable("facebook_new.png"));
    	
    	//Google按钮
    	Button googlelogin = new Button(getActivity());
    	LinearLayout.LayoutParams googleloginparams = new LinearLayout.LayoutParams
    			(DensityUtil.dip2px(getActivity(), 45),  DensityUtil.dip2px(getActivity(), 45));
    	googleloginparams.gravity=Gravity.CENTER;
    	googlelogin.setLayoutParams(googleloginparams);
    	googlelogin.setBackground(resourceLoader.loadDrawable("google_new.png"));
    	googlelogin.setTextColor(Color.parseColor("#F8F8F8"));	//文字颜色
    	
    	//游客登  按钮
    	TextView guestlogin = new TextView(getActivity());
    	LinearLayout.LayoutParams guestloginparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	guestloginparams.weight =1;
    	guestlogin.setGravity(Gravity.RIGHT|Gravity.CENTER);	//文字靠右居中
    	guestlogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    	guestlogin.setLayoutParams(guestloginparams);
    	guestlogin.setTextColor(Color.parseColor("#7B7B7B"));	//文字颜色
    	guestlogin.setText(ResourceUtil.getString(context,"guest_login"));
    	guestlogin.setTextSize(13);
    	
    	thirdPartyRow.addView(facebooklogin);
    	thirdPartyRow.addView(googlelogin);
    	thirdPartyRow.addView(guestlogin);
    	
    	

    	//用户填写界面
    	formLayout.addView(this.accountField);
    	formLayout.addView(passwordline);
    	formLayout.addView(buttonRow);
    	formLayout.addView(agreementRow);
    	formLayout.addView(thirdPartyRow);
    	
    	gameLayout.addView(titlelayout);
    	gameLayout.addView(formLayout);
    	
    	out.addView(gameLayout);
    	
      //添加事件
      backlogo.setOnClickListener(this.backClickListener);
      resetButton.setOnClickListener(this.randomPasswordListener);
      registerButton.setOnClickListener(this.signUpClickListener);
      userAgreementText.setOnClickListener(this.agreementClickListener);
      passwordToggle.setOnClickListener(this.passwordToggleListener);
      
      // Typed characters in the account field are limited to those in the "restrictions" string,
      // which is read again through ResourceUtil each time the listener asks for it. The field
      // also takes the input type this listener reports.
      this.accountField.setKeyListener(new DigitsKeyListener() { 
          @Override 
          public int getInputType() { 
              return InputType.TYPE_TEXT_VARIATION_PASSWORD; 
          } 
		@Override
		protected char[] getAcceptedChars() {
			return ResourceUtil.getString(context, "restrictions").toCharArray();
		} 
      }); 
      
      facebooklogin.setOnClickListener(this.facebookClickListener);
      googlelogin.setOnClickListener(this.googleClickListener);
      guestlogin.setOnClickListener(this.guestHintClickListener);
      
    	return out;
    }

    /**
     * All four setters act on whichever instance they are called on, normally the shared one from
     * getInstance; a listener left null turns the matching action into a silent no-op.
     */
    public void setFacebookListener(FacebookLoginListener facebookListener)
    {
        this.facebookListener = facebookListener;
    }

    public void setGoogleListener(GoogleLoginListener googleListener)
    {
        this.googleListener = googleListener;
    }

    public void setGuestListener(GuestLoginListener guestListener)
    {
        this.guestListener = guestListener;
    }

    public void setSignUpListener(SignUpListener signUpListener)
    {
        this.signUpListener = signUpListener;
    }


	/**
	 * The listener check comes first, so the preferences are not read when no guest listener is
	 * set. Only when both saved values are "" does it ask for a new guest sign-up; otherwise the
	 * pair is sent as is. For example, "UN" holding "abc" with no "PW" sends Guest("abc", "").
	 */
	public void submitGuestLogin()
    {
        if (this.guestListener == null)
            return;
        loadSavedCredentials();
        if ((this.savedUsername.equals("")) && (this.savedPassword.equals("")))
        {
            this.guestListener.onGuestSignUp();
            return;
        }
        this.guestListener.onGuestLogin(new Guest(this.savedUsername, this.savedPassword));
    }

    /**
     * Code 0 sends the current text of both fields, untrimmed, as a Member; codes 1 and 2 send the
     * matching error string from resources; any other code does nothing.
     */
    public void submitSignUp(int code)
    {
        if (this.signUpListener == null)
            return;
        if (code == 0)
        {
            this.signUpListener.onNewUserSignUp(new Member(this.accountField.getEditableText().toString(), this.passwordField.getEditableText().toString()));
        }
        else if (code == 1)
        {
            this.signUpListener.onWrongSend(ResourceUtil.getString(this.context, "account_unable_blank"));
        }
        else if (code == 2)
        {
            this.signUpListener.onWrongSend(ResourceUtil.getString(this.context, "password_unable_blank"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs first, so getActivity is available for the restored-copy branch
        // below.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // a copy the system restored, without the shared dialog's listeners: it closes, and
            // the game opens the shared dialog again when it needs it
            this.context = getActivity().getApplicationContext();
            dismiss();
        }
        // only the views built in onCreateView are drawn, over a translucent theme with no title bar
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart()
    {
        // Runs each time the dialog is started, so these window settings are applied again after
        // every restart.
        super.onStart();
        
        //该dialog不会因为点击dialog框外部而取消
    	this.getDialog().setCanceledOnTouchOutside(false);
    	
  
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The existing window attributes are read, changed and written back with setAttributes;
        // changing the object alone would not update the window.
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // FLAG_DIM_BEHIND is what the dim amount needs; this assignment replaces every flag already
        // in the window attributes instead of adding to them.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Half-strength dimming behind the dialog, which needs the FLAG_DIM_BEHIND flag set just
        // above.
        params.dimAmount = 0.5F;
        this.getDialog().getWindow().setAttributes(params);
        // setCancelable(false) also blocks the back key, so together with the outside-touch
        // setting above, the dialog closes only through dismiss calls from its own listeners or
        // from the host.
        getDialog().setCancelable(false);
    }

   
    /**
     * The preferences are read before the listener check, so the saved fields are filled even when
     * no Facebook listener is set. Mode 1 sends an empty Guest; mode 2 sends the saved pair, or
     * onWrongSend(1) when both values are ""; any other mode does nothing. For example, mode 2
     * with "UN" empty and "PW" holding "x" sends Guest("", "x").
     */
    public void facebookLogin(int mode)
    {
        loadSavedCredentials();
        if (this.facebookListener == null)
            return;
        if (mode == 1)
        {
            this.facebookListener.onFacebookLogin(new Guest("", ""));
            return;
        }
        if (mode == 2)
        {
            if ((this.savedUsername.equals("")) && (this.savedPassword.equals(""))){
                this.facebookListener.onWrongSend(1);
            }else{
            	
            	this.facebookListener.onFacebookLogin( new Guest(this.savedUsername, this.savedPassword));
            }
            
        }
    }

    
}
