/*
 * Response to an address change: the login flag from AuthResponse plus error messages, which stay
 * null until set.
 */
package de.fenmelix.zackone.beans;

import java.util.List;

public class ChangeAddressResponse extends AuthResponse {
	private List<String> errorMessages;

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(List<String> errorMessages) {
		this.errorMessages = errorMessages;
	}
}
