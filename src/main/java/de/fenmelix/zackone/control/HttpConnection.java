package de.fenmelix.zackone.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.fenmelix.zackone.constants.Identifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static HTTP helpers. Every opened connection is registered in CURRENT_REQUEST under its URL
 * string, so cancelRequest can disconnect it; a second request to the same URL replaces the
 * earlier entry.
 */
public class HttpConnection {
	private static final int CONNECT_TIMEOUT = 6000;
	private static final int READ_TIMEOUT = 12000;

	private static final Map<String, HttpURLConnection> CURRENT_REQUEST = Collections.synchronizedMap(new HashMap<String, HttpURLConnection>());

	/** static constructor it disables keep alive */
	static {
		// Runs once on class load and turns off keep-alive for every HttpURLConnection in the
		// process.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Retrieves MIME type text from given URL.
	 * 
	 * @param myurl
	 *            URL.
	 * @param postParameters
	 *            post parameters
	 * 
	 * @return MIME text.
	 * @throws IOException
	 *             if retrieve is failed.
	 */
	public static String retrieveText(final String myurl, final String postParameters)
			throws IOException {
		HttpURLConnection conn = null;
		String response = null;

		InputStream is = null;
		try {
			conn = openConnection(myurl);
			// Null or empty parameters send a GET; anything else is POSTed as a JSON body.
			if (postParameters != null && postParameters.length() > 0) {
				final String encodedParameters =
						new String(postParameters.getBytes("UTF-8"),
								"UTF-8");
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				// The fixed length must match the bytes written below and is counted in UTF-8
				// bytes, not chars: "ä" is 1 char but 2 bytes.
				conn.setFixedLengthStreamingMode(encodedParameters.getBytes("UTF-8").length);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.size();
				wr.write(encodedParameters.getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}
			else {
				conn.setRequestMethod("GET");
				conn.connect();
			}

			// Any status other than 200 or -1 gives null instead of an exception.
			if (isBadHttpStatus(conn)) {
				return null;
			}

			is = conn.getInputStream();
			response = readString(is);
		}
		finally {
			if (is != null) {
				is.close();
			}
			if(conn != null) {
				conn.disconnect();
			}
			// Removed in finally, so the entry is gone after success, a bad status or an
			// exception.
			CURRENT_REQUEST.remove(myurl);
		}
		return response;
	}

	/**
	 * Check whether the http request returns a status code 200.
	 * 
	 * @param myurl
	 *            the URL.
	 * @param postParameters
	 *            the post parameters.
	 * @return true if http status is 200.
	 * @throws IOException
	 *             if check is failed.
	 */
	public static boolean checkHttpStatus(final String myurl, final String postParameters)
			throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(myurl);
			if (postParameters != null && postParameters.length() > 0) {
				final String encodedParameters =
						new String(postParameters.getBytes("UTF-8"),
								"UTF-8");
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				conn.setFixedLengthStreamingMode(encodedParameters.getBytes("UTF-8").length);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.size();
				wr.write(encodedParameters.getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}
			else {
				conn.setRequestMethod("GET");
				conn.connect();
			}
			// Only exactly 200 counts; the body is never read, and the connection is disconnected.
			return  conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		finally {
			if(conn != null) {
				conn.disconnect();
			}
			CURRENT_REQUEST.remove(myurl);
		}
	}

	/**
	 * Retrieves MIME type text from given URL.
	 * 
	 * @param myurl
	 *            URL.
	 * @param postParameters
	 *            post parameters
	 * 
	 * @return MIME text.
	 * @throws IOException
	 *             if retrieve is failed.
	 */
	public static String postAndRetrieveText(final String myurl, final String postParameters)
			throws IOException {
		HttpURLConnection conn = null;
		String response = null;

		InputStream is = null;
		try {
			conn = openConnection(myurl);
			if (postParameters != null && postParameters.length() > 0) {
				final String encodedParameters =
						new String(postParameters.getBytes("UTF-8"),
								"UTF-8");
				conn.setRequestMethod("POST");
				// Unlike the other methods this sends a form body, so the caller passes parameters
				// already form-encoded.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("charset", "UTF-8");
				conn.setFixedLengthStreamingMode(encodedParameters.getBytes("UTF-8").length);
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.size();
				wr.write(encodedParameters.getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}
			else {
				conn.setRequestMethod("GET");
				conn.connect();
			}

			if (isBadHttpStatus(conn)) {
				return null;
			}

			is = conn.getInputStream();
			response = readString(is);
		}
		finally {
			if (is != null) {
				is.close();
			}
			if(conn != null) {
				conn.disconnect();
			}
			CURRENT_REQUEST.remove(myurl);
		}
		return response;
	}

	/**
	 * Returns the input stream from an URL.
	 * 
	 * @param myurl
	 *            the url.
	 * @param postParameters
	 *            post parameters
	 * @return {@link InputStream}
	 * @throws IOException
	 *             if retrieve is failed.
	 */
	public static InputStream getResponseStream(final String myurl,
			final String postParameters) throws IOException {
		// The caller owns the returned stream and must close it.
		HttpURLConnection conn = openConnection(myurl);
		if (postParameters != null && postParameters.length() > 0) {
			final String encodedParameters =
					new String(postParameters.getBytes("UTF-8"),
							"UTF-8");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(encodedParameters.getBytes("UTF-8").length);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(encodedParameters.getBytes("UTF-8"));
			wr.flush();
			wr.close();
		}
		else {
			conn.setRequestMethod("GET");
			conn.connect();
		}
		if (isBadHttpStatus(conn)) {
			conn.disconnect();
			CURRENT_REQUEST.remove(myurl);
			return null;
		}
		// The entry is dropped before returning, so cancelRequest can no longer reach this
		// connection while the stream is read.
		CURRENT_REQUEST.remove(myurl);
		return conn.getInputStream();
	}

	/**
	 * Retrieves MIME type bitmap from given URL.
	 * 
	 * @param url
	 *            URL.
	 * @return MIME bitmap.
	 */
	public static Bitmap retrieveBitmap(final String url) throws IOException {
		HttpURLConnection conn = null;
		InputStream is = null;
		byte[] buf;
		Bitmap bitmap = null;

		try {
			conn = openConnection(url);
			conn.connect();
			is = conn.getInputStream();
			if (is != null) {
				buf = getBytesFromInputStream(conn.getInputStream());

				// First decode with inJustDecodeBounds=true to check dimensions
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only fills outWidth and outHeight without allocating pixels; the
				// second decodes with the same options.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
			}
		}
		catch (final Exception e) {
			// Any failure is logged and yields a null bitmap instead of an exception.
			Log.e(Identifier.LOG_TAG, "Error loading bitmap:" + e.getMessage());

		}
		finally {
			if (is != null) {
				is.close();
			}
			if(conn != null) {
				conn.disconnect();
			}
			CURRENT_REQUEST.remove(url);
		}
		return bitmap;
	}

	/**
	 * Gets bytes of InputStream.
	 * 
	 * @param is
	 *            InputStream.
	 * @return bytes.
	 */
	public static byte[] getBytesFromInputStream(final InputStream is) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// Copies in chunks of 0xFFFF = 65535 bytes until end of stream.
			final byte[] buffer = new byte[0xFFFF];
			for (int len; (len = is.read(buffer)) != -1;) {
				os.write(buffer, 0, len);
			}
			os.flush();
			return os.toByteArray();
		}
		catch (final IOException e) {
			// read errors are ignored, null is returned
			return null;
		}
	}

	/**
	 * cancel the request
	 * 
	 * @param url
	 *            the url
	 */
	public static void cancelRequest(final String url) {
		// Unknown URLs are ignored.
		if (CURRENT_REQUEST.containsKey(url)) {
			final HttpURLConnection httpURLConnection = CURRENT_REQUEST.get(url);
			if(httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			CURRENT_REQUEST.remove(url);
		}
	}

	private static String readString(final InputStream is) throws IOException {
		final BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		final StringBuffer response = new StringBuffer();
		String line;
		while ((line = rd.readLine()) != null) {
			response.append(line);
			// Every line break becomes '\r', including a trailing one: "a\nb" reads as "a\rb\r".
			response.append('\r');
		}
		rd.close();
		return response.toString();
	}

	/**
	 * Open HttpURLConnection for specified URL.
	 * 
	 * @param uri
	 *            URL to open.
	 * @return Opened HttpURLConnection.
	 * @throws IOException
	 *             if operation failed.
	 */
	private static HttpURLConnection openConnection(final String uri) throws IOException {
		final URL url = new URL(uri);
		final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		// Timeouts in milliseconds: 12 s read, 6 s connect.
		urlConnection.setReadTimeout(READ_TIMEOUT);
		urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
		urlConnection.setInstanceFollowRedirects(true);
		urlConnection.setDoInput(true);
        CURRENT_REQUEST.put(uri, urlConnection);
		return urlConnection;
	}

	private static boolean isBadHttpStatus(final HttpURLConnection c) throws IOException {
		final int status = c.getResponseCode();
		// -1 (no valid HTTP status) is not counted as bad, so the caller goes on to read the body.
		final boolean result = (status != HttpURLConnection.HTTP_OK
				&& status != -1);
		if (result) {
			Log.d(Identifier.LOG_TAG, "HttpConnection (own): Bad Http-StatusCode -> "
					+ status);
		}
		return result;
	}
}
