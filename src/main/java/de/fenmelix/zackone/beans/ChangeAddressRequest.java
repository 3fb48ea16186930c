/*
 * Base for requests that pair one address with a fixed object name.
 */
package de.fenmelix.zackone.beans;

public abstract class ChangeAddressRequest {
	public abstract CheckoutAddress getAddress();
	public abstract String getJSONObjectName();
}
