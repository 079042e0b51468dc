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

public class LoginMemberDialog110 extends DialogFragment {
	public Context context;
	int pendingAction=0;
	String userNameCache = "0", passwordCache = "0";
	String UN, PW;
	EditText emailInput;
	EditText passwordInput;
	ImageView rememberCheckBox;
	Button down5;
	Button down6;
	private ListPopupWindow datas1;
	private List<Account> datas = new ArrayList<Account>();
	protected static LoginMemberDialog110 instance;
	private GuestLoginListener listener;
	private GameSDKLoginListener listener1;
	private FacebookLoginListener listener2;
	private JiuWanLoginListener memberListener;
	private GoogleLoginListener listener3;
	private String[] data;
	/**
	 * Used by the system when it restores a saved activity; onCreate closes that copy.
	 */
	public LoginMemberDialog110() {
	}

	private LoginMemberDialog110(Context context) {
		this.context = context;
	}
	public void setLoginListener(GameSDKLoginListener listener) {
		this.listener1 = listener;
	}
	public void setFacebookListener(FacebookLoginListener listener) {
		this.listener2 = listener;
	}
	 public void setGoogleListener(GoogleLoginListener listener) {
			this.listener3 = listener;
		}
	public void setGuestListener(GuestLoginListener listener) {
		this.listener = listener;
	}
	public static LoginMemberDialog110 getInstance(Context context) {
		if (instance == null) {
			instance = new LoginMemberDialog110(context);
		} else {
			return instance;
		}
		return instance;
	}
	DrawableLoader resourceLoader;
	private View.OnClickListener google = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			googleLogin();
		}
	};
	private View.OnClickListener touchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GuestLoginTipsDialog tipsDialog = GuestLoginTipsDialog.getInstance(getActivity());
			tipsDialog.setCallback(loginCallback);
			tipsDialog.show();
		}
	};
	private View.OnClickListener facebook = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("clickListenerFaceBook", "clickListenerFaceBook");
			facebookLogin(1);
		}
	};
	private View.OnTouchListener touchListener1 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() >= v.getWidth()
						- ((EditText) v).getCompoundDrawables()[2].getBounds()
								.width() - 20) {
					datas1.show();
					return true;
				}
			}
			return false;
		}
	};
	private AdapterView.OnItemClickListener itemClick1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int i, long l) {
			datas =  AccountStore.loadAccounts(context);
			Log.e("i.getAccounts()", "datas.get(i).getAccounts() = "+datas.get(i).getAccounts());
			emailInput.setText(datas.get(i).getAccounts());
			passwordInput.setText(datas.get(i).getEnPassword());
			datas1.dismiss();
		}
	};

	private View.OnClickListener listener5 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showSettingDialog(
					getFragmentManager(),context,DefaultGameMethod.getInstance().getVersion());
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
	private View.OnClickListener listener6 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showSignUpDialog(
					getFragmentManager(), context,DefaultGameMethod.getInstance().getVersion());
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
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
	private View.OnClickListener retrieveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginMemberDialog110.this.dismiss();
			DialogLauncher.showRetrievePassword(getFragmentManager(), context,DefaultGameMethod.getInstance().getVersion(),1);
			saveCredentials(context, "menber", emailInput.getEditableText()
					.toString(), passwordInput.getEditableText().toString(), 1);
		}
	};
	public static int getChooseState() {
		return Constants.choose;
	}
	/**
	 * 游客登录
	 */
	public void guestLogin() {
		if (listener != null) {
			loadGuestPreferences();
			if (!UN.equals("") || !PW.equals("")) {
				listener.onGuestLogin(new Guest(UN, PW));
			}else{
				listener.onGuestSignUp();
			}
		}
	}

	/**
	 * 谷歌登陆
	 */
	public void googleLogin(){
		if (listener3 != null) {
			listener3.onGoogleLogin();
		}
	}
	/**
	 * facebook登录
	 * 
	 * 1：直接登录；2：使用已保存的游客账号登录
	 */
	public void facebookLogin(int number) {
		loadGuestPreferences();
		if (listener2 != null) {
			if (number == 1) {
					listener2.onFacebookLogin(new Guest("", ""));
			}  else if (number == 2) {
				if (!UN.equals("") || !PW.equals("")) {
					listener2.onFacebookLogin(new Guest(UN, PW));
				}else {
					listener2.onWrongSend(1);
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
		Constants.choose = 0;
		resourceLoader = new DrawableLoader(context);
		screenWidth = DialogActivity.screenWidth;
		screenHeight = DialogActivity.screenHeight;
		RelativeLayout re = new RelativeLayout(getActivity());
		re.setBackgroundColor(Color.parseColor("#000000"));
		re.getBackground().setAlpha(255);
		FrameLayout.LayoutParams re2 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		re2.gravity = Gravity.CENTER;
		re.setLayoutParams(re2);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setBackground(resourceLoader.loadDrawable("bg.png"));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(0, DensityUtil.dp(getActivity(), 10), 0,
				DensityUtil.dp(getActivity(), 10));
		RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll1.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		
			ll1.height = DensityUtil.dp(getActivity(), 300);
		ll1.width = DensityUtil.dp(getActivity(), 400);
		ll1.setMargins(DensityUtil.dp(getActivity(), 20), 0,
				DensityUtil.dp(getActivity(), 20), 0);
		ll.setLayoutParams(ll1);
		RelativeLayout top = new RelativeLayout(getActivity());
		top.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams top1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		top1.weight = 1;
		top1.gravity = Gravity.CENTER;
		top1.height = DensityUtil.dp(getActivity(), 50);
		top1.width = DensityUtil.dp(getActivity(), 180);
		ImageView top5 = new ImageView(getActivity());
		top5.setBackground(resourceLoader.loadDrawable("910app.png"));
		RelativeLayout.LayoutParams top9 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, -1);
		top9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		top9.topMargin = DensityUtil.dp(getActivity(), 10);
		top9.height = DensityUtil.dp(getActivity(), 30);
		top9.width = DensityUtil.dp(getActivity(), 150);
		top5.setLayoutParams(top9);
		ImageView top10 = new ImageView(getActivity());
		top10.setBackground(resourceLoader.loadDrawable("shezhi.png"));
		RelativeLayout.LayoutParams top11 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		top11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		top11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		top11.height = DensityUtil.dp(getActivity(), 55);
		top11.width = DensityUtil.dp(getActivity(), 55);
		top10.setLayoutParams(top11);
		top.addView(top5);
		top.addView(top10);
		LinearLayout middle = new LinearLayout(getActivity());
		middle.setPadding(0, 0, 0, 0);
		middle.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams middle1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		middle1.weight = 3;
		middle1.gravity = Gravity.CENTER;
		middle1.height = DensityUtil.dp(getActivity(), 10);
		middle1.width = DensityUtil.dp(getActivity(), 200);
		emailInput = new EditText(getActivity());
		emailInput.setPadding(DensityUtil.dp(getActivity(), 4), DensityUtil.dp(
				getActivity(), 2), DensityUtil.dp(getActivity(), 4), DensityUtil
				.dp(getActivity(), 2));
		Drawable drawable = resourceLoader.loadDrawable("user1.png");
		drawable.setBounds(0, 0, DensityUtil.dp(getActivity(), 30),
				DensityUtil.dp(getActivity(), 30));
		Drawable drawable1 = resourceLoader.loadDrawable("xiala.png");
		drawable1.setBounds(DensityUtil.dp(getActivity(), 2),
				DensityUtil.dp(getActivity(), 2),
				DensityUtil.dp(getActivity(), 20),
				DensityUtil.dp(getActivity(), 10));
		emailInput.setCompoundDrawables(drawable, null, drawable1, null);
		emailInput.setHint(ResourceUtil.getString(context, "login_account"));
		emailInput.setTextSize(16);
		emailInput.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l1.setMargins(0, DensityUtil.dp(getActivity(), 4), 0,
				DensityUtil.dp(getActivity(), 10));
		l1.gravity = Gravity.CENTER;
		l1.weight = 1;
		l1.height = DensityUtil.dp(getActivity(), 40);
		l1.width = DensityUtil.dp(getActivity(), 300);
		emailInput.setLayoutParams(l1);
		// 添加自动补全的账号
		datas1 = new ListPopupWindow(getActivity());
		datas1.setAdapter(new AccountAdapter(getActivity(), AccountStore.loadAccounts(context)));
		datas1.setAnchorView(emailInput);
		datas1.setModal(true);
		datas1.setBackgroundDrawable(resourceLoader.loadDrawable("bg.png"));
		datas1.setHeight(DensityUtil.dp(getActivity(), 160));
		passwordInput = new EditText(getActivity());
		passwordInput.setPadding(DensityUtil.dp(getActivity(), 4),
				DensityUtil.dp(getActivity(), 2), DensityUtil
						.dp(getActivity(), 4), DensityUtil
						.dp(getActivity(), 2));
		passwordInput
				.setHint(ResourceUtil.getString(context, "login_password"));
		passwordInput.setTextSize(16);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Drawable drawable2 = resourceLoader.loadDrawable("lock.png");
		drawable2.setBounds(0, 0, DensityUtil.dp(getActivity(), 30),
				DensityUtil.dp(getActivity(), 30));
		passwordInput.setCompoundDrawables(drawable2, null, null, null);
		passwordInput.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l2.setMargins(0, DensityUtil.dp(getActivity(), 4), 0,
				DensityUtil.dp(getActivity(), 10));
		l2.gravity = Gravity.CENTER;
		l2.weight = 1;
		l2.height = DensityUtil.dp(getActivity(), 40);
		l2.width = DensityUtil.dp(getActivity(), 300);
		passwordInput.setLayoutParams(l2);
		middle.addView(emailInput);
		middle.addView(passwordInput);
		LinearLayout down = new LinearLayout(getActivity());
		down.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams down1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		down1.setMargins(DensityUtil.dp(getActivity(), 50),
				DensityUtil.dp(getActivity(), 4), DensityUtil
						.dp(getActivity(), 50), DensityUtil
						.dp(getActivity(), 4));
		down1.gravity = Gravity.CENTER;
		down1.height = DensityUtil.dp(getActivity(), 40);
		down1.width = DensityUtil.dp(getActivity(), 300);
		down.setLayoutParams(down1);
		down5 = new Button(getActivity());
		down5.setPadding(0, 0, 0, 0);
		down5.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams down7 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		down7.height = DensityUtil.dp(getActivity(), 40);
		down7.width = DensityUtil.dp(getActivity(), 130);
		down7.rightMargin = 60;
		down7.weight = 1;
		down5.setLayoutParams(down7);
		down5.setBackground(resourceLoader.loadDrawable("bottom1.png"));
		down5.setTextColor(Color.parseColor("#F8F8F8"));
		down5.setText(ResourceUtil.getString(context, "sign_up"));
		down5.setTextColor(Color.parseColor("#FFFFFF"));
		down5.setTextSize(20);
		down5.setAllCaps(false);
		down6 = new Button(getActivity());
		down6.setPadding(0, 0, 0, 0);
		down6.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams down8 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		down8.height = DensityUtil.dp(getActivity(), 40);
		down8.width = DensityUtil.dp(getActivity(), 130);
		down8.weight = 1;
		down6.setLayoutParams(down8);
		down6.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		down6.setText(ResourceUtil.getString(context, "sign_in"));
		down6.setTextColor(Color.parseColor("#FFFFFF"));
		down6.setTextSize(20);
		down6.setAllCaps(false);
		down.addView(down5);
		down.addView(down6);
		RelativeLayout next = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams next1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		next1.height = DensityUtil.dp(getActivity(), 30);
		next1.width = DensityUtil.dp(getActivity(), 300);
		next1.gravity = Gravity.CENTER;
		next.setPadding(0, DensityUtil.dp(getActivity(), 8), 0, 0);
		next.setLayoutParams(next1);
		LinearLayout next5 = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams next6 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		next6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		next5.setLayoutParams(next6);
		rememberCheckBox = new ImageView(getActivity());
		rememberCheckBox.setPadding(0, 0, 0, 0);
		rememberCheckBox.setBackground(resourceLoader.loadDrawable("fankuan_2.png"));
		LinearLayout.LayoutParams next7 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		next7.height = DensityUtil.dp(getActivity(), 23);
		next7.width = DensityUtil.dp(getActivity(), 23);
		rememberCheckBox.setLayoutParams(next7);
		TextView next9 = new TextView(getActivity());
			next9.setText(ResourceUtil.getString(context, "remember_me"));
		next9.setTextColor(Color.parseColor("#858585"));
		next9.setTextSize(15);
		LinearLayout.LayoutParams next8 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		next8.rightMargin = 10;
		next9.setLayoutParams(next8);
		next5.addView(rememberCheckBox);
		next5.addView(next9);
		TextView next21 = new TextView(getActivity());
		next21.setTextSize(15);
		next21.setTextColor(Color.parseColor("#278de1"));
		next21.setText(ResourceUtil.getString(context, "retrieve_password"));
		RelativeLayout.LayoutParams next20 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		next20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		next21.setLayoutParams(next20);
		next.addView(next5);
		next.addView(next21);

		// down2
		LinearLayout down2 = new LinearLayout(getActivity());
		down2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams l9 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l9.height = DensityUtil.dp(getActivity(), 45);
		l9.width = DensityUtil.dp(getActivity(), 300);
		l9.gravity = Gravity.CENTER;
		down2.setLayoutParams(l9);
		Button facebookButton = new Button(getActivity());
		LinearLayout.LayoutParams l8 = new LinearLayout.LayoutParams(DensityUtil
				.dp(getActivity(), 45), DensityUtil.dp(getActivity(), 45));
		l8.gravity = Gravity.CENTER;
		facebookButton.setLayoutParams(l8);
		facebookButton.setBackground(resourceLoader.loadDrawable("facebook_new.png"));
		Button googleButton = new Button(getActivity());
		LinearLayout.LayoutParams google1 = new LinearLayout.LayoutParams(DensityUtil
				.dp(getActivity(), 45), DensityUtil.dp(getActivity(), 45));
		google1.gravity = Gravity.CENTER;
		googleButton.setLayoutParams(google1);
		googleButton.setBackground(resourceLoader.loadDrawable("google_new.png"));
		googleButton.setTextColor(Color.parseColor("#F8F8F8"));
		TextView down3 = new TextView(getActivity());
		LinearLayout.LayoutParams l10 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l10.weight = 1;
		down3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		down3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		down3.setLayoutParams(l10);
		down3.setTextColor(Color.parseColor("#7B7B7B"));
		down3.setText(ResourceUtil.getString(context, "guest_login"));
		down3.setTextSize(13);
		down2.addView(facebookButton);
		down2.addView(googleButton);
		down2.addView(down3);
		ll.addView(top);
		ll.addView(middle);
		ll.addView(down);
		ll.addView(next);
		ll.addView(down2);
		re.addView(ll);
		top10.setOnClickListener(listener5);
		down5.setOnClickListener(listener6);
		down6.setOnClickListener(signInListener);
		rememberCheckBox.setOnClickListener(rememberListener);
		next9.setOnClickListener(rememberListener);
		next21.setOnClickListener(retrieveListener);
		emailInput.setOnTouchListener(touchListener1);
		datas1.setOnItemClickListener(itemClick1);
		facebookButton.setOnClickListener(facebook);
		googleButton.setOnClickListener(google);
		down3.setOnClickListener(touchListener);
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
		return re;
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
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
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
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		this.getDialog().getWindow().setAttributes(params);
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
							if (listener1 != null) {
								listener1.onLoginCancel();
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
		if (!userNameCache.equals("0")) {
			emailInput.setText(userNameCache);
		}
		if (!passwordCache.equals("0")) {
			passwordInput.setText(passwordCache);
		}
		Log.e("initView", "userNameCode = " + userNameCache);
	}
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
			userNameCache = mPrefs.getString("userNameCode", "0").toString();
			passwordCache = mPrefs.getString("passwordCode", "0").toString();
			Log.e("getPreferencesValue", "userNameCode = " + userNameCache);
		}
	}

	public void loadGuestPreferences() {
		SharedPreferences mPrefs1 = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		UN = mPrefs1.getString("UN", "").toString();
		PW = mPrefs1.getString("PW", "").toString();

	}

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
