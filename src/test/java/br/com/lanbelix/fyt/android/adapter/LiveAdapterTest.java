/*
 * Builds a match sheet and a goal narration by hand, adds them to LiveAdapter, and checks two
 * views. In the reserve row, both sides show the came-on icon and hide the went-off one. A goal
 * row bound twice to the same view still holds a single ad.
 */
package br.com.lanbelix.fyt.android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.FichaPartida;
import br.com.lanbelix.fyt.android.model.IFeed;
import br.com.lanbelix.fyt.android.model.Narracao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveAdapterTest {

	static FeedItem item(String type, IFeed o) {
		FeedItem f = new FeedItem();
		f.type = type;
		f.item = o;
		return f;
	}

	/** A team of the match sheet with one starter and one reserve who came on for him. */
	static String team(String starter, String reserve) {
		// The starter has ID 1 and SUBSTITUTE 1. The reserve has STATUS 3 and PLAYER_SUBSTITUTE_ID
		// 1, pointing back to the starter's ID. Single quotes keep the JSON readable.
		return "{'COACH':'T','PLAYERS':{'PLAYER':[{'ID':1,'NAME':'" + starter + "','NUMBER_PLAYER':9,'POSITION':{'ID':4},'CAPTAIN':0,'SUBSTITUTE':1,'STATUS':{'ID':1}},"
				+ "{'ID':2,'NAME':'" + reserve + "','NUMBER_PLAYER':20,'POSITION':{'ID':4},'CAPTAIN':0,'STATUS':{'ID':3,'PLAYER_SUBSTITUTE_ID':1}}]}}";
	}

	@Test
	public void reservesWhoCameOnShowTheInIconAndAGoalRowKeepsOneAdWhenRebound() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LiveAdapter adapter = new LiveAdapter(a);
		FichaPartida ficha = new FichaPartida(new JSONObject(("{'COUNTRY':{'ID2':{'VALUE':'br'}},'COVERAGE_ID':77,'GOAL_BY_GOAL':0,'GAME_INFO':{},"
				+ "'TEAMS':{'TEAM':[" + team("Fred", "Jo") + "," + team("Honda", "Kagawa") + "]}}").replace('\'', '"')));
		// The second argument is the position the item is added at.
		adapter.addItem(item("FICHA_PARTIDA", ficha), 0);
		// Alert type 1, the goal type in these tests, gives the row its ad place.
		adapter.addItem(item("MINUTEBYMINUTE", new Narracao(new JSONObject(
				"{\"flag\":\"INSERT\",\"content\":{\"narration\":{\"time\":\"23\",\"alertType\":1,\"text\":\"Gol!\",\"narrationId\":2,\"gameTimeId\":2}}}"), null)), 1);

		// First child of the reserves block: the home reserve Jo next to the away reserve Kagawa.
		View reserve = ((ViewGroup) adapter.getView(0, null, null).findViewById(R.id.escalacao_reserva)).getChildAt(0);
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.item_entrou_mandante).getVisibility());
		assertEquals(View.GONE, reserve.findViewById(R.id.item_saiu_mandante).getVisibility());
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.item_entrou_visitante).getVisibility());
		assertEquals(View.GONE, reserve.findViewById(R.id.item_saiu_visitante).getVisibility());

		View goal = adapter.getView(1, null, null);
		// Binding again onto the same view must not add a second ad.
		adapter.getView(1, goal, null);
		assertEquals(1, ((ViewGroup) goal.findViewById(R.id.adplace)).getChildCount());
	}
}
