/*
 * Simulates live narration for one game by replaying the lines of the narracao.txt asset into a
 * RealTime object, one every three seconds, on its own thread. The first start command takes the
 * game from the GAME extra, builds the RealTime, posts a game-start notification showing 0 x 0,
 * and launches the thread. The volatile isAlive flag is shared between the thread and the
 * lifecycle callbacks: onDestroy clears it to end the loop, and the thread calls stopSelf once the
 * file runs out or fails to open.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.realtime.RealTime;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class MinuteByMinuteFakeService extends Service implements Runnable, INarration {
	/**
	 * This no-argument MinuteByMinuteBinder is the inner class declared below, which hides the
	 * package-level binder of the same name.
	 */
	private final IBinder connection = new MinuteByMinuteBinder();
	private volatile boolean isAlive = false;

	private RealTime realtime;

	@Override
	public IBinder onBind(Intent intent) {
		return connection;
	}

	@Override
	public void onCreate() {}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later start commands are ignored while a replay runs, so a second game cannot replace
		// the first.
		if (!isAlive) {
			FeedItem jogo = intent.getParcelableExtra("GAME");

			realtime = new RealTime(this, jogo);
			isAlive = true;
	
			Utilities.sendNotification(
				MinuteByMinuteFakeService.this,
				getResources().getText(R.string.game_alert_begin),
				((Event) jogo.item).teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase()) + " 0 x 0 " +  
				((Event) jogo.item).teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase()),
				getResources().getText(R.string.game_alert_begin_msg),
				null
			);
			
			new Thread(this).start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		try {
			final InputStream is = getAssets().open("narracao.txt");
			final InputStreamReader ir = new InputStreamReader(is);
			final BufferedReader in = new BufferedReader(ir);

			String str;
			// isAlive is checked before each read, so after onDestroy the loop ends once the
			// current three-second sleep finishes.
			while (isAlive && ((str = in.readLine()) != null)) {
				realtime.insert(null, 0, str);
				sleep(3000);
			}

			in.close();
			ir.close();
			is.close();
		} catch (IOException iOException) {
			Log.e("br.com.lanbelix.futebol", iOException.getMessage(), iOException);
		}

		stopSelf();
	}

	private void sleep(long millis) {
		// An interrupted sleep is swallowed, and the loop simply moves on to the next line.
		try { Thread.sleep(millis); } catch (Exception e) {}
	}

	@Override
	public void onDestroy() {
		isAlive = false;
	}
	
	public class MinuteByMinuteBinder extends Binder {
		public INarration getNarrationConnection() {
			return MinuteByMinuteFakeService.this;
		}
	}

	@Override
	public RealTime getRealtime(int GameID) {
		return realtime;
	}
}
