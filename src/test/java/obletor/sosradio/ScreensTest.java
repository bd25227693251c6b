/*
 * Drives every screen's tab buttons and play button. open builds a screen with a url extra for the
 * web-view screens and checks the Parties hand-over. assertTab clicks a tab and compares the
 * started activity, or FINISHED when none starts. The status test takes each screen through play,
 * reopen, stop and replay, checking the shared AppPreference flag, the icon and the screen's
 * static player together.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import obletor.sosradio.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The tab bar and the play/stop button that every screen carries. */
public class ScreensTest extends RadioTestCase {

	/**
	 * Sentinel used when a click starts no activity, meaning the screen is expected only to
	 * finish.
	 */
	private static final String FINISHED = "finished";

	private static Activity open(Class<?> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", "http://www.station.example");
		Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
		// Parties hands over to the web view at once.
		if (screen == SOSRadioParties.class) {
			assertEquals(SOSRadioWebView.class.getName(), nextStarted(activity));
		}
		return activity;
	}

	private static MediaPlayer playerOf(Class<?> screen) throws Exception {
		return (MediaPlayer) screen.getField("mPlayer").get(null);
	}

	private static void assertTab(Class<?> screen, int button, Class<?> expected) {
		Activity activity = open(screen);
		activity.findViewById(button).performClick();
		// peek leaves the intent queued so that nextStarted can consume it; an empty queue maps to
		// FINISHED.
		String started = shadowOf(activity).peekNextStartedActivity() == null ? FINISHED : nextStarted(activity);
		assertEquals(screen.getSimpleName(), expected == null ? FINISHED : expected.getName(), started);
		// Home opens other screens without finishing, so only its tabs skip the isFinishing check;
		// every screen must finish when nothing is started.
		if (expected == null || screen != SOSRadioHome.class) {
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}

	@Test
	public void tabsOpenTheScreensEachClassNames() {
		assertTab(SOSRadioHome.class, R.id.btnSocial, SOSRadioSocial.class);
		assertTab(SOSRadioHome.class, R.id.btnCharts, SOSRadioCharts.class);
		assertTab(SOSRadioHome.class, R.id.btnParties, SOSRadioParties.class);
		// For each non-Home screen, btnRadio must start nothing and finish. The other tabs are
		// checked except on the screen they would reopen: btnCharts always leads to
		// SOSRadioImageCharts, and btnParties is tested only from the charts and social screens.
		for (Class<?> screen : new Class<?>[] { SOSRadioCharts.class, SOSRadioImageCharts.class, SOSRadioParties.class,
				SOSRadioSocial.class, SOSRadioSocialWebView.class, SOSRadioWebView.class }) {
			assertTab(screen, R.id.btnRadio, null);
			if (screen != SOSRadioSocial.class) {
				assertTab(screen, R.id.btnSocial, SOSRadioSocial.class);
			}
			if (screen != SOSRadioCharts.class && screen != SOSRadioImageCharts.class) {
				assertTab(screen, R.id.btnCharts, SOSRadioImageCharts.class);
			}
			if (screen == SOSRadioCharts.class || screen == SOSRadioImageCharts.class || screen == SOSRadioSocial.class) {
				assertTab(screen, R.id.btnParties, SOSRadioParties.class);
			}
		}
	}

	@Test
	public void everyScreenTogglesTheSharedStatus() throws Exception {
		AppPreference status = AppPreference.getInstance(RuntimeEnvironment.getApplication());
		// Home is skipped because its resume starts the stream by itself, as SOSRadioHomeTest
		// checks, so its icon would not start as play.
		for (Class<?> screen : SCREENS) {
			if (screen == SOSRadioHome.class) {
				continue;
			}
			Activity activity = open(screen);
			assertIcon(R.drawable.btn_play, activity);
			activity.findViewById(R.id.btn01).performClick();
			assertTrue(status.getStatus());
			assertIcon(R.drawable.btn_pause, activity);
			// Idling lets the player finish preparing and start.
			shadowOf(Looper.getMainLooper()).idle();
			MediaPlayer playing = playerOf(screen);
			assertEquals(screen.getSimpleName(), State.STARTED, state(playing));

			// The screen is opened again while its stream plays; stop there still reaches it.
			activity = open(screen);
			activity.findViewById(R.id.btn01).performClick();
			assertFalse(status.getStatus());
			assertIcon(R.drawable.btn_play, activity);
			// The assertion is on the player object captured before the reopen, so it checks that
			// the first instance's stream was stopped.
			assertEquals(screen.getSimpleName(), State.STOPPED, state(playing));

			// Playing again releases the stopped player.
			activity.findViewById(R.id.btn01).performClick();
			assertEquals(screen.getSimpleName(), State.END, state(playing));
			shadowOf(Looper.getMainLooper()).idle();
			// This click stops the new stream, leaving the flag false so the next screen starts
			// with the play icon.
			activity.findViewById(R.id.btn01).performClick();
		}
	}

	@Test
	public void homeStopsStreamStartedInSocialWebView() throws Exception {
		open(SOSRadioSocialWebView.class).findViewById(R.id.btn01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, state(SOSRadioSocialWebView.mPlayer));

		Activity home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		home.findViewById(R.id.btn01).performClick();
		// Home's stop must reach SOSRadioSocialWebView.mPlayer, so stop has to work on a player
		// another screen started.
		assertEquals(State.STOPPED, state(SOSRadioSocialWebView.mPlayer));
	}
}
