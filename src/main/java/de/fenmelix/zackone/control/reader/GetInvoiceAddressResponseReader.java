/*
 * Parses the invoice-address response, a UTF-8 JSON object with status, message and address, into
 * a GetInvoiceAddressResponse, and skips unknown keys. Its address reader repeats the one in
 * CheckoutResponseReader field for field, so a change to the address format has to be made in
 * both. The stream is closed in finally.
 */
package de.fenmelix.zackone.control.reader;

import android.util.JsonReader;
import android.util.JsonToken;

import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.GetInvoiceAddressResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetInvoiceAddressResponseReader {

    private GetInvoiceAddressResponseReader() {
    }


    public static GetInvoiceAddressResponse readResponse(InputStream in) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readResponse(reader);
        } finally {
            reader.close();
        }
    }


    private static GetInvoiceAddressResponse readResponse(JsonReader reader) throws IOException {
        // Keys may come in any order; a missing key leaves that field at the response's default.
        GetInvoiceAddressResponse res = new GetInvoiceAddressResponse();

        reader.beginObject();
        while(reader.hasNext()) {
            String name = reader.nextName();
            if(name.equals("status")) {
                // valueOf returns a constant, or throws IllegalArgumentException for text that
                // matches no constant name exactly, which aborts the parse.
                GetInvoiceAddressResponse.Status status = GetInvoiceAddressResponse.Status.valueOf(reader.nextString());
                if(status == null)
                    status = GetInvoiceAddressResponse.Status.ERROR;
                res.setStatus(status);
            } else if(name.equals("message") && reader.peek() != JsonToken.NULL){
                res.setMessage(reader.nextString());
            } else if(name.equals("address") && reader.peek() != JsonToken.NULL){
                res.setAddress(readCheckoutAddress(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return res;
    }

    /**
     * streetAddOn, email, phone and mobilePhone may be JSON null and are then skipped; salutation,
     * the names, street, zip, city and countryCode must be strings, or nextString throws.
     */
    private static CheckoutAddress readCheckoutAddress(JsonReader reader) throws IOException {
        CheckoutAddress addr = new CheckoutAddress();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("salutation")) {
                addr.setSalutation(reader.nextString());
            } else if (name.equals("firstName")) {
                addr.setFirstName(reader.nextString());
            } else if (name.equals("lastName")) {
                addr.setLastName(reader.nextString());
            } else if (name.equals("street")) {
                addr.setStreet(reader.nextString());
            } else if (name.equals("streetAddOn") && reader.peek() != JsonToken.NULL) {
                addr.setStreetAddOn(reader.nextString());
            } else if (name.equals("zip")) {
                addr.setZip(reader.nextString());
            } else if (name.equals("city")) {
                addr.setCity(reader.nextString());
            } else if (name.equals("email") && reader.peek() != JsonToken.NULL) {
                addr.setEmail(reader.nextString());
            } else if (name.equals("phone") && reader.peek() != JsonToken.NULL) {
                addr.setPhone(reader.nextString());
            } else if (name.equals("mobilePhone") && reader.peek() != JsonToken.NULL) {
                addr.setMobilePhone(reader.nextString());
            } else if (name.equals("countryCode")) {
                addr.setCountryCode(reader.nextString());
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return addr;
    }
}
