/*
 * Gives several singleton panels one frame and one lifecycle. onCreate sets a frameless
 * translucent style and closes copies the system restored. onCreateView builds the backdrop, the
 * panel and the title bar, then hands the panel and the title icon to the subclass's addContent.
 * onStart makes the window full screen, dimmed and uncancelable. Subclasses build their views with
 * createField, createIconField and createButton, and can use backToSettingsListener for a back
 * icon.
 */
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

import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogLauncher;
import mobi.zendanix.integrate.util.DrawableLoader;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 修改密码、绑定邮箱、找回密码、绑定 Facebook 提示共用的外壳：黑色半透明底，中间 400x300 dp 的 bg.png 面板，
 * 面板顶上是标题栏（左边返回或关闭图标，中间橙色标题）。子类往面板里加自己的内容。
 */
abstract class PanelDialogFragment extends DialogFragment {

	/**
	 * Created again from context in every onCreateView, before any helper that loads images can
	 * run.
	 */
	DrawableLoader resourceLoader;

	/**
	 * Comes from the subclass's first getInstance call. For a copy the system restored it is null
	 * until onCreate sets the application context.
	 */
	Context context;

	/**
	 * 标题的字符串资源名、标题栏左边图标的图片名
	 */
	private String titleName;
	private String iconName;

	/**
	 * Package-private, so only panels in this package can extend it.
	 */
	PanelDialogFragment(Context context, String titleName, String iconName) {
		super();
		this.context = context;
		this.titleName = titleName;
		this.iconName = iconName;
	}

	/**
	 * 返回图标：关掉自己，回到账号设置
	 */
	View.OnClickListener backToSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The panel is closed first, then DialogLauncher opens settings with the version
			// DefaultGameMethod reports at click time.
			dismiss();
			DialogLauncher.showSettingDialog(getFragmentManager(), context, DefaultGameMethod
					.getInstance().getVersion());
		}
	};

	/**
	 * 在标题栏下面往面板里加内容，并给标题栏的图标设点击
	 */
	abstract void addContent(LinearLayout ll_layout, ImageView iv_icon);

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Built here, not in the constructor, because onCreate may have replaced context on a
		// restored copy.
		resourceLoader = new DrawableLoader(context);

		RelativeLayout rl_layout_main = new RelativeLayout(getActivity());
		rl_layout_main.setBackgroundColor(Color.parseColor("#000000"));
		// An alpha of 255 keeps the full-screen backdrop fully opaque black.
		rl_layout_main.getBackground().setAlpha(255);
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
		// Centers the fixed 400 x 300 dp panel whatever the screen size.
		ll_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_layout.setLayoutParams(ll_params);

		// 标题栏：返回（或关闭）、标题
		RelativeLayout ll_topbar = new RelativeLayout(getActivity());
		ImageView iv_icon = new ImageView(getActivity());
		// iconName is back1.png or close.png depending on the subclass; the icon gets its click
		// handler only in addContent.
		iv_icon.setBackground(resourceLoader.loadDrawable(iconName));
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 55),
				DensityUtil.dpToPx(getActivity(), 55));
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iv_icon.setLayoutParams(rl_params);

		TextView tv_title = new TextView(getActivity());
		tv_title.setText(ResourceUtil.getStringResource(context, titleName));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextColor(Color.parseColor("#ee934d"));
		tv_title.setTextSize(20f);
		rl_params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		// This top margin is 10 raw pixels, not dp, unlike the sizes around it.
		rl_params.setMargins(0, 10, 0, 0);
		rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_title.setLayoutParams(rl_params);

		ll_topbar.addView(iv_icon);
		ll_topbar.addView(tv_title);

		ll_layout.addView(ll_topbar);
		// Must come after addView(ll_topbar) so that the subclass views stack below the title bar
		// in the vertical panel.
		addContent(ll_layout, iv_icon);
		rl_layout_main.addView(ll_layout);

		return rl_layout_main;
	}

	/**
	 * 300x40 dp 的输入框，line.png 底线，离上一个视图 marginTop dp
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	EditText createField(String hintName, int marginTop) {
		EditText field = new EditText(getActivity());
		// Padding is in raw pixels, while the field's size and margin are converted from dp.
		field.setPadding(10, 6, 10, 6);
		field.setHint(ResourceUtil.getString(context, hintName));
		field.setTextSize(16);
		field.setBackground(resourceLoader.loadDrawable("line.png"));
		LinearLayout.LayoutParams field_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), 300),
				DensityUtil.dpToPx(getActivity(), 40));
		field_params.setMargins(0, DensityUtil.dpToPx(getActivity(), marginTop), 0, 0);
		field.setLayoutParams(field_params);
		return field;
	}

	/**
	 * 离上一个视图 8 dp、左边 30x30 dp 图标的输入框；password 时是密码框
	 */
	EditText createIconField(String hintName, String iconName, boolean password) {
		EditText field = createField(hintName, 8);
		// The password input type is applied on top of the plain field that createField returns.
		if (password) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Drawable icon = resourceLoader.loadDrawable(iconName);
		// setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the drawable's own
		// bounds, so they are set here. Running from 1 to 30 dp makes the icon one pixel short of
		// 30 dp on each side.
		icon.setBounds(1, 1, DensityUtil.dpToPx(getActivity(), 30), DensityUtil.dpToPx(getActivity(), 30));
		field.setCompoundDrawables(icon, null, null, null);
		return field;
	}

	/**
	 * width x 40 dp 的 bottom2.png 按钮，白字，离上一个视图 marginTop dp
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	Button createButton(String textName, int width, int marginTop) {
		Button button = new Button(getActivity());
		button.setPadding(3, 3, 3, 3);
		button.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(getActivity(), width),
				DensityUtil.dpToPx(getActivity(), 40));
		button_params.setMargins(0, DensityUtil.dpToPx(getActivity(), marginTop), 0, 0);
		button.setLayoutParams(button_params);
		button.setBackground(resourceLoader.loadDrawable("bottom2.png"));
		button.setText(ResourceUtil.getString(context, textName));
		button.setTextColor(Color.parseColor("#FFFFFF"));
		button.setTextSize(18);
		// Keeps the resource text's own case instead of the upper-casing that button themes can
		// apply.
		button.setAllCaps(false);
		return button;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null state means the framework recreated this fragment through a no-arg
		// constructor, so context arrived as null.
		if (savedInstanceState != null) {
			// a copy the system restored, without the shared dialog's listeners: it closes, and the
			// game opens the shared dialog again when it needs it
			context = getActivity().getApplicationContext();
			dismiss();
		}
		// setStyle has to run before the dialog is created, which is why it sits in onCreate;
		// restored copies get it too.
		setStyle(STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This blocks taps outside the panel, and setCancelable below also blocks the back key.
		getDialog().setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// Assigned rather than OR-ed, so the window's previous flags are replaced by just these
		// two.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims what lies behind the window by half; it takes effect because FLAG_DIM_BEHIND is
		// set.
		params.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(params);
		// 只有标题栏的图标或面板里的按钮能离开
		getDialog().setCancelable(false);
	}
}
