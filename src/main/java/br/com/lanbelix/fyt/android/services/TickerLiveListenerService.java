/*
 * Fetches live football events when a network is available, and retries with a growing pause after
 * JSON parse failures or interrupted sleeps. The first list that comes back without an exception
 * is broadcast locally on the LIVE action. Games whose game-time id is not FIM_JOGO are also
 * handed to a separate minute-by-minute service. After that hand-off, the ticker receiver intent
 * is passed to Utilities.unsetAlarm. The team's live id and the country abbreviation, both read
 * from the application object, choose what is requested.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

import org.json.JSONException;

public class TickerLiveListenerService extends IntentService {

	
	private static int count = 0;
	
    public TickerLiveListenerService() {
        super("TickerLiveListener");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	TerraFutebolApplication tfApp = (TerraFutebolApplication) this.getApplication();
    	
    	if(tfApp != null) {
    	
	    	// No request is made unless the team's live id and the lower-cased country code are
	    	// both non-null and the network is available. Otherwise the intent is dropped, with at
	    	// most one log line.
	    	String musaTeam_id = tfApp.get_team_selected().id_live;
	
			String coberturaTipoCodigo = tfApp.getCountryAbrev().toLowerCase();
			
	    	if ((musaTeam_id != null) && (coberturaTipoCodigo != null))
		    	if(Utilities.isNetworkAvailable(this.getApplicationContext())) {
		    			
		    		// Attempt counter; it only advances when an attempt throws, because a
		    		// successful attempt returns.
		    		int i=0;
		    		ArrayList<FeedItem> items = null;
		    		
		    		// retries up to 5 times, waiting a little longer before each attempt
		    		while(i < 5) {
		    			
		    			try {
		    				
		    				// The pause grows by one second per attempt: 0, 1, 2, 3 and 4 s, so
		    				// there are at most 10 s of sleeping before the fifth and last
		    				// attempt.
		    				Thread.sleep(i * 1000);
	
		    				// verifica se está rodando na versão do terra na copa
			    			if( Utilities.isTerraNaCopa(tfApp) ){
			    				items = (ArrayList<FeedItem>) HTTPMusaHelper.
			    					getLiveEvents(coberturaTipoCodigo
			    						,tfApp.getResources().getString(R.string.lives_id_copa));
			    			}
			    			else{
			    				// The team id is wrapped in pipes, so an id of 42 is sent as |42|.
			    				items = (ArrayList<FeedItem>) HTTPMusaHelper.
				    				getLiveEvents(coberturaTipoCodigo, "|"+musaTeam_id+"|");
			    			}
				    		
				    	    if ((null != items) && (items.size() > 0))
				    	    {
				    	        final ArrayList<FeedItem> itemsmin = new ArrayList<FeedItem>(); 
				    	        // Each item's payload is cast to Event, and items whose game-time
				    	        // id equals FIM_JOGO are left out of itemsmin.
				    	        for (int j = 0; j < items.size(); j++)
	
				    	        	if( ((Event) items.get(j).item).gameTimeInfo.id != ILiveGameTimeId.FIM_JOGO )
				    	        		itemsmin.add(items.get(j));
				    	        
				    	        if(itemsmin.size()>0){
				    	                   Intent inWidget = new Intent("FMT.MINUTE.BY.MINUTE.LISTEN");
				    	                   inWidget.putExtra("GAMES", itemsmin);
				    	                   startService(inWidget);
			
				    	                   Utilities.unsetAlarm(this,
				    	                		   new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
				    	               }
				    	    }
				    	    
		    				// This is sent on the first attempt that does not throw, carrying the
		    				// full unfiltered list, which may be null or empty.
		    				Intent showLive = new Intent("br.com.lanbelix.futebol.LIVE");
		    				showLive.putExtra("EVENTS",items);
		    				LocalBroadcastManager.getInstance(TickerLiveListenerService.this).sendBroadcast(showLive);
	
		    				return;
		    				
		    			} catch (JSONException e) {
		    				// Once all five attempts have thrown, the loop ends without sending
		    				// any broadcast.
		    				i++;
		    			} catch (InterruptedException e) {
		    				i++;
		    			}
		    		}
		    	}
		    	else{
		    		// Without a connection there is no retry; only this log line is written.
		    		TFLog.i("br.com.lanbelix.futebol",".... No connection!");
		    	}
    	}
    }

    private static String ticker_fake = "{'COVERAGE':'Copa das Confederações','EXTENDED':0,'EVENT_TYPE':3,'DATE_TIME':'15-06-2013 16:00:00','INDEX':1,'ORDER_BAR':0,'LIVETV':1,'GOAL_BY_GOAL':0,'COUNTRY':'BR','REALTIME_ID':50364,'STATUS':2,'CHANNEL':'live.geral.277.pt-BR.futebol.13500','GAME_INFO':{'LOCAL':{'LOCAL_PT':'Mané Garrincha'},'GAME_TIME':{'SHORT_PT':'2T','NAME_ES':'2º tiempo','SHORT_ES':'2T','ID':4,'NAME_PT':'2º tempo','NAME_EN':'2º Half','SHORT_EN':'2 st'}},'EVENT_DESCRIPTION':'brasil-x-japao','RERUN':0,'ID':13500,'URL':'http://sports.example/futebol/copa-das-confederacoes/ao-vivo/brasil-x-japao/13500/','TIMESTAMP':20130615160000,'TEAMS':{'TEAM':[{'NAME_ES':'Brasil','SHORT_NAME_EN':'BRA','SHORT_NAME_PT':'BRA','HOME':1,'SCORE':{'PENALTY':0,'GOALS':2},'SHORT_NAME_ES':'BRA','ID':127,'NAME_PT':'Brasil','SHIELD':'http://img.example/image/get?src=http://static.example/shields/brasil.png&amp;o=sc&amp;w=51','NAME_EN':'Brazil'},{'NAME_ES':'Japón','SHORT_NAME_EN':'JAP','SHORT_NAME_PT':'JAP','HOME':0,'SCORE':{'PENALTY':0,'GOALS':0},'SHORT_NAME_ES':'JAP','ID':146,'NAME_PT':'Japão','SHIELD':'http://img.example/image/get?src=http://static.example/shields/japao.png&amp;o=sc&amp;w=51','NAME_EN':'Japan'}]},'TAG':'esp-futb-conf','COVERAGE_ID':277}";
}
