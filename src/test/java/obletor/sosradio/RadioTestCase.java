/*
 * Before each test it clears every screen's static player, registers the stream with
 * ShadowMediaPlayer and starts a local HttpServer that answers from the bodies map. After each
 * test it removes the proxy setting and stops the server. The static helpers wait on the main
 * looper and read player state, button icons and started intents.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import obletor.sosradio.utils.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric hosts the app. The station's servers are served from this machine: the JVM reaches
 * them through its HTTP proxy setting, so the URLs the app names stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestCase {

	static final Class<?>[] SCREENS = { SOSRadioHome.class, SOSRadioCharts.class, SOSRadioImageCharts.class,
			SOSRadioParties.class, SOSRadioSocial.class, SOSRadioSocialWebView.class, SOSRadioWebView.class };

	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private HttpServer server;

	@Before
	public void setUpStation() throws Exception {
		// Robolectric keeps statics between tests: each screen's player starts out null.
		for (Class<?> screen : SCREENS) {
			// getField finds only public fields, so each screen in SCREENS must declare a public
			// static mPlayer; set with a null receiver writes the static value.
			screen.getField("mPlayer").set(null, null);
		}
		// MediaInfo(1000, 0) describes a 1000 ms stream with no preparation delay, so preparation
		// finishes on the next looper idle; a test can register its own info for the same source
		// to slow it down.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Configuration.radioURL), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request URI is the absolute URL, so keys put in by serve match
			// the exact strings the app requests.
			byte[] body = bodies.get(exchange.getRequestURI().toString());
			// Unknown URLs get a 404 with no body (length -1), which the app's requests see as a
			// failure.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDownStation() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	void serve(String url, byte[] body) {
		bodies.put(url, body);
	}

	/** Runs the main looper until background work has handed its result over. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
		// posted callbacks run; the final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static ShadowMediaPlayer.State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	static int iconOf(ImageView view) {
		return ((ShadowDrawable) shadowOf(view.getDrawable())).getCreatedFromResId();
	}

	static void assertIcon(int drawable, Activity activity) {
		assertEquals(drawable, iconOf((ImageView) activity.findViewById(R.id.btn01)));
	}

	static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns the class name for an explicit intent and the data URI for an implicit one, so
		// one string compares either kind.
		return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
	}
}
