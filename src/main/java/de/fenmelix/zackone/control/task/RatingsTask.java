/*
 * Loads the ratings for one zid with a progress dialog and parses them with RatingsResponseReader.
 * The zid is appended to the ratings URL and no payload is sent. Failures set error and yield
 * null, while a null zid yields null without error.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.RatingsResponse;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.RatingsResponseReader;

import java.io.InputStream;

public class RatingsTask  extends NetworkTask<String, Void, RatingsResponse> {

    public RatingsTask(Context context) throws NetworkException {
        super(context, true);
        setProgressMessage(context.getString(R.string.progress_message_load_ratings));
    }

    @Override
    protected RatingsResponse doInBackground(String... params) {

        String zid = params[0];

        if(zid != null) {
            try {

                // The zid is concatenated as given, so it must already be in URL-ready form.
                InputStream inputStream = HttpConnection.getResponseStream(URL.RATINGS + zid, null);
                if (inputStream == null) {
                    error = true;
                    return null;
                }

                RatingsResponse ratings = RatingsResponseReader.readResponse(inputStream);

                if(ratings == null) return null;
                inputStream.close();

                return ratings;
            } catch (Exception e) {
                error = true;
            }
        }

        return null;
    }
}
