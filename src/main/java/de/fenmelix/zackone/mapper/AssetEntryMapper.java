package de.fenmelix.zackone.mapper;

import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.control.cache.DiskCache;

/**
 * This class is intended to map a cachable asset (e.g. thumbnail image or picture) to the model class {@link CacheEntry}.
 * This is used to abstract the cachable asset and the entry which is placed in the catalog. This class only exposes static method
 * in order to map the {@link CacheEntry}.
 */
public class AssetEntryMapper {

	/**
	 * Maps the cachable image asset to the model class.
	 *
	 * @param pic The picture
	 * @return The asset entry describing the {@link Picture} asset
	 */
	public static CacheEntry mapThumb(final Picture pic, String zid) {
		final String url = pic.getThumbUrl();

		final CacheEntry asset = new CacheEntry();

		asset.setName(url.substring(url.lastIndexOf('/') + 1));
		asset.setType(DiskCache.FileType.THUMB);
		asset.setUrl(url);
		asset.setZid(zid);

		return asset;
	}
	/**
	 * Same mapping as mapThumb, but it uses the full-size picture URL and the PRODPIC type.
	 */
	public static CacheEntry mapPicture(final Picture pic, String zid) {
		final String url = pic.getUrl();

		final CacheEntry asset = new CacheEntry();

		asset.setName(url.substring(url.lastIndexOf('/') + 1));
		asset.setType(DiskCache.FileType.PRODPIC);
		asset.setUrl(url);
		asset.setZid(zid);

		return asset;
	}

	/**
	 * The URL is passed directly, so a null URL fails in substring.
	 */
	public static CacheEntry mapEELabel(String url, String zid) {
		final CacheEntry asset = new CacheEntry();

		asset.setName(url.substring(url.lastIndexOf('/') + 1));
		asset.setType(DiskCache.FileType.EE_LABEL);
		asset.setUrl(url);
		asset.setZid(zid);

		return asset;
	}
}
