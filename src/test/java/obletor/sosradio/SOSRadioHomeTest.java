/*
 * Tests Home's play button, the stream lifecycle through the static SOSRadioHome.mPlayer,
 * audio-focus handling and the back key. After each step the tests read the player state, the
 * AppPreference flag and the button icon to check that all three agree.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class SOSRadioHomeTest extends RadioTestCase {

	@Test
	public void resumeStartsStreamAndButtonStopsIt() {
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		// Idling lets the zero-delay preparation set up in RadioTestCase finish, after which the
		// player must be started and the flag true.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, state(SOSRadioHome.mPlayer));
		assertTrue(AppPreference.getInstance(home).getStatus());
		assertIcon(R.drawable.btn_pause, home);
		assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());

		home.findViewById(R.id.btn01).performClick();
		assertEquals(State.STOPPED, state(SOSRadioHome.mPlayer));
		assertFalse(AppPreference.getInstance(home).getStatus());
		assertIcon(R.drawable.btn_play, home);
	}

	@Test
	public void playWhilePreparingAndReopeningKeepOneStoppableStream() {
		// Replaces the base media info with a 500 ms preparation delay, so the player is still
		// preparing when play is pressed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Configuration.radioURL), new ShadowMediaPlayer.MediaInfo(1000, 500));
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		MediaPlayer preparing = SOSRadioHome.mPlayer;
		// Pressing play during preparation must release that player (END) and start a different
		// one, which is read back from mPlayer.
		home.onRadioClick();
		// One second covers the 500 ms preparation delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(State.END, state(preparing));
		MediaPlayer playing = SOSRadioHome.mPlayer;
		assertEquals(State.STARTED, state(playing));

		// Home is created again, as on rotation, while its stream plays.
		home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		// The new instance's button must stop the player the earlier instance started; mPlayer is
		// static, so both instances see the same player.
		home.findViewById(R.id.btn01).performClick();
		assertEquals(State.STOPPED, state(playing));
	}

	@Test
	public void resumeWhilePlayingOnlyShowsPause() {
		// With the flag already true, resume must not start a stream: the player stays IDLE and
		// only the icon switches to pause.
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).setStatus(true);
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.IDLE, state(SOSRadioHome.mPlayer));
		assertIcon(R.drawable.btn_pause, home);
	}

	@Test
	public void transientFocusLossMutesMusicUntilRegained() {
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		// The listener of the last focus request must be the activity itself.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
		assertEquals(home, listener);

		// A transient loss mutes STREAM_MUSIC instead of stopping the stream, and regaining focus
		// unmutes it.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backSendsAppToLauncher() {
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		// Back must start the launcher's home intent and leave Home running, not finishing.
		home.onBackPressed();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}
}
