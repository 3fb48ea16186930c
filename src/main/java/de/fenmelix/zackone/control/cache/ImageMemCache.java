/*
 * Static bitmap cache keyed by URL, shared across the process and backed by one ImageLruCache.
 */
package de.fenmelix.zackone.control.cache;

import android.graphics.Bitmap;

public class ImageMemCache {

    private static final ImageLruCache CACHE = new ImageLruCache();

    public static void put(String url, Bitmap bmp) {
        CACHE.put(url, bmp);
    }


    public static Bitmap get(String imageUrl) {

        // This guard is needed because LruCache.get throws on a null key.
        if (imageUrl == null) {
            return null;
        }

        Bitmap bmp = CACHE.get(imageUrl);

        if (bmp == null) {
            return null;
        } else {
            return bmp;
        }


    }


}
