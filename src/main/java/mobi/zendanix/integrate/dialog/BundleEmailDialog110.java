/*
 * Fills the shared PanelDialogFragment shell with icon fields for account and password, a plain
 * email field and a bind button. A click validates the three fields in a fixed order, then either
 * reports a message or hands a MemberEmail to the BindingEmailListener. The back icon reuses the
 * shell's back-to-settings listener.
 */
package mobi.zendanix.integrate.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.callback.BindingEmailListener;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 绑定/修改邮箱：账号、密码和要绑定的邮箱。返回回到账号设置。
 */
public class BundleEmailDialog110 extends PanelDialogFragment {

	/**
	 * One instance for the process, reused by every getInstance call, so the context from the
	 * first call is the one kept.
	 */
	protected static BundleEmailDialog110 instance;

	EditText accountField;
	EditText passwordField;
	EditText emailField;

	private BindingEmailListener bindingEmailListener;

	/**
	 * Used by the system when it restores a saved activity; PanelDialogFragment.onCreate closes that
	 * copy.
	 */
	public BundleEmailDialog110() {
		// Goes to the private constructor with a null context; for such restored copies,
		// PanelDialogFragment.onCreate fills in the application context.
		this(null);
	}

	private BundleEmailDialog110(Context context) {
		super(context, "update_email", "back1.png");
	}

	public static BundleEmailDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new BundleEmailDialog110(context);
		}
		return instance;
	}

	/**
	 * Must be called before the button is pressed, because the click handler calls the listener
	 * without a null check.
	 */
	public void setBindingEmailListener(BindingEmailListener bindingEmailListener) {
		this.bindingEmailListener = bindingEmailListener;
	}

	/**
	 * 账号、密码或邮箱为空时只提示；都填了才交给监听
	 */
	private View.OnClickListener bindClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String account = accountField.getEditableText().toString();
			String password = passwordField.getEditableText().toString();
			String email = emailField.getEditableText().toString();
			// Fields are checked as account, then password, then email, and only the first blank
			// one is reported. Text is not trimmed, so a field holding only spaces counts as
			// filled.
			if (account.equals("")) {
				bindingEmailListener.onWrongSend(ResourceUtil.getString(context, "account_unable_blank"));
			} else if (password.equals("")) {
				bindingEmailListener.onWrongSend(ResourceUtil.getString(context, "password_unable_blank"));
			} else if (email.equals("")) {
				bindingEmailListener.onWrongSend(ResourceUtil.getString(context, "email_unable_blank"));
			} else {
				bindingEmailListener.onBindingEmail(new MemberEmail(account, password, email));
			}
		}
	};

	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_back) {
		accountField = createIconField("login_account", "user1.png", false);
		passwordField = createIconField("login_password", "lock.png", true);
		ll_layout.addView(accountField);
		ll_layout.addView(passwordField);

		// The email field sits 10 dp below the password field, and the 130 dp wide button sits 30
		// dp below the email field.
		emailField = createField("email", 10);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		Button bindButton = createButton("mg_bundle_bind_now", 130, 30);

		ll_layout.addView(emailField);
		ll_layout.addView(bindButton);

		iv_back.setOnClickListener(backToSettingsListener);
		bindButton.setOnClickListener(bindClickListener);
	}
}
