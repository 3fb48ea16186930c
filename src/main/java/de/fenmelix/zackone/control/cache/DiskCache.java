/*
 * Keeps images and other assets as files under the app's public cache directory, at
 * <type>/<zid>/<name>, where type is a FileType constant name and zid comes from the entry.
 * storeImage writes PNGs, restoreImage and getStoredImageFile read them back, and
 * clearCacheForOtherDeal removes the folders of every deal but one. Every path lookup goes through
 * getDirForTypeAndDeal, which creates the folder, so even a read leaves the deal folder on disk.
 * Errors while writing or sweeping are logged, not thrown.
 */
package de.fenmelix.zackone.control.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.constants.Identifier;

import java.io.File;
import java.io.FileOutputStream;

public class DiskCache {

    private static final long TIME_TO_KEEP_FILES = 25032704L;

    /**
     * The constant names become folder names on disk, so renaming one orphans its existing files;
     * clearCacheForOtherDeal walks all values, so a new constant is swept too.
     */
    public static enum FileType {
        THUMB,
        PRODPIC,
		PDF,
        EE_LABEL;
    };

    /**
     * Deletes every per-deal folder <type>/<zid>, with its files, under each type folder of the
     * public cache dir (where getDirForTypeAndDeal stores them) whose path does not contain
     * current_zid. A missing type folder is skipped; any exception ends the sweep for all
     * remaining types and is only logged.
     */
    public static void clearCacheForOtherDeal(String current_zid) {
        try {
            File cache_folder = ZackOneApp.getPublicCacheDir();
            for(FileType type : FileType.values()) {
                File folder = new File(cache_folder.getAbsoluteFile() + "/" + type);
                // Matching is a substring test on the full path: with current_zid "12", a folder
                // named "123" also survives the sweep.
                for(File f : folder.isDirectory() ? folder.listFiles() : new File[0])
                    if(! f.getAbsolutePath().contains(current_zid))
                        if(f.exists()) {
                            // A per-deal folder is deleted only once its files are gone.
                            File[] files = f.listFiles();
                            // listFiles gives null when f is a plain file rather than a folder,
                            // and then only f itself is deleted.
                            if(files != null)
                                for(File file : files)
                                    file.delete();
                            f.delete();
                        }
            }
        } catch(Exception e) {
            Log.e(Identifier.LOG_TAG, "Error deleting old cache files: " + e.getMessage());
        }

    }

    /**
     * Writes at PNG quality 100 and replaces any file of the same name; the stream is closed in
     * finally even if compress throws, and a false result from compress deletes the partial file.
     * A null bitmap writes nothing.
     */
    public static void storeImage(CacheEntry entry, Bitmap bmp) {
        if(bmp != null)
        try {
            File file = new File(getDirForTypeAndDeal(entry.getType(), entry.getZid()).getAbsolutePath() + "/" + entry.getName());
            FileOutputStream out = new FileOutputStream(file);
            boolean success;
            try {
                success = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            if(!success)
                file.delete();
        } catch (Exception e) {
            Log.w(Identifier.LOG_TAG, e);
        }

    }

    /**
     * Like storeImage above, but the file holds a copy scaled to exactly width by height with
     * filtering off, so the aspect ratio is not kept.
     */
    public static void storeImage(CacheEntry entry, Bitmap bmp, String id, int width, int height) {
        if(bmp != null)
            try {
                File file = new File(getDirForTypeAndDeal(entry.getType(), entry.getZid()).getAbsolutePath() + "/" + entry.getName());
                FileOutputStream out = new FileOutputStream(file);
                boolean success;
                try {
                    Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, false);
                    success = scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                if(!success)
                    file.delete();
            } catch (Exception e) {
                Log.w(Identifier.LOG_TAG, e);
            }

    }

    /**
     * Calls mkdirs on every call, so the returned folder normally exists afterwards; all reads and
     * writes in this class derive their paths from it.
     */
    public static File getDirForTypeAndDeal(FileType fileType, String zid) {
        File cache_folder = ZackOneApp.getPublicCacheDir();

        File folder = new File(cache_folder.getAbsoluteFile() + "/" + fileType + "/" + zid);
        folder.mkdirs();
        return folder;
    }

	/**
	 * Builds and creates the same folder as getDirForTypeAndDeal.
	 */
	public static File getPublicDirForTypeAndDeal(FileType fileType, String zid) {
		File cache_folder = ZackOneApp.getPublicCacheDir();
		
		File folder = new File(cache_folder.getAbsoluteFile() + "/" + fileType + "/" + zid);
		folder.mkdirs();
		return folder;
	}

    /**
     * Returns null when no file exists or when BitmapFactory cannot decode it; CachableImageLoader
     * treats null as a miss.
     */
    public static Bitmap restoreImage(CacheEntry entry) {
        File f = new File(getDirForTypeAndDeal(entry.getType(), entry.getZid()).getAbsolutePath() + "/" + entry.getName());

        if (f.exists())
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        else
            return null;

    }

    public static Bitmap restoreImage(CacheEntry entry, int maxWidth, int maxHeight) {
        File f = new File(getDirForTypeAndDeal(entry.getType(), entry.getZid()).getAbsolutePath() + "/" + entry.getName());

        if (f.exists())
        {
        	// The bounds pass runs only when both limits are positive; zero or negative values
        	// skip it.
        	if (maxWidth > 0 && maxHeight > 0)
        	{
	            // First decode with inJustDecodeBounds=true to check dimensions
	            final BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	            
	            options.inJustDecodeBounds = false;            
	            BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        	}

            return BitmapFactory.decodeFile(f.getAbsolutePath());
        } else {
            return null;
        }
   
    }
    
    /**
     * Returns the file handle without decoding it, or null if it is absent; like the other lookups
     * it creates the deal folder as a side effect.
     */
    public static File getStoredImageFile(CacheEntry entry) {
    	File f = new File(getDirForTypeAndDeal(entry.getType(), entry.getZid()).getAbsolutePath() + "/" + entry.getName());
    	
		return f.exists() ? f : null;
    }
    
}
