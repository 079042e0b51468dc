/*
 * Fills the PanelDialogFragment shell with a close icon, an orange tip line and a Facebook button.
 * The button reads the guest credentials saved under UN and PW in the config preferences and hands
 * them to the FacebookLoginListener. Closing instead calls DefaultGameMethod's
 * notifyDataSetChangeGameSDKLoginListener with 1.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.FacebookLoginListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 新游客注册后提示绑定 Facebook：Facebook 按钮用保存的游客账号（"config" 的 UN/PW）去绑定；
 * 关闭则用这个游客账号继续进游戏。
 */
public class MessageBundleDialog110 extends PanelDialogFragment {

	/**
	 * One instance for the process; the context from the first getInstance call is the one used to
	 * read config.
	 */
	protected static MessageBundleDialog110 instance;

	private FacebookLoginListener facebookListener;

	/**
	 * Used by the system when it restores a saved activity; PanelDialogFragment.onCreate closes that
	 * copy.
	 */
	public MessageBundleDialog110() {
		this(null);
	}

	private MessageBundleDialog110(Context context) {
		super(context, "mg_bundle_title", "close.png");
	}

	public static MessageBundleDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new MessageBundleDialog110(context);
		}
		return instance;
	}

	public void setFacebookListener(FacebookLoginListener facebookListener) {
		this.facebookListener = facebookListener;
	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			// Because the shell makes the dialog uncancelable, this icon is the panel's only way
			// to close without binding, and it always sends 1.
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
			// Keys that are missing read as empty strings.
			String UN = prefs.getString("UN", "");
			String PW = prefs.getString("PW", "");
			// Goes ahead when at least one value is non-empty: UN g1 with an empty PW still binds,
			// and only when both are empty is code 1 sent.
			if (!UN.equals("") || !PW.equals("")) {
				dismiss();
				// Built from the raw stored strings, one of which may be empty.
				facebookListener.onFacebookLogin(new Guest(UN, PW));
			} else {
				facebookListener.onWrongSend(1);
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	void addContent(LinearLayout ll_layout, ImageView iv_close) {
		TextView tv_tips = new TextView(getActivity());
		tv_tips.setText(ResourceUtil.getStringResource(context, "guest_login_tip1"));
		tv_tips.setTextColor(Color.parseColor("#EC8D4D"));
		tv_tips.setTextSize(14);
		tv_tips.setGravity(Gravity.CENTER);
		// The tip is 320 dp wide inside the 400 dp panel and grows in height with its text, 30 dp
		// below the title bar.
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 320),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params.setMargins(0, DensityUtil.dpToPx(getActivity(), 30), 0, 0);
		tv_tips.setLayoutParams(ll_params);

		Button facebookButton = new Button(getActivity());
		// The Facebook button is a 45 dp square placed 40 dp below the tip, shown only as the
		// facebook_new.png image with no text.
		ll_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 45),
				DensityUtil.dpToPx(getActivity(), 45));
		ll_params.setMargins(0, DensityUtil.dpToPx(getActivity(), 40), 0, 0);
		facebookButton.setLayoutParams(ll_params);
		facebookButton.setBackground(resourceLoader.loadDrawable("facebook_new.png"));

		ll_layout.addView(tv_tips);
		ll_layout.addView(facebookButton);

		iv_close.setOnClickListener(closeClickListener);
		facebookButton.setOnClickListener(bindClickListener);
	}
}
