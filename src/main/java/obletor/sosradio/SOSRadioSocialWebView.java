/*
 * Shows the web page named by the url extra inside a WebView, with the same navigation bar and
 * play/pause toggle as the other screens. onCreate reads the extra, wires the buttons, then
 * configures and loads the WebView. onPause and onResume pause and resume the view along with the
 * activity. MyWebViewClient keeps followed links inside the view and drives the progress bar.
 * Playback uses this class's static player and the shared AppPreference flag, and stop reaches the
 * static players of all seven screens.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class SOSRadioSocialWebView extends Activity {
	private WebView webView;
	private TextView txtTitle;
	private ImageView btnRadio, btnCharts, btnParties, btnSocial, btn01;
	String radioURL = Configuration.radioURL;
	private AppPreference appPreference;
	/**
	 * Static and read by the other screens' stopMediaPlayer, so it must remain a field of this
	 * class.
	 */
	static public MediaPlayer mPlayer;
	ProgressBar progressBar;
	String url = "";
	Bundle extras;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_webview);
		getWindow().setWindowAnimations(0);

		// getExtras is null when the intent carries no extras, and the next line then throws; a
		// bundle without "url" leaves url null.
		extras = getIntent().getExtras();
		url = extras.getString("url");

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btnRadio = (ImageView) findViewById(R.id.btnRadio);
		btnRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnSocial = (ImageView) findViewById(R.id.btnSocial);
		btnSocial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				// Goes back to the links screen that opens this one; this screen is closed first.
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioSocial");
				startActivity(intent);
			}
		});

		btnCharts = (ImageView) findViewById(R.id.btnCharts);
		btnCharts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioImageCharts");
				startActivity(intent);
			}
		});

		btnParties = (ImageView) findViewById(R.id.btnParties);

		// play button
		// An existing player is kept: it may be playing a stream that stop must still reach.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		appPreference = AppPreference.getInstance(this);
		btn01 = (ImageView) findViewById(R.id.btn01);
		if (appPreference.getStatus()) {
			btn01.setImageResource(R.drawable.btn_pause);
		} else {
			btn01.setImageResource(R.drawable.btn_play);
		}
		// Same toggle as on the links screen: the stored flag decides whether to stop every player
		// or start a new stream.
		btn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (appPreference.getStatus()) {
					stopMediaPlayer();
					appPreference.setStatus(false);
					btn01.setImageResource(R.drawable.btn_play);
				} else {
					playRadio();
					appPreference.setStatus(true);
					btn01.setImageResource(R.drawable.btn_pause);
				}
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		// Scripts, pinch zoom and a wide viewport let full desktop-layout pages render and be
		// zoomed.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);

		float deviceScale = webView.getScale();
		// getScale is the current zoom factor, and setInitialScale takes a percentage: a factor of
		// 1.0 gives 25 and 2.0 gives 50, so pages open zoomed out.
		int initialScale = (int) (25f * deviceScale);
		webView.setInitialScale(initialScale);
		// Set before loadUrl, so the first page load already raises and hides the progress bar.
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}

	// pauses the web view through reflection, ignoring any failure
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The null arrays select the WebView onPause that takes no arguments, invoked on this
			// activity's view.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (InvocationTargetException ite) {
		} catch (IllegalAccessException iae) {
		}
	}

	// resumes the web view that onPause paused
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	public void playRadio() {
		try {

			// Releases only this class's previous player, then builds a fresh one for the
			// configured stream.
			if (mPlayer != null) mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(radioURL);
			// Preparation runs in the background; playback begins in onPrepared, which also hides
			// the bar shown here.
			mPlayer.prepareAsync();
			progressBar.setVisibility(View.VISIBLE);

			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("Prepare mPlayer", "before play");
					mPlayer.start();
					appPreference.setStatus(true);
					progressBar.setVisibility(View.GONE);
					btn01.setImageResource(R.drawable.btn_pause);
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops every non-null static player across the seven screens, this class's last, without
	 * releasing any of them.
	 */
	public void stopMediaPlayer() {
		if (SOSRadioHome.mPlayer != null) {
			SOSRadioHome.mPlayer.stop();
		}

		if (SOSRadioSocial.mPlayer != null) {
			SOSRadioSocial.mPlayer.stop();
		}

		if (SOSRadioCharts.mPlayer != null) {
			SOSRadioCharts.mPlayer.stop();
		}

		if (SOSRadioParties.mPlayer != null) {
			SOSRadioParties.mPlayer.stop();
		}

		if (SOSRadioWebView.mPlayer != null) {
			SOSRadioWebView.mPlayer.stop();
		}

		if (SOSRadioImageCharts.mPlayer != null) {
			SOSRadioImageCharts.mPlayer.stop();
		}

		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	// Web View Class
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the clicked address into this same view; returning true tells the WebView the
			// load was handled here.
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// This is the same bar that playRadio shows while the stream prepares.
			progressBar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
