/*
 * Live state of one deal, keyed by zid: time left, percentage left and a lifecycle status.
 */
package de.fenmelix.zackone.beans;

public class StatsResponse {

	public enum Status {
		AVAILABLE, RESERVED, BOUGHT, SOLD, EXPIRED, OBSOLETE
	}

	private String zid;
	/**
	 * A long, so durations past Integer.MAX_VALUE milliseconds (about 24.8 days) still fit.
	 */
	private long remainingTimeInMillis;
	/**
	 * Stored as given; nothing here limits the range.
	 */
	private int remainingPercentage;
	/**
	 * Null until set.
	 */
	private Status status;

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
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

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
