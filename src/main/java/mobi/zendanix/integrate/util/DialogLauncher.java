package mobi.zendanix.integrate.util;

import android.app.Activity;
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
 */
public class DialogLauncher {

	/** 登录弹窗 */
	public static void showLoginDialog(FragmentManager fm, Context context, String version) {
		LoginMemberDialog110.getInstance(context).show(fm, "loginDialog");
	}

	/** 登录弹窗的“找回密码”：找回密码弹窗，返回时回到登录弹窗（type 1） */
	public static void showLoginDialog(FragmentManager fm, Context context, String version, int type) {
		GetBackPasswordDialog110.getInstance(context, type).show(fm, "getBackPasswordDialog");
	}

	/** 设置里的“找回密码”：找回密码弹窗，返回时回到设置（type 2） */
	public static void showRetrievePassword(FragmentManager fm, Context context, String version, int type) {
		GetBackPasswordDialog110.getInstance(context, type).show(fm, "getBackPasswordDialog");
	}

	/** 设置的返回：登录弹窗 */
	public static void returnFromSettings(FragmentManager fm, Context context, String version) {
		showLoginDialog(fm, context, version);
	}

	/** 已有记住的账号：恢复账号的选择弹窗（context 是 Activity） */
	public static void showAccountChooseDialog(FragmentManager fm, Context context, String version) {
		AccountChooseDialog.getInstance((Activity) context).show();
	}

	/** 注册弹窗 */
	public static void showAccountDialog(FragmentManager fm, Context context, String version) {
		NewUserSignUpDialog111.getInstance(context).show(fm, "signUpDialog");
	}

	/** 用户协议的返回：注册弹窗 */
	public static void returnFromUserAgreement(FragmentManager fm, Context context, String version) {
		showAccountDialog(fm, context, version);
	}

	/** 登录弹窗的设置图标：账号设置 */
	public static void showRegisterDialog(FragmentManager fm, Context context, String version) {
		SettingDialog110.getInstance(context).show(fm, "settingDialog");
	}

	/** 绑定/修改邮箱 */
	public static void showUpdateEmail(FragmentManager fm, Context context, String version) {
		BundleEmailDialog110.getInstance(context).show(fm, "bundleEmailDialog");
	}

	/** 用户协议 */
	public static void showUserAgreementDialog(FragmentManager fm, Context context, String version) {
		UserAgreementDialog111.getInstance(context).show(fm, "userAgreementDialog");
	}
}
