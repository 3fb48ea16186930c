/*
 * Runs a login in the background. It builds a JSON body holding the username and password, posts
 * it to the auth URL, parses the reply and passes it to the User singleton. If password storing is
 * supported and the user opted in through shared preferences, the credentials are stored as an
 * account and User receives none; otherwise User keeps them directly. Failures set the inherited
 * error flag and return null.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.JsonWriter;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.AuthResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * async task to perform auth requests.
 * 
 */
public class AuthTask extends NetworkTask<AuthRequest, Void, AuthResponse> {

  public AuthTask(Context context, boolean showProgressDialog) throws NetworkException {
    super(context, showProgressDialog);
    setProgressMessage(context.getString(R.string.progress_message_login));
  }

  @Override
  protected AuthResponse doInBackground(AuthRequest... requests) {
    AuthResponse auth = null;
    // Only the first request is used. A null array or a null first element skips all work and
    // returns null without setting the error flag.
    if (requests != null && requests[0] != null && requests[0] instanceof AuthRequest) {
      AuthRequest request = requests[0];
      InputStream stream;
      try {
        String params = writeAuthRequest(request);
        stream = HttpConnection.getResponseStream(URL.AUTH, params);
        // A missing response stream counts as a network error.
        if (stream == null) {
          error = true;
          return null;
        }
        else {
          auth = AuthResponseReader.readAuthResponse(stream);
          // A reply that parses to null returns null without setting the error flag.
          if (auth == null) {
            return null;
          }

          // The account is stored before User is authenticated, and in that branch User is given
          // null credentials.
          if (ZackOneApp.isStorePasswordSupported() && mayStoreAccount()) {
            storeAccount(request);

            // account is stored, so username+pwd are not passed to User
            User.getInstance().authenticate(auth, null, null);
          }
          else {
            // .. set the username+pwd passed to the auth-request
            User.getInstance().authenticate(auth, request.getUsername(), request.getPassword());
          }

          // The stream is closed only on this success path, after the reply has been handed to
          // User.
          stream.close();
        }
      } catch (Exception e) {
        error = true;
        return null;
      }
    }
    return auth;
  }

  private String writeAuthRequest(AuthRequest authRequest) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
    writer.setIndent("  ");
    writeAuthRequest(writer, authRequest);
    // Flushing pushes the characters buffered in the OutputStreamWriter into the byte array;
    // without it the body could come out truncated.
    writer.flush();
    writer.close();
    return new String(baos.toByteArray(), "UTF-8");
  }

  // @formatter:off
  //
  // { "username": "testuser", "password": "testPasswort"}
  //
  // @formatter:on
  private void writeAuthRequest(JsonWriter writer, AuthRequest authRequest) throws IOException {
    writer.beginObject();
    writer.name("username").value(authRequest.getUsername());
    writer.name("password").value(authRequest.getPassword());
    writer.endObject();
  }
  
  private void storeAccount(AuthRequest params) {
    User.getInstance().storeAccount(params.getUsername(), params.getPassword(), getContext());
  }
  
  private boolean mayStoreAccount() {
    // The preference defaults to false, so the account is stored only after the user has
    // explicitly enabled the option.
    return getContext().getApplicationContext()
        .getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE).getBoolean(Identifier.PREFS_STORE_ACCOUNT, false);
  }

}
