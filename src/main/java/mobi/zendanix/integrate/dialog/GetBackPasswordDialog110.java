package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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

import mobi.zendanix.integrate.callback.RePasswordListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 找回密码：填邮箱，服务器把重置密码的邮件发过去。返回回到打开它的地方。
 */
public class GetBackPasswordDialog110 extends DialogFragment {

	protected static GetBackPasswordDialog110 instance;

	DrawableLoader resourceLoader;

	EditText emailField;

	/**
	 * 从哪里打开：1 登录弹窗，2 账号设置（DialogLauncher 每次打开前设置）
	 */
	int openedFrom;

	private RePasswordListener rePasswordListener;

	private Context context;

	private GetBackPasswordDialog110(Context context) {
		super();
		this.context = context;
	}

	/**
	 * openedFrom 每次调用都会更新；GameMethod 注册监听时传的 110 不会用于显示，DialogLauncher 打开前会传 1 或 2
	 */
	public static GetBackPasswordDialog110 getInstance(Context context, int openedFrom) {
		if (null == instance) {
			instance = new GetBackPasswordDialog110(context);
		}
		instance.openedFrom = openedFrom;
		return instance;
	}

	public void setRePasswordListener(RePasswordListener rePasswordListener) {
		this.rePasswordListener = rePasswordListener;
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (openedFrom == 2) {
				DialogLauncher.showRegisterDialog(getFragmentManager(), context, DefaultGameMethod
						.getInstance().getVersion());
			} else {
				DialogLauncher.showLoginDialog(getFragmentManager(), context, DefaultGameMethod
						.getInstance().getVersion());
			}
		}
	};

	private View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			rePasswordListener.onRePassword(emailField.getEditableText().toString());
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		resourceLoader = new DrawableLoader(context);

		RelativeLayout rl_layout_main = new RelativeLayout(getActivity());
		rl_layout_main.setBackgroundColor(Color.parseColor("#000000"));
		rl_layout_main.getBackground().setAlpha(280);
		rl_layout_main.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		LinearLayout ll_layout = new LinearLayout(getActivity());
		ll_layout.setBackground(resourceLoader.loadDrawable("bg.png"));
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 400),
				DensityUtil.dpToPx(getActivity(), 300));
		ll_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_layout.setLayoutParams(ll_params);

		// 标题栏：返回、标题
		RelativeLayout ll_back_topbar = new RelativeLayout(getActivity());
		ImageView iv_back = new ImageView(getActivity());
		iv_back.setBackground(resourceLoader.loadDrawable("back1.png"));
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 55),
				DensityUtil.dpToPx(getActivity(), 55));
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iv_back.setLayoutParams(rl_params);

		TextView tv_title = new TextView(getActivity());
		tv_title.setText(ResourceUtil.getStringResource(context, "retrieve_password"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#ee934d"));
		tv_title.setTextSize(20f);
		rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		rl_params.setMargins(0, 10, 0, 0);
		rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_title.setLayoutParams(rl_params);

		ll_back_topbar.addView(iv_back);
		ll_back_topbar.addView(tv_title);

		emailField = new EditText(getActivity());
		emailField.setPadding(10, 6, 10, 6);
		emailField.setHint(ResourceUtil.getString(context, "email"));
		emailField.setTextSize(16);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailField.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 40), 0, 0);
		emailField.setLayoutParams(ll_params2);

		Button sendButton = new Button(getActivity());
		sendButton.setPadding(3, 3, 3, 3);
		sendButton.setGravity(Gravity.CENTER);
		ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 180),
				DensityUtil.dpToPx(getActivity(), 40));
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 30), 0, 0);
		sendButton.setLayoutParams(ll_params2);
		sendButton.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		sendButton.setText(ResourceUtil.getString(context, "retrieve_password"));
		sendButton.setTextColor(Color.parseColor("#FFFFFF"));
		sendButton.setTextSize(18);
		sendButton.setAllCaps(false);

		ll_layout.addView(ll_back_topbar);
		ll_layout.addView(emailField);
		ll_layout.addView(sendButton);
		rl_layout_main.addView(ll_layout);

		iv_back.setOnClickListener(backClickListener);
		sendButton.setOnClickListener(sendClickListener);

		return rl_layout_main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(params);
		// 只有返回图标能离开
		getDialog().setCancelable(false);
	}
}
