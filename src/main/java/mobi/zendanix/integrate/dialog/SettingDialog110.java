/*
 * Shows an account-settings screen as a DialogFragment on a fully opaque black backdrop. A top bar
 * carries a back image and a title, and below it a column of three buttons offers changing the
 * password, updating the email and retrieving the password. getInstance keeps one shared fragment;
 * onCreate sets the frameless translucent style, onCreateView builds every view in code and wires
 * the four click listeners, and onStart fixes the window attributes once the dialog exists. Each
 * listener dismisses this fragment and then opens the next screen with the same fragment manager,
 * through DialogLauncher or ModifyPasswordDialog110. The back key and outside touches are
 * disabled, so these listeners are the user's only way out.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

public class SettingDialog110 extends DialogFragment {

	/**
	 * Shared fragment, created on the first getInstance call and never replaced by this class.
	 */
	protected static SettingDialog110 instance;

	DrawableLoader resourceLoader;

	public static int displayFlag = 0;

	EditText accountField;
	EditText passwordField;
	EditText emailField;

	Button changePasswordButton;
	Button updateEmailButton;
	Button retrievePasswordButton;

	int screenWidth;
	int screenHeight;

	/**
	 * Set only by the private constructor, or in onCreate for a restored copy; it feeds the string
	 * lookups, the drawable loader and the next screens.
	 */
	private Context context;

	/**
	 * Used by the system when it restores a saved activity; onCreate closes that copy.
	 */
	public SettingDialog110() {
	}

	private SettingDialog110(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Unlike GuestLoginTipsDialog, later calls ignore their context argument: the instance keeps
	 * the context it was first built with.
	 */
	public static SettingDialog110 getInstance(Context context) {
		if (null == instance) {
			instance = new SettingDialog110(context);
		}

		return instance;
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// dismiss() only commits the removal, which runs later, so getFragmentManager() still
			// returns the manager for the next screen within the same click.
			dismiss();
			DialogLauncher.returnFromSettings(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion());
		}
	};

	private View.OnClickListener updateEmailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			DialogLauncher.showUpdateEmail(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion());

		}
	};

	private View.OnClickListener retrievePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			DialogLauncher.showRetrievePassword(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion(), 2);
		}
	};

	private View.OnClickListener changePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			// Shows the shared ModifyPasswordDialog110 directly instead of going through
			// DialogLauncher, under the tag "loginDialog".
			DialogFragment dialog = ModifyPasswordDialog110.getInstance(context);
			dialog.show(getFragmentManager(), "loginDialog");
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Built from the stored context, which stays null in a restored copy unless onCreate has
		// filled it.
		resourceLoader = new DrawableLoader(context);

		screenWidth = DialogActivity.screenWidth;
		screenHeight = DialogActivity.screenHeight;

		RelativeLayout rl_layout_main = new RelativeLayout(getActivity());
		rl_layout_main.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 leaves the backdrop fully opaque, hiding the game behind the panel, unlike the
		// half-transparent backdrop of GuestLoginTipsDialog.
		rl_layout_main.getBackground().setAlpha(255);
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fl_params.gravity = Gravity.CENTER;
		rl_layout_main.setLayoutParams(fl_params);

		LinearLayout ll_layout = new LinearLayout(getActivity());
		ll_layout
				.setBackground(resourceLoader
						.loadDrawable("bg.png"));
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_layout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The panel is 400 x 300 dp, centred in the backdrop, with 20 dp margins left and right.
		ll_params.height = DensityUtil.dpToPx(getActivity(), 300);
		ll_params.width = DensityUtil.dpToPx(getActivity(), 400);
		ll_params.setMargins(DensityUtil.dpToPx(getActivity(), 20), 0,
				DensityUtil.dpToPx(getActivity(), 20), 0);
		ll_layout.setLayoutParams(ll_params);

		RelativeLayout ll_back_topbar = new RelativeLayout(getActivity());

		ll_back_topbar.setPadding(0, 0, 0, 0);

		// not attached to any view
		LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params1.weight = 1;
		ll_params1.setMargins(0, 0, 0, 10);
		ll_params1.gravity = Gravity.CENTER;
		ll_params1.height = DensityUtil.dpToPx(getActivity(), 10);
		ll_params1.width = DensityUtil.dpToPx(getActivity(), 180);

		ImageView iv_back = new ImageView(getActivity());
		iv_back.setBackground(resourceLoader
				.loadDrawable("back1.png"));

		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The back image is a 55 x 55 dp square pinned to the bar's top-left corner.
		rl_params.height = DensityUtil.dpToPx(getActivity(), 55);
		rl_params.width = DensityUtil.dpToPx(getActivity(), 55);
		iv_back.setLayoutParams(rl_params);

		TextView tv_title = new TextView(getActivity());
		tv_title.setText(ResourceUtil.getStringResource(context,
				"account_settings"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#ee934d"));
		tv_title.setTextSize(20f);

		rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The top margin of 10 is in pixels, not dp; the 40 dp height set below replaces the
		// MATCH_PARENT passed to the constructor.
		rl_params.setMargins(0, 10, 0, 0);
		rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_params.height = DensityUtil.dpToPx(getActivity(), 40);
		rl_params.width = DensityUtil.dpToPx(getActivity(), 300);
		tv_title.setLayoutParams(rl_params);

		// The 300 dp title is centred in the 400 dp bar, so it starts 50 dp from the left and
		// overlaps the 55 dp back image by 5 dp; because it is added later, it draws on top there.
		ll_back_topbar.addView(iv_back);
		ll_back_topbar.addView(tv_title);

		LinearLayout ll_choose = new LinearLayout(getActivity());
		ll_choose.setPadding(20, 0, 20, 30);
		ll_choose.setOrientation(LinearLayout.VERTICAL);
		// not attached to any view
		LinearLayout.LayoutParams ll_choose_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_choose_params.weight = 8;
		ll_choose_params.gravity = Gravity.CENTER;
		ll_choose_params.height = DensityUtil.dpToPx(getActivity(), 10);
		ll_choose_params.width = DensityUtil.dpToPx(getActivity(), 200);

		changePasswordButton = new Button(getActivity());
		// A left padding of 50 px against 3 px on the other sides pushes the centred label right
		// of the button's middle.
		changePasswordButton.setPadding(50, 3, 3, 3);
		changePasswordButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins here are raw pixels while sizes are dp: each button is 310 x 40 dp with 50 px of
		// space above it.
		ll_params3.setMargins(0, 50, 0, 0);
		ll_params3.height = DensityUtil.dpToPx(getActivity(), 40);
		ll_params3.width = DensityUtil.dpToPx(getActivity(), 310);
		// 权重
		ll_params3.weight = 1;
		ll_params3.gravity = Gravity.CENTER;
		changePasswordButton.setLayoutParams(ll_params3);
		changePasswordButton.setText(ResourceUtil.getStringResource(context,
				"change_password"));
		changePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));

		changePasswordButton
				.setBackground(resourceLoader
						.loadDrawable("SDK1.0_03.png"));

		changePasswordButton.setAllCaps(false);

		updateEmailButton = new Button(getActivity());
		updateEmailButton.setPadding(50, 3, 3, 3);
		updateEmailButton.setGravity(Gravity.CENTER);
		ll_params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params3.setMargins(0, 50, 0, 0);
		ll_params3.height = DensityUtil.dpToPx(getActivity(), 40);
		ll_params3.width = DensityUtil.dpToPx(getActivity(), 310);
		// 权重
		ll_params3.weight = 1;
		ll_params3.gravity = Gravity.CENTER;
		updateEmailButton.setLayoutParams(ll_params3);
		updateEmailButton.setText(ResourceUtil.getStringResource(context,
				"update_email"));
		updateEmailButton.setTextColor(Color.parseColor("#FFFFFF"));

		updateEmailButton
				.setBackground(resourceLoader
						.loadDrawable("SDK1.0_06.png"));

		updateEmailButton.setAllCaps(false);

		retrievePasswordButton = new Button(getActivity());
		retrievePasswordButton.setPadding(50, 3, 3, 3);
		retrievePasswordButton.setGravity(Gravity.CENTER);
		ll_params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params3.setMargins(0, 50, 0, 0);
		ll_params3.height = DensityUtil.dpToPx(getActivity(), 40);
		ll_params3.width = DensityUtil.dpToPx(getActivity(), 310);
		// 权重
		ll_params3.weight = 1;
		ll_params3.gravity = Gravity.CENTER;
		retrievePasswordButton.setLayoutParams(ll_params3);
		retrievePasswordButton.setText(ResourceUtil.getStringResource(context,
				"retrieve_password"));
		retrievePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));

		retrievePasswordButton
				.setBackground(resourceLoader
						.loadDrawable("SDK1.0_08.png"));

		retrievePasswordButton.setAllCaps(false);

		// The order of adding sets the order from the top: change password, update email, retrieve
		// password.
		ll_choose.addView(changePasswordButton);
		ll_choose.addView(updateEmailButton);
		ll_choose.addView(retrievePasswordButton);

		// Neither child gets layout params, so the vertical panel gives each its default of full
		// width and the height of its content.
		ll_layout.addView(ll_back_topbar);
		ll_layout.addView(ll_choose);

		rl_layout_main.addView(ll_layout);

		// The listeners are the field objects, so the same instances serve every time the view is
		// rebuilt.
		iv_back.setOnClickListener(backClickListener);
		changePasswordButton.setOnClickListener(changePasswordListener);
		updateEmailButton.setOnClickListener(updateEmailListener);
		retrievePasswordButton.setOnClickListener(retrievePasswordListener);

		return rl_layout_main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// a copy the system restored, without the shared dialog's listeners: it closes, and the
			// game opens the shared dialog again when it needs it
			context = getActivity().getApplicationContext();
			dismiss();
		}
		// setStyle has to run here, before the fragment builds its Dialog; called later it would
		// have no effect on the window.
		setStyle(STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Touches outside the window never close it, and setCancelable(false) at the end also
		// blocks the back key.
		getDialog().setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The assignment replaces all existing window flags with FLAG_FULLSCREEN and FLAG_DIM_BEHIND,
		// which the dim amount needs.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A dim amount of 0.5 halves the brightness of whatever lies behind the dialog window.
		params.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(params);
		getDialog().setCancelable(false);
	}
}
