/*
 * Shows either a web gallery in a WebView or a video in a VideoView, chosen by the "type" extra,
 * with "url" giving the page or stream. For a video with an empty url, GetVideo asks
 * HTTPVideoApiHelpter on a background thread for a stream path from the "videoid" and "country"
 * extras. It then sets that path on the UI thread or closes the activity. Load errors in either
 * mode also close the activity.
 */
package br.com.lanbelix.fyt.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import br.com.lanbelix.fyt.android.util.HTTPVideoApiHelpter;

public class TerraFutebolMediaActivity extends Activity {
	 
    private WebView webview;
    private ProgressBar progressBar;
    private VideoView videoview;
    private Context ctx = null;
    
    /**
     * _path is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread. An exception leaves it "", and both "" and null close the
     * activity.
     */
    private class GetVideo extends AsyncTask<Void, Void, Void> {
    	String _path = "";
    	
		@Override
		protected Void doInBackground(Void... params) {
			
			String _videoid = getIntent().getStringExtra("videoid");
			String _country = getIntent().getStringExtra("country");
			
			try{
				_path = HTTPVideoApiHelpter.post(_videoid, _country);
	        }catch(Exception e){
	        	
	        }
			
			return null;
		}

	    @Override
	    protected void onPostExecute(Void result){
	    	if (_path != null && !_path.equals("")) {
				Uri uri = Uri.parse(_path);
				videoview.setVideoURI(uri);
	    	} else {
	    		finish();
	        }
	    }
	}
    
    @SuppressLint("JavascriptInterface")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String _type = getIntent().getStringExtra("type");
        String _url = getIntent().getStringExtra("url");
		        
        if (_type.equals("gallery")) {
        	setContentView(R.layout.gallery);
        	
        	webview = (WebView)findViewById(R.id.wv_gallery);
        	progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        	ctx = this;
        	
        	// Page scripts can call Android.Close() to end the activity. The script injected after
        	// each page load attaches that call to the close element.
        	webview.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void Close() {
                   finish();
                }
            }, "Android");
        	
        	webview.getSettings().setJavaScriptEnabled(true);
        	webview.setWebViewClient(new WebViewClient() {
        	    // Keeps every followed link inside this WebView instead of handing it to another
        	    // app.
        	    public boolean shouldOverrideUrlLoading(WebView view, String url){
        	        view.loadUrl(url);
        	        return true;
        	    }
        	    
        	    public void onPageFinished(WebView view, String url) {
        		    progressBar.setVisibility(View.GONE);
        		    // The click-listener function is defined only once per document, then run to
        		    // hook the element with id carr-wk-close-big.
        		    view.loadUrl("javascript: if (typeof document.neo_add_clicklistener!='function'){ \tdocument.neo_add_clicklistener=function(){ \t\t\tvar aTit=document.getElementById('carr-wk-close-big'); \t\t\taTit.onclick=function(){ \t\t\t\t\tAndroid.Close(); \t\t\t\t}; \t\t};  }; document.neo_add_clicklistener();");
        		    super.onPageFinished(view, url);
        		}
        			
        		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        			finish();
        		}
        	});
        	
        	webview.loadUrl(_url);
        	
        } else if (_type.equals("video")) {
        	// Video mode is fixed to landscape, either way round as the sensor reports.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        	setContentView(R.layout.video);
        	progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        	videoview = (VideoView) findViewById(R.id.vv_player);

        	MediaController mediaController = new MediaController(this);
        	mediaController.setAnchorView(videoview);
        	videoview.setMediaController(mediaController);

        	videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        	    @Override
        	    public boolean onError(MediaPlayer mp, int what, int extra) {
        	        finish();
        	        return false;
        	    }
        	});

        	// Playback starts only once the URI is prepared, whether it came from the extra or
        	// from GetVideo.
        	videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    @Override
			    public void onPrepared(MediaPlayer mp) {
			        progressBar.setVisibility(View.GONE);
			        videoview.start();
			    }
       	     
        	});
            
        	// An empty url means the stream path must be fetched first. Otherwise the extra is
        	// played directly.
        	if (_url.length() == 0) {
        		new GetVideo().execute();
        	} else {
        		Uri uri = Uri.parse(_url);
        		videoview.setVideoURI(uri);
        	}
        }
    }
}
