/*
 * A plain pair of a remembered user name and password, both fixed by the constructor. The alias
 * getters return exactly these two fields.
 */
package mobi.zendanix.integrate.account;

/**
 * 记住的账号（AccountStore 保存的一条）
 */
public class Account {
	private String userName;
	private String password;

	public Account(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	/** 同 getUserName，登录框的下拉列表用这个名字 */
	public String getAccounts() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/** 同 getPassword */
	public String getEnPassword() {
		return password;
	}
}
