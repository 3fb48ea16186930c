/*
 * Resolves an image for a cache entry through three tiers in order: the disk file, then the
 * in-memory cache keyed by URL, then a network download. A disk hit returns without touching the
 * memory cache.
 */
package de.fenmelix.zackone.control.cache;

import android.graphics.Bitmap;

import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.control.HttpConnection;

import java.io.IOException;

public class CachableImageLoader {

    public static Bitmap loadAndStore(CacheEntry asset) throws IOException {
        Bitmap bmp = DiskCache.restoreImage(asset);
        if (bmp == null) {

            // try memory-cache
            bmp = ImageMemCache.get(asset.getUrl());

            // load and cache
            if (bmp == null) {
                // Only a miss in both caches downloads, and the result then goes into both the
                // memory cache and the disk cache.
                bmp = HttpConnection.retrieveBitmap(asset.getUrl());
                ImageMemCache.put(asset.getUrl(), bmp);
                DiskCache.storeImage(asset, bmp);
            }
            
        }

        return bmp;

    }

    public static void cancel(String url) {
        HttpConnection.cancelRequest(url);
    }

}
