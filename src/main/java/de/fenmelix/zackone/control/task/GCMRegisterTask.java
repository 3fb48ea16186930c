/*
 * Registers the device for cloud messaging and reports the registration id to the app's server.
 * The task yields true only when the server answers "true". doInBackground either reuses a stored
 * id or fetches a new one through registerInCloud and stores it through GCM, then hands the id to
 * sendRegistrationIdToBackend. Both network steps run on the worker thread and share one retry
 * scheme: up to MAX_ATTEMPTS tries, with a randomized sleep that doubles between them.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.JsonWriter;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.util.GCM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class GCMRegisterTask extends NetworkTask<GCM.GCMInfo, Void, Boolean> {

    private static final int MAX_ATTEMPTS = 3;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

	public GCMRegisterTask(Context context) throws NetworkException {
		super(context, false);
	}

	@Override
	protected Boolean doInBackground(GCM.GCMInfo... gcmInfos) {

        // Callers must pass exactly one GCMInfo; only gcmInfos[0] is read.
        GCM.GCMInfo gcmInfo = gcmInfos[0];

		// When the user has disabled it, the result is false at once with no cloud or server call,
		// and NetworkTask.onPostExecute passes that false to the completion listener.
		if (gcmInfo.isDisabled()) {
			return false;
		}

        String regid = null;
        
        // is registered
        if (gcmInfo.isRegistered() && !gcmInfo.hasNeedToRegisterAgain()) {

            // reuse registration id
        	regid = gcmInfo.getRegistrationId();
        } else {
        	regid = registerInCloud();
            if (regid != null) {
            	// The id is stored before the server post, so it is kept even when that post later
            	// returns false.
            	GCM.storeRegistrationId(getContext(), regid);
            }
        }
        
        if(regid != null) {
        	return sendRegistrationIdToBackend(regid);
        }
        
        return false;
	}

    private String registerInCloud() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getContext());

        // The start delay is 2000 ms plus 0 to 999 ms of jitter, for example 2400 ms, and it
        // doubles after each failed try. A run of failures sleeps 2400 ms, then 4800 ms, and the
        // third failure breaks out without sleeping.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    
        // Try to register a few times
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                
            Log.d(Identifier.LOG_TAG, "Attempt #" + i + " to register");
        
            try {
                return gcm.register(GCM.SENDER_ID);
            } catch (IOException ex) {
                Log.e(Identifier.LOG_TAG, "Failed to register on attempt " + i + ":" + ex);
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(Identifier.LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d(Identifier.LOG_TAG, "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                }

                backoff *= 2;
            }
        }

        // Null comes back only after every attempt failed, and doInBackground turns it into false
        // without storing anything.
        return null;
    }

    private boolean sendRegistrationIdToBackend(String regid ) {
        StringBuilder sb = new StringBuilder();
        try {
            // Builds a form-encoded body such as token=ab%3Acd&protocol=GCM for the id ab:cd.
            // URLEncoder escapes characters like ':' and '&' that would otherwise split the
            // fields.
            sb.append("token").append("=").append(URLEncoder.encode(regid, "UTF-8"));
            sb.append("&");
            sb.append("protocol").append("=").append("GCM");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }

        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple times.
    
        boolean success = false;
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
            
                // A null reply does not reach the break, so it is slept on and retried like an I/O
                // failure. When all three attempts end this way, success stays false.
                String result = HttpConnection.postAndRetrieveText(URL.SUBSCRIBER, sb.toString());
                if(result != null) {
                    // With the line ends removed, a reply of "true" (ignoring case) succeeds;
                    // anything else counts as false without a retry.
                    success = Boolean.valueOf(result.trim());
                    break;
                }
            } catch (IOException eq) {
                Log.e(Identifier.LOG_TAG, "Failed to send registerId to backend");
                if (i == MAX_ATTEMPTS) {
                    break;
                }
            }
            try {
                Log.d(Identifier.LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
            } catch (InterruptedException eh) {
                Log.d(Identifier.LOG_TAG, "Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
            }

            backoff *= 2;
        }

        return success;
    }

    /**
     * Produces the same two fields as a JSON object indented by two spaces, with "token" holding
     * the given value and "protocol" set to "GCM".
     */
    private String writeJsonPayload(String token) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));
        jsonWriter.setIndent("  ");
        jsonWriter.beginObject();
        jsonWriter.name("token").value(token);
        jsonWriter.name("protocol").value("GCM");
        jsonWriter.endObject();
        jsonWriter.flush();
        jsonWriter.close();

        return new String(out.toByteArray(), "UTF-8");
    }
}
