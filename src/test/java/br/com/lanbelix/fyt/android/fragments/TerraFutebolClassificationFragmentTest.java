/*
 * Serves a Copa championship whose phases are groups, knockout rounds, third place and final, with
 * six teams and matches at day offsets around today. Each test starts a guest without a team,
 * opens the classification section as the menu does, and waits until the current screen's
 * description contains the expected texts. Phases are stepped through with the next-phase button.
 * One test swaps the server's data for an empty folder once the group tables are asked, and
 * expects every phase to still show its title.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolClassificationFragmentTest {

	/**
	 * A one-digit group goes in 'switch', the knockout slot, and anything else in 'name_group'.
	 * The id is phase plus home mnemonic, so match("1","A",...,"bra",...) has id "1bra". A null
	 * score leaves that competitor's score key out.
	 */
	static String match(String phase, String group, int day, String home, String homeScore, String away, String awayScore) {
		return "{'phase':'" + phase + "','id':'" + phase + home + "'," + (group.matches("\\d") ? "'switch':'" : "'name_group':'") + group + "','day':" + day
				+ ",'time':'16:00','competitors':[{'mnemonic':'" + home + "'" + (homeScore == null ? "" : ",'score':'" + homeScore + "'")
				+ "},{'mnemonic':'" + away + "'" + (awayScore == null ? "" : ",'score':'" + awayScore + "'") + "}]}";
	}

	/** A Copa: two groups still playing, a knockout with known and unknown teams, semifinals, third place and final. */
	static File copa() throws Exception {
		// Each entry is id, name, mnemonic and acronym, joined into the championship's team array.
		String teams = "";
		for (String t : new String[] { "1001,Brasil,bra,BRA", "9022,Croácia,cro,CRO", "3001,México,mex,MEX", "9005,Camarões,cmr,CMR", "2001,Espanha,esp-b,ESP", "9012,Holanda,ned,NED" }) {
			String[] f = t.split(",");
			teams += (teams.isEmpty() ? "" : ",") + "{'id':'" + f[0] + "','name':'" + f[1] + "','mnemonic':'" + f[2] + "','acronym':'" + f[3] + "'}";
		}
		return ReturningGuest.data("config.json", "{'version':3,'style':'TerraNaCopa'}", "copa.json", "{'championship':{'id':'1','mnemonic':'copa-do-mundo-2014-p','name':'Copa',"
				+ "'phases':[{'id':'1','name':'Group Stage','style':'G'},{'id':'2','name':'Round of Sixteen','style':'P'},{'id':'3','name':'Quarterfinals','style':'P'},"
				+ "{'id':'4','name':'Semifinals','style':'P'},{'id':'5','name':'Third Place','style':'F'},{'id':'6','name':'Final','style':'F'}],'teams':[" + teams + "]},'matches':["
				+ match("1", "A", -3, "bra", "3", "cro", "1") + "," + match("1", "A", -3, "mex", "1", "cmr", "0") + "," + match("1", "A", 1, "bra", null, "mex", null) + ","
				+ match("1", "B", -2, "esp-b", "2", "ned", "0") + "," + match("1", "B", 2, "ned", null, "esp-b", null) + "," + match("1", "C", 3, "cmr", null, "cro", null) + ","
				+ match("2", "1", 5, "bra", null, "grupo-b2", null).replace("'grupo-b2'", "'grupo-b2','name_competitor':'2º do Grupo B'") + "," + match("2", "2", 5, "esp-b", null, "mex", null) + ","
				+ match("3", "1", 9, "vencedor-oitavas1", null, "vencedor-oitavas2", null) + "," + match("3", "2", 9, "vencedor-oitavas3", null, "vencedor-oitavas4", null) + ","
				+ match("4", "1", 12, "vencedor-quartas1", null, "vencedor-quartas2", null) + "," + match("4", "2", 12, "vencedor-quartas3", null, "vencedor-quartas4", null) + ","
				+ match("5", "", 15, "perdedorsemifinal1", null, "perdedorsemifinal2", null) + "," + match("6", "", 16, "vencedor-semifinal1", null, "vencedor-semifinal2", null) + "]}");
	}

	/** The section as the Copa menu opens it, once the current phase's screen shows the given texts. */
	static TerraFutebolClassificationFragment open(AppHost host, String shown) throws Exception {
		TerraFutebolClassificationFragment f = ReturningGuest.show(host, new TerraFutebolClassificationFragment());
		waitFor(host, shown);
		return f;
	}

	/**
	 * The assert repeats the check after waiting so that a timeout fails with the whole described
	 * screen as its message.
	 */
	static void waitFor(final AppHost host, final String shown) throws Exception {
		ReturningGuest.until(host, () -> AppHost.describe(host.current()).contains(shown));
		assertTrue(AppHost.describe(host.current()), AppHost.describe(host.current()).contains(shown));
	}

	@Test
	public void groupPhaseShowsTheServersTables() throws Exception {
		AppHost host = ReturningGuest.start(copa(), "BR", "-1");

		// Brasil's 3-1 and México's 1-0 wins give each 3 points from one game; the two losers have
		// 0.
		open(host, "[First Phase] [Grupo A] [P] [J] [V] [D] [Brasil] [3] [1] [1] [0] [México] [3] [1] [1] [0] [Camarões] [0] [1] [0] [1] [Croácia] [0] [1] [0] [1]");
		waitFor(host, "[BRA] [3] [x] [1] [CRO]");
		waitFor(host, "[Grupo B] [P] [J] [V] [D] [Espanha] [3] [1] [1] [0] [Holanda] [0] [1] [0] [1]");
		// Group C's only match is still to play, so it shows no score and a "more games" link.
		waitFor(host, "[CMR] [x] [CRO] [+ Mais jogos]");
	}

	@Test
	public void phasesWhoseMatchesDoNotParseShowNoMatches() throws Exception {
		AppHost host = ReturningGuest.start(copa(), "BR", "-1");
		TerraFutebolClassificationFragment f = new TerraFutebolClassificationFragment();
		((TerraFutebolMainActivity) host.current()).switchContent(f);
		// the main thread one task at a time until the group tables are asked; from then on the
		// server knows no championship, so its match lists come without events
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Sleeps only while the looper is idle, so background threads can reach the server without
		// slowing a busy loop.
		for (long end = System.currentTimeMillis() + 20000; !ReturningGuest.server.requests().toString().contains("classification-get")
				&& System.currentTimeMillis() < end; Thread.sleep(main.isIdle() ? 5 : 0)) {
			if (!main.isIdle()) main.runOneTask();
		}
		// An empty data folder replaces everything the server answered before.
		ReturningGuest.server.load(ReturningGuest.data());

		// With its matches lost, Group C's table is expected to show zeros for both teams.
		waitFor(host, "[Grupo C] [P] [J] [V] [D] [Camarões] [0] [0] [0] [0] [Croácia] [0] [0] [0] [0] [+ Mais jogos]");
		f.getView().findViewById(R.id.phase_next).performClick();
		ReturningGuest.until(host, () -> host.current().findViewById(R.id.matchs) != null && host.current().findViewById(R.id.matchs).getVisibility() == View.VISIBLE);
		waitFor(host, "[Round of 8]");
		for (int i = 0; i < 3; i++) {
			f.getView().findViewById(R.id.phase_next).performClick();
		}
		// the final asks its own phase (6) first, and stops at the answer that does not parse
		ReturningGuest.until(host, () -> ReturningGuest.server.requests().toString().contains("id_phase=6"));
		// Gives the reply to the phase 6 request time to be handled before the title is checked.
		Thread.sleep(500);
		waitFor(host, "[Final]");
	}

	@Test
	public void knockoutAndFinalNameTheTeamsNotKnownYet() throws Exception {
		AppHost host = ReturningGuest.start(copa(), "BR", "-1");
		TerraFutebolClassificationFragment f = open(host, "[Grupo B]");

		// One step past the groups reaches the round of sixteen.
		f.getView().findViewById(R.id.phase_next).performClick();
		waitFor(host, "[Round of 8]");
		// A slot whose team is not known yet shows its name_competitor, with "?" in place of a
		// score.
		waitFor(host, "[Brasil] [?] [2º do Grupo B]");
		waitFor(host, "[Espanha] [México]");
		f.getView().findViewById(R.id.phase_next).performClick();
		waitFor(host, "[Quarter Finals]");
		waitFor(host, "[?] [Vencedor oitavas 1] [?] [Vencedor oitavas 2]");
		f.getView().findViewById(R.id.phase_next).performClick();
		f.getView().findViewById(R.id.phase_next).performClick();
		waitFor(host, "[Final]");
		// The final's two slots are named after the semifinal winners, and the third-place slots
		// after the losers.
		waitFor(host, "[?] [x] [?] [Vencedor semifinal 1] [Vencedor semifinal 2]");
		waitFor(host, "[?] [Perdedor semifinal 1] [x] [Perdedor semifinal 2] [?]");
	}
}
