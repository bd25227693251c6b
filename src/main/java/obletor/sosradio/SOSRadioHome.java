/*
 * Main screen that starts the Social, Charts and Parties screens on top of itself, holds music
 * audio focus and controls the radio stream. Playback status is read from AppPreference:
 * onRadioClick either calls playRadio, whose onPrepared starts the stream and sets the status to
 * true and the pause icon, or calls stopMediaPlayer to stop every screen's static player and sets
 * the status to false. onResume refreshes the icon and, when the status is off, calls playRadio.
 * Focus requested in onCreate is abandoned in onDestroy, and onAudioFocusChange mutes or unmutes
 * the music stream in between.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obletor.sosradio.connection.AsyncConnection;
import obletor.sosradio.connection.Connection;
import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import java.io.IOException;

/**
 * Implements the focus listener so that the activity itself can be passed to requestAudioFocus and
 * abandonAudioFocus.
 */
public class SOSRadioHome extends Activity implements AudioManager.OnAudioFocusChangeListener{
	
	public static MediaPlayer mPlayer;
	
	private ImageView imgSOSRadio;
	private ImageView btnInstagram;
	private ImageView btnFacebook;
	private ImageView btnWWW;
	
	private ImageView btnRadio;
    private ImageView btnSocial;
    private ImageView btnCharts;
    private ImageView btnParties;
    private TextView txtTitle;
    
    private ProgressBar progressBar;
    private Connection connection;
    
    private RelativeLayout layoutSocial;
    
    /**
     * Chooses in onBackPressed between going to the launcher and clicking btnRadio.
     */
    boolean isHome = true;
    
    private AsyncConnection asyncConnection;
    
    private AppPreference appPreference;
    private ImageView btn01;
    
    String radioURL = Configuration.radioURL;
    
    AudioManager audioManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        getWindow().setWindowAnimations(0);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        layoutSocial = (RelativeLayout) findViewById(R.id.layoutSocial);
        
        imgSOSRadio = (ImageView) findViewById(R.id.img_glive);
             
        btnInstagram = (ImageView) findViewById(R.id.btnInstagram);
        btnInstagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		});
        
		btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		btnWWW = (ImageView) findViewById(R.id.btnWWW);
        btnWWW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnRadio = (ImageView) findViewById(R.id.btnRadio);
		btnRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnSocial = (ImageView) findViewById(R.id.btnSocial);
		btnSocial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other screens, Home does not finish here, so it stays beneath the
				// started screen and returns when that screen finishes.
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName()+ ".SOSRadioSocial");
				startActivity(intent);
				 
			}
		});
		
		btnCharts = (ImageView) findViewById(R.id.btnCharts);
		btnCharts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName()+ ".SOSRadioCharts");
				startActivity(intent);
			}
		});
		
		btnParties = (ImageView) findViewById(R.id.btnParties);
		btnParties.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName()+ ".SOSRadioParties");
				startActivity(intent);
			}
		});
		
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Requests lasting focus for the music stream; later focus changes arrive in
		// onAudioFocusChange.
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		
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
				onRadioClick();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so opening this screen with the status off
		// starts the stream, while with the status on only the icon is refreshed.
		if(appPreference.getStatus()){
			btn01.setImageResource(R.drawable.btn_pause);
		}else{
			btn01.setImageResource(R.drawable.btn_play);
			// Both branches reach playRadio, which releases any existing player and creates its
			// own, so the player made in the else branch is replaced at once.
			if(mPlayer != null){
				playRadio();
			}else{
				mPlayer = new MediaPlayer();
				playRadio();
			}
		}
		
	}
	
	// Focus is given back when this screen goes, so the system drops this listener.
	@Override
	public void onDestroy() {
		super.onDestroy();
		audioManager.abandonAudioFocus(this);
	}
	
	@Override
	public void onBackPressed() {
		// Brings the launcher to the front in a new task instead of finishing, so this activity
		// and its static player are left running.
		if(isHome){
			Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            startActivity(startMain);
		}else{
			btnRadio.performClick();
		}
		
	}
	
	/**
	 * Toggles on the stored status: off prepares a new stream; on stops all players and stores
	 * false.
	 */
	public void onRadioClick(){
		if(!appPreference.getStatus()){
			if(mPlayer != null){
				playRadio();
			}else{
				mPlayer = new MediaPlayer();
				playRadio();
			}
		}else{
			// Stops first and stores the status afterwards, so the play icon only shows once every
			// player has been told to stop.
			stopMediaPlayer();
			appPreference.setStatus(false);
			btn01.setImageResource(R.drawable.btn_play);
		}
	}
	
	 public void playRadio(){
	    	try {
	    		// Each call makes a new player and releases the previous one.
	    		if(mPlayer != null) mPlayer.release();
	    		mPlayer = new MediaPlayer();
				mPlayer.setDataSource(radioURL);
				// The status and pause icon are set only in onPrepared, so a stream that never
				// prepares leaves the status unchanged and the progress bar showing.
				mPlayer.prepareAsync();
				progressBar.setVisibility(View.VISIBLE);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d("Prepare mPlayer", "before play");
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
	    
	    // Stops the players of all screens.
	    public void stopMediaPlayer() {
			// Each screen keeps its own static player; a null check guards any screen that has not
			// created one.
			if(mPlayer !=null ){
				mPlayer.stop();
			}
			if(SOSRadioSocial.mPlayer !=null ){
				SOSRadioSocial.mPlayer.stop();
			}
			if(SOSRadioCharts.mPlayer !=null ){
				SOSRadioCharts.mPlayer.stop();
			}
			if(SOSRadioParties.mPlayer !=null ){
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

		// Mutes the music stream while focus is lost temporarily, e.g. during a call.
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.d("Audio", "AudioChange: " + focusChange);
			if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
				Log.d("Audio", "InComing Call");
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			// Focus coming back unmutes the stream; any other change, such as a permanent loss or
			// a duck request, is only logged.
			if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
				Log.d("Audio", "End Call");
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		
			
		}
	
}
