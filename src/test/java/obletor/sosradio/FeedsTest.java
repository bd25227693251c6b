/*
 * Checks the feed screens against bodies served by RadioTestCase. A charts JSON list must become
 * "artist - name" rows, and a body that is not JSON must leave an empty list. The chart image must
 * appear in an ImageView, and a calendar feed must become event rows whose click opens the detail
 * URL. serve always comes before buildActivity, so the body is in place when the screen asks for
 * it.
 */
package obletor.sosradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The charts list, the chart image and the calendar list, fed from the station's servers. */
public class FeedsTest extends RadioTestCase {

	private static final String CHARTS_URL = "http://www.radio-station.example/?q=charts.json";
	private static final String CHART_IMAGE_URL = "http://station-site.example/images/stories/top_20/chart.jpg";

	/**
	 * Serves the app's own btn_play.png as the image body; assertShowsPng recognises it by its
	 * bitmap width of 96.
	 */
	private static byte[] png() throws Exception {
		return Files.readAllBytes(Paths.get("src/main/res/drawable/btn_play.png"));
	}

	private static void assertShowsPng(ImageView view) throws Exception {
		// The bitmap is posted through runOnUiThread, so it only lands once waitFor idles the main
		// looper.
		waitFor(() -> view.getDrawable() != null);
		assertEquals(96, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	private static String rowText(ListView list, int position) {
		// Passing null as convertView makes the adapter inflate a fresh row for each call.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
	}

	private SOSRadioCharts openCharts(String body) throws Exception {
		serve(CHARTS_URL, body.getBytes(StandardCharsets.UTF_8));
		SOSRadioCharts charts = Robolectric.buildActivity(SOSRadioCharts.class).setup().get();
		ListView list = (ListView) charts.findViewById(R.id.listview);
		// A set adapter is taken as the sign that the feed was handled, and by then the progress
		// bar must be hidden.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, charts.findViewById(R.id.progressBar).getVisibility());
		return charts;
	}

	@Test
	public void chartsListShowsEachEntrysArtistAndName() throws Exception {
		SOSRadioCharts charts = openCharts("{\"charts\":[{\"artist\":\"Ana\",\"name\":\"Rain\"},{\"artist\":\"Bo\",\"name\":\"Sun\"}]}");
		ListView list = (ListView) charts.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ana - Rain", rowText(list, 0));
		assertEquals("Bo - Sun", rowText(list, 1));
	}

	@Test
	public void chartsBodyThatIsNotJsonLeavesEmptyList() throws Exception {
		// An HTML body fails JSON parsing; the screen must still set an adapter, with zero rows.
		SOSRadioCharts charts = openCharts("<html>maintenance</html>");
		assertEquals(0, ((ListView) charts.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void imageChartShowsDownloadedImage() throws Exception {
		serve(CHART_IMAGE_URL, png());
		SOSRadioImageCharts charts = Robolectric.buildActivity(SOSRadioImageCharts.class).setup().get();
		assertShowsPng((ImageView) charts.findViewById(R.id.listView));
	}

	@Test
	public void imageChartCallbackShowsImageInListview() throws Exception {
		serve(CHART_IMAGE_URL, png());
		SOSRadioImageCharts charts = Robolectric.buildActivity(SOSRadioImageCharts.class).setup().get();
		// Calls the callback directly with an empty chart list; the screen must still show the
		// downloaded image and hide the progress bar.
		charts.connectionCallback("{\"charts\":[]}");
		assertShowsPng((ImageView) charts.findViewById(R.id.listview));
		assertEquals(View.GONE, charts.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void partiesCallbackListsEventsAndOpensTheirDetail() throws Exception {
		serve("http://station-site.example/party.png", png());
		SOSRadioParties parties = Robolectric.buildActivity(SOSRadioParties.class).setup().get();
		// Drains whatever the screen started while it was being created, so the later
		// getNextStartedActivity returns the click's intent.
		shadowOf(parties).getNextStartedActivity();
		parties.connectionCallback("{\"calendar\":[{\"image\":\"http://station-site.example/party.png\","
				+ "\"detail\":\"http://station-site.example/party\",\"name\":\"Beach party\"}]}");

		ListView list = (ListView) parties.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Beach party", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertShowsPng((ImageView) row.findViewById(R.id.img_poster));

		// Clicking row 0 must start an ACTION_VIEW intent on the feed's "detail" URL.
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(parties).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://station-site.example/party", opened.getDataString());
	}
}
