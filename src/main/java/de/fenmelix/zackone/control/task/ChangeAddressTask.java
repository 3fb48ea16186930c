/*
 * Sends a changed invoice or shipping address in the background. The class of the request object
 * picks the target URL. If User is not authenticated, the task first posts the flat credentials to
 * the auth URL; a rejection returns a fresh response that has not been marked authenticated.
 * Otherwise it builds a JSON body with the auth object and the address object, posts it, parses
 * the reply and marks it authenticated. Transport and parse failures are logged, set the error
 * flag and return null.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.JsonWriter;
import android.util.Log;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.ChangeAddressRequest;
import de.fenmelix.zackone.beans.ChangeAddressResponse;
import de.fenmelix.zackone.beans.ChangeInvoiceAddressRequest;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.ChangeAddressResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class ChangeAddressTask extends AuthenticatedNetworkTask<ChangeAddressRequest, Void, ChangeAddressResponse> {

  public ChangeAddressTask(Context context, boolean showProgressDialog) throws NetworkException, AuthentificationNeededException {
    super(context, showProgressDialog);
    setProgressMessage(context.getString(R.string.progress_message_change_address));
  }

  @Override
  protected ChangeAddressResponse doInBackground(ChangeAddressRequest... changeAddressRequests) {

    // Only the first request is used.
    ChangeAddressRequest changeAddressRequest = changeAddressRequests[0];
    String addressUrl = null;
    // A ChangeInvoiceAddressRequest selects the invoice URL. Any other request, including null,
    // selects the shipping URL, because instanceof is false for null.
    if (changeAddressRequest instanceof ChangeInvoiceAddressRequest) {
      addressUrl = URL.CHANGE_INVOICE_ADDRESS;
    } else {
      addressUrl = URL.CHANGE_SHIPPING_ADDRESS;
    }

    // is auth-request necessary?
    String params = null;
    try {
      // The pre-authentication runs only when User is not yet authenticated. The credentials are
      // still sent in the auth object of the address request either way.
      if (!User.getInstance().isAuthenticated()) {
        InputStream stream = HttpConnection.getResponseStream(URL.AUTH, writeAuthFields());
        AuthResponse auth = super.readAuthResponse(stream);
        if (auth == null) {
          error = true;
          return null;
        }
        else if (!auth.isAuthenticated()) {
          // Returns a new response without calling setAuthenticated(true), so the caller receives
          // a result instead of a null with the error flag set.
          return new ChangeAddressResponse();
        }
      }
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "auth-before-changeAddressTask -> " + e.getMessage());
      error = true;
      return null;
    }

    try {
      // A failure while writing is only logged, and params stays null for the request that
      // follows.
      params = writeChangeAddressRequest(changeAddressRequest);
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "writeCheckoutRequest -> " + e.getMessage());
    }

    InputStream stream;
    ChangeAddressResponse changeAddressResponse;
    try {
      stream = HttpConnection.getResponseStream(addressUrl, params);
      if (stream == null) {
        error = true;
        return null;
      }
      else {
        changeAddressResponse = ChangeAddressResponseReader.readResponse(stream);
        // A reply that parses to null returns null without setting the error flag.
        if (changeAddressResponse == null) {
          return null;
        }

        stream.close();

        // Reaching this point means the request went through, so the response is marked
        // authenticated. This keeps the base onPostExecute from treating it as a rejected login.
        changeAddressResponse.setAuthenticated(true);
      }
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "HttpConnection.retrieveText -> " + e.getMessage());
      error = true;
      return null;
    }

    return changeAddressResponse;
  }

  private String writeChangeAddressRequest(ChangeAddressRequest changeAddressRequest) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
    writer.setIndent("  ");
    writeChangeAddressRequest(writer, changeAddressRequest);
    writer.flush();
    writer.close();
    return new String(baos.toByteArray(), "UTF-8");
  }

  // @formatter:off
  //
  // {
  //  "invoiceAddress": { 
  //     "salutation": "Herr",
  //     "firstName": "Max",
  //     "lastName": "Mustermann",
  //     "phone": "...",
  //     "mobilePhone": "...",
  //     "street": "Musterstrasse",
  //     "streetAddOn": "2.Stock links",
  //     "zip": "12345",
  //     "city": "Musterstadt",
  //     "countryCode": "DE",
  //     "email": "..."
  //   },
  //   "auth": {
  //     "username": "testuser",
  //     "password": "testPasswort"
  //   }
  // }
  //
  // {
  //  "shippingAddress": { 
  //     "salutation": "Herr",
  //     "firstName": "Max",
  //     "lastName": "Mustermann",
  //     "phone": "...",
  //     "mobilePhone": "...",
  //     "street": "Musterstrasse",
  //     "streetAddOn": "2.Stock links",
  //     "zip": "12345",
  //     "city": "Musterstadt",
  //     "countryCode": "DE",
  //     "email": "..."
  //   },
  //   "auth": {
  //     "username": "testuser",
  //     "password": "testPasswort"
  //   }
  // }
  //
  // @formatter:on
  private void writeChangeAddressRequest(JsonWriter writer, ChangeAddressRequest changeAddressRequest) throws IOException {
    // The auth object is written first and the address second. Key order inside a JSON object
    // carries no meaning, so the order in the sample above does not matter.
    writer.beginObject();
    // auth-object
    super.writeAuthObject(writer);

    // address-object
    if (changeAddressRequest.getAddress() != null) {
      // A null address leaves only the auth object in the body. The address key comes from the
      // request itself.
      writeAddress(writer, changeAddressRequest.getAddress(), changeAddressRequest.getJSONObjectName());
    }

    writer.endObject();
  }

  private void writeAddress(JsonWriter writer, CheckoutAddress address, String jsonObjectName) throws IOException {
    writer.name(jsonObjectName);
    writer.beginObject();

    // Each field is written only when it is non-empty, so null and empty values are omitted rather
    // than sent as null or "".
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

  /**
   * Only null and the zero-length string count as empty, so a value such as " " is still written.
   */
  private boolean isEmpty(String s) {
    return (s == null || s.length() == 0);
  }

}
