/*
 * Keeps a live feed for one game. On the first start command it builds a RealTime from the GAME
 * extra and loads the realtime page in a WebView. The WebView exposes that RealTime to the page's
 * JavaScript as Android, so page scripts can call into it. The service runs sticky, and binding
 * clients reach getRealtime through MinuteByMinuteBinder.
 */
package br.com.lanbelix.fyt.android.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.realtime.RealTime;

public class MinuteByMinuteService extends Service implements INarration {

	private final IBinder connection = new MinuteByMinuteBinder(this);
	
	private MinuteByMinuteService info;
	
	private RealTime realtime;
	
	private WebView browser;

	@Override
	public IBinder onBind(Intent intent) {
		return connection;
	}

	@Override
	public void onCreate() {
		TFLog.i("br.com.lanbelix.futebol", "onCreate - Service ... Real!");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TFLog.i("br.com.lanbelix.futebol", "onStartCommand - Service - StartId: [" + startId + "] - Is Realtime NULL? " + (this.realtime == null));
		this.info = this;
		// A sticky restart delivers a null intent, and an existing realtime means the page is
		// already loaded; either case leaves the current state alone.
		if (realtime == null && intent != null) {
			
			FeedItem jogo = (FeedItem) intent.getParcelableExtra("GAME");
			TFLog.i("br.com.lanbelix.futebol", "onStartCommand - Attach Realtime Listener!");
			this.realtime = new RealTime(this, jogo);
			
			this.browser = new WebView(this);
			this.browser.addJavascriptInterface(this.realtime, "Android");
			this.browser.getSettings().setJavaScriptEnabled(true);
			browser.loadUrl("http://realtime.example/realtime.html");
		}
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if (browser != null)
			browser.destroy();
		// Clearing both fields lets a later start command rebuild the page and the RealTime.
		browser = null;
		realtime = null;
		TFLog.i("br.com.lanbelix.futebol", "-------------> onDestroy - Realtime is NULL!");
	}

	@Override
	public RealTime getRealtime(int GameID) {
		return realtime;
	}

}
