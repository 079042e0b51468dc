/*
 * Shows a full-screen, title-less splash layout for 3000 ms, then opens LaunchActivity and
 * finishes with no transition animation.
 */
package com.g3367.mxsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {
    private static Activity mActivity = null;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_layout1);

		// 保证只有一个activity在运行
		if (null != mActivity && !mActivity.equals(this)) {
			// A new instance created while another is registered closes at once, so only the
			// registered one schedules the jump.
			finish();
			return;
		} else {
			mActivity = SplashActivity.this;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShowComplete();
			}
		}, 3000);
		
	}
	
	//闪屏显示完成，跳到LaunchActivity
	public void ShowComplete() {
		Intent intent = new Intent();
		intent.setClass(this, LaunchActivity.class);
		startActivity(intent);
		this.finish();

		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the pending runnable stops a destroyed splash from opening LaunchActivity; the
		// static reference is cleared only when it still points here.
		handler.removeCallbacksAndMessages(null);
		if (mActivity == this) {
			mActivity = null;
		}
	}

}
