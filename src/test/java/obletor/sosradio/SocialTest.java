/*
 * Tests the social screen's buttons, the two web-view screens and the Parties hand-over. Buttons
 * either start an implicit intent on an app link or start SOSRadioSocialWebView with a "url"
 * extra. The web views must load that extra, keep link clicks inside, toggle the progress bar
 * around page loads and pass pause on to the WebView.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The social links, the in-app web views and the Parties hand-over. */
public class SocialTest extends RadioTestCase {

	private static final String FACEBOOK_PAGE = "https://www.facebook.com/examplestationpage";

	private static void assertOpensInWebView(Activity activity, String url) {
		// Consumes the next started intent, which must name SOSRadioSocialWebView and carry the
		// page in its "url" extra.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SOSRadioSocialWebView.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("url"));
	}

	@Test
	public void facebookOpensAppLinkOrElseThePageInWebView() {
		SOSRadioSocial social = Robolectric.buildActivity(SOSRadioSocial.class).setup().get();
		// By default Robolectric lets any intent start, so the first click must open the app link.
		social.findViewById(R.id.btnFacebook).performClick();
		assertEquals("fb://profile/000000000000000", nextStarted(social));

		// checkActivities(true) makes startActivity throw when nothing resolves the intent; the
		// second click must then fall back to the page in the web view.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		social.findViewById(R.id.btnFacebook).performClick();
		assertOpensInWebView(social, FACEBOOK_PAGE);
	}

	@Test
	public void youtubeWebsiteAndInstagramOpenInWebView() {
		SOSRadioSocial social = Robolectric.buildActivity(SOSRadioSocial.class).setup().get();
		social.findViewById(R.id.btnYoutube).performClick();
		assertOpensInWebView(social, "http://www.youtube.com/channel/UC0000000000000000000000");
		social.findViewById(R.id.btnWWW).performClick();
		assertOpensInWebView(social, "http://www.station.example");
		social.findViewById(R.id.btnInstagram).performClick();
		assertOpensInWebView(social, "http://www.instagram.com/example_station");
	}

	@Test
	public void socialApplicationIsFoundOrItsStorePageOpened() {
		// Only one package is installed: the check must return true for it and start nothing, and
		// return false for the other name, opening its store page instead.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		SOSRadioSocial social = Robolectric.buildActivity(SOSRadioSocial.class).setup().get();

		assertTrue(social.hasSocialApplication("facebook"));
		assertNull(shadowOf(social).getNextStartedActivity());
		assertFalse(social.hasSocialApplication("twitter"));
		assertEquals("market://details?id=com.twitter.android", nextStarted(social));
	}

	@Test
	public void webViewsLoadTheirUrlAndKeepLinksInside() {
		// Both web-view screens have the same expectations, so one loop checks each with the same
		// url extra.
		for (Class<? extends Activity> screen : new Class[] { SOSRadioSocialWebView.class, SOSRadioWebView.class }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", FACEBOOK_PAGE);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			Activity activity = controller.get();
			WebView webView = (WebView) activity.findViewById(R.id.webView);
			ShadowWebView shadow = shadowOf(webView);
			assertEquals(FACEBOOK_PAGE, shadow.getLastLoadedUrl());
			assertTrue(webView.getSettings().getJavaScriptEnabled());
			assertTrue(webView.getSettings().getBuiltInZoomControls());

			View progressBar = activity.findViewById(R.id.progressBar);
			WebViewClient client = shadow.getWebViewClient();
			// Returning true while loading the URL in the same view is what keeps link clicks
			// inside the app.
			assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.station.example/news"));
			assertEquals("http://www.station.example/news", shadow.getLastLoadedUrl());
			// The page callbacks are called directly: the progress bar must show when a page
			// starts and hide when it finishes.
			client.onPageStarted(webView, "http://www.station.example/news", null);
			assertEquals(View.VISIBLE, progressBar.getVisibility());
			client.onPageFinished(webView, "http://www.station.example/news");
			assertEquals(View.GONE, progressBar.getVisibility());

			// Pausing the activity must pause the WebView as well.
			controller.pause();
			assertTrue(shadow.wasOnPauseCalled());
		}
	}

	@Test
	public void partiesOpensStationSiteAndCloses() {
		SOSRadioParties parties = Robolectric.buildActivity(SOSRadioParties.class).setup().get();
		// Parties must start SOSRadioWebView on the station site during creation and finish itself
		// at once.
		Intent started = shadowOf(parties).getNextStartedActivity();
		assertEquals(SOSRadioWebView.class.getName(), started.getComponent().getClassName());
		assertEquals("http://station-site.example/", started.getStringExtra("url"));
		assertTrue(parties.isFinishing());
	}
}
