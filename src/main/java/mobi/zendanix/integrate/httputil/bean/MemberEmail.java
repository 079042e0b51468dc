package mobi.zendanix.integrate.httputil.bean;

/**
 * 账号要绑定的邮箱
 */
public class MemberEmail {
	private String userName;
	private String email;

	public MemberEmail(String userName, String email) {
		this.userName = userName;
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}
}
