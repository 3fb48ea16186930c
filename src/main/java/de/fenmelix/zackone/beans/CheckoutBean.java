/*
 * Holds a checkout's data for one item: gross and net cost parts, VAT amounts and rates, totals,
 * addresses, payment types, remaining time and a legal hint. It only stores what its setters
 * receive and derives no total from its parts, so keeping totalSumInCent in line with the item,
 * shipping and payment costs is up to whoever fills it. Lists are stored by reference as passed,
 * so later changes to a passed list show through the getters.
 */
package de.fenmelix.zackone.beans;

import java.util.List;

public class CheckoutBean {
	private CheckoutItem item;
	/**
	 * Money values are whole cents in int, so the largest amount that fits is 2147483647 cents,
	 * about 21.47 million whole currency units; values never set stay 0.
	 */
	private int shippingCostsInCent;
	private int paymentCostsInCent;
	/**
	 * Null until setPaymentTypes is called; the getter returns the stored list itself.
	 */
	private List<PaymentType> paymentTypes;
	private long remainingTime;
	private CheckoutAddress invoiceAddress;
	private CheckoutAddress shippingAddress;
	private int totalSumInCent;
	/**
	 * vatsInCent and vatPercentages are separate lists, and nothing in this class checks that
	 * their lengths or orders match.
	 */
	private List<Integer> vatsInCent;
	/**
	 * Net counterparts of the cost fields above are stored independently, so gross and net values
	 * are never recomputed from each other or from the VAT rates.
	 */
	private int netPaymentCostsInCent;
	private int netShippingCostsInCent;
	private int waresSumInCent;
	private int netWaresSumInCent;
	private int totalVatSumInCent;
	private int netTotalSumInCent;
	private String legalHint;
	private List<Double> vatPercentages;

	public CheckoutItem getItem() {
		return item;
	}

	public void setItem(CheckoutItem item) {
		this.item = item;
	}

	public int getShippingCostsInCent() {
		return shippingCostsInCent;
	}

	public void setShippingCostsInCent(int shippingCostsInCent) {
		this.shippingCostsInCent = shippingCostsInCent;
	}

	public int getPaymentCostsInCent() {
		return paymentCostsInCent;
	}

	public void setPaymentCostsInCent(int paymentCostsInCent) {
		this.paymentCostsInCent = paymentCostsInCent;
	}

	public List<PaymentType> getPaymentTypes() {
		return paymentTypes;
	}

	public void setPaymentTypes(List<PaymentType> paymentTypes) {
		this.paymentTypes = paymentTypes;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public CheckoutAddress getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(CheckoutAddress invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public CheckoutAddress getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(CheckoutAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public int getTotalSumInCent() {
		return totalSumInCent;
	}

	public void setTotalSumInCent(int totalSumInCent) {
		this.totalSumInCent = totalSumInCent;
	}

	public List<Double> getVatPercentages() {
		return vatPercentages;
	}

	public void setVatPercentages(List<Double> vatPercentages) {
		this.vatPercentages = vatPercentages;
	}

	public List<Integer> getVatsInCent() {
		return vatsInCent;
	}

	public void setVatsInCent(List<Integer> vatsInCent) {
		this.vatsInCent = vatsInCent;
	}

	public int getNetPaymentCostsInCent() {
		return netPaymentCostsInCent;
	}

	public void setNetPaymentCostsInCent(int netPaymentCostsInCent) {
		this.netPaymentCostsInCent = netPaymentCostsInCent;
	}

	public int getNetShippingCostsInCent() {
		return netShippingCostsInCent;
	}

	public void setNetShippingCostsInCent(int netShippingCostsInCent) {
		this.netShippingCostsInCent = netShippingCostsInCent;
	}

	public int getWaresSumInCent() {
		return waresSumInCent;
	}

	public void setWaresSumInCent(int waresSumInCent) {
		this.waresSumInCent = waresSumInCent;
	}

	public int getNetWaresSumInCent() {
		return netWaresSumInCent;
	}

	public void setNetWaresSumInCent(int netWaresSumInCent) {
		this.netWaresSumInCent = netWaresSumInCent;
	}

	public int getTotalVatSumInCent() {
		return totalVatSumInCent;
	}

	public void setTotalVatSumInCent(int totalVatSumInCent) {
		this.totalVatSumInCent = totalVatSumInCent;
	}

	public int getNetTotalSumInCent() {
		return netTotalSumInCent;
	}

	public void setNetTotalSumInCent(int netTotalSumInCent) {
		this.netTotalSumInCent = netTotalSumInCent;
	}

	public String getLegalHint() {
		return legalHint;
	}

	public void setLegalHint(String legalHint) {
		this.legalHint = legalHint;
	}
}
