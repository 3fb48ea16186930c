/*
 * Checkout result. The login flag comes from AuthResponse, and a status picks which of the other
 * fields applies.
 */
package de.fenmelix.zackone.beans;

public class CheckoutResponse extends AuthResponse {

	/**
	 * CHECKOUT is the open checkout that is shown or refreshed.
	 */
	public enum Status {
		/**
		 * REDIRECT comes with a redirection value. The others are told apart only by callers.
		 */
		DONE, TIMEOUT, ERROR, REDIRECT, CHECKOUT
	}

	/**
	 * Null until set, so a response with no status matches no enum case.
	 */
	private Status status;
	private String message;
	private CheckoutBean checkout;
	/**
	 * Target of a REDIRECT, held as text; nothing here checks it.
	 */
	private String redirection;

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

	public CheckoutBean getCheckout() {
		return checkout;
	}

	public void setCheckout(CheckoutBean checkout) {
		this.checkout = checkout;
	}

	public String getRedirection() {
		return redirection;
	}

	public void setRedirection(String redirection) {
		this.redirection = redirection;
	}
}
