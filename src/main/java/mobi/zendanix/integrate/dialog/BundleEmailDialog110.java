package mobi.zendanix.integrate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.BindingEmailListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 绑定/修改邮箱：给当前登录的账号填一个邮箱。返回回到账号设置。
 */
public class BundleEmailDialog110 extends PanelDialogFragment {

	protected static BundleEmailDialog110 instance;

	EditText emailField;

	private BindingEmailListener bindingEmailListener;

	private BundleEmailDialog110(Context context) {
		super(context, "update_email", "back1.png");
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

	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_back) {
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

		emailField = createField("email", 10);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		Button bindButton = createButton("mg_bundle_bind_now", 130, 30);

		ll_layout.addView(tv_account);
		ll_layout.addView(emailField);
		ll_layout.addView(bindButton);

		iv_back.setOnClickListener(backToSettingsListener);
		bindButton.setOnClickListener(bindClickListener);
	}
}
