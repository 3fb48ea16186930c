/*
 * Registers an account by turning the first request argument into a two-space-indented UTF-8 JSON
 * string and passing it to HttpConnection for URL.REGISTER. ChangeAddressResponseReader then
 * parses the returned stream into the task's result. The JSON holds an "auth" object with username
 * and password and, when the request has an address, an address object named by the request's
 * getJSONObjectName(). A failed stream or any exception while reading sets the inherited error
 * flag and returns null.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.JsonWriter;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.ChangeAddressResponse;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.RegisterAddressRequest;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.ChangeAddressResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class RegisterTask extends NetworkTask<RegisterAddressRequest, Void, ChangeAddressResponse> {

    public RegisterTask(Context context) throws NetworkException {

        super(context, true);
        // The progress text comes from a string resource and is set once, when the task is built.
        setProgressMessage(context.getString(R.string.progress_message_register));
    }

    @Override
    protected ChangeAddressResponse doInBackground(RegisterAddressRequest... registerAddressRequests) {

        // Execute must be given at least one request, because only index 0 is read and an empty
        // array throws here.
        RegisterAddressRequest request = registerAddressRequests[0];
        String requestData = null;
        try {
            // If serialization throws, the exception is dropped and requestData stays null, so the
            // null is what HttpConnection receives.
            requestData = writeRegisterRequest(request);
        } catch (Exception e) {
            // ignore
        }

        ChangeAddressResponse response = null;
        try {
            InputStream in = HttpConnection.getResponseStream(URL.REGISTER, requestData);
            // A missing stream counts as a failure, so the error flag is set and null is returned.
            if (in == null) {
                error = true;
                response = null;
            } else {
                response = ChangeAddressResponseReader.readResponse(in);
                if (response != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any exception from the connection or the reader ends the same way as a null stream.
            error = true;
            response = null;
        }
        return response;
    }

    private String writeRegisterRequest(RegisterAddressRequest req) throws IOException {

        // The JSON is written into an in-memory byte buffer, and flush plus close push every
        // buffered character through the OutputStreamWriter before toByteArray is read.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.setIndent("  ");
        writeRegisterRequest(writer, req);
        writer.flush();
        writer.close();

        // The bytes are decoded with the same UTF-8 charset they were encoded with, so non-ASCII
        // names survive the round trip.
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * The result has the form {"auth":{"username":…,"password":…},"<name>":{…}}, with auth always
     * first and the second key left out when the address is null.
     */
    private void writeRegisterRequest(JsonWriter writer, RegisterAddressRequest request) throws IOException {
        writer.beginObject();
        writeAuthRequest(writer, request.getAuth());
        if (request.getAddress() != null) {
            writeAddress(writer, request.getAddress(), request.getJSONObjectName());
        }
        writer.endObject();
    }

    /**
     * A field is written only when it is neither null nor empty, always in the fixed order below.
     * An address with only city "Berlin" becomes "<name>":{"city":"Berlin"}.
     */
    private void writeAddress(JsonWriter writer, CheckoutAddress address, String name) throws IOException {
        writer.name(name);
        writer.beginObject();

        if (!isEmpty(address.getSalutation())) {
            writer.name("salutation").value(address.getSalutation());
        }
        if (!isEmpty(address.getFirstName())) {
            writer.name("firstName").value(address.getFirstName());
        }

        if (!isEmpty(address.getLastName())) {
            writer.name("lastName").value(address.getLastName());
        }

        if (!isEmpty(address.getPhone())) {
            writer.name("phone").value(address.getPhone());
        }

        if (!isEmpty(address.getMobilePhone())) {
            writer.name("mobilePhone").value(address.getMobilePhone());
        }

        if (!isEmpty(address.getStreet())) {
            writer.name("street").value(address.getStreet());
        }

        if (!isEmpty(address.getStreetAddOn())) {
            writer.name("streetAddOn").value(address.getStreetAddOn());
        }

        if (!isEmpty(address.getZip())) {
            writer.name("zip").value(address.getZip());
        }

        if (!isEmpty(address.getCity())) {
            writer.name("city").value(address.getCity());
        }

        if (!isEmpty(address.getCountryCode())) {
            writer.name("countryCode").value(address.getCountryCode());
        }

        if (!isEmpty(address.getEmail())) {
            writer.name("email").value(address.getEmail());
        }

        writer.endObject();
    }

    private boolean isEmpty(String str) {

        // Only null and the zero-length string count as empty, so a value of " " is still written.
        return str == null || str.length() == 0;
    }

    private void writeAuthRequest(JsonWriter writer, AuthRequest auth) throws IOException {
        writer.name("auth");
        writer.beginObject();
        // Username and password are written without an emptiness check, and JsonWriter writes a
        // null String as JSON null.
        writer.name("username").value(auth.getUsername());
        writer.name("password").value(auth.getPassword());
        writer.endObject();
    }
}
