/*
 * Fetches statistics for one identifier by appending the first parameter to URL.STATS and sending
 * the device id through HttpConnection. StatsResponseReader parses the returned stream into the
 * task's result. A null stream sets the inherited error flag, while an exception is logged and
 * gives a null result.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.Log;

import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.StatsResponseReader;
import de.fenmelix.zackone.util.Device;

import java.io.InputStream;

public class RequestStatsTask extends NetworkTask<String, Void, StatsResponse> {


    public RequestStatsTask(Context context) throws NetworkException {
        super(context, false);
    }


    @Override
    protected StatsResponse doInBackground(String... params) {

        String zid = params[0];
        // The id is concatenated exactly as given, with no separator or encoding added.
        String urlString = URL.STATS + zid;

        StatsResponse result = null;

        InputStream in = null;

        try {

            in = HttpConnection.getResponseStream(urlString, Device.getId());

            if(in == null) {
                error = true;
                result = null;
            } else {
                result = StatsResponseReader.readStats(in);
                if(result != null) {
                    in.close();
                }
            }

        } catch (Exception e) {
            // When the exception has no message, a fixed fallback text is logged instead.
            Log.e(Identifier.LOG_TAG, "IOException in RequestStatsTask: " + (e.getMessage() != null ? e.getMessage() : "no error message availabale"));
            result = null;
        }

        return result;

    }
}
