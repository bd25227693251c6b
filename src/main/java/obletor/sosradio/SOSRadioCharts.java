/*
 * Shows a chart list fetched as JSON and lets the user toggle the radio stream or move to other
 * screens. onCreate wires the navigation buttons, sets btn01's play/pause icon from the status
 * held in AppPreference, and starts a Connection for the chart URL. The Connection hands the
 * response back through connectionCallback, which parses it into artist and name lists and builds
 * the list adapter. playRadio prepares a fresh static player asynchronously and starts it once it
 * is ready, while stopMediaPlayer stops the static players of every screen.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import obletor.sosradio.adapter.SOSRadioChartsAdapter;
import obletor.sosradio.connection.AsyncConnection;
import obletor.sosradio.connection.Connection;
import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SOSRadioCharts extends Activity implements AsyncConnection {
	/**
	 * Static, so the player outlives this activity instance and any screen's stopMediaPlayer can
	 * reach it.
	 */
	public static MediaPlayer mPlayer;
	
	private ImageView btnRadio;
    private ImageView btnSocial;
    private ImageView btnCharts;
    private ImageView btnParties;
    private TextView txtTitle;
    private ListView listView;
    private SOSRadioChartsAdapter adapter;
    ProgressBar progressBar;
    Connection connection;
    
    private AppPreference appPreference;
    private ImageView btn01;
	
	String url = "http://www.radio-station.example/?q=charts.json";
	
	/**
	 * Copied from Configuration when the activity object is constructed.
	 */
	String radioURL = Configuration.radioURL;
	
	ArrayList<String> imgList;
	/**
	 * artistList and nameList are parallel: index x of each comes from the same element of the
	 * charts array.
	 */
	ArrayList<String> artistList;
	ArrayList<String> nameList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.charts);
        getWindow().setWindowAnimations(0);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
        btnRadio = (ImageView) findViewById(R.id.btnRadio);
		btnRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only finishes this screen, so whatever screen lies beneath it in the back stack
				// comes back.
				finish();
				
			}
		});
		
		btnSocial = (ImageView) findViewById(R.id.btnSocial);
		btnSocial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is finished before the next one starts, so switching tabs replaces
				// it instead of stacking it.
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName()+ ".SOSRadioSocial");
				startActivity(intent);
			}
		});
		
		btnCharts = (ImageView) findViewById(R.id.btnCharts);
		
		btnParties = (ImageView) findViewById(R.id.btnParties);
		btnParties.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName()+ ".SOSRadioParties");
				startActivity(intent);
			}
		});
		
		// An existing player is kept: it may be playing a stream that stop must still reach.
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
		}
		
		appPreference = AppPreference.getInstance(this);
		
		btn01 = (ImageView) findViewById(R.id.btn01);
		if(appPreference.getStatus()){
			btn01.setImageResource(R.drawable.btn_pause);
		}else{
			btn01.setImageResource(R.drawable.btn_play);
		}
		btn01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored status, not the player's state, decides the branch; on play the
				// status and icon are set at once and set again in onPrepared.
				if(appPreference.getStatus()){
					stopMediaPlayer();
					appPreference.setStatus(false);
					btn01.setImageResource(R.drawable.btn_play);
				}else{
					playRadio();
					appPreference.setStatus(true);
					btn01.setImageResource(R.drawable.btn_pause);
				}
			}
		});
		
		connection = new Connection(this);
		 // This activity is passed in as the AsyncConnection, so the response comes back through
		 // connectionCallback.
		 connection.execute(url);
        
	}

	@Override
	public void connectionCallback(String value) {
		Log.d("SOSRadioCharts", "JSON: " + value);
		// Fresh lists on each callback, so a repeated response replaces the old entries instead of
		// adding to them.
		imgList = new ArrayList<String>();
		artistList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		
		JSONArray jArray;
		try {
			JSONObject jObject = new JSONObject(value);
			jArray= jObject.getJSONArray("charts");
			// For {"charts":[{"artist":"A","name":"B"}]} this gives artistList ["A"] and nameList
			// ["B"]; if parsing throws, entries read so far stay and the adapter is still built,
			// so the progress bar is hidden either way.
			for(int x=0;x<jArray.length();x++){
				artistList.add(jArray.getJSONObject(x).getString("artist"));
				nameList.add(jArray.getJSONObject(x).getString("name"));
			}
			
		}catch (Exception e) {
	    }
		adapter = new SOSRadioChartsAdapter(SOSRadioCharts.this, imgList, artistList, nameList);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT); 
		progressBar.setVisibility(View.GONE);
	}

	public void requestData() {
	}
	
	 public void playRadio(){
	    	try {
	    		// Each call makes a new player and releases the previous one.
	    		if(mPlayer != null) mPlayer.release();
	    		mPlayer = new MediaPlayer();
				mPlayer.setDataSource(radioURL);
				// prepareAsync returns at once; the progress bar stays visible until onPrepared
				// hides it.
				mPlayer.prepareAsync();
				progressBar.setVisibility(View.VISIBLE);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d("Prepare mPlayer", "before play");
						mPlayer.start();
						appPreference.setStatus(true);
						 btn01.setImageResource(R.drawable.btn_pause);
						 progressBar.setVisibility(View.GONE);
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
	    
	    // Stops the players of all screens.
	    public void stopMediaPlayer() {
			if(SOSRadioHome.mPlayer != null){
				SOSRadioHome.mPlayer.stop();
			}
			if(SOSRadioSocial.mPlayer != null){
			SOSRadioSocial.mPlayer.stop();
			}
			if(mPlayer != null){
				mPlayer.stop();
			}
			if(SOSRadioParties.mPlayer != null){
		        	SOSRadioParties.mPlayer.stop();
		    	}
			if(SOSRadioWebView.mPlayer != null){
				SOSRadioWebView.mPlayer.stop();
			}
			if(SOSRadioImageCharts.mPlayer != null){
				SOSRadioImageCharts.mPlayer.stop();
			}
			if(SOSRadioSocialWebView.mPlayer != null){
				SOSRadioSocialWebView.mPlayer.stop();
			}
			
	    }
}
