/*
 * Mutable holder for a postal and contact address used at checkout. Every field is a String and
 * stays null until set. The copy constructor gives an independent object, so one copy can be
 * edited while the other stays as it was.
 */
package de.fenmelix.zackone.beans;

public class CheckoutAddress {
	private String salutation;
	private String firstName;
	private String lastName;
	private String street;
	private String streetAddOn;
	private String zip;
	private String city;
	/**
	 * Stored as given; nothing here checks its format.
	 */
	private String countryCode;
	private String email;
	private String phone;
	/**
	 * Kept apart from phone, so either can be set without the other.
	 */
	private String mobilePhone;

	/**
	 * Leaves every field null.
	 */
	public CheckoutAddress() {
	}

	/**
	 * Copies each field over. Strings are immutable, so a setter called on either object never
	 * changes the other. Passing null throws NullPointerException on the first field read.
	 */
	public CheckoutAddress(CheckoutAddress other) {
		this.salutation = other.salutation;
		this.firstName = other.firstName;
		this.lastName = other.lastName;
		this.street = other.street;
		this.streetAddOn = other.streetAddOn;
		this.zip = other.zip;
		this.city = other.city;
		this.countryCode = other.countryCode;
		this.email = other.email;
		this.phone = other.phone;
		this.mobilePhone = other.mobilePhone;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetAddOn() {
		return streetAddOn;
	}

	public void setStreetAddOn(String streetAddOn) {
		this.streetAddOn = streetAddOn;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
