package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.FacebookLoginListener2;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 新游客注册后提示绑定 Facebook：Facebook 按钮用保存的游客账号（"config" 的 UN/PW）去绑定；
 * 关闭则用这个游客账号继续进游戏。
 */
public class MessageBundleDialog110 extends DialogFragment {

	protected static MessageBundleDialog110 instance;

	DrawableLoader resourceLoader;

	private FacebookLoginListener2 facebookListener;

	private Context context;

	private MessageBundleDialog110(Context context) {
		super();
		this.context = context;
	}

	public static MessageBundleDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new MessageBundleDialog110(context);
		}
		return instance;
	}

	public void setFacebookListener(FacebookLoginListener2 facebookListener) {
		this.facebookListener = facebookListener;
	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			DefaultGameMethod.getInstance().notifyDataSetChangeGameSDKLoginListener(1);
		}
	};

	/**
	 * 没有保存的游客账号时报错误 1（对话框留着，可以关闭继续）
	 */
	private View.OnClickListener bindClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			String UN = prefs.getString("UN", "");
			String PW = prefs.getString("PW", "");
			if (!UN.equals("") || !PW.equals("")) {
				dismiss();
				facebookListener.onFacebookLogin(new Guest(UN, PW));
			} else {
				facebookListener.onWrongSend(1);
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

		// 标题栏：关闭、标题
		RelativeLayout ll_close_topbar = new RelativeLayout(getActivity());
		ImageView iv_close = new ImageView(getActivity());
		iv_close.setBackground(resourceLoader.loadDrawable("close.png"));
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 55),
				DensityUtil.dpToPx(getActivity(), 55));
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iv_close.setLayoutParams(rl_params);

		TextView tv_title = new TextView(getActivity());
		tv_title.setText(ResourceUtil.getStringResource(context, "mg_bundle_title"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#ee934d"));
		tv_title.setTextSize(20f);
		rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		rl_params.setMargins(0, 10, 0, 0);
		rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_title.setLayoutParams(rl_params);

		ll_close_topbar.addView(iv_close);
		ll_close_topbar.addView(tv_title);

		TextView tv_tips = new TextView(getActivity());
		tv_tips.setText(ResourceUtil.getStringResource(context, "guest_login_tip1"));
		tv_tips.setTextColor(Color.parseColor("#EC8D4D"));
		tv_tips.setTextSize(14);
		tv_tips.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 320),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 30), 0, 0);
		tv_tips.setLayoutParams(ll_params2);

		Button facebookButton = new Button(getActivity());
		ll_params2 = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 45),
				DensityUtil.dpToPx(getActivity(), 45));
		ll_params2.setMargins(0, DensityUtil.dpToPx(getActivity(), 40), 0, 0);
		facebookButton.setLayoutParams(ll_params2);
		facebookButton.setBackground(resourceLoader.loadDrawable("facebook_new.png"));

		ll_layout.addView(ll_close_topbar);
		ll_layout.addView(tv_tips);
		ll_layout.addView(facebookButton);
		rl_layout_main.addView(ll_layout);

		iv_close.setOnClickListener(closeClickListener);
		facebookButton.setOnClickListener(bindClickListener);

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
		// 只有关闭图标或 Facebook 按钮能离开
		getDialog().setCancelable(false);
	}
}
