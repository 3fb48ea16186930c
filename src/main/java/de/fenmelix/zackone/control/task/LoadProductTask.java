/*
 * Downloads the current product for this device, parses it with ZackProductReader and puts it into
 * ProductCache before returning it. Failures set the inherited error flag and yield null, so
 * NetworkTask can offer a reload dialog.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.Log;

import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.cache.ProductCache;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.ZackProductReader;
import de.fenmelix.zackone.util.Device;

import java.io.InputStream;

public class LoadProductTask extends NetworkTask<String, Void, ZackProduct> {

    /**
     * This constructor runs without a progress dialog.
     */
    public LoadProductTask(Context context) throws NetworkException {
        super(context, false);
    }

    public LoadProductTask(Context context, boolean showProgress) throws NetworkException {
        super(context, showProgress);
    }

    @Override
    protected ZackProduct doInBackground(String... ids) {

        InputStream inputStream = null;

        ZackProduct product = null;

        try {
            String deviceIdParam = Device.getId();

            // The ids argument is not read; the request sends the device id as its payload to the
            // current-product URL.
            inputStream = HttpConnection.getResponseStream(URL.CURRENT, deviceIdParam);

            if (inputStream == null) {
                error = true;
                return null;
            }

            product = ZackProductReader.readZackProduct(inputStream);
            if(product == null) return null;
            inputStream.close();
            // Only a fully read product reaches the cache.
            ProductCache.put(product);
        } catch (Exception e) {
            e.printStackTrace();
            error = true;

            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
                Log.e(Identifier.LOG_TAG, "Connection or network error:" + ex.getMessage());
            }
            product = null;
        }

        return product;
    }
}
