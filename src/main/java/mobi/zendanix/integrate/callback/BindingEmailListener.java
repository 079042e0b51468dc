/*
 * Receives the filled email-binding form, or a message for a blank field.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.MemberEmail;

public interface BindingEmailListener {
	void onBindingEmail(MemberEmail memberEmail);

	void onWrongSend(String message);
}
