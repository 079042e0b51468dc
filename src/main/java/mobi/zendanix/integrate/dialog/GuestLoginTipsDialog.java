/*
 * Builds a small guest-login notice as a plain Dialog whose whole view tree is made in code: two
 * tip lines above a bar holding a guest-login button and a register button. getInstance hands out
 * one shared dialog per context, and setCallback supplies the DialogCallback that both buttons
 * call. show() then triggers onCreate, which sets up the window before building the views. The
 * dialog closes on a tap on the dimmed backdrop, a touch outside the window or the back key, while
 * taps on the panel itself are swallowed.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.callback.DialogCallback;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.EventTracker;
import mobi.zendanix.integrate.util.ResourceUtil;

public class GuestLoginTipsDialog extends Dialog {

	/**
	 * Holds the one dialog that getInstance reuses, together with the context it was built with.
	 */
	protected static GuestLoginTipsDialog instance;

	DrawableLoader resourceLoader;

	/**
	 * Set through setCallback; both button listeners call it directly, so it has to be set before
	 * the user can tap a button.
	 */
	private DialogCallback callback;

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	public Context context;


	Button guestLoginButton;
	Button registerButton;


	int screenWidth;
	int screenHeight;

	private GuestLoginTipsDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This is a shared instance, bound to the context of the last call; a call with another
	 * context, e.g. an Activity made again, gets a new dialog.
	 */
	public static GuestLoginTipsDialog getInstance(Context context) {
		// The check compares references, so any different Context object builds a fresh dialog and
		// the old one is dropped from the field.
		if (null == instance || instance.context != context) {
			instance = new GuestLoginTipsDialog(context);
			return instance;
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow has to run first: it calls requestFeature, which Android accepts only before
		// content is added, and initViews ends with setContentView.
		initWindow();
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		resourceLoader = new DrawableLoader(context);
		Logger.d("GuestLoginTipsDialod    onCreateView");
		screenWidth = DialogActivity.screenWidth;
		screenHeight = DialogActivity.screenHeight;

		RelativeLayout rl_layout_main = new RelativeLayout(getContext());
		// Black backdrop filling the window; alpha 128 out of 255 makes it about half transparent,
		// so the game shows dimmed behind the panel.
		rl_layout_main.setBackgroundColor(Color.parseColor("#000000"));
		rl_layout_main.getBackground().setAlpha(128);
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// A tap anywhere on the backdrop outside the panel closes the dialog.
		rl_layout_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		fl_params.gravity = Gravity.CENTER;
		rl_layout_main.setLayoutParams(fl_params);

		LinearLayout ll_layout = new LinearLayout(getContext());
		ll_layout.setBackground(resourceLoader.loadDrawable("bg.png"));
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_layout.setPadding(DensityUtil.dpToPx(getContext(),10), DensityUtil.dpToPx(getContext(),10),
				DensityUtil.dpToPx(getContext(),10), DensityUtil.dpToPx(getContext(),10));
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Fixed 300 x 150 dp panel, centred; with the 10 dp padding on each side, its children get
		// 280 x 130 dp.
		ll_params.height = DensityUtil.dpToPx(getContext(), 150);
		ll_params.width = DensityUtil.dpToPx(getContext(), 300);
		ll_layout.setLayoutParams(ll_params);
		// swallows clicks so that tapping the panel does not dismiss the dialog
		ll_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		rl_layout_main.addView(ll_layout);

		TextView tips1 = new TextView(getContext());
		tips1.setText(ResourceUtil.getStringResource(context, "guest_login_tip1"));
		tips1.setTextColor(Color.parseColor("#EC8D4D"));
		tips1.setTextSize(12);
		LinearLayout.LayoutParams tips_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tips_params.topMargin =  DensityUtil.dpToPx(getContext(), 10);
		tips1.setLayoutParams(tips_params);

		TextView tips2 = new TextView(getContext());
		tips2.setText(ResourceUtil.getStringResource(context, "guest_login_tip2"));
		tips2.setTextColor(Color.parseColor("#EC8D4D"));
		tips2.setTextSize(12);
		tips_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tips2.setLayoutParams(tips_params);

		ll_layout.addView(tips1);
		ll_layout.addView(tips2);

		LinearLayout buttonBarLayout = new LinearLayout(getContext());
		buttonBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Width 300 dp, height 0 with weight 1: in the vertical panel the bar takes whatever
		// height is left under the two tip lines.
		tips_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getContext(), 300), 0, 1);
		buttonBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		buttonBarLayout.setLayoutParams(tips_params);

		guestLoginButton = new Button(getContext());
		guestLoginButton.setPadding(3, 3, 3, 3);
		guestLoginButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		button_params.height = DensityUtil.dpToPx(getContext(), 32);
		button_params.width = DensityUtil.dpToPx(getContext(), 100);
		// Across the bar, 30 dp + 100 dp guest button + 40 dp + 100 dp register button + 30 dp
		// adds up to 300 dp, the bar's width.
		button_params.rightMargin = DensityUtil.dpToPx(getContext(), 40);
		button_params.leftMargin = DensityUtil.dpToPx(getContext(), 30);
		guestLoginButton.setLayoutParams(button_params);

		guestLoginButton.setBackground(resourceLoader.loadDrawable("bottom1.png"));
		guestLoginButton.setTextColor(Color.parseColor("#F8F8F8"));
		guestLoginButton.setText(ResourceUtil.getStringResource(context, "guest_login"));
		guestLoginButton.setTextColor(Color.parseColor("#FFFFFF"));
		guestLoginButton.setTextSize(14);

		// Keeps the label as written in the string resource instead of any upper-casing the button
		// theme applies.
		guestLoginButton.setAllCaps(false);
		guestLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; it stays open unless the callback closes it.
				callback.onGuestLogin();
			}
		});


		button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		registerButton = new Button(getContext());
		registerButton.setPadding(3, 3, 3, 3);
		registerButton.setGravity(Gravity.CENTER);
		button_params.height = DensityUtil.dpToPx(getContext(), 32);
		button_params.width = DensityUtil.dpToPx(getContext(), 100);
		button_params.rightMargin = DensityUtil.dpToPx(getContext(), 30);
		registerButton.setLayoutParams(button_params);

		registerButton.setBackground(resourceLoader
				.loadDrawable("bottom2.png"));
		registerButton.setText(ResourceUtil.getStringResource(context,
				"register"));
		registerButton.setTextColor(Color.parseColor("#FFFFFF"));
		registerButton.setTextSize(14);

		registerButton.setAllCaps(false);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRegister();
			}
		});

		buttonBarLayout.addView(guestLoginButton);
		buttonBarLayout.addView(registerButton);


		ll_layout.addView(buttonBarLayout);
		// The backdrop becomes the content view; window size and flags were already set by
		// initWindow.
		setContentView(rl_layout_main);
	}

	private void initWindow() {
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A transparent window background means only the backdrop's own half-black colour shows,
		// with no default dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Assigning flags rather than OR-ing them replaces every flag the window had with
		// FLAG_FULLSCREEN alone.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);

		// Touches outside the window also close it, in addition to the backdrop's click listener.
		setCanceledOnTouchOutside(true);

		// This runs once per dialog object, when show() first creates it, not on each later show.
		EventTracker.track(getContext());

	}

	@Override
	public void onBackPressed() {
		// Calls dismiss() instead of the default cancel(), so the back key closes the dialog
		// without notifying any cancel listener.
		dismiss();
	}
}
