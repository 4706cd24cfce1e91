/*
 * Checks that a feed load filtered to ARTICLE and VIDEO returns items of exactly those two types,
 * through both FeedList.loadFeeds and FeedList.loadFeedsId. The server is fed a three-item
 * feed.json from a fresh temp directory. GetFeedServiceTest calls both static helpers here, so it
 * reuses the same data and the same comparison.
 */
package br.com.lanbelix.fyt.android.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** The getfeed loads with a filter of several feed types. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

	/**
	 * A TreeSet drops repeats and sorts the names, so its toString is the same whatever the order
	 * or count of items, e.g. [ARTICLE, VIDEO].
	 */
	public static Set<String> types(Iterable<FeedItem> items) {
		Set<String> s = new TreeSet<String>();
		for (FeedItem f : items) {
			s.add(f.type);
		}
		return s;
	}

	/** Starts the server with an article, a video and a photo on channel 1101. */
	public static void startWithThreeTypes() throws Exception {
		File data = Files.createTempDirectory("feedlist").toFile();
		// Single quotes are swapped for double quotes before the bytes are written, so the file
		// holds valid JSON; PHOTO is the type the filter must leave out.
		Files.write(new File(data, "feed.json").toPath(), ("[{'id':'a1','type':'ARTICLE','channel':'1101','ago':10,'content':{'headline':'Treino'}},"
				+ "{'id':'v1','type':'VIDEO','channel':'1101','ago':20},{'id':'p1','type':'PHOTO','channel':'1101','ago':30}]").replace('\'', '"').getBytes("UTF-8"));
		ReplacementServer.start(data);
	}

	@Test
	public void everyTypeOfTheFilterComesBack() throws Exception {
		startWithThreeTypes();
		FeedFilter filter = new FeedFilter();
		filter.channelId = "1101";
		filter.feedFilter = new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_VIDEO };

		assertEquals("[ARTICLE, VIDEO]", types(FeedList.loadFeeds(filter)).toString());
		assertEquals("[ARTICLE, VIDEO]", types(FeedList.loadFeedsId(filter)).toString());
	}
}
