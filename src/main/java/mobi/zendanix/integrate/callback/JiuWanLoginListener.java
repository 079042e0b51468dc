/*
 * Receives a Member, or a message string through onWrongSend instead.
 */
package mobi.zendanix.integrate.callback;

import mobi.zendanix.integrate.httputil.bean.Member;

public interface JiuWanLoginListener {
	void onMemberLogin(Member member);

	void onWrongSend(String message);
}
