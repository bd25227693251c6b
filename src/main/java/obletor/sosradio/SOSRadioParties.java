/*
 * Opens the station site in the app's web view screen and finishes at once, yet still binds a
 * navigation row, a play/stop button and a party calendar list on its own layout. The play state
 * is kept in AppPreference and shared with the other screens; each screen holds a static
 * MediaPlayer, and stopping walks all of them. A calendar reply is parsed into three parallel
 * lists that back a list adapter, and tapping a row opens its detail link. A nested web view
 * client and a bitmap helper turn a rendered page into an image.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import obletor.sosradio.adapter.SOSRadioSocialAdapter;
import obletor.sosradio.connection.AsyncConnection;
import obletor.sosradio.connection.Connection;
import obletor.sosradio.utils.AppPreference;
import obletor.sosradio.utils.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SOSRadioParties extends Activity implements AsyncConnection {
	
	private ImageView btnRadio;
	private ImageView btnSocial;
	private ImageView btnParties;
	private ImageView btn01;
   	private LinearLayout layoutWebView;
   	private WebView webView;
   	private ImageView btnCharts;
	private ListView listView;
    private TextView txtTitle;
	ArrayList<String> imgList;
	ArrayList<String> urlList;
	ArrayList<String> nameList;
	/**
	 * Static, so other screens can stop this player through the class name after this activity is
	 * gone.
	 */
	public static MediaPlayer mPlayer;
	ProgressBar progressBar;
	private SOSRadioSocialAdapter adapter;
	private String partiesURL = "http://www.google.com";
	String radioURL = Configuration.radioURL;
	private AppPreference appPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.parties);
                
        this.getWindow().setWindowAnimations(0);

	final String parties = "http://station-site.example/";

        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), this.getPackageName() + ".SOSRadioWebView");
        // The site address travels to the web view screen as the "url" extra.
        intent.putExtra("url", parties);
		startActivity(intent);
        // finish only marks this activity to close; the rest of onCreate still runs, so the views
        // below are bound on a screen that is going away.
        finish();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        //Radio button
        btnRadio = (ImageView) findViewById(R.id.btnRadio);
        
        btnRadio.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
         		SOSRadioParties.this.finish();
         		
        	}
        });

        //Social
        btnSocial = (ImageView) findViewById(R.id.btnSocial);
        // The social screen is named as a string built from the package name, so a renamed class
        // fails only when tapped.
        btnSocial.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
          		SOSRadioParties.this.finish();
         		Intent intent = new Intent();
    			intent.setClassName(SOSRadioParties.this.getPackageName(), SOSRadioParties.this.getPackageName() + ".SOSRadioSocial");
    			startActivity(intent);
        		
        	}
        });
		
      //Charts button
        btnCharts = (ImageView) findViewById(R.id.btnCharts);
        
        // Opens the image chart screen, again by class-name string, after finishing this one.
        btnCharts.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        		SOSRadioParties.this.finish();
        		Intent intent = new Intent();
    			intent.setClassName(SOSRadioParties.this.getPackageName(), SOSRadioParties.this.getPackageName() + ".SOSRadioImageCharts");
    			startActivity(intent);
        		
        	}
        });

        //Parties button
        btnParties = (ImageView) findViewById(R.id.btnParties);

		
      //Play-Stop
        // An existing player is kept: it may be playing a stream that stop must still reach.
        if (mPlayer == null)
        	mPlayer = new MediaPlayer();
          appPreference = AppPreference.getInstance(this);	
        btn01 = (ImageView) findViewById(R.id.btn01);
        // The icon follows the saved status, so a stream started on another screen shows as
        // playing here too.
        if (this.appPreference.getStatus())
        btn01.setImageResource(R.drawable.btn_pause);
        else
        btn01.setImageResource(R.drawable.btn_play);

        btn01.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View src) {
        		// Playing means stop every screen's player and clear the status; otherwise start a
        		// new stream and mark it playing before preparation ends.
        		if (appPreference.getStatus()) {
        				SOSRadioParties.this.stopMediaPlayer();	
        				appPreference.setStatus(false);
        				btn01.setImageResource(R.drawable.btn_play);
        		}
        		else {
        				SOSRadioParties.this.playRadio();
                		appPreference.setStatus(true);
        				btn01.setImageResource(R.drawable.btn_pause);
        		
        		}
        
        	}
        });
       
        // The Connection is not kept in a field; it is given this activity, which implements
        // AsyncConnection.
        new Connection(this);
        
	}

	/**
	 * Expects a JSON object whose "calendar" array holds objects with "image", "detail" and "name"
	 * strings, each added at the same index to the three lists. A parse error is swallowed:
	 * entries before it stay, and a missing key stops the loop partway through an entry after its
	 * earlier keys were added.
	 */
	public void connectionCallback(String value) {
		Log.d("SOSRadioSocial", "JSON: " + value);
		imgList = new ArrayList<String>(); 
		urlList = new ArrayList<String>(); 
		nameList = new ArrayList<String>(); 

		JSONArray jArray;
		try {
			jArray = new JSONObject(value).getJSONArray("calendar");

			for (int x = 0; x < jArray.length(); x++) {
				imgList.add(jArray.getJSONObject(x).getString("image"));
				urlList.add(jArray.getJSONObject(x).getString("detail"));
				nameList.add(jArray.getJSONObject(x).getString("name"));

			}
		} catch (Exception e) {
		} 

		adapter = new SOSRadioSocialAdapter(this, imgList, urlList, nameList);
		listView = (ListView) findViewById(R.id.listview);

		// A transparent cache color hint stops the list from painting a solid fill behind rows
		// while scrolling over a custom background.
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// ACTION_VIEW with the row's detail link lets the system choose an app to open it;
				// the row position indexes urlList directly.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlList.get(position)));
				startActivity(i);

			}
		});

		// The spinner is hidden whether or not parsing worked.
		progressBar.setVisibility(View.GONE);

	}


	/**
	 * Releases any previous player, builds a new one for radioURL and starts it from the prepared
	 * callback.
	 */
	public void playRadio() {
		try {
			if (mPlayer != null) mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(radioURL);
			// prepareAsync returns at once, so the spinner is shown here and hidden in onPrepared.
			mPlayer.prepareAsync();
			progressBar.setVisibility(View.VISIBLE);
			
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
     	      public void onPrepared(MediaPlayer mp) {
     	    	  Log.d("Prepare mPlayer", "before play");
     	    	      	  
     	    	  mPlayer.start();
     	          appPreference.setStatus(true);
     	    	  progressBar.setVisibility(View.GONE);
          	      btn01.setImageResource(R.drawable.btn_pause);

     	      }});
			
} catch (IllegalArgumentException e) { 
	// Errors are only logged; the tap handler still marks the status as playing.
	e.printStackTrace(); 
} catch (IllegalStateException e) { 
	e.printStackTrace(); 
} catch (IOException e) { 
	e.printStackTrace(); 
} 
					
		
	}

	/**
	 * Stops the static player of each screen class in turn, checking each for null; a stopped
	 * player has to be prepared again, so playback always goes through playRadio.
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
            if(SOSRadioImageCharts.mPlayer != null)
            SOSRadioImageCharts.mPlayer.stop();
            if(SOSRadioSocialWebView.mPlayer != null)
            SOSRadioSocialWebView.mPlayer.stop();

	}
	
	/**
	 * Keeps navigation inside the web view and saves an image file when a page finishes loading.
	 */
	private class MyWebViewClient extends WebViewClient {

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Loading the link here and returning true keeps it out of an external browser.
	    	view.loadUrl(url);
	        return true;
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);

	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        // The page is captured as a Picture and drawn into a Canvas created without a bitmap;
	        // any failure there is shown as a toast and the method carries on.
	        Picture picture = view.capturePicture();

    		Canvas mCanvas = new Canvas();
    		try {
            mCanvas.drawPicture(picture);
    		}
    		catch (Exception e){
    			e.printStackTrace();
    			  Toast.makeText(SOSRadioParties.this, "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
    		}
    		// A new 320 by 480 ARGB bitmap, four bytes per pixel and so 614,400 bytes, is the
    		// image that gets saved.
    		Bitmap mBitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    		mCanvas.drawBitmap(mBitmap, 0, 0, null);

    		if (mBitmap != null) {
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          try {
        	  // A fixed path on external storage; the file is created if missing, with a toast,
        	  // and otherwise overwritten, since FileOutputStream truncates by default.
        	  File imgFile = new  File("/sdcard/img.png");
              if(!imgFile.exists()){
            	  imgFile.createNewFile();
            	  Toast.makeText(SOSRadioParties.this, "Create File", Toast.LENGTH_SHORT).show();

              }
              OutputStream out = new FileOutputStream(imgFile);

              // PNG is lossless, so the quality value 90 has no effect on the output.
              mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
          } catch (FileNotFoundException e) {
              // Both failures are logged and shown as a toast carrying the exception text.
              e.printStackTrace();
              Toast.makeText(SOSRadioParties.this, "FileNotFoundException: " + e.toString(), Toast.LENGTH_SHORT).show();
      	  } catch (IOException e) {
              e.printStackTrace();
              Toast.makeText(SOSRadioParties.this, "IOException: " + e.toString(), Toast.LENGTH_SHORT).show();
      	  }

    		}

	        }

	}
	 
    /**
     * Sizes the bitmap from the drawable's intrinsic width and height, which come from the
     * picture, then draws the picture at that size; a picture with zero width or height makes
     * createBitmap throw.
     */
    private static Bitmap pictureDrawable2Bitmap( Picture picture ) {
        PictureDrawable pictureDrawable = new PictureDrawable( picture );
        Bitmap bitmap = Bitmap.createBitmap( pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        canvas.drawPicture( pictureDrawable.getPicture() );

        return bitmap;
    }
    
}
