/*
 * Opens the SDK's dialogs, each taken from its class's getInstance, and skips opening any dialog
 * that is already on screen. Fragment dialogs go through the private show helper with a fixed tag
 * for each kind. The account chooser is checked and shown directly, without the FragmentManager.
 * The two returnFrom methods reopen the dialog the user came from by calling the matching show
 * method.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;

import mobi.zendanix.integrate.dialog.AccountChooseDialog;
import mobi.zendanix.integrate.dialog.BundleEmailDialog110;
import mobi.zendanix.integrate.dialog.GetBackPasswordDialog110;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog111;
import mobi.zendanix.integrate.dialog.SettingDialog110;
import mobi.zendanix.integrate.dialog.UserAgreementDialog111;

/**
 * 打开各个弹窗。version 是 SDK 版本（DefaultGameMethod.getVersion），这一版每种弹窗只有一个样式。
 * 已在显示的弹窗不再打开。
 */
public class DialogLauncher {

	/** 同一个 Fragment 再 add 一次会抛 IllegalStateException，所以只在它的对话框没显示时 show */
	private static void show(DialogFragment dialog, FragmentManager fm, String tag) {
		// getDialog is null until the fragment has created its dialog, so null counts as not
		// showing and the dialog is shown.
		if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
			dialog.show(fm, tag);
		}
	}

	/** 登录弹窗 */
	public static void showLoginDialog(FragmentManager fm, Context context, String version) {
		// The tag passed to show is fixed for each kind of dialog.
		show(LoginMemberDialog110.getInstance(context), fm, "loginDialog");
	}

	/** 登录弹窗（type 1）或设置（type 2）里的“找回密码”：找回密码弹窗，返回时回到打开它的弹窗 */
	public static void showRetrievePassword(FragmentManager fm, Context context, String version, int type) {
		show(GetBackPasswordDialog110.getInstance(context, type), fm, "getBackPasswordDialog");
	}

	/** 设置的返回：登录弹窗 */
	public static void returnFromSettings(FragmentManager fm, Context context, String version) {
		// Goes through showLoginDialog, so the same check against showing twice applies.
		showLoginDialog(fm, context, version);
	}

	/** 已有记住的账号：恢复账号的选择弹窗（context 是 Activity） */
	public static void showAccountChooseDialog(FragmentManager fm, Context context, String version) {
		// The cast throws ClassCastException if context is not an Activity.
		AccountChooseDialog dialog = AccountChooseDialog.getInstance((Activity) context);
		// This dialog is shown on its own, so isShowing is asked directly and no FragmentManager
		// or tag is used.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** 注册弹窗 */
	public static void showSignUpDialog(FragmentManager fm, Context context, String version) {
		show(NewUserSignUpDialog111.getInstance(context), fm, "signUpDialog");
	}

	/** 用户协议的返回：注册弹窗 */
	public static void returnFromUserAgreement(FragmentManager fm, Context context, String version) {
		// Goes through showSignUpDialog, so an already showing sign-up dialog is not opened again.
		showSignUpDialog(fm, context, version);
	}

	/** 登录弹窗的设置图标：账号设置 */
	public static void showSettingDialog(FragmentManager fm, Context context, String version) {
		show(SettingDialog110.getInstance(context), fm, "settingDialog");
	}

	/** 绑定/修改邮箱 */
	public static void showUpdateEmail(FragmentManager fm, Context context, String version) {
		show(BundleEmailDialog110.getInstance(context), fm, "bundleEmailDialog");
	}

	/** 用户协议 */
	public static void showUserAgreementDialog(FragmentManager fm, Context context, String version) {
		show(UserAgreementDialog111.getInstance(context), fm, "userAgreementDialog");
	}
}
