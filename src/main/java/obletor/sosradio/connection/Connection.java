/*
 * Runs one HTTP GET off the main thread as an AsyncTask. doInBackground reads the whole body of
 * urls[0] into memory and decodes it as UTF-8. onPostExecute, which AsyncTask runs on the main
 * thread, passes that string, or null after an IOException, to the callback given at construction.
 * Only the first URL passed to execute is fetched.
 */
package obletor.sosradio.connection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the first URL in the background and hands the response body to the AsyncConnection on the
 * main thread; null when the request fails.
 */
public class Connection extends AsyncTask<String, Void, String> {

	private AsyncConnection asyncConnection;

	public Connection(AsyncConnection asyncConnection) {
		this.asyncConnection = asyncConnection;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// For an error status such as 404, getInputStream throws an IOException, so the
			// callback gets null rather than the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("Connection", "Request failed: " + urls[0], e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		asyncConnection.connectionCallback(result);
	}
}
