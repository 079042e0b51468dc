package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import mobi.zendanix.integrate.callback.ModifyPasswordListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 修改密码：账号、旧密码、新密码。返回回到账号设置。
 */
public class ModifyPasswordDialog110 extends DialogFragment {

	protected static ModifyPasswordDialog110 instance;

	DrawableLoader resourceLoader;

	EditText accountField;
	EditText oldPasswordField;
	EditText newPasswordField;

	private ModifyPasswordListener modifyPasswordListener;

	private Context context;

	private ModifyPasswordDialog110(Context context) {
		super();
		this.context = context;
	}

	public static ModifyPasswordDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new ModifyPasswordDialog110(context);
		}
		return instance;
	}

	public void setModifyPasswordListener(ModifyPasswordListener modifyPasswordListener) {
		this.modifyPasswordListener = modifyPasswordListener;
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
	 * 账号为空、任一密码为空时只提示；都填了才交给监听
	 */
	private View.OnClickListener modifyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String account = accountField.getEditableText().toString();
			String oldPassword = oldPasswordField.getEditableText().toString();
			String newPassword = newPasswordField.getEditableText().toString();
			if (account.equals("")) {
				modifyPasswordListener.onWrongSend(ResourceUtil.getString(context, "account_unable_blank"));
			} else if (oldPassword.equals("") || newPassword.equals("")) {
				modifyPasswordListener.onWrongSend(ResourceUtil.getString(context, "password_unable_blank"));
			} else {
				modifyPasswordListener.onModifyPassword(new ModifyPasswordBean(account, oldPassword, newPassword));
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
		tv_title.setText(ResourceUtil.getStringResource(context, "change_password"));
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

		accountField = new EditText(getActivity());
		oldPasswordField = new EditText(getActivity());
		newPasswordField = new EditText(getActivity());
		String[] hints = { "login_account", "login_password", "new_login_password" };
		String[] icons = { "user1.png", "lock.png", "lock.png" };
		EditText[] fields = { accountField, oldPasswordField, newPasswordField };
		ll_layout.addView(ll_back_topbar);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setPadding(10, 6, 10, 6);
			fields[i].setHint(ResourceUtil.getString(context, hints[i]));
			fields[i].setTextSize(16);
			if (i > 0) {
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Drawable icon = resourceLoader.loadDrawable(icons[i]);
			icon.setBounds(1, 1, DensityUtil.dpToPx(getActivity(), 30),
					DensityUtil.dpToPx(getActivity(), 30));
			fields[i].setCompoundDrawables(icon, null, null, null);
			fields[i].setBackground(resourceLoader.loadDrawable("line.png"));
			LinearLayout.LayoutParams field_params = new LinearLayout.LayoutParams(
					DensityUtil.dpToPx(getActivity(), 300),
					DensityUtil.dpToPx(getActivity(), 40));
			field_params.setMargins(0, DensityUtil.dpToPx(getActivity(), 8), 0, 0);
			fields[i].setLayoutParams(field_params);
			ll_layout.addView(fields[i]);
		}

		Button modifyButton = new Button(getActivity());
		modifyButton.setPadding(3, 3, 3, 3);
		modifyButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 160),
				DensityUtil.dpToPx(getActivity(), 40));
		button_params.setMargins(0, DensityUtil.dpToPx(getActivity(), 16), 0, 0);
		modifyButton.setLayoutParams(button_params);
		modifyButton.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		modifyButton.setText(ResourceUtil.getString(context, "change_password"));
		modifyButton.setTextColor(Color.parseColor("#FFFFFF"));
		modifyButton.setTextSize(18);
		modifyButton.setAllCaps(false);
		ll_layout.addView(modifyButton);

		rl_layout_main.addView(ll_layout);

		iv_back.setOnClickListener(backClickListener);
		modifyButton.setOnClickListener(modifyClickListener);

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
