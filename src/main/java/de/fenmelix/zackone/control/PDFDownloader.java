/*
 * Downloads a PDF in a background network task into a per-deal public cache folder and returns its
 * local path. The file name is the part of the URL after the last slash. doInBackground takes the
 * deal id and reuses an existing file of that name. Otherwise it calls downloadFile, which streams
 * the response to disk and deletes the file on failure. A null deal id, or an exception while
 * preparing the folder, yields a null result.
 */
package de.fenmelix.zackone.control;

import android.content.Context;

import de.fenmelix.zackone.control.cache.DiskCache;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.NetworkTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFDownloader extends NetworkTask<String, Void, String> {

    private String url;
    private final String name;

    public PDFDownloader(final Context context, final String url) throws NetworkException {
        super(context, true);
        this.url = url;
        // For a URL ending in "a/b/terms.pdf" the name is "terms.pdf". With no slash, lastIndexOf
        // returns -1 and the whole URL becomes the name.
        name = url.substring(url.lastIndexOf("/")+1);
    }

    /**
     * @param params the params, requires params[0] -> zid of current deal
     */
    @Override
    protected String doInBackground(final String... params) {
        String result = null;
        // params must hold at least one element; a null zid skips all work and null is returned.
        final String zid = params[0];
        if (zid != null) {
            try {
                final File pdfDir = DiskCache.getPublicDirForTypeAndDeal(DiskCache.FileType.PDF, zid);
                // The folder is used if it already exists or can be created; otherwise the result
                // stays null.
                if (pdfDir.exists() || pdfDir.mkdirs()) {
                    File file = new File(pdfDir.getAbsolutePath() + "/" + name);
                    // A cached file is returned without checking its size or age, so this task
                    // never downloads a file with this name again.
                    if (file.exists()) {
                        result = file.getAbsolutePath();
                    } else {
                        // downloadFile reports no failure, so the path is returned whenever this
                        // line is reached; a failed download leaves no file at that path.
                        downloadFile(url, file);
                        result = file.getAbsolutePath();
                    }
                }
            } catch (final Exception e) {
                //fail silently
            }
        }
        return result;
    }

    private void downloadFile(final String fileURL, final File targetAbsFile) {
        FileOutputStream f = null;
        HttpURLConnection c = null;
        try {
            // The file is opened before connecting, so a connection error leaves an empty file,
            // which the catch block removes.
            f = new FileOutputStream(targetAbsFile);
            URL u = new URL(fileURL);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            // Copies the response in 1 KB chunks until the stream ends.
            while ( (len1 = in.read(buffer)) > 0 ) {
                f.write(buffer,0, len1);
            }
            in.close();
            f.close();
        } catch (final Exception e) {
            e.printStackTrace();
            // The empty or partial file is removed, so the next call downloads it again.
            try { if (f != null) f.close(); } catch (final Exception ignored) { }
            targetAbsFile.delete();
        } finally {
            // The connection is released whether or not the copy succeeded.
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
