/*
 * Loads one cached image entry on a worker thread and hands the bitmap to the completion listener
 * unless the task was cancelled. The entry is kept in currentlyLoading, so cancellation can stop
 * the loader for its URL and release a bitmap that no one will receive.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.graphics.Bitmap;

import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.control.cache.CachableImageLoader;
import de.fenmelix.zackone.control.cache.ImageMemCache;
import de.fenmelix.zackone.control.exception.NetworkException;

public class LoadBitmapTask extends NetworkTask<CacheEntry, Void, Bitmap> {

    public CacheEntry currentlyLoading;

    public LoadBitmapTask(Context context) throws NetworkException {
        super(context, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(CacheEntry... params) {

        Bitmap bmp = null;

        CacheEntry asset = params[0];
        // This is set before loading so onCancelled can find the URL, and it stays null when a
        // null entry was passed.
        currentlyLoading = asset;
        if(asset != null) {
            try {
                bmp = CachableImageLoader.loadAndStore(asset);
            } catch (Exception e) {
                bmp = null;
            }
        }

        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // This replaces the base delivery and has no error dialog, so a failed load simply
        // delivers null.
        if(!this.isCancelled() && getOnCompletedListener() != null) {
            getOnCompletedListener().onTaskCompleted(bmp);
        }
    }

    @Override
    protected void onCancelled() {
        if(currentlyLoading != null) {
            CachableImageLoader.cancel(currentlyLoading.getUrl());
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        // AsyncTask's default onCancelled(Result) calls onCancelled(), so this super call reaches
        // the override above and cancels the loader. A non-null bitmap implies an entry was
        // loaded, so currentlyLoading is set below.
        super.onCancelled(bitmap);
        if(bitmap != null && !bitmap.isRecycled() && bitmap != ImageMemCache.get(currentlyLoading.getUrl())) {
            // Nobody receives a cancelled result, so its memory is released here, unless the
            // memory cache holds it for the next view that shows this URL.
            bitmap.recycle();
        }
    }


}
