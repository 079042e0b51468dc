/*
 * Builds a full-screen login dialog entirely in code and routes each tap to a listener interface
 * that the caller supplies through the setters. The account and password fields are prefilled in
 * onStart from the "menber" preferences file. The settings, sign-up and retrieve-password actions
 * write the current field text back to that file before opening their dialog. Guest and Facebook
 * logins read a saved guest pair from the "config" file instead. One shared instance comes from
 * getInstance, which sets the context that onCreateView, the preferences and the resource lookups
 * all need. The remember toggle keeps its state in the static Constants.choose.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.account.Account;
import mobi.zendanix.integrate.adapter.AccountAdapter;
import mobi.zendanix.integrate.callback.DialogCallback;
import mobi.zendanix.integrate.callback.FacebookLoginListener;
import mobi.zendanix.integrate.callback.GoogleLoginListener;
import mobi.zendanix.integrate.callback.GuestLoginListener;
import mobi.zendanix.integrate.callback.JiuWanLoginListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.util.AccountStore;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;

/**
 * Lifecycle order matters: onCreate sets the window style, onCreateView builds every view and the
 * account popup, and onStart fills the fields, so any code that touches emailInput or accountPopup
 * must run after onCreateView.
 */
public class LoginMemberDialog110 extends DialogFragment {
	/**
	 * Set by the private constructor through getInstance, or from the application context when the
	 * system restores a copy; resource, preference and account-store calls all fail if it is still
	 * null.
	 */
	public Context context;
	int pendingAction=0;
	/**
	 * "0" marks no stored value: loadMemberPreferences falls back to "0", and initView leaves a
	 * field empty (showing its hint) when its cache still holds "0".
	 */
	String userNameCache = "0", passwordCache = "0";
	/**
	 * Null until loadGuestPreferences runs, which fills both from the "config" file with "" as the
	 * default; guestLogin and facebookLogin load them before reading them.
	 */
	String UN, PW;
	EditText emailInput;
	EditText passwordInput;
	ImageView rememberCheckBox;
	Button signUpButton;
	Button signInButton;
	/**
	 * Created in onCreateView and anchored under the account field; dropdownTouchListener and
	 * accountItemClickListener both use it.
	 */
	private ListPopupWindow accountPopup;
	private List<Account> accounts = new ArrayList<Account>();
	/**
	 * Holds the single dialog handed out by getInstance; it lives for the whole process once
	 * created.
	 */
	protected static LoginMemberDialog110 instance;
	private GuestLoginListener guestListener;
	private GameSDKLoginListener loginListener;
	private FacebookLoginListener facebookListener;
	private JiuWanLoginListener memberListener;
	private GoogleLoginListener googleListener;
	private String[] data;
	/**
	 * Used by the system when it restores a saved activity; onCreate closes that copy.
	 */
	public LoginMemberDialog110() {
	}

