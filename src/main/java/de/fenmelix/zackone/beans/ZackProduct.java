/*
 * Holds one product's data: prices in cents, texts, pictures, energy label data, rating summary,
 * delivery and tax values, remaining time and status. Its predicate methods read only
 * remainingTimeInMillis and status, and turn them into checks for expiry, availability and the
 * bought, sold and reserved states. A new instance has remainingTimeInMillis 0 and a null status,
 * so isTooLate is true and every other predicate is false until both are set.
 */
package de.fenmelix.zackone.beans;

import java.util.List;

/**
 * Bean, die alle Produktdaten enthält.
 */
public class ZackProduct {

	private String zid;
	/**
	 * strikePriceInCent stays 0 when no strike price is set, and nothing here relates it to
	 * priceInCent.
	 */
	private int strikePriceInCent;
	private String strikePriceOrigin;
	private String strikePriceKind;
	private List<Picture> pictures;
	private int priceInCent;
	private int basePriceInCent;
	private String basePriceUnit;
	private String manufacturer;
	private String name;
	private String nameAddOn;
	private String marketingText;
	private String details;
	private String eeClass;
	private String eeLabelUrl;
	private String eeDataSheetURL;
	/**
	 * Rating summary values are stored as given; ratingAverage is an int, so it holds no
	 * fractional part.
	 */
	private int ratingAmount;
	private int ratingAverage;
	private String deliveryText;
	/**
	 * taxPercentage is a double and deliveryCostsInCent an int in cents; no method in this class
	 * uses either.
	 */
	private double taxPercentage;
	private int deliveryCostsInCent;
	private long remainingTimeInMillis;
	private int remainingPercentage;
	/**
	 * The predicates below compare this by ==, so a null status matches none of them.
	 */
	private StatsResponse.Status status;
	private int maxAmountPerUser;

	public String getZid() {
		return this.zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public int getStrikePriceInCent() {
		return strikePriceInCent;
	}

	public void setStrikePriceInCent(int strikePriceInCent) {
		this.strikePriceInCent = strikePriceInCent;
	}

	public String getStrikePriceKind() {
		return strikePriceKind;
	}

	public void setStrikePriceKind(String strikePriceKind) {
		this.strikePriceKind = strikePriceKind;
	}

	public String getStrikePriceOrigin() {
		return strikePriceOrigin;
	}

	public void setStrikePriceOrigin(String strikePriceOrigin) {
		this.strikePriceOrigin = strikePriceOrigin;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}

	public int getPriceInCent() {
		return priceInCent;
	}

	public void setPriceInCent(int priceInCent) {
		this.priceInCent = priceInCent;
	}

	public int getBasePriceInCent() {
		return basePriceInCent;
	}

	public void setBasePriceInCent(int basePriceInCent) {
		this.basePriceInCent = basePriceInCent;
	}

	public String getBasePriceUnit() {
		return basePriceUnit;
	}

	public void setBasePriceUnit(String basePriceUnit) {
		this.basePriceUnit = basePriceUnit;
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

	public String getMarketingText() {
		return marketingText;
	}

	public void setMarketingText(String marketingText) {
		this.marketingText = marketingText;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getEeClass() {
		return eeClass;
	}

	public void setEeClass(String eeClass) {
		this.eeClass = eeClass;
	}

	public String getEeLabelUrl() {
		return eeLabelUrl;
	}

	public void setEeLabelUrl(String eeLabelUrl) {
		this.eeLabelUrl = eeLabelUrl;
	}

	public String getEeDataSheetURL() {
		return eeDataSheetURL;
	}

	public void setEeDataSheetURL(String eeDataSheetURL) {
		this.eeDataSheetURL = eeDataSheetURL;
	}

	public int getRatingAmount() {
		return ratingAmount;
	}

	public void setRatingAmount(int ratingAmount) {
		this.ratingAmount = ratingAmount;
	}

	public int getRatingAverage() {
		return ratingAverage;
	}

	public void setRatingAverage(int ratingAverage) {
		this.ratingAverage = ratingAverage;
	}

	public String getDeliveryText() {
		return deliveryText;
	}

	public void setDeliveryText(String deliveryText) {
		this.deliveryText = deliveryText;
	}

	public double getTaxPercentage() {
		return taxPercentage;
	}

	public void setTaxPercentage(double taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public int getDeliveryCostsInCent() {
		return deliveryCostsInCent;
	}

	public void setDeliveryCostsInCent(int deliveryCostsInCent) {
		this.deliveryCostsInCent = deliveryCostsInCent;
	}

	public long getRemainingTimeInMillis() {
		return remainingTimeInMillis;
	}

	public void setRemainingTimeInMillis(long remainingTimeInMillis) {
		this.remainingTimeInMillis = remainingTimeInMillis;
	}

	public int getRemainingPercentage() {
		return remainingPercentage;
	}

	public void setRemainingPercentage(int remainingPercentage) {
		this.remainingPercentage = remainingPercentage;
	}

	public StatsResponse.Status getStatus() {
		return status;
	}

	public void setStatus(StatsResponse.Status status) {
		this.status = status;
	}

	/**
	 * True if the remaining time is under 10 or the status is EXPIRED, and |= evaluates both
	 * checks every time. For example, 5 with AVAILABLE gives true, and 50 with AVAILABLE gives
	 * false.
	 */
	public boolean isTooLate() {
		boolean isExpired = false;

		isExpired |= (getRemainingTimeInMillis() < 10);
		isExpired |= (StatsResponse.Status.EXPIRED == getStatus());

		return isExpired;
	}

	/**
	 * Needs both a remaining time over 100 and the status AVAILABLE, a stricter bound than
	 * isTooLate uses. With AVAILABLE and 50 left, both isTooLate and isAvailable are false, and at
	 * exactly 100 this is still false.
	 */
	public boolean isAvailable() {
		boolean isAvailable = true;

		isAvailable &= (getRemainingTimeInMillis() > 100);
		isAvailable &= (StatsResponse.Status.AVAILABLE == getStatus());

		return isAvailable;
	}

	/**
	 * Each of these three methods checks a single status value and ignores the remaining time.
	 */
	public boolean isAlreadyBought() {
		return StatsResponse.Status.BOUGHT == getStatus();
	}

	public boolean isSoldOut() {
		return StatsResponse.Status.SOLD == getStatus();
	}

	public boolean isReserved() {
		return StatsResponse.Status.RESERVED == getStatus();
	}

	/**
	 * An int defaulting to 0; nothing in this class compares it with any amount.
	 */
	public int getMaxAmountPerUser() {
		return maxAmountPerUser;
	}

	public void setMaxAmountPerUser(int maxAmountPerUser) {
		this.maxAmountPerUser = maxAmountPerUser;
	}
}
