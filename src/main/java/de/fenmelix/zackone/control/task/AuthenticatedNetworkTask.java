/*
 * Base for background tasks whose requests carry the user's credentials. The constructor loads the
 * username and password from the User account bundle and throws AuthentificationNeededException if
 * either is missing, so a task exists only with both cached. Subclasses embed the credentials as
 * an "auth" object via writeAuthObject, or send them on their own via writeAuthFields, and parse
 * the auth reply with readAuthResponse. When a callback is set, onPostExecute intercepts results
 * that are not authenticated: it clears the credentials, removes the stored account preference and
 * calls the callback.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.JsonWriter;

import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.reader.AuthResponseReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * async task to connect to any service that needs authentication.
 * <p>
 * the server decides whether the stored username/password is valid or not.
 * services write these auth-fields in the json object <i>auth</i>
 * by calling writeAuthObject once in the JSON object.
 * 
 */
public abstract class AuthenticatedNetworkTask<PARAM, PROGRESS, RESULT extends AuthResponse> extends NetworkTask<PARAM, PROGRESS, RESULT> {

  /**
   * Set by readAuthResponse when the server rejects the credentials or the reply cannot be parsed.
   * Subclasses can read it.
   */
  protected boolean authNeededError = false;
  /**
   * Fixed at construction, so every request this task writes uses the same credentials.
   */
  private final AuthRequest authRequest;
  private OnAuthNeededCallback onAuthNeededCallback;

  protected AuthenticatedNetworkTask(Context context, boolean showProgressDialog) throws NetworkException, AuthentificationNeededException {
    super(context, showProgressDialog);

    // load username/pwd
    String username = null;
    String password = null;
    Bundle bundle = User.getInstance().getAccountBundle();
    if (bundle != null) {
      // The bundle keys are "u" and "p". A missing key yields null, which leads to the exception
      // below.
      username = bundle.getString("u", null);
      password = bundle.getString("p", null);
    }

    // username/pwd necessary?
    if (username == null || password == null) {
      throw new AuthentificationNeededException();
    }

    // cache username/pwd
    authRequest = new AuthRequest();
    authRequest.setUsername(username);
    authRequest.setPassword(password);
  }

  /**
   * Writes a name and an object value but no enclosing braces, so it must be called inside an
   * already open object, and only once per object.
   */
  protected void writeAuthObject(JsonWriter writer) throws IOException {
    writer.name("auth");
    writer.beginObject();
    writer.name("username").value(authRequest.getUsername());
    writer.name("password").value(authRequest.getPassword());
    writer.endObject();
  }

  /**
   * Produces a body of the form {"auth": {"username": …, "password": …}}. writeAuthFields, by
   * contrast, writes the two fields at the top level, the shape AuthTask posts to the auth URL.
   */
  protected String writeAuthRequest() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
    writer.setIndent("  ");
    writer.beginObject();
    writeAuthObject(writer);
    writer.endObject();
    writer.flush();
    writer.close();
    return new String(baos.toByteArray(), "UTF-8");
  }

  protected String writeAuthFields() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
    writer.setIndent("  ");
    writer.beginObject();
    writer.name("username").value(authRequest.getUsername());
    writer.name("password").value(authRequest.getPassword());
    writer.endObject();
    writer.flush();
    writer.close();
    return new String(baos.toByteArray(), "UTF-8");
  }

  /**
   * A null stream sets error and returns null. A null parse result returns null without touching
   * either flag. Otherwise authNeededError mirrors the reply's authenticated state. Any exception
   * sets authNeededError rather than error. The stream is left open.
   */
  protected AuthResponse readAuthResponse(InputStream stream) {
    AuthResponse auth = null;
    try {
      if (stream == null) {
        error = true;
        return null;
      }
      else {
        auth = AuthResponseReader.readAuthResponse(stream);
        if (auth == null) {
          return null;
        }
        authNeededError = !auth.isAuthenticated();
      }
    } catch (Exception e) {
      authNeededError = true;
      return null;
    }
    return auth;
  }

  protected AuthRequest getAuthRequest() {
    return authRequest;
  }

  public OnAuthNeededCallback getOnAuthNeededCallback() {
    return onAuthNeededCallback;
  }

  public void setOnAuthNeededCallback(OnAuthNeededCallback onAuthNeededCallback) {
    this.onAuthNeededCallback = onAuthNeededCallback;
  }

  @Override
  protected void onPostExecute(RESULT result) {
    // The interception happens only when all three conditions hold: a callback is registered, a
    // result exists, and that result is not authenticated.
    if (onAuthNeededCallback != null && result != null && !result.isAuthenticated()) {
      closeProgressDialog();

      // reset current username/pwd
      User.getInstance().authenticate(result, null, null);

      if (ZackOneApp.isStorePasswordSupported()) {
        SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE).edit();
        // Removes the "account" entry from the same preferences file that holds the store-account
        // option.
        editor.remove("account");
        editor.commit();
      }
      
      onAuthNeededCallback.onAuthNeeded();
    }
    else {
      // Every other case, including a missing callback or a null result, goes to the default
      // post-processing.
      super.onPostExecute(result);
    }
  }

  public static interface OnAuthNeededCallback {

    void onAuthNeeded();

  }

}
