/*
 * Registers a push token with the backend on a background thread. doInBackground takes the token,
 * sends it with retries and an exponential backoff, and stores it through GCM.storeRegistrationId
 * only when the server answers true. The result is a Boolean for the caller. Retries and jitter
 * come from the class-wide Random, and the request body is built once and reused for every
 * attempt.
 */
package de.fenmelix.zackone.control.task;

import android.content.Context;
import android.util.Log;

import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.control.HttpConnection;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.util.GCM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GCMSendRegistrationTask extends NetworkTask<String, Void, Boolean> {

    /**
     * Attempts are counted from 1 to MAX_ATTEMPTS, both included.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Shared by all instances, so each send's first wait gets its own jitter.
     */
    private static final Random random = new Random();

	public GCMSendRegistrationTask(Context context) throws NetworkException {
		// The constructor throws NetworkException, so callers must handle it before the task can
		// run.
		super(context, false);
	}

	@Override
	protected Boolean doInBackground(String... token) {

        // Callers must pass at least one argument; a null or empty token gives false without a
        // request.
        final String regid = token[0];

        // Without this check, an empty token would still be posted.
        if (regid != null && !regid.isEmpty()) {
            boolean successfullySent =  sendRegistrationIdToBackend(regid);
            if (successfullySent) {
                // The id is stored only after the backend accepted it. A failed send leaves the
                // previously stored id unchanged.
                GCM.storeRegistrationId(getContext(), regid);
            }
            // Autoboxed into the task's Boolean result.
            return successfullySent;
        }

        return false;
	}

    /**
     * Sends "token=<url-encoded id>&protocol=GCM" up to MAX_ATTEMPTS times. Waits 2000–2999 ms
     * first, then doubles the wait, e.g. 2500 then 5000 ms.
     */
    private boolean sendRegistrationIdToBackend(String regid ) {
        StringBuilder sb = new StringBuilder();
        try {
            // URL-encoding keeps characters such as '&' or '=' in the token from breaking the form
            // body.
            sb.append("token").append("=").append(URLEncoder.encode(regid, "UTF-8"));
            sb.append("&");
            sb.append("protocol").append("=").append("GCM");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return false;
        }

        // Jitter of 0 to 999 ms, so many devices do not retry at the same moment.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple times.
    
        boolean success = false;
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
            
                String result = HttpConnection.postAndRetrieveText(URL.SUBSCRIBER, sb.toString());
                // A null response is not an answer: the loop waits and tries again.
                if(result != null) {


                    // regexp to remove \n und \r
                    String regex = "[\\r\\n]";
                    // Line breaks inside the text are removed too, so "tr\nue" becomes "true".
                    Pattern pat = Pattern.compile(regex);
                    Matcher mat = pat.matcher(result.trim());
                    result = mat.replaceAll("");

                    // Case-insensitive: "TRUE" succeeds, and anything else, such as "1" or "ok",
                    // is false with no retry.
                    success = Boolean.valueOf(result);
                    // Any response that is not null ends the loop, whether it is true or false.
                    break;
                }
            } catch (IOException eq) {
                Log.e(Identifier.LOG_TAG, "Failed to send registerId to backend");
                // After the last IOException the loop ends at once without waiting.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
            }
            try {
                Log.d(Identifier.LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
            } catch (InterruptedException eh) {
                Log.d(Identifier.LOG_TAG, "Thread interrupted: abort remaining retries!");
                // Sets the interrupt flag again. Later sleeps then throw at once, so the remaining
                // attempts run without waiting.
                Thread.currentThread().interrupt();
            }

            // Waits grow as 2500, 5000, 10000 ms for a starting jitter of 500.
            backoff *= 2;
        }

        return success;
    }
}
