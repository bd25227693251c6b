/*
 * Shows the charts screen: one chart image loaded from a fixed URL, a row of navigation buttons
 * that finish this screen and open others by class name, and a play/stop button for the radio
 * stream. The play state lives in AppPreference rather than in a player, so the button icon is
 * read from it at creation and flipped with it on each tap. Every screen class keeps its own
 * static MediaPlayer, which is why stopping has to name each of them.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import obletor.sosradio.adapter.SOSRadioChartsAdapter;
import obletor.sosradio.connection.AsyncConnection;
import obletor.sosradio.connection.Connection;
import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;
import obletor.sosradio.utils.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SOSRadioImageCharts extends Activity implements AsyncConnection {
	
	private ImageView btnRadio;
	private ImageView btnSocial;
	private ImageView btnParties;
	private ImageView btn01;
	private ImageView btnCharts;
	private ImageView imgChart;
    private TextView txtTitle;
    ArrayList<String> imgList;
	ArrayList<String> nameList;
	ArrayList<String> artistList;
	/**
	 * Static, so the player outlives this activity and the other screens' stop routines can reach
	 * it through the class name.
	 */
	public static MediaPlayer mPlayer;
	ProgressBar progressBar;
	private SOSRadioChartsAdapter adapter;
	ImageLoader imageLoader;
	String url = "http://charts-feed.example/charts.php";
	String imageChartURL = "http://station-site.example/images/stories/top_20/chart.jpg";
	String radioURL = Configuration.radioURL;
	private AppPreference appPreference;
	Connection connection;
	
	@Override
