/*
 * Starts MinuteByMinuteFakeService for a LIVE game between COR and PAL and checks the start
 * notification, then the narration the service plays. The service instance is found through
 * host.services as an INarration. Its realtime dataset is polled for up to 15 seconds, then the
 * service is stopped and the first two MINUTEBYMINUTE texts are checked.
 */
package br.com.lanbelix.fyt.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Narracao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinuteByMinuteFakeServiceTest {

	@Test
	public void playsTheAssetsNarrationAfterNotifyingTheStart() throws Exception {
		AppHost host = new AppHost();
		Event e = new Event();
		// Each team has the same short name in all three slots, so the title reads COR 0 x 0 PAL
		// whichever slot the service picks.
		e.teams[0].shortName = new String[] { "COR", "COR", "COR" };
		e.teams[1].shortName = new String[] { "PAL", "PAL", "PAL" };
		FeedItem game = new FeedItem();
		game.type = "LIVE";
		game.item = e;
		Intent start = new Intent(host.app, MinuteByMinuteFakeService.class).putExtra("GAME", game);

		host.runService(start);

		Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
		assertEquals("COR 0 x 0 PAL", shadowOf(n).getContentTitle().toString());
		assertEquals(host.app.getText(R.string.game_alert_begin_msg), shadowOf(n).getContentText());
		// one line of narracao.txt every 3 s, newest first
		INarration narration = (INarration) host.services.get(MinuteByMinuteFakeService.class.getName());
		List<String> texts = new ArrayList<String>();
		// Each pass rebuilds texts from scratch and then sleeps 200 ms. The loop ends at two
		// narration lines or at the 15 s limit; with fewer lines, texts.get(1) then fails.
		for (long end = System.currentTimeMillis() + 15000; texts.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(200)) {
			texts.clear();
			// Iterates a copy of the dataset, so items the service adds during the loop don't
			// disturb the iteration.
			for (FeedItem item : new ArrayList<FeedItem>(narration.getRealtime(0).dataset)) {
				if (item.type.equals("MINUTEBYMINUTE")) {
					texts.add(((Narracao) item.item).text);
				}
			}
		}
		host.app.stopService(start);
		host.settle();
		assertTrue(texts.toString(), texts.get(0).startsWith("Começa o jogo!") && texts.get(1).startsWith("Os times entram em campo."));
	}
}
