/*
 * Immutable request for a password change: account name plus old and new password, fixed at
 * construction. Nothing here compares the two passwords or checks them for null.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * 修改密码：账号、旧密码、新密码
 */
public class ModifyPasswordBean {
	private String userName;
	private String oldPassword;
	private String newPassword;

	public ModifyPasswordBean(String userName, String oldPassword, String newPassword) {
		this.userName = userName;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
