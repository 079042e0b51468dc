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

import mobi.zendanix.integrate.callback.BindingEmailListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 绑定/修改邮箱：给当前登录的账号填一个邮箱。返回回到账号设置。
 */
public class BundleEmailDialog110 extends DialogFragment {

	protected static BundleEmailDialog110 instance;

	DrawableLoader resourceLoader;

	EditText emailField;

	private BindingEmailListener bindingEmailListener;

	private Context context;

	private BundleEmailDialog110(Context context) {
		super();
		this.context = context;
	}

	public static BundleEmailDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new BundleEmailDialog110(context);
		}
		return instance;
	}

	public void setBindingEmailListener(BindingEmailListener bindingEmailListener) {
		this.bindingEmailListener = bindingEmailListener;
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			DialogLauncher.showRegisterDialog(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion());
		}
	};

	/**
	 * 邮箱为空时只提示；否则把当前账号和邮箱交给监听
	 */
	private View.OnClickListener bindClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String email = emailField.getEditableText().toString();
			if (email.equals("")) {
				bindingEmailListener.onWrongSend(ResourceUtil.getString(context, "email_unable_blank"));
			} else {
				bindingEmailListener.onBindingEmail(new MemberEmail(DefaultGameMethod.getInstance()
						.getLoginAccount(), email));
			}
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
		tv_title.setText(ResourceUtil.getStringResource(context, "update_email"));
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

		// 当前账号
		TextView tv_account = new TextView(getActivity());
		tv_account.setText(ResourceUtil.getString(context, "login_account") + ": "
				+ DefaultGameMethod.getInstance().getLoginAccount());
		tv_account.setTextColor(Color.parseColor("#858585"));
		tv_account.setTextSize(16);
		LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 20), 0, 0);
		tv_account.setLayoutParams(ll_params2);

		emailField = new EditText(getActivity());
		emailField.setPadding(10, 6, 10, 6);
		emailField.setHint(ResourceUtil.getString(context, "email"));
		emailField.setTextSize(16);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailField.setBackground(resourceLoader.loadDrawable("line.png"));
		ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 10), 0, 0);
		emailField.setLayoutParams(ll_params2);

		Button bindButton = new Button(getActivity());
		bindButton.setPadding(3, 3, 3, 3);
		bindButton.setGravity(Gravity.CENTER);
		ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 130),
				DensityUtil.dpToPx(getActivity(), 40));
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 30), 0, 0);
		bindButton.setLayoutParams(ll_params2);
		bindButton.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		bindButton.setText(ResourceUtil.getString(context, "mg_bundle_bind_now"));
		bindButton.setTextColor(Color.parseColor("#FFFFFF"));
		bindButton.setTextSize(18);
		bindButton.setAllCaps(false);

		ll_layout.addView(ll_back_topbar);
		ll_layout.addView(tv_account);
		ll_layout.addView(emailField);
		ll_layout.addView(bindButton);
		rl_layout_main.addView(ll_layout);

		iv_back.setOnClickListener(backClickListener);
		bindButton.setOnClickListener(bindClickListener);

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
