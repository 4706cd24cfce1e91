/*
 * Keeps live feeds for several games at once. The first start command reads a list from the GAMES
 * extra and, for each game, builds a RealTime and a WebView. Each WebView loads the realtime page
 * with its RealTime exposed to JavaScript as Android. realtimes and browsers are parallel lists,
 * entry i of one belonging to entry i of the other. Bound clients look a game up by id through
 * getRealtime, and onDestroy destroys every WebView and drops both lists so a later start can
 * rebuild them.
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

import java.util.ArrayList;

public class MinuteByMinutesService extends Service implements INarration {

	private final IBinder connection = new MinuteByMinuteBinder(this);
	
	private ArrayList<RealTime> realtimes;
	
	private ArrayList<WebView> browsers;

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
		TFLog.i("br.com.lanbelix.futebol", "onStartCommand - Service - StartId: [" + startId + "] - Is Realtime NULL? " + (this.realtimes == null));
		// Once the lists exist, later start commands are ignored even if they carry other games,
		// and a null sticky-restart intent is skipped. The GAMES extra must be present, since its
		// size is read without a null check.
		if (realtimes == null && intent != null) {
			ArrayList<FeedItem> jogos = intent.getParcelableArrayListExtra("GAMES");
			
			this.realtimes = new ArrayList<RealTime>();
			this.browsers = new ArrayList<WebView>();
			
			// Adding to both lists in the same pass keeps index i aligned; an empty GAMES list
			// leaves both lists empty.
			for (int i = 0; i < jogos.size(); i++) {
				realtimes.add(new RealTime(this, jogos.get(i)));

				browsers.add(new WebView(this));
				browsers.get(i).addJavascriptInterface(this.realtimes.get(i), "Android");
				browsers.get(i).getSettings().setJavaScriptEnabled(true);
				browsers.get(i).loadUrl("http://realtime.example/realtime.html");
			}

			TFLog.i("br.com.lanbelix.futebol", "onStartCommand - Attach Realtime Listener!");
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		for (int i = 0; browsers != null && i < browsers.size(); i++)
			browsers.get(i).destroy();
		this.realtimes = null;
		this.browsers = null;
		TFLog.i("br.com.lanbelix.futebol", "-------------> onDestroy - Realtime is NULL!");
	}

	@Override
	public RealTime getRealtime(int GameID) {
		// Linear search by getID in which the first match wins. Null means no games are loaded or
		// no game has that id; for example, with ids 10 and 12 loaded, asking for 11 returns null.
		if (realtimes == null || realtimes.size() == 0)
			return null;
		for (int i = 0; i < realtimes.size(); i++) {
			if (realtimes.get(i).getID() == GameID)
				return realtimes.get(i);
		}
		return null;
	}

}
