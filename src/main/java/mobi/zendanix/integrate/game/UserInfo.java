/*
 * Mutable holder for the logged-in user's login account and session id, both null until set; it
 * keeps no user id.
 */
package mobi.zendanix.integrate.game;

/**
 * 当前登录的用户
 */
public class UserInfo {
    private String loginAccount;
    private String sessionId;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
