/*
 * Answer to a request for the stored invoice address: the login flag, an OK or ERROR status, a
 * message and the address.
 */
package de.fenmelix.zackone.beans;

public class GetInvoiceAddressResponse extends AuthResponse {

	public enum Status {
		ERROR, OK
	}

	private Status status;
	private String message;
	/**
	 * Null until set; callers read it as a CheckoutAddress.
	 */
	private CheckoutAddress address;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CheckoutAddress getAddress() {
		return address;
	}

	public void setAddress(CheckoutAddress address) {
		this.address = address;
	}
}
