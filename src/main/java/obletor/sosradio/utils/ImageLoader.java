/*
 * Fetches each image on a new thread of its own, with no caching, decodes it with BitmapFactory
 * and posts the result to the UI thread through the activity. The view's tag is the handshake with
 * callers: they set it to the URL before calling DisplayImage, and a result whose URL no longer
 * matches the tag is dropped. A failed download or undecodable data leaves the view untouched.
 */
package obletor.sosradio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images in the background and shows them in ImageViews.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * Downloads and decodes the image at url, then sets it on imageView on the UI thread, if the
	 * view's tag still holds that url (a recycled list row may have moved on to another image).
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which DisplayImage handles like
			// a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.e("ImageLoader", "Download failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
