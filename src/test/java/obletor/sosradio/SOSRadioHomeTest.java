package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import obletor.sosradio.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class SOSRadioHomeTest extends RadioTestCase {

	@Test
	public void resumeStartsStreamAndButtonStopsIt() {
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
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
	public void resumeWhilePlayingOnlyShowsPause() {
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
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
		assertEquals(home, listener);

		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backSendsAppToLauncher() {
		SOSRadioHome home = Robolectric.buildActivity(SOSRadioHome.class).setup().get();
		home.onBackPressed();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}
}
