/*
 * Immutable triple of user name, password and the email to bind, set once in the constructor and
 * exposed only through getters.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * 账号（及其密码）要绑定的邮箱
 */
public class MemberEmail {
	private String userName;
	private String password;
	private String email;

	public MemberEmail(String userName, String password, String email) {
		this.userName = userName;
		this.password = password;
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}
}
