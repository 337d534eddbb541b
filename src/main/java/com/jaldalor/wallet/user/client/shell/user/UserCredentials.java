/*
 * Holder for a username and password, with no setters, as returned by the profile controller's
 * getCredentials.
 */
package com.jaldalor.wallet.user.client.shell.user;

public class UserCredentials {
	private String username = null;
	private String password = null;

	public UserCredentials(String username, String password){
		this.password = password;
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

}
