/*
 * Builds championship rows from JSON and checks how MatchsAdapter draws them. match takes
 * competitors as triples of mnemonic, home flag and score, plus every other key the Match parser
 * reads, all set to "1". MATCH_KEY rows hold two matches, and each match is drawn with its home
 * team first whatever its list position. The next-round shields show the winners when scores
 * exist. A row view recycled for unplayed matches must show the undecided teams as text and hide
 * the shields left over from the played row. A MATCH_GROUP row only needs to build a view.
 */
package br.com.lanbelix.fyt.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.IFeed;
import br.com.lanbelix.fyt.android.model.Match;
import br.com.lanbelix.fyt.android.model.MatchItem;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchsAdapterTest {

	/** A match as the championship feed sends it: competitors as mnemonic, home flag, score. */
	static Match match(String... c) throws Exception {
		// Arguments go in threes; for example ("bra", "Y", "2", "cro", "N", "1") gives home bra
		// with 2 and away cro with 1.
		String cs = "";
		for (int i = 0; i < c.length; i += 3) {
			cs += (i > 0 ? "," : "") + "{'mnemonic':'" + c[i] + "','home_team':'" + c[i + 1] + "','score':'" + c[i + 2] + "','name_competitor':'" + c[i] + "'}";
		}
		String keys = "";
		// Only the date and competitors matter to these tests; every other key just has to be
		// present.
		for (String k : new String[] { "last_round", "current_round", "short_time", "date_order", "id", "id_group", "short_date", "status", "full_time",
				"full_day", "name_group", "short_day", "full_date", "date_json", "switch", "round" }) {
			keys += "'" + k + "':'1',";
		}
		return new Match(new JSONObject("{" + keys + "'date':'2014-06-28 13:00','competitors':[" + cs + "]}"));
	}

	/**
	 * Wraps the matches as one row of the given type.
	 */
	static MatchItem item(String type, IFeed... matches) {
		MatchItem m = new MatchItem();
		m.type = type;
		m.items = new ArrayList<IFeed>(java.util.Arrays.asList(matches));
		return m;
	}

	/**
	 * Reads a text from a match panel, then the team block inside it, then the view inside that.
	 */
	static String text(View row, int panel, int team, int id) {
		return ((TextView) row.findViewById(panel).findViewById(team).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the shield image was built from, for comparing with the
	 * expected shield.
	 */
	static int next(View row, int shield) {
		return shadowOf(((ImageView) row.findViewById(shield)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void keyRowsShowEachMatchHomeFirstWithWhoGoesOnAndARecycledRowShowsItsOwnTeams() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MatchsAdapter adapter = new MatchsAdapter(a);
		ArrayList<IFeed> rows = new ArrayList<IFeed>();
		// Brazil wins the first match at home 2-1; Croatia, listed second, wins the second at home 1-0
		rows.add(item("MATCH_KEY", match("bra", "Y", "2", "cro", "N", "1"), match("bra", "N", "0", "cro", "Y", "1")));
		// not played yet: known teams without scores, then teams still to be decided
		rows.add(item("MATCH_KEY", match("bra", "Y", "", "cro", "N", ""), match("vencedor-oitavas1", "Y", "", "vencedor-oitavas2", "N", "")));
		rows.add(item("MATCH_GROUP", match("bra", "Y", "", "cro", "N", "")));
		adapter.addDataset(rows);

		// In the second match Croatia is listed second but plays at home, so it appears as team1
		// with 1 goal.
		View row = adapter.getView(0, null, null);
		assertEquals("cro", text(row, R.id.match2, R.id.team1, R.id.abrev_time));
		assertEquals("1", text(row, R.id.match2, R.id.team1, R.id.resultado_time1));
		// The winners bra (2-1) and cro (1-0) fill the two next-round shields.
		assertEquals(TeamsAndShieldsSelector.findShieldXS("bra"), next(row, R.id.shield_time_next1));
		assertEquals(TeamsAndShieldsSelector.findShieldXS("cro"), next(row, R.id.shield_time_next2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.shield_time_next2).getVisibility());

		// The adapter reuses the given view for position 1 instead of inflating a new one.
		assertEquals(row, adapter.getView(1, row, null));
		View team = row.findViewById(R.id.match2).findViewById(R.id.team1);
		// The undecided winner has no shield and shows as text.
		assertEquals(View.GONE, team.findViewById(R.id.shield_time).getVisibility());
		assertEquals(View.VISIBLE, team.findViewById(R.id.shield_time_text).getVisibility());
		// Both next-round shields from the played row must be hidden now that no scores exist.
		for (int id : new int[] { R.id.shield_time_next1, R.id.shield_time_next2 }) {
			assertEquals(View.GONE, row.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_time_next1).getVisibility());

		// The group row type must inflate without a convertView.
		assertNotNull(adapter.getView(2, null, null));
	}
}
