/*
 * Places an order in the background. If User is not authenticated, the task first posts the flat
 * credentials to the auth URL; a rejection returns a fresh response that has not been marked
 * authenticated. Otherwise it builds a checkout body with the zid, user uuid, wanted amount,
 * optional payment type and action, device info and the auth object, then posts it to the checkout
 * URL. A parsed reply is marked authenticated. Transport failures are logged, set the error flag
 * and return null.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.os.Build;
import android.util.JsonWriter;
import android.util.Log;

import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.CheckoutRequest;
import de.fenmelix.zackone.beans.CheckoutResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.CheckoutResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * async task to perform checkout requests.
 * <p>
 * this task handles an auth-request first if the user is not authenticated.
 * server will decide whether the given username/password is valid or not in
 * that case. all additional information for checkout (e.g. zack-id) will be in
 * the following checkout request.
 * 
 */
public class CheckoutTask extends AuthenticatedNetworkTask<CheckoutRequest, Void, CheckoutResponse> {

  /**
   * A fixed progress text set directly in code rather than loaded from resources.
   */
  private static final String PROGRESS_MESSAGE = "Zur Kasse....";

  public CheckoutTask(Context context, boolean showProgressDialog) throws NetworkException, AuthentificationNeededException {
    super(context, showProgressDialog);
    setProgressMessage(PROGRESS_MESSAGE);
  }

  @Override
  protected CheckoutResponse doInBackground(CheckoutRequest... checkoutRequests) {
    // Only the first request is used.
    CheckoutRequest checkoutRequest = checkoutRequests[0];

    // is auth-request necessary?
    String params = null;
    try {
      if (!User.getInstance().isAuthenticated()) {
        InputStream stream = HttpConnection.getResponseStream(URL.AUTH, writeAuthFields());
        AuthResponse auth = super.readAuthResponse(stream);
        if (auth == null) {
          error = true;
          return null;
        }
        else if (!auth.isAuthenticated()) {
          // Returns a new response not marked authenticated, so the caller receives a result
          // instead of a null with the error flag set.
          return new CheckoutResponse();
        }
      }
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "auth-before-checkout -> " + e.getMessage());
      error = true;
      return null;
    }

    try {
      // A failure while writing is only logged, and params stays null for the checkout call.
      params = writeCheckoutRequest(checkoutRequest);
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "writeCheckoutRequest -> " + e.getMessage());
    }

    InputStream stream;
    CheckoutResponse checkoutResponse;
    try {
      stream = HttpConnection.getResponseStream(URL.CHECKOUT, params);
      if (stream == null) {
        error = true;
        return null;
      }
      else {
        checkoutResponse = CheckoutResponseReader.readCheckoutResponse(stream);
        if (checkoutResponse == null) {
          return null;
        }

        stream.close();

        // Reaching this point means the checkout call went through, so the response is marked
        // authenticated and the base onPostExecute does not treat it as a rejected login.
        checkoutResponse.setAuthenticated(true);
      }
    } catch (Exception e) {
      Log.e(Identifier.LOG_TAG, "HttpConnection.getResponseStream -> " + e.getMessage());
      error = true;
      return null;
    }

    return checkoutResponse;
  }

  private String writeCheckoutRequest(CheckoutRequest checkoutRequest) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
    writer.setIndent("  ");
    writeCheckoutRequest(writer, checkoutRequest);
    writer.flush();
    writer.close();
    return new String(baos.toByteArray(), "UTF-8");
  }

  // @formatter:off
  //
  // {
  //  "zid": "100102",
  //  "userUuid": "1546c0d0-71f7-11e2-bcfd-0800200c9a66",
  //  "wantedAmount": "1",
  //  "paymentType": "1",
  //  "action": "voucher123321", # optional
  //  "deviceInfo": {
  //    "deviceOS": "Android",
  //    "deviceOSVersion": "4.2.2",
  //    "deviceType": "phone" # oder tablet
  //  },
  //  "auth": {
  //    "username": "testuser",
  //    "password": "testPasswort"
  //  }
  // }
  //
  // @formatter:on
  private void writeCheckoutRequest(JsonWriter writer, CheckoutRequest checkoutRequest) throws IOException {
    writer.beginObject();
    writer.name("zid").value(checkoutRequest.getZid());
    writer.name("userUuid").value(checkoutRequest.getUserUuid());
    writer.name("wantedAmount").value(checkoutRequest.getWantedAmount());

    // The payment type is a nullable number and is sent only when positive. For example, null or 0
    // leaves the field out, while 1 writes "paymentType": 1.
    if (checkoutRequest.getPaymentType() != null && checkoutRequest.getPaymentType() > 0) {
      writer.name("paymentType").value(checkoutRequest.getPaymentType());
    }
    // The action is written only when it is present and non-empty.
    if (checkoutRequest.getAction() != null && !checkoutRequest.getAction().isEmpty()) {
      writer.name("action").value(checkoutRequest.getAction());
    }

    // deviceInfo
    writeDeviceInfo(writer);

    // auth-object
    super.writeAuthObject(writer);

    writer.endObject();
  }

  private void writeDeviceInfo(JsonWriter writer) throws IOException {
    writer.name("deviceInfo");

    writer.beginObject();
    writer.name("deviceOS").value("Android");
    // Build.VERSION.RELEASE is the user-visible Android release string of the device.
    writer.name("deviceOSVersion").value(Build.VERSION.RELEASE);
    // The device type depends only on whether ZackOneApp reports a large screen: "tablet" if it
    // does, "phone" otherwise.
    writer.name("deviceType").value(ZackOneApp.isLargeScreen() ? "tablet" : "phone");
    writer.endObject();
  }

}
