/*
 * Holds one rating (stars, date, user name, text) with value equality over all four fields and an
 * ordering by date alone. It implements the raw Comparable, so compareTo casts its argument and
 * throws ClassCastException for a non-Rating object.
 */
package de.fenmelix.zackone.beans;

import java.io.Serializable;

public class Rating implements Comparable, Serializable {
	private int stars;
	private long date;
	private String userName;
	private String text;

	public int getStars() {
		return this.stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public long getDate() {
		return this.date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int hashCode() {
		int result = this.stars;
		// Folds the 64-bit date into an int by XORing its upper and lower 32 bits; a null user
		// name or text is skipped rather than mixed in as 0.
		result = 31 * result + (int) (this.date ^ (this.date >>> 32));
		if (this.userName != null) {
			result = 31 * result + this.userName.hashCode();
		}
		if (this.text != null) {
			result = 31 * result + this.text.hashCode();
		}

		return result;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (this == object) {
			result = true;
		} else if (object == null || getClass() != object.getClass()) {
			result = false;
		} else {
			Rating rating = (Rating) object;
			if (this.date != rating.date) {
				result = false;
			} else if (this.stars != rating.stars) {
				result = false;
			} else if (this.text != null ? !this.text.equals(rating.text) : rating.text != null) {
				result = false;
			} else if (this.userName != null ? !this.userName.equals(rating.userName) : rating.userName != null) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sortiert absteigend nach Datum (neueste Bewertung zuerst); null kommt ans Ende.
	 */
	@Override
	public int compareTo(Object other) {
		// Example: this.date 100 against another date of 200 yields 1, so the newer rating sorts
		// first; equal dates yield 0 even when stars or text differ.
		int result = -1;
		if (null != other) {
			Rating another = (Rating) other;
			if (another.date >= this.date) {
				result = this.date == another.date ? 0 : 1;
			}
		}
		return result;
	}
}
