/*
 * Carries a shipping address; getAddress and setAddress share one field, and the object name is
 * always "shippingAddress".
 */
package de.fenmelix.zackone.beans;

public class ChangeShippingAddressRequest extends ChangeAddressRequest {
	private CheckoutAddress shippingAddress;

	@Override
	public CheckoutAddress getAddress() {
		return this.shippingAddress;
	}

	public void setAddress(CheckoutAddress address) {
		this.shippingAddress = address;
	}

	@Override
	public String getJSONObjectName() {
		return "shippingAddress";
	}
}
