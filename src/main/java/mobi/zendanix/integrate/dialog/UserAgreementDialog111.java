/*
 * Presents the agreement text in a DialogFragment: a fully opaque black backdrop holds a 400 x 300
 * dp panel with a title bar and a WebView whose page depends on the language setting. getInstance
 * keeps one shared fragment. onCreate applies the frameless translucent style and closes restored
 * copies, onCreateView builds the views and starts loading the page, and onStart adjusts the
 * window once the dialog exists. The back listener records an event through EventTracker before
 * DialogLauncher moves on from the agreement screen.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.EventTracker;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * Shows the user agreement page in a WebView under a title bar. The back image is the only way out
 * and goes through its click listener.
 */
public class UserAgreementDialog111 extends DialogFragment {

	protected static UserAgreementDialog111 instance;

	DrawableLoader resourceLoader;

	private Context context;

	/**
	 * Used by the system when it restores a saved activity; onCreate closes that copy.
	 */
	public UserAgreementDialog111() {
	}

	private UserAgreementDialog111(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Later calls return the same fragment and keep the first call's context, whatever context
	 * they pass.
	 */
	public static UserAgreementDialog111 getInstance(Context context) {
		if (null == instance) {
			instance = new UserAgreementDialog111(context);
		}
		return instance;
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// dismiss() queues the removal, so getFragmentManager() is still usable for the next
			// screen within this same click.
			dismiss();
			EventTracker.track(context);
			DialogLauncher.returnFromUserAgreement(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion());
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		resourceLoader = new DrawableLoader(context);

		RelativeLayout rl_layout_main = new RelativeLayout(getActivity());
		rl_layout_main.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 255 makes the backdrop fully opaque black.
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
		ll_params1.setMargins(0, 0, 0, 50);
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
		rl_params.height = DensityUtil.dpToPx(getActivity(), 55);
		rl_params.width = DensityUtil.dpToPx(getActivity(), 55);
		iv_back.setLayoutParams(rl_params);

		TextView tv_title = new TextView(getActivity());
		tv_title.setText(ResourceUtil.getStringResource(context,
				"user_agreement"));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#ee934d"));
		tv_title.setTextSize(25f);
		rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The top margin of 20 is in pixels; at 25 sp this title is larger than the 20 sp settings
		// title.
		rl_params.setMargins(0, 20, 0, 0);
		rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_params.height = DensityUtil.dpToPx(getActivity(), 40);
		// A 250 dp title centred in the 400 dp bar starts 75 dp from the left, clear of the 55 dp
		// back image.
		rl_params.width = DensityUtil.dpToPx(getActivity(), 250);
		tv_title.setLayoutParams(rl_params);

		ll_back_topbar.addView(iv_back);
		ll_back_topbar.addView(tv_title);

		LinearLayout ll_webview = new LinearLayout(getActivity());
		// The side padding is 80 px rather than dp, so on a screen with density 2 it comes to 40
		// dp on each side.
		ll_webview.setPadding(80, 0, 80, 0);
		ll_webview.setOrientation(LinearLayout.VERTICAL);
		// not attached to any view
		LinearLayout.LayoutParams ll_webview_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_webview_params.weight = 8;
		ll_webview_params.gravity = Gravity.CENTER;
		ll_webview_params.height = DensityUtil.dpToPx(getActivity(), 610);
		ll_webview_params.width = DensityUtil.dpToPx(getActivity(), 180);

		WebView webview = new WebView(getActivity());
		LinearLayout.LayoutParams webview_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webview_params.gravity = Gravity.CENTER;

		webview.setLayoutParams(webview_params);
		// Literal-first equals means a null LANGUAGE_TYPE takes the else branch; only "TW" loads
		// the page without the English language parameter.
		if ("TW".equals(Constants.LANGUAGE_TYPE)) {
			webview.loadUrl("https://passport.vendor.example/service/agreement");
		} else {
			webview.loadUrl("https://passport.vendor.example/service/agreement?lang=en");
		}

		// A plain WebViewClient keeps links followed from the page inside this WebView instead of
		// handing them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);

		ll_webview.addView(webview);

		ll_layout.addView(ll_back_topbar);
		// The top bar comes first, then the page container; both get the vertical panel's default
		// params of full width and content height.
		ll_layout.addView(ll_webview);

		rl_layout_main.addView(ll_layout);

		iv_back.setOnClickListener(backClickListener);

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
		// The style must be set in onCreate, before the fragment creates its Dialog, or the
		// frameless translucent theme is never applied.
		setStyle(STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Outside touches are ignored here, and setCancelable(false) at the end ignores the back
		// key as well.
		getDialog().setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The assignment replaces all existing window flags with FLAG_FULLSCREEN and FLAG_DIM_BEHIND,
		// which the dim amount needs.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(params);
		getDialog().setCancelable(false);
	}
}
