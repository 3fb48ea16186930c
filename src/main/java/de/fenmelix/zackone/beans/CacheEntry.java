/*
 * Holds a cache entry's file type, zid, name and url as plain fields, with value equality over all
 * four, so two entries with the same values match in hash-based collections. equals and hashCode
 * read the same fields, which keeps them consistent.
 */
package de.fenmelix.zackone.beans;

import de.fenmelix.zackone.control.cache.DiskCache;

/**
 * Klasse, die einen Cache-Eintrag beschreibt.
 */
public class CacheEntry {

	private DiskCache.FileType type;
	private String zid;
	private String name;
	private String url;

	public DiskCache.FileType getType() {
		return this.type;
	}

	public void setType(DiskCache.FileType type) {
		this.type = type;
	}

	public String getZid() {
		return this.zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (this == object) {
			result = true;
		} else if (object != null && getClass() == object.getClass()) {
			CacheEntry that = (CacheEntry) object;
			// Each field is compared null-safely, so two null names count as equal, and type is
			// compared by reference with ==.
			if ((this.name != null ? this.name.equals(that.name) : that.name == null) &&
					(this.type == that.type) &&
					(this.url != null ? this.url.equals(that.url) : that.url == null) &&
					(this.zid != null ? this.zid.equals(that.zid) : that.zid == null)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Folds the four field hashes with multiplier 31 and uses 0 for null; for example, all
		// fields null gives 0.
		return (((((this.type != null ? this.type.hashCode() : 0)
				* 31 + (this.zid != null ? this.zid.hashCode() : 0))
				* 31 + (this.name != null ? this.name.hashCode() : 0))
				* 31 + (this.url != null ? this.url.hashCode() : 0)));
	}
}
