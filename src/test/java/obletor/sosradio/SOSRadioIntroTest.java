/*
 * Tests the intro screen. It must be the launcher entry, play raw/intro in a VideoView and move to
 * Home when the video ends. It must also ignore back and go straight to Home when the playing flag
 * is already set.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import obletor.sosradio.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class SOSRadioIntroTest extends RadioTestCase {

	/** The start: the launcher's intent plays the intro, whose end lands on Home. */
	@Test
	public void launcherIntentPlaysIntroThenOpensHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("obletor.sosradio");
		assertEquals(SOSRadioIntro.class.getName(), launch.getComponent().getClassName());
		SOSRadioIntro intro = Robolectric.buildActivity(SOSRadioIntro.class, launch).setup().get();

		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoView));
		// The video URI ends in the resource id; getResourceName turns it back into a name, so the
		// test does not depend on id values.
		int videoId = Integer.parseInt(Uri.parse(video.getVideoURIString()).getLastPathSegment());
		assertEquals("obletor.sosradio:raw/intro", intro.getResources().getResourceName(videoId));
		assertFalse(intro.isFinishing());

		// onCompletion is fired by hand, with a null player, to play the part of the video ending.
		video.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(SOSRadioHome.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class, next).setup().get();
		assertTrue(home.findViewById(R.id.btn01).isShown());
	}

	@Test
	public void backIsIgnored() {
		SOSRadioIntro intro = Robolectric.buildActivity(SOSRadioIntro.class).setup().get();
		intro.onBackPressed();
		assertFalse(intro.isFinishing());
	}

	@Test
	public void playingStatusOpensHomeAtOnce() {
		// Setting the flag before creation models returning to the app while the stream plays.
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).setStatus(true);
		SOSRadioIntro intro = Robolectric.buildActivity(SOSRadioIntro.class).setup().get();
		assertEquals(SOSRadioHome.class.getName(), nextStarted(intro));
		assertTrue(intro.isFinishing());
	}
}
