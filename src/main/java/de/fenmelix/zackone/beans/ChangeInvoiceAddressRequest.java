/*
 * Carries an invoice address; getAddress and setAddress share one field, and the object name is
 * always "invoiceAddress".
 */
package de.fenmelix.zackone.beans;

public class ChangeInvoiceAddressRequest extends ChangeAddressRequest {
	private CheckoutAddress invoiceAddress;

	@Override
	public CheckoutAddress getAddress() {
		return this.invoiceAddress;
	}

	public void setAddress(CheckoutAddress address) {
		this.invoiceAddress = address;
	}

	@Override
	public String getJSONObjectName() {
		return "invoiceAddress";
	}
}
