/*
 * Public mutable pair of guest user name and password; there are no getters, and the fields can be
 * reassigned directly.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * 游客账号（保存在 "config" 里的 UN/PW）
 */
public class Guest {
	public String userName;
	public String passWord;

	public Guest(String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;
	}
}