	/**
	 * Only getInstance calls this, which makes sure context is set before onCreateView needs it.
	 */
	private LoginMemberDialog110(Context context) {
		this.context = context;
	}
	/**
	 * Each listener may stay null; every login method checks for null and then does nothing, so a
	 * path only works once its setter has been called.
	 */
	public void setLoginListener(GameSDKLoginListener listener) {
		this.loginListener = listener;
	}
	public void setFacebookListener(FacebookLoginListener listener) {
		this.facebookListener = listener;
	}
	 public void setGoogleListener(GoogleLoginListener listener) {
			this.googleListener = listener;
		}
	public void setGuestListener(GuestLoginListener listener) {
		this.guestListener = listener;
	}
	/**
	 * The first call creates the dialog with the given context; later calls return the same object
	 * and ignore their argument, so a dialog created with activity A keeps A's context even when
	 * it is requested from activity B.
	 */
	public static LoginMemberDialog110 getInstance(Context context) {
		if (instance == null) {
			instance = new LoginMemberDialog110(context);
		} else {
			return instance;
		}
		return instance;
	}
	/**
	 * Built in onCreateView from context and used for every image in the layout and for the
	 * remember toggle.
	 */
	DrawableLoader resourceLoader;
	private View.OnClickListener googleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			googleLogin();
		}
	};
	/**
	 * Opens the guest tips dialog instead of logging in directly; its callback, loginCallback,
	 * then chooses between guest login and sign-up.
	 */
	private View.OnClickListener guestLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GuestLoginTipsDialog tipsDialog = GuestLoginTipsDialog.getInstance(getActivity());
			tipsDialog.setCallback(loginCallback);
			tipsDialog.show();
		}
	};
	/**
	 * Mode 1 asks the Facebook listener to log in with an empty guest pair rather than the saved
	 * one.
	 */
	private View.OnClickListener facebookClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("clickListenerFaceBook", "clickListenerFaceBook");
			facebookLogin(1);
		}
	};
	/**
	 * Opens the saved-account popup only when a finger lifts over the right-hand drop-down icon.
	 * Example: with a 600 px wide field and an icon whose bounds are 36 px wide, the threshold is
	 * 600 - 36 - 20 = 544, so any x of 544 or more shows the popup and consumes the event. Any
	 * other touch returns false, so normal editing still works. Index 2 is the right compound
	 * drawable, which onCreateView always sets on this field.
	 */
	private View.OnTouchListener dropdownTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() >= v.getWidth()
						- ((EditText) v).getCompoundDrawables()[2].getBounds()
								.width() - 20) {
					accountPopup.show();
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Reloads the accounts from the store and fills both fields from row i. The position lines up
	 * with the tapped row only while the store holds the same accounts in the same order as when
	 * the popup adapter was built.
	 */
	private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int i, long l) {
			accounts =  AccountStore.loadAccounts(context);
			Log.e("i.getAccounts()", "datas.get(i).getAccounts() = "+accounts.get(i).getAccounts());
			emailInput.setText(accounts.get(i).getAccounts());
			passwordInput.setText(accounts.get(i).getEnPassword());
			accountPopup.dismiss();
		}
	};

	/**
	 * Closes this dialog, opens the settings dialog, and then stores the typed account and
	 * password under mode 1. onStart can then prefill them when this dialog comes back.
	 */
	private View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showSettingDialog(
					getFragmentManager(),context,DefaultGameMethod.getInstance().getVersion());
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
	/**
	 * Follows the same pattern as settings: dismiss, open the sign-up dialog, then keep the
	 * current field text in the "menber" file.
	 */
	private View.OnClickListener signUpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showSignUpDialog(
					getFragmentManager(), context,DefaultGameMethod.getInstance().getVersion());
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
	/**
	 * Maps the field state to a memberLogin code, checking the account field first. Example:
	 * account "abc" with an empty password gives code 2; both fields empty gives code 1, because
	 * the account check wins.
	 */
	private View.OnClickListener signInListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (emailInput.getEditableText().toString().equals(""))
				memberLogin(1);
			else if (passwordInput.getEditableText().toString().equals(""))
				memberLogin(2);
			else
				memberLogin(0);
		}
	};
	/**
	 * Flips the shared Constants.choose between 0 and 1 and swaps the image to match. fankuan_2
	 * shows state 0 and fankuan shows state 1. Any other value matches neither branch and changes
	 * nothing.
	 */
	private View.OnClickListener rememberListener = new View.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {
			if (Constants.choose == 0) {
				rememberCheckBox.setBackground(resourceLoader.loadDrawable("fankuan.png"));
				Constants.choose = 1;
			} else if (Constants.choose == 1) {
				rememberCheckBox.setBackground(resourceLoader.loadDrawable("fankuan_2.png"));
				Constants.choose = 0;
			}
		}

	};
	/**
	 * Follows the same dismiss, open, save order as settings; the trailing 1 is passed through to
	 * the retrieve-password dialog unchanged.
	 */
	private View.OnClickListener retrieveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showRetrievePassword(getFragmentManager(), context,DefaultGameMethod.getInstance().getVersion(),1);
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
	/**
	 * Reads the static toggle state, which onCreateView resets to 0 each time the view is built.
	 */
	public static int getChooseState() {
		return Constants.choose;
	}
	/**
	 * 游客登录
	 */
	public void guestLogin() {
		// Reads the saved guest pair only when a listener exists. If either UN or PW is non-empty
		// it logs in with that pair; otherwise it asks the listener to sign up a new guest.
		// Example: UN "g1" with PW "" still logs in.
		if (guestListener != null) {
			loadGuestPreferences();
			if (!UN.equals("") || !PW.equals("")) {
				guestListener.onGuestLogin(new Guest(UN, PW));
			}else{
				guestListener.onGuestSignUp();
			}
		}
	}

	/**
	 * 谷歌登陆
	 */
	public void googleLogin(){
		if (googleListener != null) {
			googleListener.onGoogleLogin();
		}
	}
	/**
	 * facebook登录
	 * 
	 * 1：直接登录；2：使用已保存的游客账号登录
	 */
	public void facebookLogin(int number) {
		// Reads the guest preferences even when no listener is set. Numbers other than 1 or 2 do
		// nothing.
		loadGuestPreferences();
		if (facebookListener != null) {
			if (number == 1) {
					facebookListener.onFacebookLogin(new Guest("", ""));
			}  else if (number == 2) {
				if (!UN.equals("") || !PW.equals("")) {
					facebookListener.onFacebookLogin(new Guest(UN, PW));
				}else {
					facebookListener.onWrongSend(1);
				}
			}
		}
	}

	/**
	 * 邮箱登录
	 */
	public void setMemberListener(JiuWanLoginListener listener) {
		this.memberListener = listener;
	}

	/**
	 * Takes the codes produced by signInListener. Code 0 sends the raw field text, codes 1 and 2
	 * send a localized error message looked up by resource name, and any other code is ignored.
	 */
	public void memberLogin(int number) {
		if (memberListener != null) {
			if (number == 0) {
				memberListener.onMemberLogin(new Member(emailInput
						.getEditableText().toString(), passwordInput
						.getEditableText().toString()));
			} else if (number == 1) {
				memberListener.onWrongSend(ResourceUtil.getString(context,
						"account_unable_blank"));
			} else if (number == 2) {
				memberListener.onWrongSend(ResourceUtil.getString(context,
						"password_unable_blank"));
			}
		}
	}
	int screenWidth, screenHeight;
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets the toggle so that the state matches the unchecked fankuan_2 image set on
		// rememberCheckBox further down.
		Constants.choose = 0;
		// Needs context to be non-null already, which is why the dialog must come from getInstance
		// or from the restore path in onCreate.
		resourceLoader = new DrawableLoader(context);
		screenWidth = DialogActivity.screenWidth;
		screenHeight = DialogActivity.screenHeight;
		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		// An opaque black background fills the whole window behind the fixed-size panel.
		rootLayout.setBackgroundColor(Color.parseColor("#000000"));
		rootLayout.getBackground().setAlpha(255);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.CENTER;
		rootLayout.setLayoutParams(rootParams);
		LinearLayout panelLayout = new LinearLayout(getActivity());
		panelLayout.setBackground(resourceLoader.loadDrawable("bg.png"));
		panelLayout.setOrientation(LinearLayout.VERTICAL);
		panelLayout.setPadding(0, DensityUtil.dp(getActivity(), 10), 0,
				DensityUtil.dp(getActivity(), 10));
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		panelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
			// The panel is a fixed 400 x 300 dp, centred, whatever the screen size.
			panelParams.height = DensityUtil.dp(getActivity(), 300);
		panelParams.width = DensityUtil.dp(getActivity(), 400);
		panelParams.setMargins(DensityUtil.dp(getActivity(), 20), 0,
				DensityUtil.dp(getActivity(), 20), 0);
		panelLayout.setLayoutParams(panelParams);
		RelativeLayout titleBar = new RelativeLayout(getActivity());
		titleBar.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleBarParams.weight = 1;
		titleBarParams.gravity = Gravity.CENTER;
		titleBarParams.height = DensityUtil.dp(getActivity(), 50);
		titleBarParams.width = DensityUtil.dp(getActivity(), 180);
		ImageView logoView = new ImageView(getActivity());
		logoView.setBackground(resourceLoader.loadDrawable("910app.png"));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		logoParams.topMargin = DensityUtil.dp(getActivity(), 10);
		logoParams.height = DensityUtil.dp(getActivity(), 30);
		logoParams.width = DensityUtil.dp(getActivity(), 150);
		logoView.setLayoutParams(logoParams);
		ImageView settingsIcon = new ImageView(getActivity());
		settingsIcon.setBackground(resourceLoader.loadDrawable("shezhi.png"));
		RelativeLayout.LayoutParams settingsIconParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		settingsIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingsIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		settingsIconParams.height = DensityUtil.dp(getActivity(), 55);
		settingsIconParams.width = DensityUtil.dp(getActivity(), 55);
		settingsIcon.setLayoutParams(settingsIconParams);
		titleBar.addView(logoView);
		titleBar.addView(settingsIcon);
		LinearLayout inputLayout = new LinearLayout(getActivity());
		inputLayout.setPadding(0, 0, 0, 0);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		inputLayoutParams.weight = 3;
		inputLayoutParams.gravity = Gravity.CENTER;
		inputLayoutParams.height = DensityUtil.dp(getActivity(), 10);
		inputLayoutParams.width = DensityUtil.dp(getActivity(), 200);
		emailInput = new EditText(getActivity());
		emailInput.setPadding(DensityUtil.dp(getActivity(), 4), DensityUtil.dp(
				getActivity(), 2), DensityUtil.dp(getActivity(), 4), DensityUtil
				.dp(getActivity(), 2));
		// Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, draws each icon at its current bounds.
		Drawable accountIcon = resourceLoader.loadDrawable("user1.png");
		accountIcon.setBounds(0, 0, DensityUtil.dp(getActivity(), 30),
				DensityUtil.dp(getActivity(), 30));
		Drawable dropdownIcon = resourceLoader.loadDrawable("xiala.png");
		// This icon's width, 18 dp from left 2 to right 20, is the width that
		// dropdownTouchListener subtracts to find the tap area.
		dropdownIcon.setBounds(DensityUtil.dp(getActivity(), 2),
				DensityUtil.dp(getActivity(), 2),
				DensityUtil.dp(getActivity(), 20),
				DensityUtil.dp(getActivity(), 10));
		emailInput.setCompoundDrawables(accountIcon, null, dropdownIcon, null);
		emailInput.setHint(ResourceUtil.getString(context, "login_account"));
		emailInput.setTextSize(16);
		emailInput.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams accountInputParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		accountInputParams.setMargins(0, DensityUtil.dp(getActivity(), 4), 0,
				DensityUtil.dp(getActivity(), 10));
		accountInputParams.gravity = Gravity.CENTER;
		accountInputParams.weight = 1;
		accountInputParams.height = DensityUtil.dp(getActivity(), 40);
		accountInputParams.width = DensityUtil.dp(getActivity(), 300);
		emailInput.setLayoutParams(accountInputParams);
		// 添加自动补全的账号
		accountPopup = new ListPopupWindow(getActivity());
		// The adapter's list is loaded once here, when the view is built. setModal makes the popup
		// take all touches until it is dismissed.
		accountPopup.setAdapter(new AccountAdapter(getActivity(), AccountStore.loadAccounts(context)));
		accountPopup.setAnchorView(emailInput);
		accountPopup.setModal(true);
		accountPopup.setBackgroundDrawable(resourceLoader.loadDrawable("bg.png"));
		accountPopup.setHeight(DensityUtil.dp(getActivity(), 160));
		passwordInput = new EditText(getActivity());
		passwordInput.setPadding(DensityUtil.dp(getActivity(), 4),
				DensityUtil.dp(getActivity(), 2), DensityUtil
						.dp(getActivity(), 4), DensityUtil
						.dp(getActivity(), 2));
		passwordInput
				.setHint(ResourceUtil.getString(context, "login_password"));
		passwordInput.setTextSize(16);
		// The password variation needs the text class bit alongside it, so the field masks what is
		// typed.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Drawable passwordIcon = resourceLoader.loadDrawable("lock.png");
		passwordIcon.setBounds(0, 0, DensityUtil.dp(getActivity(), 30),
				DensityUtil.dp(getActivity(), 30));
		passwordInput.setCompoundDrawables(passwordIcon, null, null, null);
		passwordInput.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		passwordInputParams.setMargins(0, DensityUtil.dp(getActivity(), 4), 0,
				DensityUtil.dp(getActivity(), 10));
		passwordInputParams.gravity = Gravity.CENTER;
		passwordInputParams.weight = 1;
		passwordInputParams.height = DensityUtil.dp(getActivity(), 40);
		passwordInputParams.width = DensityUtil.dp(getActivity(), 300);
		passwordInput.setLayoutParams(passwordInputParams);
		inputLayout.addView(emailInput);
		inputLayout.addView(passwordInput);
		LinearLayout buttonRow = new LinearLayout(getActivity());
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		buttonRowParams.setMargins(DensityUtil.dp(getActivity(), 50),
				DensityUtil.dp(getActivity(), 4), DensityUtil
						.dp(getActivity(), 50), DensityUtil
						.dp(getActivity(), 4));
		buttonRowParams.gravity = Gravity.CENTER;
		buttonRowParams.height = DensityUtil.dp(getActivity(), 40);
		buttonRowParams.width = DensityUtil.dp(getActivity(), 300);
		buttonRow.setLayoutParams(buttonRowParams);
		signUpButton = new Button(getActivity());
		signUpButton.setPadding(0, 0, 0, 0);
		signUpButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams signUpButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		signUpButtonParams.height = DensityUtil.dp(getActivity(), 40);
		signUpButtonParams.width = DensityUtil.dp(getActivity(), 130);
		// This margin is 60 raw pixels, unlike the dp-converted sizes around it, so the gap
		// changes with screen density.
		signUpButtonParams.rightMargin = 60;
		signUpButtonParams.weight = 1;
		signUpButton.setLayoutParams(signUpButtonParams);
		signUpButton.setBackground(resourceLoader.loadDrawable("bottom1.png"));
		signUpButton.setTextColor(Color.parseColor("#F8F8F8"));
		signUpButton.setText(ResourceUtil.getString(context, "sign_up"));
		// This second setTextColor call replaces the #F8F8F8 set two lines above.
		signUpButton.setTextColor(Color.parseColor("#FFFFFF"));
		signUpButton.setTextSize(20);
		signUpButton.setAllCaps(false);
		signInButton = new Button(getActivity());
		signInButton.setPadding(0, 0, 0, 0);
		signInButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams signInButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		signInButtonParams.height = DensityUtil.dp(getActivity(), 40);
		signInButtonParams.width = DensityUtil.dp(getActivity(), 130);
		signInButtonParams.weight = 1;
		signInButton.setLayoutParams(signInButtonParams);
		signInButton.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		signInButton.setText(ResourceUtil.getString(context, "sign_in"));
		signInButton.setTextColor(Color.parseColor("#FFFFFF"));
		signInButton.setTextSize(20);
		signInButton.setAllCaps(false);
		buttonRow.addView(signUpButton);
		buttonRow.addView(signInButton);
		RelativeLayout optionsRow = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams optionsRowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		optionsRowParams.height = DensityUtil.dp(getActivity(), 30);
		optionsRowParams.width = DensityUtil.dp(getActivity(), 300);
		optionsRowParams.gravity = Gravity.CENTER;
		optionsRow.setPadding(0, DensityUtil.dp(getActivity(), 8), 0, 0);
		optionsRow.setLayoutParams(optionsRowParams);
		LinearLayout rememberLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams rememberLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rememberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rememberLayout.setLayoutParams(rememberLayoutParams);
		rememberCheckBox = new ImageView(getActivity());
		rememberCheckBox.setPadding(0, 0, 0, 0);
		// Starts on the state-0 image, in step with Constants.choose having been reset to 0.
		rememberCheckBox.setBackground(resourceLoader.loadDrawable("fankuan_2.png"));
		LinearLayout.LayoutParams rememberCheckBoxParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rememberCheckBoxParams.height = DensityUtil.dp(getActivity(), 23);
		rememberCheckBoxParams.width = DensityUtil.dp(getActivity(), 23);
		rememberCheckBox.setLayoutParams(rememberCheckBoxParams);
		TextView rememberText = new TextView(getActivity());
			rememberText.setText(ResourceUtil.getString(context, "remember_me"));
		rememberText.setTextColor(Color.parseColor("#858585"));
		rememberText.setTextSize(15);
		LinearLayout.LayoutParams rememberTextParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// This margin is given in raw pixels, not dp.
		rememberTextParams.rightMargin = 10;
		rememberText.setLayoutParams(rememberTextParams);
		rememberLayout.addView(rememberCheckBox);
		rememberLayout.addView(rememberText);
		TextView retrievePasswordText = new TextView(getActivity());
		retrievePasswordText.setTextSize(15);
		retrievePasswordText.setTextColor(Color.parseColor("#278de1"));
		retrievePasswordText.setText(ResourceUtil.getString(context, "retrieve_password"));
		RelativeLayout.LayoutParams retrievePasswordParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		retrievePasswordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		retrievePasswordText.setLayoutParams(retrievePasswordParams);
		optionsRow.addView(rememberLayout);
		optionsRow.addView(retrievePasswordText);

		LinearLayout thirdPartyRow = new LinearLayout(getActivity());
		thirdPartyRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams thirdPartyRowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		thirdPartyRowParams.height = DensityUtil.dp(getActivity(), 45);
		thirdPartyRowParams.width = DensityUtil.dp(getActivity(), 300);
		thirdPartyRowParams.gravity = Gravity.CENTER;
		thirdPartyRow.setLayoutParams(thirdPartyRowParams);
		Button facebookButton = new Button(getActivity());
		LinearLayout.LayoutParams facebookButtonParams = new LinearLayout.LayoutParams(DensityUtil
				.dp(getActivity(), 45), DensityUtil.dp(getActivity(), 45));
		facebookButtonParams.gravity = Gravity.CENTER;
		facebookButton.setLayoutParams(facebookButtonParams);
		facebookButton.setBackground(resourceLoader.loadDrawable("facebook_new.png"));
		Button googleButton = new Button(getActivity());
		LinearLayout.LayoutParams googleButtonParams = new LinearLayout.LayoutParams(DensityUtil
				.dp(getActivity(), 45), DensityUtil.dp(getActivity(), 45));
		googleButtonParams.gravity = Gravity.CENTER;
		googleButton.setLayoutParams(googleButtonParams);
		googleButton.setBackground(resourceLoader.loadDrawable("google_new.png"));
		googleButton.setTextColor(Color.parseColor("#F8F8F8"));
		TextView guestLoginText = new TextView(getActivity());
		LinearLayout.LayoutParams guestLoginParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		guestLoginParams.weight = 1;
		guestLoginText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// setFlags replaces the paint's whole flag set with just the underline flag, rather than
		// adding it to the existing flags.
		guestLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		guestLoginText.setLayoutParams(guestLoginParams);
		guestLoginText.setTextColor(Color.parseColor("#7B7B7B"));
		guestLoginText.setText(ResourceUtil.getString(context, "guest_login"));
		guestLoginText.setTextSize(13);
		thirdPartyRow.addView(facebookButton);
		thirdPartyRow.addView(googleButton);
		thirdPartyRow.addView(guestLoginText);
		panelLayout.addView(titleBar);
		panelLayout.addView(inputLayout);
		panelLayout.addView(buttonRow);
		panelLayout.addView(optionsRow);
		panelLayout.addView(thirdPartyRow);
		rootLayout.addView(panelLayout);
		// Listeners are attached only after every view exists. The label and the box share
		// rememberListener, so tapping either one toggles the state.
		settingsIcon.setOnClickListener(settingsClickListener);
		signUpButton.setOnClickListener(signUpClickListener);
		signInButton.setOnClickListener(signInListener);
		rememberCheckBox.setOnClickListener(rememberListener);
		rememberText.setOnClickListener(rememberListener);
		retrievePasswordText.setOnClickListener(retrieveListener);
		emailInput.setOnTouchListener(dropdownTouchListener);
		accountPopup.setOnItemClickListener(accountItemClickListener);
		facebookButton.setOnClickListener(facebookClickListener);
		googleButton.setOnClickListener(googleClickListener);
		guestLoginText.setOnClickListener(guestLoginClickListener);
		// setKeyListener also applies this listener's getInputType to the account field. The
		// accepted characters come from the string resource named "restrictions", looked up each
		// time the listener asks for them.
		emailInput.setKeyListener(new DigitsKeyListener() {  
			
		    @Override  
		    protected char[] getAcceptedChars() {  
		        return ResourceUtil.getString(context, "restrictions").toCharArray();
		    }  
		  
		    @Override  
		    public int getInputType() {  
		        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
		    }  
		}); 
		// The returned root becomes the dialog's content, framed by the style chosen in onCreate.
		return rootLayout;
	}
	/**
	 * 弹出选择框的回调
	 */
	DialogCallback loginCallback=new DialogCallback() {
		@Override
		public void onRegister() {
			GuestLoginTipsDialog.getInstance(getActivity()).dismiss();
			
			// 跳转邮箱登陆界面
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showSignUpDialog(
					getFragmentManager(), context,DefaultGameMethod.getInstance().getVersion());
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}

		@Override
		public void onGuestLogin() {
			GuestLoginTipsDialog.getInstance(getActivity()).dismiss();
			//跳转到游客界面
			guestLogin();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// a copy the system restored, without the shared dialog's listeners: it closes, and the
			// game opens the shared dialog again when it needs it
			context = getActivity().getApplicationContext();
			dismiss();
		}
		// setStyle only takes effect before the dialog is created, which is why it runs here in
		// onCreate rather than in onStart.
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs before initView because initView reads the caches that this call fills. The fields
		// themselves already exist, since onCreateView runs before onStart.
		loadPreferences();
		initView();
		/**
		 * 设置外部接触事件的监听
		 */
		this.getDialog().setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// Assigning flags replaces every window flag the dialog had with just these two: full
		// screen plus a 50% dim behind the dialog.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		this.getDialog().getWindow().setAttributes(params);
		// The back key closes the dialog and then reports the cancel through a Handler on the
		// current thread's looper. With a 0 ms delay, onLoginCancel runs after this key dispatch
		// returns. Returning true stops the default back handling; all other keys pass through.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Logger.d("LoginMemberDialog110 OnKeyListener onKey()");
					LoginMemberDialog110.this.dismiss();
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loginListener != null) {
								loginListener.onLoginCancel();
							}
						}
					}, 0);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initView() {
		// Only values actually read from preferences replace the hint; the "0" default is skipped.
		if (!userNameCache.equals("0")) {
			emailInput.setText(userNameCache);
		}
		if (!passwordCache.equals("0")) {
			passwordInput.setText(passwordCache);
		}
		Log.e("initView", "userNameCode = " + userNameCache);
	}
	/**
	 * Delegates to loadMemberPreferences only; the guest pair is loaded separately, when a guest
	 * or Facebook login needs it.
	 */
	public void loadPreferences() {
		loadMemberPreferences();
	}

	/**
	 * 取出用户名和密码
	 */
	public void loadMemberPreferences() {
		// 取出xml文件保存的数据
		SharedPreferences mPrefs = context.getSharedPreferences("menber",
				Context.MODE_PRIVATE);
		if (mPrefs != null) {
			// Falls back to "0", the same marker initView checks. Example: on first run nothing is
			// stored, both caches become "0", and the fields stay empty.
			userNameCache = mPrefs.getString("userNameCode", "0").toString();
			passwordCache = mPrefs.getString("passwordCode", "0").toString();
			Log.e("getPreferencesValue", "userNameCode = " + userNameCache);
		}
	}

	public void loadGuestPreferences() {
		// Reads the guest pair from a different file than the member fields, with "" as the
		// "nothing saved" default that guestLogin and facebookLogin test for.
		SharedPreferences mPrefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		UN = mPrefs.getString("UN", "").toString();
		PW = mPrefs.getString("PW", "").toString();

	}

	/**
	 * Mode 0 writes the guest keys UN/PW and mode 1 writes the member keys that
	 * loadMemberPreferences reads; any other mode commits no changes. commit writes synchronously
	 * on the calling thread, and its boolean result is not checked.
	 */
	private void saveCredentials(Context context, String fileName,
			String userName, String password, int number) {
		SharedPreferences mPrefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// 通过xml文件来获取编辑
		SharedPreferences.Editor editor = mPrefs.edit();

		if (number == 0) {
			editor.putString("UN", userName);
			editor.putString("PW", password);
		} else if (number == 1) {
			editor.putString("userNameCode", userName);
			editor.putString("passwordCode", password);
		}
		// 保存数据
		editor.commit();

	}
}
