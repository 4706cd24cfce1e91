/*
 * Serves a config whose Brazilian tournaments are an in-app table, a link and an app entry without
 * a table id, none for Spain, plus two finished games of championship 80. For Brazil it expects
 * the selector to list only the first two entries. Tapping the link is expected to start a VIEW
 * intent on its URL, and tapping the table entry to open the classification screen filled from the
 * id 80 table request. For Spain the list is expected to get no adapter.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolClassificacaoDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolCampeonatoSelectorFragmentTest {

	/** Brazil's tournaments: an in-app table, a link, and an "app" entry without a table id; none for Spain. */
	static File data() throws Exception {
		// Three days ago, so both games count as played and enter the table.
		LocalDate d = LocalDate.now().minusDays(3);
		return ReturningGuest.data("config.json", "{'version':3,'style':'TerraFutebol','tournaments':{'BR':["
				+ "{'TYPE':'app','NAME':'Brasileirão Série A','LINK':'','IDMUSA':'80'},{'TYPE':'link','NAME':'Libertadores','LINK':'http://sports.example/libertadores','IDMUSA':''},"
				+ "{'TYPE':'app','NAME':'Sem tabela','LINK':'','IDMUSA':''}]}}",
				"teams.json", "[" + ReturningGuest.team("1101", "201", "Corinthians", "BR") + "," + ReturningGuest.team("2102", "302", "Barcelona", "ES") + "]",
				"games.json", "{" + GamesListFragmentTest.CHAMPS + ",'games':["
						+ GamesListFragmentTest.game(1, 80, d, "16h00", "Corinthians", "201", "Santos", "205", "2x0", "") + ","
						+ GamesListFragmentTest.game(2, 80, d, "18h00", "Palmeiras", "202", "Grêmio", "206", "1x1", "") + "]}");
	}

	@Test
	public void selectorOpensAnAppEntrysTableAndALinkEntryInTheBrowser() throws Exception {
		AppHost host = ReturningGuest.start(data(), "BR", "1101");
		ListView lv = (ListView) ReturningGuest.show(host, new TerraFutebolCampeonatoSelectorFragment()).getView().findViewById(R.id.List);

		// The app entry with an empty IDMUSA is not expected to be listed.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(AppHost.describe(host.current()), AppHost.describe(host.current()).contains("[Brasileirão Série A] [Libertadores]"));

		// getNextStartedActivity removes the browser intent from the queue, so it does not mix
		// with the table screen opened next.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent link = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://sports.example/libertadores", link.getDataString());

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		host.settle();
		final Activity table = host.current();
		assertTrue(table instanceof TerraFutebolClassificacaoDetailActivity);
		// The list is taken as loaded once it holds more than one item.
		ReturningGuest.until(host, () -> ((ListView) table.findViewById(R.id.listagem)).getAdapter().getCount() > 1);
		String shown = AppHost.describe(table);
		// After Corinthians' 2-0 win its row is expected to read 3, 1, 1, 0, 0.
		assertTrue(shown, shown.contains("[Corinthians] [3] [1] [1] [0] [0]"));
		// Ordered by result: the winner Corinthians above Palmeiras, and Grêmio, with a 1-1 draw,
		// above Santos, who lost.
		assertTrue(shown, shown.indexOf("[Corinthians]") < shown.indexOf("[Palmeiras]") && shown.indexOf("[Grêmio]") < shown.indexOf("[Santos]"));
		// The table is asked in Portuguese, for id 80, as JSON.
		assertTrue(String.join("\n", ReturningGuest.server.requests()).contains("classification-get?lang=pt-BR&id=80&type=json"));
	}

	@Test
	public void countryWithoutTournamentsListsNothing() throws Exception {
		AppHost host = ReturningGuest.start(data(), "ES", "2102");
		ListView lv = (ListView) ReturningGuest.show(host, new TerraFutebolCampeonatoSelectorFragment()).getView().findViewById(R.id.List);

		assertNull(lv.getAdapter());
	}
}
