/*
 * Parses a UTF-8 JSON array of rating objects into a RatingsResponse and appends each to the list
 * returned by getRatings, so that list must already exist. The stream is closed in finally.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;
import android.util.JsonToken;

import de.fenmelix.zackone.beans.Rating;
import de.fenmelix.zackone.beans.RatingsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RatingsResponseReader {

    private RatingsResponseReader() {
    }


    public static RatingsResponse readResponse(InputStream in) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readResponse(reader);
        } finally {
            reader.close();
        }
    }


    private static RatingsResponse readResponse(JsonReader reader) throws IOException {
        RatingsResponse res = new RatingsResponse();

        reader.beginArray();
        while (reader.hasNext()) {
            // Ratings are appended in array order; an empty array leaves the list as
            // RatingsResponse created it.
            res.getRatings().add(readRating(reader));
        }
        reader.endArray();

        return res;
    }

    private static Rating readRating(JsonReader reader) throws IOException {
        Rating rating = new Rating();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // stars must be an int. date, userName and text may be null and are then skipped,
            // keeping their defaults; date is read as a long.
            if ("stars".equals(name)) {
                rating.setStars(reader.nextInt());
            }

            else if ("date".equals(name) && reader.peek() != JsonToken.NULL) {
                rating.setDate(reader.nextLong());
            }

            else if ("userName".equals(name) && reader.peek() != JsonToken.NULL) {
                rating.setUserName(reader.nextString());
            }

            else if ("text".equals(name) && reader.peek() != JsonToken.NULL) {
                rating.setText(reader.nextString());
            }

            else {
                reader.skipValue();
            }
        }

        reader.endObject();

        return rating;
    }
}
