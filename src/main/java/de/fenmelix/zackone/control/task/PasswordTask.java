/*
 * Asks the server to start a password reset for an email address, showing a progress dialog with a
 * reset-specific message. The result is whatever HttpConnection.checkHttpStatus reports for the
 * posted JSON. Null means either no email was given or the request failed, and a failure also sets
 * error.
 */
package de.fenmelix.zackone.control.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.JsonWriter;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PasswordTask extends NetworkTask<String, Void, Boolean> {

    private ProgressDialog pd;

    public PasswordTask(Context context) throws NetworkException {
        super(context, true);
        setProgressMessage(context.getString(R.string.progress_message_password_reset));
    }

    @Override
    protected Boolean doInBackground(String... params) {

        String email = params[0];

        // A null email returns null without setting error, so the listener receives null and no
        // reload dialog appears.
        if(email != null) {
            try {
                String jsonPayload = writeJson(email);
                return HttpConnection.checkHttpStatus(URL.PASSWORD, jsonPayload);
            } catch (Exception e) {
                error = true;
            }
        }

        return null;
    }

    private String writeJson(String email) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        jsonWriter.setIndent("  ");
        jsonWriter.beginObject();
        // The body is a single-field object under "email", indented by two spaces.
        jsonWriter.name("email").value(email);
        jsonWriter.endObject();
        jsonWriter.flush();
        jsonWriter.close();

        return new String(out.toByteArray(), "UTF-8");
    }

}
