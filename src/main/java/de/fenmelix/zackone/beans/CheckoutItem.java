/*
 * Describes one item in a checkout: identifiers, display texts, unit price, VAT rate, the ordered
 * amount with its limit, and the total price, each set independently.
 */
package de.fenmelix.zackone.beans;

public class CheckoutItem {
	private int kid;
	private String artNo;
	private String manufacturer;
	private String name;
	private String nameAddOn;
	private String pictureUrl;
	private String deliveryText;
	private int singlePriceInCent;
	/**
	 * VAT rate is held as a double percentage, next to the int cent prices.
	 */
	private double vatPercentage;
	/**
	 * amount and maxAmount start at 1, so a freshly built item stands for one unit with a limit of
	 * one; the setters do not check amount against maxAmount.
	 */
	private int amount = 1;
	private int maxAmount = 1;
	/**
	 * Not derived from singlePriceInCent and amount: after setSinglePriceInCent(1999) and
	 * setAmount(2), this still holds its previous value (0 on a new item) until
	 * setTotalPriceInCent is called.
	 */
	private int totalPriceInCent;

	public int getKid() {
		return kid;
	}

	public void setKid(int kid) {
		this.kid = kid;
	}

	public String getArtNo() {
		return artNo;
	}

	public void setArtNo(String artNo) {
		this.artNo = artNo;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameAddOn() {
		return nameAddOn;
	}

	public void setNameAddOn(String nameAddOn) {
		this.nameAddOn = nameAddOn;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getDeliveryText() {
		return deliveryText;
	}

	public void setDeliveryText(String deliveryText) {
		this.deliveryText = deliveryText;
	}

	public int getSinglePriceInCent() {
		return singlePriceInCent;
	}

	public void setSinglePriceInCent(int singlePriceInCent) {
		this.singlePriceInCent = singlePriceInCent;
	}

	public double getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(double vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	public int getTotalPriceInCent() {
		return totalPriceInCent;
	}

	public void setTotalPriceInCent(int totalPriceInCent) {
		this.totalPriceInCent = totalPriceInCent;
	}
}
