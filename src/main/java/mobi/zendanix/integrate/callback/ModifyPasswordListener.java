/*
 * ModifyPasswordDialog110 sends it the filled form, or a message about a blank field.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;

public interface ModifyPasswordListener {
	void onModifyPassword(ModifyPasswordBean modifyPasswordBean);

	void onWrongSend(String message);
}
