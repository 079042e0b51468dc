/*
 * A Dialog subclass whose only member passes the context straight to Dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 基础弹窗：各弹窗在 onCreate 里自己设置窗体和用代码建的内容视图
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
}
