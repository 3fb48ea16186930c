/*
 * Parses a UTF-8 JSON object into an AuthResponse, taking only the boolean "authenticated" and
 * skipping every other key. The public method closes the JsonReader, and with it the stream, in
 * finally.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;

import de.fenmelix.zackone.beans.AuthResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AuthResponseReader {


    private AuthResponseReader() {
    }


    public static AuthResponse readAuthResponse(InputStream in) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readAuthResponse(reader);
        } finally {
            reader.close();
        }
    }


    private static AuthResponse readAuthResponse(JsonReader reader) throws IOException {
        AuthResponse res = new AuthResponse();

        reader.beginObject();

        // If "authenticated" is missing, the field keeps AuthResponse's default; a non-boolean
        // value makes nextBoolean throw.
        while (reader.hasNext()) {
            if (reader.nextName().equals("authenticated")) {
                res.setAuthenticated(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return res;
    }
}
