/*
 * Fetches the user's invoice address, logging in first when the shared User is not yet
 * authenticated. The login goes through the inherited helpers writeAuthFields and
 * readAuthResponse. The address request then sends the credentials from getAuthRequest as JSON and
 * parses the reply with GetInvoiceAddressResponseReader. Failures set the inherited error flag and
 * yield null, so NetworkTask can offer a reload.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.JsonWriter;
import android.util.Log;

import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.GetInvoiceAddressResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.GetInvoiceAddressResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class GetInvoiceAddressTask extends AuthenticatedNetworkTask<Void, Void, GetInvoiceAddressResponse> {

    public GetInvoiceAddressTask(Context context, boolean showProgressDialog) throws NetworkException, AuthentificationNeededException {
        super(context, showProgressDialog);
    }

    @Override
    protected GetInvoiceAddressResponse doInBackground(Void... params) {

        GetInvoiceAddressResponse response =  null;
        // first authenticate if needed
        try {

            InputStream inputStream;

            if(!User.getInstance().isAuthenticated()) {
                inputStream = HttpConnection.getResponseStream(URL.AUTH, writeAuthFields());
                AuthResponse authResp = super.readAuthResponse(inputStream);
                // A null login reply is treated as a network error, not as rejected credentials.
                if(authResp == null) {
                    error = true;
                    return null;
                }

                // Rejected credentials return an empty response rather than null, with error left
                // unset. The caller therefore receives a result instead of a reload dialog, which
                // keeps a login failure apart from a network failure.
                if(!authResp.isAuthenticated()) {
                    // is not authenticated
                    return new GetInvoiceAddressResponse();

                }
            }

            // ready for getting invoice

            String invoiceRequestJson = writePayload();

            inputStream = HttpConnection.getResponseStream(URL.GET_INVOICE, invoiceRequestJson);

            if (inputStream == null) {
                error = true;
                return null;
            }

            response = GetInvoiceAddressResponseReader.readResponse(inputStream);
            if(response == null) return null;
            inputStream.close();
            // Reaching this point means login succeeded or was already in place, so the response
            // is flagged as authenticated.
            response.setAuthenticated(true);
        } catch (Exception e) {
            // error
            Log.e(Identifier.LOG_TAG, "writeCheckoutRequest -> " + e.getMessage());
            // Any exception, including an I/O or parsing failure, ends as null with error set.
            error = true;
            response = null;
        }

        return response;
    }

    private String writePayload() throws IOException {

        AuthRequest authRequest = getAuthRequest();


        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        jsonWriter.setIndent("  ");
        jsonWriter.beginObject();
        // The credentials travel in the address request body as "username" and "password" in a
        // two-space indented JSON object.
        jsonWriter.name("username").value(authRequest.getUsername());
        jsonWriter.name("password").value(authRequest.getPassword());
        jsonWriter.endObject();
        jsonWriter.flush();
        jsonWriter.close();

        return new String(out.toByteArray(), "UTF-8");
    }

}
