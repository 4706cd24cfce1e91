/*
 * Receives live narration messages from a JavaScript bridge and keeps dataset as a newest-first
 * list of narration items with phase separators. Each message updates the shared event's scores
 * and phase and is broadcast with the AUTHORITY action. lastScore and lastGameTimeId carry state
 * between calls. When the match ends, the owning service is stopped and a ticker refresh is
 * scheduled. sendNotification and onFinish cast the context to Service.
 */
package br.com.lanbelix.fyt.android.realtime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Gol;
import br.com.lanbelix.fyt.android.model.ILiveAlertType;
import br.com.lanbelix.fyt.android.model.ILiveEvent;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.model.Score;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTime {

	public static String AUTHORITY = "br.com.lanbelix.fyt.update.minutebyminute";

	Context mContext;
	FeedItem event;
	public ArrayList<FeedItem> dataset;
	Score lastScore;
	private int lastGameTimeId = 0;
	/**
	 * When true, reaching the end-of-game phase stops the listening service and schedules a ticker
	 * refresh; the two-argument constructor leaves it true.
	 */
	private boolean autofinish = true;

	public RealTime(Context c, FeedItem e) {
		mContext = c;
		event = e;
		dataset = new ArrayList<FeedItem>();
		lastScore = new Score();
		autofinish = true;
	}
	
	public RealTime(Context c, FeedItem e, boolean af) {
		mContext = c;
		event = e;
		dataset = new ArrayList<FeedItem>();
		lastScore = new Score();
		autofinish = af;
	}

	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The event item must be an Event with two teams. Parse and runtime errors are logged and
	 * swallowed, so a bad message is dropped without the exception reaching the JavaScript caller.
	 */
	@JavascriptInterface
	public void insert(String channel, int msgId, String data) {
		try {
			TFLog.d("br.com.lanbelix.futebol", data);

			JSONObject json = new JSONObject(data);
			Narracao narracao = new Narracao(json, event);
			
			// A message without a score keeps the previous one, so the team scores written below
			// reuse it.
			if (narracao.score != null) {
				lastScore = narracao.score;
			}
			
			/* Atualiza o feed com o gametime do placar */
			((Event) narracao.event.item).teams[0].score.gols = lastScore.pointsM;
			((Event) narracao.event.item).teams[1].score.gols = lastScore.pointsV;
			((Event)narracao.event.item).gameTimeInfo.id = narracao.gameTimeId;
			
			// A separator is added when the phase id rises, or on any change after a paused match.
			// For example, with lastGameTimeId 1, a message with id 1 adds no separator and a
			// message with id 2 adds one.
			if (narracao.gameTimeId > lastGameTimeId || (lastGameTimeId == ILiveGameTimeId.PARTIDA_PARALISADA && narracao.gameTimeId != lastGameTimeId)) {
				 
				lastGameTimeId = narracao.gameTimeId;
				 
			 	FeedItem separador = new FeedItem();
				separador.type = "MINUTEBYMINUTE_SEPARATOR";
				separador.item = narracao;
				// Separators go to index 0 and new narrations to index 1, just below the newest
				// separator.
				dataset.add(0, separador);

				final Intent it = new Intent(AUTHORITY);
				it.putExtra("FYT.JOGO.NARRACAO", separador);
				mContext.sendBroadcast(it);
				
				//Termino de Partida
				if(lastGameTimeId == ILiveGameTimeId.FIM_JOGO && autofinish && event!= null){
					//Cancel the minute-by-minute service
					Intent serviceRT = new Intent("FMT.MINUTE.BY.MINUTE.LISTEN");
					mContext.stopService(serviceRT);
					
					//Schedule the ticker refresh
					Intent refreshLive = new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER");
					Utilities.setAlarm(mContext, refreshLive, 1, 3600000);					
				}

			}

			// Every message is broadcast, including updates and deletes, before dataset is
			// changed.
			final FeedItem narracaoItem = new FeedItem();
			narracaoItem.type = "MINUTEBYMINUTE";
			narracaoItem.item = narracao;
			Intent it = new Intent(AUTHORITY);
			it.putExtra("FYT.JOGO.NARRACAO", narracaoItem);
			mContext.sendBroadcast(it);
			
			int i = 0;
			int size = dataset.size();

			switch (narracao.flag) {
			// Insert
			case ILiveEvent.INSERT: {

				dataset.add(1, narracaoItem);
				sendNotification(narracao);
				break;
			}
			// Update and delete
			case ILiveEvent.UPDATE:
			case ILiveEvent.DELETE: {
				boolean achou = false;
				for (i = 0; i < size; i++) {

					if (dataset.get(i).item instanceof Narracao) {
						Narracao item = (Narracao) dataset.get(i).item;

						if (item.narrationId == narracao.narrationId) {
							achou = true;
							if (narracao.flag == ILiveEvent.DELETE) {
								dataset.remove(i);
							} else { // Update
								dataset.set(i, narracaoItem);
							}
							// Stop at the first match, because remove shifts later elements and
							// size was read before the loop.
							break;
						}
					}
				}
				// An update for an id not in the list is treated as a new narration; a delete for
				// an unknown id changes nothing.
				if (!achou && narracao.flag == ILiveEvent.UPDATE) {
					dataset.add(1, narracaoItem);
					sendNotification(narracao);
				}
				break;
			}
			}

		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (RuntimeException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
	}

	@JavascriptInterface
	public void update(String channel, int msgId, int msgIdOld, String data) {
	}

	@JavascriptInterface
	public void remove(String channel, int msgId, int msgIdOld) {
	}

	@JavascriptInterface
	public String getChannel() {
		return ((Event) event.item).channel;
	}

	public int getID() {
		return ((Event) event.item).idEvent;
	}

	public void onFinish() {
		((Service) mContext).stopSelf();
	}

	public boolean end() {
		return false;
	}
	
	/**
	 * Reads the two notification flags from the application config and, for goal alerts only,
	 * takes the last goal of each team. The context must be a Service and the narration must carry
	 * a score.
	 */
	private void sendNotification(final Narracao narracao) {
		
		final TerraFutebolApplication app = (TerraFutebolApplication)((Service)mContext).getApplication();
		
		boolean canNotifyGol = app.appConfig.notification_start.equals("Y");
		boolean canNotifyPenaltis = app.appConfig.notification_events.equals("Y");

		mContext.getResources();
		switch (narracao.alertType) {
		case ILiveAlertType.GOL:
			if (canNotifyGol) {
				Gol mandante = null, visitante = null;
				// The length checks keep an empty goal array from being indexed; a team without
				// goals leaves its entry null.
				if(narracao.score.golsM.length > 0){
					 mandante = narracao.score.golsM[narracao.score.golsM.length - 1];
				}
				if(narracao.score.golsV.length > 0){
					 visitante = narracao.score.golsV[narracao.score.golsV.length - 1];
				}
				// Compara o último gol de cada time quando ambos marcaram.
				if (mandante != null	&& visitante != null) {

					if ((mandante.gameTimeId > visitante.gameTimeId
							|| mandante.gameTimeId < visitante.gameTimeId)
							|| Integer.parseInt(mandante.minuto) <= Integer
									.parseInt(visitante.minuto)) {
					}
				}
			}
			break;
		default:
			break;
		}

	}

}
