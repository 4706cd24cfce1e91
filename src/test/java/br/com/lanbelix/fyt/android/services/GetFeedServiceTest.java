package br.com.lanbelix.fyt.android.services;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.model.FeedItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** Issue 30: the getfeed service (E8) with a filter of several feed types. */
@RunWith(RobolectricTestRunner.class)
public class GetFeedServiceTest {

	@Test
	public void everyTypeOfTheFilterComesBack() throws Exception {
		File data = Files.createTempDirectory("getfeed").toFile();
		Files.write(new File(data, "feed.json").toPath(), ("[{'id':'a1','type':'ARTICLE','channel':'1101','ago':10,'content':{'headline':'Treino'}},"
				+ "{'id':'v1','type':'VIDEO','channel':'1101','ago':20},{'id':'p1','type':'PHOTO','channel':'1101','ago':30}]").replace('\'', '"').getBytes("UTF-8"));
		ReplacementServer.start(data);
		AppHost host = new AppHost();
		final Set<String> types = new TreeSet<String>();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (FeedItem f : intent.<FeedItem>getParcelableArrayListExtra("br.com.lanbelix.futebol.DATA")) {
					types.add(f.type);
				}
			}
		}, new IntentFilter("br.com.lanbelix.futebol.NEW_DATA"));
		FeedFilter filter = new FeedFilter();
		filter.channelId = "1101";
		filter.feedFilter = new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_VIDEO };

		host.runService(new Intent(host.app, GetFeedService.class).putExtra("br.com.lanbelix.futebol.FEED_FILTER", filter));
		host.settle();

		assertEquals("[ARTICLE, VIDEO]", types.toString());
	}
}