public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.image_chart);
        
        // Zero turns off window animations, so moving between screens from the button row happens
        // without a transition.
        this.getWindow().setWindowAnimations(0);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        //Radio button
        btnRadio = (ImageView) findViewById(R.id.btnRadio);
        
        btnRadio.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        	    // Finishing alone starts nothing new; the back stack shows whatever screen lies
        	    // below this one.
        	    SOSRadioImageCharts.this.finish();
        	}
        });
        
        //Social
        btnSocial = (ImageView) findViewById(R.id.btnSocial);
        btnSocial.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        		// Calling finish before startActivity does not stop the new screen from opening;
        		// it only keeps this one off the back stack.
        		SOSRadioImageCharts.this.finish();
        		Intent intent = new Intent();
    			// The target class is a string built from the package name, so renaming that class
    			// is not caught when compiling and fails only when the button is tapped.
    			intent.setClassName(SOSRadioImageCharts.this.getPackageName(), SOSRadioImageCharts.this.getPackageName() + ".SOSRadioSocial");
    			startActivity(intent);
        		
        	}
        });

        //Charts button
        btnCharts = (ImageView) findViewById(R.id.btnCharts);
        
        
      //Parties
        btnParties = (ImageView) findViewById(R.id.btnParties);
        
        btnParties.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        		SOSRadioImageCharts.this.finish();
        		Intent intent = new Intent();
    			intent.setClassName(SOSRadioImageCharts.this.getPackageName(), SOSRadioImageCharts.this.getPackageName() + ".SOSRadioParties");
    			startActivity(intent);
        		
        	}
        });
	
		//Play-Stop
        // An existing player is kept: it may be playing a stream that stop must still reach.
        if (mPlayer == null)
        	mPlayer = new MediaPlayer();
		appPreference = AppPreference.getInstance(this);	
        btn01 = (ImageView) findViewById(R.id.btn01);
        // The saved status picks the icon, not the player itself, so a stream started on another
        // screen shows as playing here.
        if (appPreference.getStatus())
        btn01.setImageResource(R.drawable.btn_pause);
        else
        btn01.setImageResource(R.drawable.btn_play);
        
        btn01.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        		// The tap toggles on the saved status: when playing, every player is stopped and
        		// the status cleared; otherwise a new stream is started.
        		if (appPreference.getStatus()) {
        				SOSRadioImageCharts.this.stopMediaPlayer();	
        				appPreference.setStatus(false);
        				btn01.setImageResource(R.drawable.btn_play);
        		}
        		else {
        				// The status is set true at once, before preparation ends; onPrepared sets
        				// it again when playback really begins.
        				SOSRadioImageCharts.this.playRadio();
                		appPreference.setStatus(true);
        				btn01.setImageResource(R.drawable.btn_pause);
        		
        		}
        		
        	}
        });
        
        connection = new Connection(this);

        imgChart = (ImageView) findViewById(R.id.listView);
    	imageLoader = new ImageLoader(this);
        imgChart.setTag(imageChartURL);
        // The view is tagged with the same URL that is handed to DisplayImage together with this
        // activity.
        imageLoader.DisplayImage(imageChartURL, this, imgChart);

	}
    
	/**
	 * Expects a JSON object whose "charts" array holds objects with "artist" and "name" strings,
	 * added at the same index to the two lists; for example, two entries give both lists a size of
	 * 2. Any parse error is swallowed, so the lists keep only the entries read before it.
	 */
	public void connectionCallback(String value) {
    	Log.d("SOSRadioCharts", "JSON: " + value);
    	// New lists on each call, so a second reply does not append to the entries of the first.
    	imgList = new ArrayList<String>(); 
    	artistList = new ArrayList<String>(); 
    	nameList = new ArrayList<String>(); 
        
    	JSONArray jArray;
		try {
			jArray = new JSONObject(value).getJSONArray("charts");
			
	   	    // A missing key in an entry throws after that entry's artist may already be added,
	   	    // ending the loop there.
	   	    for (int x = 0; x < jArray.length(); x++) {
	           artistList.add(jArray.getJSONObject(x).getString("artist"));
	    	   nameList.add(jArray.getJSONObject(x).getString("name"));
	
	    	}
		} catch (Exception e) {
		} 
    	
    	adapter = new SOSRadioChartsAdapter(this, imgList, artistList, nameList);
        
        imgChart = (ImageView) findViewById(R.id.listview);
    	imageLoader = new ImageLoader(this);
        imgChart.setTag(imageChartURL);
        imageLoader.DisplayImage(imageChartURL, this, imgChart);

	    // The spinner is hidden whether or not parsing worked.
	    progressBar.setVisibility(View.GONE);
		
	}

	public void requestData() {

	}


	/**
	 * Replaces the static player with a new one streaming radioURL and starts it once it is
	 * prepared.
	 */
	public void playRadio() {
		try {
			// Release frees the old player's decoder and network resources before the static field
			// is pointed at the new instance.
			if (mPlayer != null) mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(radioURL);
			// prepareAsync returns at once; the spinner stays visible until onPrepared runs.
			mPlayer.prepareAsync();
			progressBar.setVisibility(View.VISIBLE);
			
			// The listener starts playback, records the playing status and swaps the spinner for
			// the pause icon.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
     	      public void onPrepared(MediaPlayer mp) {
     	    	  Log.d("Prepare mPlayer", "before play");
     	    	      	  
     	    	  mPlayer.start();
     	          appPreference.setStatus(true);
     	          btn01.setImageResource(R.drawable.btn_pause);
          	  	  progressBar.setVisibility(View.GONE);

     	      }});
			
} catch (IllegalArgumentException e) { 
	// Failures are only logged; the status and icon stay as the tap handler then sets them.
	e.printStackTrace(); 
} catch (IllegalStateException e) { 
	e.printStackTrace(); 
} catch (IOException e) { 
	e.printStackTrace(); 
} 
			
		
	}

	/**
	 * Stops the players of all screens, this one's included. Each is null-checked because a
	 * screen that never ran leaves its field null. A stopped player must be prepared again before
	 * it can play, which is why playRadio always builds a new one.
	 */
	public void stopMediaPlayer() {
        if(SOSRadioHome.mPlayer != null)
            SOSRadioHome.mPlayer.stop();
            if(SOSRadioSocial.mPlayer != null)
            SOSRadioSocial.mPlayer.stop();
            if(SOSRadioCharts.mPlayer != null)
            SOSRadioCharts.mPlayer.stop();
            if(SOSRadioParties.mPlayer != null)
            SOSRadioParties.mPlayer.stop();
            if(SOSRadioWebView.mPlayer != null)
            SOSRadioWebView.mPlayer.stop();
            if(mPlayer != null)
            mPlayer.stop();
            if(SOSRadioSocialWebView.mPlayer != null)
            SOSRadioSocialWebView.mPlayer.stop();

	}

}
