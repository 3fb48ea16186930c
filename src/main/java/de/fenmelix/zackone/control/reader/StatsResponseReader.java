/*
 * Parses one JSON object from a stream into a StatsResponse. The public method wraps the stream in
 * a JsonReader, the private overload walks the object's names and fills the bean, and the reader
 * is closed afterwards even when parsing throws.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;

import de.fenmelix.zackone.beans.StatsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StatsResponseReader {
  private StatsResponseReader() {
  }

  public static StatsResponse readStats(InputStream stream) throws IOException {
    JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
    try {
      return readStats(reader);
    }
    finally {
      // Closing the JsonReader also closes the wrapped InputStreamReader and with it the caller's
      // stream, so the stream cannot be reused after this call.
      reader.close();
    }
  }

  private static StatsResponse readStats(JsonReader reader) throws IOException {
    StatsResponse stats = new StatsResponse();
    reader.beginObject();
    while (reader.hasNext()) {
      String jsonName = reader.nextName();
      if (jsonName.equals("zid")) {
        stats.setZid(reader.nextString());
      }
      else if (jsonName.equals("remainingTimeInMillis")) {
        stats.setRemainingTimeInMillis(reader.nextLong());
      }
      else if (jsonName.equals("remainingPercentage")) {
        stats.setRemainingPercentage(reader.nextInt());
      }
      else if (jsonName.equals("status")) {
        String status = reader.nextString();
        if (status != null) {
          // The text is upper-cased before the enum lookup, so lower- or mixed-case values match a
          // constant's name. A value with no matching constant makes valueOf throw
          // IllegalArgumentException, which propagates to the caller.
          stats.setStatus(StatsResponse.Status.valueOf(status.toUpperCase()));
        }
      }
      else {
        // Any other name is skipped together with its whole value, nested objects included, so
        // extra server fields do not break parsing.
        reader.skipValue();
      }
    }
    reader.endObject();
    return stats;
  }

}
