/*
 * Base response holding only whether the login is still valid; the other response types extend it.
 */
package de.fenmelix.zackone.beans;

public class AuthResponse {
	/**
	 * False until set, so a new AuthResponse stands for a dropped login.
	 */
	private boolean authenticated;

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
}
