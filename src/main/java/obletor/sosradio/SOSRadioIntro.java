/*
 * Plays a bundled intro video, then opens the home screen by class name and finishes. When the
 * saved play status says the radio is on, it starts the home screen right away instead.
 */
package obletor.sosradio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import obletor.sosradio.utils.AppPreference;

public class SOSRadioIntro extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 6000; 
	private VideoView videoView;
	private AppPreference appPreference;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);

        setContentView(R.layout.intro);
       
		appPreference = AppPreference.getInstance(this);	
            // finish does not end onCreate, so the video setup below still runs on this closing
            // instance.
            if (appPreference.getStatus()) {
        		Intent intent = new Intent();
        		intent.setClassName(this.getPackageName(), this.getPackageName() + ".SOSRadioHome");
        		startActivity(intent);
        		finish();
            }
        
        // An android.resource URI made from the package name and the raw resource id points the
        // VideoView at the video packed in the app.
        final String uri = "android.resource://" + getPackageName() + "/" + R.raw.intro;
        videoView = (VideoView)findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
       		Intent intent = new Intent();
    			intent.setClassName(SOSRadioIntro.this.getPackageName(), SOSRadioIntro.this.getPackageName() + ".SOSRadioHome");
    			startActivity(intent);
    			finish();
            }
          });
        videoView.start();
    }
    
    /**
     * Back is ignored, so only the end of the video moves on to the home screen.
     */
    @Override
    public void onBackPressed() {

   		//do nothing

    }


}
