package mobi.zendanix.integrate.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.callback.ModifyPasswordListener;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 修改密码：账号、旧密码、新密码。返回回到账号设置。
 */
public class ModifyPasswordDialog110 extends PanelDialogFragment {

	protected static ModifyPasswordDialog110 instance;

	EditText accountField;
	EditText oldPasswordField;
	EditText newPasswordField;

	private ModifyPasswordListener modifyPasswordListener;

	private ModifyPasswordDialog110(Context context) {
		super(context, "change_password", "back1.png");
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

	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_back) {
		String[] hints = { "login_account", "login_password", "new_login_password" };
		String[] icons = { "user1.png", "lock.png", "lock.png" };
		EditText[] fields = new EditText[hints.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = createField(hints[i], 8);
			if (i > 0) {
				fields[i].setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Drawable icon = resourceLoader.loadDrawable(icons[i]);
			icon.setBounds(1, 1, DensityUtil.dpToPx(getActivity(), 30),
					DensityUtil.dpToPx(getActivity(), 30));
			fields[i].setCompoundDrawables(icon, null, null, null);
			ll_layout.addView(fields[i]);
		}
		accountField = fields[0];
		oldPasswordField = fields[1];
		newPasswordField = fields[2];

		Button modifyButton = createButton("change_password", 160, 16);
		ll_layout.addView(modifyButton);

		iv_back.setOnClickListener(backToSettingsListener);
		modifyButton.setOnClickListener(modifyClickListener);
	}
}
