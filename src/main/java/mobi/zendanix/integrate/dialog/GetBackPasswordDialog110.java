/*
 * Fills the PanelDialogFragment shell with one email field and a send button that passes the raw
 * text to the RePasswordListener. The back icon closes the panel and reopens either account
 * settings or login, chosen by openedFrom, which every getInstance call overwrites.
 */
package mobi.zendanix.integrate.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.zendanix.integrate.callback.RePasswordListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DialogLauncher;

/**
 * 找回密码：填邮箱，服务器把重置密码的邮件发过去。返回回到打开它的地方。
 */
public class GetBackPasswordDialog110 extends PanelDialogFragment {

	/**
	 * One instance for the process; the context from the first getInstance call stays in use.
	 */
	protected static GetBackPasswordDialog110 instance;

	EditText emailField;

	/**
	 * 从哪里打开：1 登录弹窗，2 账号设置（DialogLauncher 每次打开前设置）
	 */
	int openedFrom;

	private RePasswordListener rePasswordListener;

	/**
	 * Used by the system when it restores a saved activity; PanelDialogFragment.onCreate closes that
	 * copy.
	 */
	public GetBackPasswordDialog110() {
		this(null);
	}

	private GetBackPasswordDialog110(Context context) {
		super(context, "retrieve_password", "back1.png");
	}

	/**
	 * openedFrom 每次调用都会更新；GameMethod 注册监听时传的 110 不会用于显示，DialogLauncher 打开前会传 1 或 2
	 */
	public static GetBackPasswordDialog110 getInstance(Context context, int openedFrom) {
		if (null == instance) {
			instance = new GetBackPasswordDialog110(context);
		}
		// Runs even when the instance already exists, so a later call with another value changes
		// where the back icon leads.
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
			// Only the value 2 leads to settings; 1, 110 or any other value leads to the login
			// dialog, both opened with the version current at click time.
			if (openedFrom == 2) {
				DialogLauncher.showSettingDialog(getFragmentManager(), context, DefaultGameMethod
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
			// There is no blank check here, so an empty string reaches the listener. The listener
			// must already be set before the button is pressed.
			rePasswordListener.onRePassword(emailField.getEditableText().toString());
		}
	};

	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_back) {
		// The field sits 40 dp below the title bar, and the 180 dp wide button sits 30 dp below
		// the field.
		emailField = createField("email", 40);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		Button sendButton = createButton("retrieve_password", 180, 30);

		ll_layout.addView(emailField);
		ll_layout.addView(sendButton);

		iv_back.setOnClickListener(backClickListener);
		sendButton.setOnClickListener(sendClickListener);
	}
}
