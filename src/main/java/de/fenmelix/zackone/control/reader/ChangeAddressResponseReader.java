/*
 * Parses a UTF-8 JSON array of strings into the error messages of a ChangeAddressResponse. The
 * body must be an array, not an object, or beginArray throws. The stream is closed in finally.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;

import de.fenmelix.zackone.beans.ChangeAddressResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class ChangeAddressResponseReader {

    private ChangeAddressResponseReader() {
    }

    public static ChangeAddressResponse readResponse(InputStream in) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readResponse(reader);
        } finally {
            reader.close();
        }
    }

    private static ChangeAddressResponse readResponse(JsonReader reader) throws IOException {

        ChangeAddressResponse res = new ChangeAddressResponse();
        // An empty array [] yields an empty list and never null, because the list is set
        // unconditionally.
        List<String> msgLst = new LinkedList<>();

        reader.beginArray();

        while (reader.hasNext()) {
            msgLst.add(reader.nextString());
        }
        res.setErrorMessages(msgLst);

        reader.endArray();
        return res;
    }
}
