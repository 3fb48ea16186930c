/*
 * Immutable pair of thumbnail URL and full-size URL. Either may be null or empty; the pager
 * adapters check both before loading.
 */
package de.fenmelix.zackone.beans;

public class Picture {
	private String thumbUrl;
	private String url;

	public Picture(String thumbUrl, String url) {
		this.thumbUrl = thumbUrl;
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getUrl() {
		return url;
	}
}
