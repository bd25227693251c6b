/*
 * Shows a screen of social links with a bottom navigation bar, a radio play/pause toggle, and
 * buttons that open the station's pages. The navigation buttons close this screen. For the other
 * sections, they also start that section's activity by a class name built from the package name.
 * The toggle reads and writes the playing flag kept in AppPreference. playRadio replaces this
 * class's static player, while stopMediaPlayer stops the static player of every screen it names.
 * The link buttons open SOSRadioSocialWebView with a url extra; the first button tries an app link
 * first and uses that web view only as a fallback.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import obletor.sosradio.connection.AsyncConnection;
import obletor.sosradio.connection.Connection;
import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import java.io.IOException;

public class SOSRadioSocial extends Activity {
	private Connection connection;
	private AsyncConnection asyncConnection;
	private TextView txtTitle;
	private ImageView btnRadio, btnCharts, btnParties, btnSocial, btn01, btnFacebook, btnWebsite, btnInstagram, btnYoutube;
	/**
	 * Copied from Configuration when the activity instance is created; playRadio streams from this
	 * value.
	 */
	String radioURL = Configuration.radioURL;
	private AppPreference appPreference;
	/**
	 * Static, so it outlives this activity; the web-view screens stop it through
	 * SOSRadioSocial.mPlayer.
	 */
	static public MediaPlayer mPlayer;
	ProgressBar progressBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		getWindow().setWindowAnimations(0);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btnRadio = (ImageView) findViewById(R.id.btnRadio);
		btnRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only closes this screen and starts nothing, so whatever activity lies beneath it
				// on the back stack is shown.
				finish();
			}
		});

		btnSocial = (ImageView) findViewById(R.id.btnSocial);

		btnCharts = (ImageView) findViewById(R.id.btnCharts);
		btnCharts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish does not end this method: the next activity is still started, and this
				// screen is removed rather than left on the stack.
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioImageCharts");
				startActivity(intent);
			}
		});

		btnParties = (ImageView) findViewById(R.id.btnParties);
		btnParties.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioParties");
				startActivity(intent);
			}
		});

		appPreference = new AppPreference(this);

		// play button
		// An existing player is kept: it may be playing a stream that stop must still reach.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		appPreference = AppPreference.getInstance(this);
		btn01 = (ImageView) findViewById(R.id.btn01);
		// The icon follows the stored flag rather than the player itself, so a stream started on
		// another screen shows as pause here.
		if (appPreference.getStatus()) {
			btn01.setImageResource(R.drawable.btn_pause);
		} else {
			btn01.setImageResource(R.drawable.btn_play);
		}
		btn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flag true: every player is stopped, the flag is cleared and the play icon is
				// shown. Flag false: playRadio begins preparing, and the flag and pause icon are
				// set at once, before the stream is ready.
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

		btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PackageManager pm = getPackageManager();
					Intent facebookIntent = pm.getLaunchIntentForPackage("com.facebook.katana");
					// If nothing can handle this link, startActivity throws, and the catch below
					// falls back to the in-app page.
					facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
					startActivity(facebookIntent);
				} catch (Exception e) {
					// no app for the fb:// link, show the page in the in-app web view
					// SOSRadioSocialWebView reads the "url" extra in onCreate and cannot start
					// without it.
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioSocialWebView");
					intent.putExtra("url", "https://www.facebook.com/examplestationpage");
					startActivity(intent);
				}
			}
		});

		btnYoutube = (ImageView) findViewById(R.id.btnYoutube);
		btnYoutube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.youtube.com/channel/UC0000000000000000000000";

				// The same pattern is used by the website and picture buttons below: a fixed
				// address passed as the url extra that the web view requires.
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioSocialWebView");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		btnWebsite = (ImageView) findViewById(R.id.btnWWW);
		btnWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.station.example";

				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioSocialWebView");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		btnInstagram = (ImageView) findViewById(R.id.btnInstagram);
		btnInstagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.instagram.com/example_station";

				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + "." + "SOSRadioSocialWebView");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d("Service", "onDestroy");
	}

	public void playRadio() {
		try {

			// The previous player of this class is released, so each play builds a fresh player
			// and resumes nothing.
			if (mPlayer != null) mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(radioURL);
			// Returns at once; the prepared listener below starts playback, hides the bar and
			// confirms the flag when the stream is ready.
			mPlayer.prepareAsync();
			progressBar.setVisibility(View.VISIBLE);

			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("Prepare mPlayer", "before play");
					// Starts the field, which at this point is the player that was just prepared.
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

	public void stopMediaPlayer() {
		// Stops each non-null static player among the seven screens, so the stream stops whichever
		// screen started it. Players are stopped, not released; playRadio releases only its own
		// class's player.
		if (SOSRadioHome.mPlayer != null) {
			SOSRadioHome.mPlayer.stop();
		}

		if (mPlayer != null) {
			mPlayer.stop();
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

		if (SOSRadioSocialWebView.mPlayer != null) {
			SOSRadioSocialWebView.mPlayer.stop();
		}
	}

	// condition to define whether you have the application to share internally by intent
	public boolean hasSocialApplication(String shareApp) {
		boolean hasApp = false;
		String socialApp = "";

		// A null name throws NullPointerException here, because equals is called on the argument.
		if (shareApp.equals("facebook")) {
			socialApp = "com.facebook.katana";
		} else if (shareApp.equals("twitter")) {
			socialApp = "com.twitter.android";
		} else if (shareApp.equals("instagram")) {
			socialApp = "com.instagram.android";
		} else if (shareApp.equals("instagram")) {
			socialApp = "com.instagram.android";
		} else {
			// Any name that is not matched above falls through to this package.
			socialApp = "com.google.android.apps.plus";
		}

		try {
			// Throws NameNotFoundException when the package is not installed, so hasApp becomes
			// true only when the lookup succeeds.
			getPackageManager().getApplicationInfo(socialApp, 0);
			hasApp = true;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: open its store page
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + socialApp));
			// Returns false after opening the store page for the missing package.
			startActivity(goToMarket);
		}

		return hasApp;
	}
}
