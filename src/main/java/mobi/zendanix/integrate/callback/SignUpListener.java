/*
 * Receives a Member, or a message string through onWrongSend instead.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Member;

public interface SignUpListener {
	void onNewUserSignUp(Member member);

	void onWrongSend(String message);
}
