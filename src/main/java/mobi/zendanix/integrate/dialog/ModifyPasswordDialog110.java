/*
 * Fills the PanelDialogFragment shell with three icon fields for account, old password and new
 * password, followed by one button. A click checks only for blank fields, then either reports a
 * message or passes all three values as a ModifyPasswordBean to the ModifyPasswordListener. The
 * back icon reuses the shell's shared listener.
 */
package mobi.zendanix.integrate.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.callback.ModifyPasswordListener;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 修改密码：账号、旧密码、新密码。返回回到账号设置。
 */
public class ModifyPasswordDialog110 extends PanelDialogFragment {

	/**
	 * One instance for the process; the context from the first getInstance call is kept for string
	 * lookups.
	 */
	protected static ModifyPasswordDialog110 instance;

	EditText accountField;
	EditText oldPasswordField;
	EditText newPasswordField;

	private ModifyPasswordListener modifyPasswordListener;

	/**
	 * Used by the system when it restores a saved activity; PanelDialogFragment.onCreate closes that
	 * copy.
	 */
	public ModifyPasswordDialog110() {
		this(null);
	}

	private ModifyPasswordDialog110(Context context) {
		super(context, "change_password", "back1.png");
	}

	public static ModifyPasswordDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new ModifyPasswordDialog110(context);
		}
		return instance;
	}

	/**
	 * Must be set before the button is pressed, because the click handler calls the listener
	 * without a null check.
	 */
	public void setModifyPasswordListener(ModifyPasswordListener modifyPasswordListener) {
		this.modifyPasswordListener = modifyPasswordListener;
	}

	/**
	 * 账号为空、任一密码为空时只提示；都填了才交给监听
	 */
	private View.OnClickListener modifyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String account = accountField.getEditableText().toString();
			String oldPassword = oldPasswordField.getEditableText().toString();
			String newPassword = newPasswordField.getEditableText().toString();
			// The account is checked first, so with every field empty only the account message is
			// sent. Text is not trimmed, so spaces count as filled.
			if (account.equals("")) {
				modifyPasswordListener.onWrongSend(ResourceUtil.getString(context, "account_unable_blank"));
			} else if (oldPassword.equals("") || newPassword.equals("")) {
				modifyPasswordListener.onWrongSend(ResourceUtil.getString(context, "password_unable_blank"));
			} else {
				modifyPasswordListener.onModifyPassword(new ModifyPasswordBean(account, oldPassword, newPassword));
			}
		}
	};

	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_back) {
		accountField = createIconField("login_account", "user1.png", false);
		oldPasswordField = createIconField("login_password", "lock.png", true);
		// Each icon field sits 8 dp below the previous view, and the 160 dp wide button follows 16
		// dp lower.
		newPasswordField = createIconField("new_login_password", "lock.png", true);
		ll_layout.addView(accountField);
		ll_layout.addView(oldPasswordField);
		ll_layout.addView(newPasswordField);

		Button modifyButton = createButton("change_password", 160, 16);
		ll_layout.addView(modifyButton);

		iv_back.setOnClickListener(backToSettingsListener);
		modifyButton.setOnClickListener(modifyClickListener);
	}
}
