package com.valsaVel;

/**
 * One device row of LoginActivity's lists: its alias, address and connection password.
 */
public class devicebean {

	/**
	 * Fields stay null until set, and the setters accept any value, null included.
	 */
	private String alias;
	private String address;
	private String passwd;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
