/*
 * Carries the values for a checkout call: zid, user uuid, payment type, action string and wanted
 * amount.
 */
package de.fenmelix.zackone.beans;

public class CheckoutRequest {
	public enum Action {
		/**
		 * toString returns the stored value, so ACTION_PAY gives "pay" and ACTION_DEFAULT gives
		 * null.
		 */
		ACTION_DEFAULT(null), ACTION_PAY("pay");
		private String value;

		Action(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return this.value;
		}
	}

	private String zid;
	private String userUuid;
	/**
	 * paymentType and wantedAmount are boxed Integers, so either can be null when not given;
	 * wantedAmount starts as null explicitly.
	 */
	private Integer paymentType;
	private String action;

	private Integer wantedAmount = null;

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public Integer getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Integer getWantedAmount() {
		return wantedAmount;
	}

	public void setWantedAmount(Integer wantedAmount) {
		this.wantedAmount = wantedAmount;
	}
}
