/*
 * Serializable wrapper around a list of ratings. The list starts empty, never null.
 */
package de.fenmelix.zackone.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RatingsResponse implements Serializable {
	private List<Rating> ratings = new ArrayList<Rating>();

	public List<Rating> getRatings() {
		// Returns the live list, so changes made by callers change this response.
		return ratings;
	}
}
