/*
 * Runs GetFeedService with the same two-type filter and feed data as FeedListTest, then checks
 * which feed types it broadcasts. The items arrive in the DATA extra of NEW_DATA local broadcasts.
 * The receiver merges them into one sorted set, so several broadcasts, or repeated items, still
 * compare as [ARTICLE, VIDEO].
 */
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
import br.com.lanbelix.fyt.android.model.FeedListTest;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The getfeed service with a filter of several feed types. */
@RunWith(RobolectricTestRunner.class)
public class GetFeedServiceTest {

	@Test
	public void everyTypeOfTheFilterComesBack() throws Exception {
		FeedListTest.startWithThreeTypes();
		AppHost host = new AppHost();
		final Set<String> types = new TreeSet<String>();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types.addAll(FeedListTest.types(intent.<FeedItem>getParcelableArrayListExtra("br.com.lanbelix.futebol.DATA")));
			}
		}, new IntentFilter("br.com.lanbelix.futebol.NEW_DATA"));
		FeedFilter filter = new FeedFilter();
		filter.channelId = "1101";
		filter.feedFilter = new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_VIDEO };

		// The set is read only after host.settle() returns; a broadcast that arrives later is not
		// counted.
		host.runService(new Intent(host.app, GetFeedService.class).putExtra("br.com.lanbelix.futebol.FEED_FILTER", filter));
		host.settle();

		assertEquals("[ARTICLE, VIDEO]", types.toString());
	}
}
