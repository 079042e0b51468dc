/*
 * Immutable user name and password pair; the values, including null, are stored exactly as passed
 * to the constructor.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * 平台账号：用户名和密码
 */
public class Member {
	private String userName;
	private String password;

	public Member(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
