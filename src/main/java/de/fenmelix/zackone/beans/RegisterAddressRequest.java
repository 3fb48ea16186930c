/*
 * Registration address request that also carries an auth object; getAddress and getRegisterAddress
 * return the same field, named "address".
 */
package de.fenmelix.zackone.beans;

public class RegisterAddressRequest extends ChangeAddressRequest {
	private CheckoutAddress registerAddress;
	private AuthRequest auth;

	@Override
	public CheckoutAddress getAddress() {
		return this.registerAddress;
	}

	@Override
	public String getJSONObjectName() {
		return "address";
	}

	public CheckoutAddress getRegisterAddress() {
		return this.registerAddress;
	}

	/**
	 * This is the only setter for the address, since this class has no setAddress.
	 */
	public void setRegisterAddress(CheckoutAddress registerAddress) {
		this.registerAddress = registerAddress;
	}

	public AuthRequest getAuth() {
		return this.auth;
	}

	public void setAuth(AuthRequest auth) {
		this.auth = auth;
	}
}
