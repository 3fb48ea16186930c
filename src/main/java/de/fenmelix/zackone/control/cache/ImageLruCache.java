package de.fenmelix.zackone.control.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * This image-cache implementation uses the android.support.v4 - LruCache class to implement a
 * memory image cache. The cache stores a maximum size (in kbytes ), that is calculated by 1/8 of
 * the application's maximum memory.
 */
public class ImageLruCache extends LruCache<String, Bitmap> {

    /**
     * Budget in KiB is one eighth of the heap limit, e.g. a 64 MiB heap gives 65536 / 8 = 8192
     * KiB.
     */
    private static int SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

    public ImageLruCache() {
        super(SIZE);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        if(bitmap == null)
            return 0;

        // Must use the same KiB unit as SIZE. Bitmaps smaller than 1 KiB count as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

}
