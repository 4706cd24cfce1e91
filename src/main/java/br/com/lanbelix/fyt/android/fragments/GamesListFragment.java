/*
 * Shows the selected team's game calendar as a list. onActivityCreated starts a
 * TerraFutebolBaseTask and passes this fragment as its Transaction, so init, execute, update and
 * error are the callbacks: execute fills the application-wide calendarioJogos, update binds it to
 * a GamesAdapter and scrolls to pos, and error shows the no-connection text. The update-fragments
 * broadcast reruns the task, while the live-ticker and narration broadcasts mark events live in
 * the adapter. A click opens the live, future or past game screen.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolJogoAoVivoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolJogoFuturoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolJogoPassadoActivity;
import br.com.lanbelix.fyt.android.adapter.GamesAdapter;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.GameFilter;
import br.com.lanbelix.fyt.android.model.GameList;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.realtime.RealTime;
import br.com.lanbelix.fyt.android.task.TerraFutebolBaseTask;
import br.com.lanbelix.fyt.android.task.Transaction;
import br.com.lanbelix.fyt.android.ui.CascadeAnimation;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GamesListFragment extends ListFragment implements Transaction {
	TerraFutebolBaseTask task;
	/**
	 * Index of the BEFORE_LAST_GAME separator, used by update to scroll the list to the latest
	 * played game.
	 */
	int pos;
	ProgressBar progress;
	TextView noConnection;
	GamesAdapter adapter;
	/**
	 * Holds the most recent event seen by liveTicker, shared across its iterations.
	 */
	FeedItem e;
	
	
	@Override
	public void onAttach(Activity activity) {
		// The update receiver lives for the whole attachment, but the live and narration receivers
		// run only between onStart and onStop.
		super.onAttach(activity);
		// registra receiver update fragments
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updater,
			new IntentFilter("br.com.lanbelix.futebol.UPDATE_FRAGMENTS"));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// remove receiver update fragments
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updater);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// registra o receiver lives
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(liveTicker,
			new IntentFilter("br.com.lanbelix.futebol.LIVE"));
		
		// registrar narracao
		getActivity().registerReceiver(narration,new IntentFilter(RealTime.AUTHORITY));
	}
	
	@Override
    public void onStop() {
        super.onStop();
        // remove o receiver lives
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(liveTicker);
		// desativa alarme live
		Utilities.unsetAlarm(getActivity(), (new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER")));
		// cancela a task
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
		// remover registro de narracao
		getActivity().unregisterReceiver(narration);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gamescalendar, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setLayoutAnimation(CascadeAnimation.getInstance().getAnimationController());
		 // binding views
	    progress = (ProgressBar)getActivity().findViewById(R.id.jogos_progress);
	    // Both views are looked up in the activity's view hierarchy, not in the inflated fragment
	    // root.
	    noConnection = (TextView)getActivity().findViewById(R.id.jogos_noconnection);
		// cancela a task anterior e inicia uma nova
	    if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
		task = new TerraFutebolBaseTask(getActivity(), GamesListFragment.this, 1000);
		task.execute();
	}
	
	// view pattern transactor
	@Override
	public void execute(int transaction) {
		TerraFutebolApplication application = ((TerraFutebolApplication) getActivity().getApplication());
		// teste se ja existe jogos na aplicacao
		if(application.calendarioJogos != null && application.calendarioJogos.size() > 0){
			return;
		}
		
		Team time = application.myTeams[application.getTeamSelected()];
		// carregar dados do mes - 1 ao mes + 1
		int ano = (Calendar.getInstance()).get(Calendar.YEAR);
		// Calendar months are 0-based, so mes runs from 1 to 12.
		int mes = (Calendar.getInstance()).get(Calendar.MONTH) + 1;
		NumberFormat formatter = new DecimalFormat("00");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(Calendar.getInstance().getTime());
		List<Game> dataset;
		int ini,fim;
		
		// tratar o mes igual a 1
		switch (mes) {
		case 1:
			ini = 1;
			fim = 4;
			break;
        default:
        	ini = mes-1;
			fim = mes+2;
        	break;
		}
		// carregar dados
		dataset = new ArrayList<Game>();
		boolean validayesterday = false;
		boolean validatoday  = false;
		GameFilter gf = new GameFilter();
		gf.idClube = time.id_live;
		gf.idFornecedor = GameFilter.getIdFornecedor(application.countryAbrevNames[application.getCountrySelected()]);
        gf.timezone = GameFilter.getTimezone(application.countryAbrevNames[application.getCountrySelected()]);
        gf.countryCode = application.countryAbrevNames[application.getCountrySelected()];
        Calendar dtHrJogo = Calendar.getInstance();
		for(int i=ini;i<fim;i++){
			// mesAno is the two-digit month followed by the year; the modulo carries months past
			// 12 into the next year. For December, i = 13 gives (12 % 12) + 1 = 1, formatted "01",
			// with year ano + 12 / 12 = ano + 1.
			gf.mesAno = formatter.format((i - 1) % 12 + 1).concat(String.valueOf(ano + (i - 1) / 12));
			for(Game gameResult:GameList.loadGames(gf)){
				dtHrJogo.setTime(gameResult.dataPartida);
				// primeiro jogo sem resultado: insere os separadores
				if	(!validayesterday &&
					!gameResult.clubes[0].hasResult) {
					
					// Inside this branch the flag is always false, so it becomes true and blocks
					// any further separator pair.
					if(validayesterday) validayesterday = false;
					else validayesterday = true;
					dataset.add((dataset.size()==0)?0:dataset.size()-1, new Game(Game.BEFORE_LAST_GAME));
					pos = (dataset.size()==0)?0:dataset.size()-2;
					dataset.add(new Game(Game.AFTER_LAST_GAME));
				}
				// hoje
				String dtGame = gameResult.getDataPartida("yyyyMMdd", new Locale("pt","BR"));
				// Only the first game dated today in which either club matches the team's id_musa
				// is flagged and starts the alarm.
				if(	!validatoday &&
					dtGame.equals(today) &&
					(gameResult.clubes[0].idClube.equals(time.id_musa) ||
					gameResult.clubes[1].idClube.equals(time.id_musa))) {
					if(validatoday) validatoday = false;
					else validatoday = true;
					gameResult.today = true;
					// ligar alarme
					Utilities.setAlarm(getActivity(), (new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER")), 1, 300000);
				}
				// Separators are Game objects too, so list positions index calendarioJogos
				// directly.
				dataset.add(gameResult);
			}
		}
		// setar lista
		application.calendarioJogos = dataset;
		return;
	}
	
	// view pattern updater
	@Override
	public void update(int transaction) {
		progress.setVisibility(View.GONE);
		TerraFutebolApplication application = ((TerraFutebolApplication) getActivity().getApplication());
		
		// With an empty calendar the list stays hidden from init and only the progress bar is
		// removed.
		if(application.calendarioJogos != null && application.calendarioJogos.size() > 0){
			ListView lv = getListView();
			 
			 adapter = new GamesAdapter(getActivity(),
					application.calendarioJogos);
			 
			 lv.setAdapter(adapter);
			 lv.setVisibility(View.VISIBLE);
			 lv.setSelection(pos);
		}
	}	
	
	// view pattern init
	@Override
	public void init(int transaction) {
		getListView().setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
	
	// view pattern error
	@Override
	public void error(int transaction, Integer code) {
		// Only code 0 is handled; any other code leaves the progress bar showing.
		switch (code) {
		case 0:
			progress.setVisibility(View.GONE);
			noConnection.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Reruns the base task on each update-fragments broadcast; execute still returns early while
	 * games are already loaded.
	 */
	private final BroadcastReceiver updater = new BroadcastReceiver() 
	{
		 @Override
		 public void onReceive(Context context, Intent intent){
			// rodar task base
			 if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
				task = new TerraFutebolBaseTask(getActivity(), GamesListFragment.this, 1000);
				task.execute();
		 }
    };
    
	private final BroadcastReceiver liveTicker = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<FeedItem> events = intent.getParcelableArrayListExtra("EVENTS");
			// The null check in the condition covers a broadcast with no EVENTS extra.
			for(int i = 0; events != null && i < events.size(); i++){
				e = events.get(i);
				// Items without a channel are skipped, so only events carrying a channel are
				// passed to the adapter.
				if(e == null || ((Event)e.item).channel == null) continue;
				// liveticker
				if(adapter != null){
					adapter.setAlive((Event)e.item);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	private BroadcastReceiver narration = new BroadcastReceiver() {
	 	@Override
	    public void onReceive(Context context, Intent intent) {
	 		Bundle b = intent.getExtras();
	 		if(b != null){
	 			FeedItem narracao = b.getParcelable("FYT.JOGO.NARRACAO");
	 			if(narracao.type.equals("MINUTEBYMINUTE") && adapter!=null){
	 				Narracao n = (Narracao)narracao.item;
					Event event = (Event)n.event.item;
					// At the end of a game the channel is cleared before the event goes to the
					// adapter, the same field the live ticker skips on.
					if(n.gameTimeId == ILiveGameTimeId.FIM_JOGO){
						event.channel = null;
					}
					adapter.setAlive(event);
					adapter.notifyDataSetChanged();
	 			}
	 		}
	 	}
	};
	/**
	 * Chooses the screen by the game's state: a non-null channel opens live narration, passes the
	 * event id and sends a tracking call, a first club without a result opens the future-game
	 * screen, and anything else opens the past-game screen.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final TerraFutebolApplication application = ((TerraFutebolApplication) getActivity().getApplication());
		List<Game> calendario = application.calendarioJogos; 
		Intent it = new Intent();
		it.putExtra("GAME", calendario.get(position));
		if(calendario.get(position).getChannel() != null){
			it.setClass(getActivity(), TerraFutebolJogoAoVivoActivity.class);
			it.putExtra("br.com.lanbelix.futebol.DETAIL.ID", Integer.toString(calendario.get(position).idEvento));
			startActivity(it);
			final TrackingTask tt = new TrackingTask(application, application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
			tt.execute("match_narration",application.myTeams[application.getTeamSelected()].object_id);
		} else if(!calendario.get(position).clubes[0].hasResult){
			it.setClass(getActivity(), TerraFutebolJogoFuturoActivity.class);
			startActivity(it);
		} else {
			it.setClass(getActivity(), TerraFutebolJogoPassadoActivity.class);
			startActivity(it);
		}
	}
}
