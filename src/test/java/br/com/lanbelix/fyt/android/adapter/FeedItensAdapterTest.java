/*
 * Checks that a recycled live card view is rebuilt for the new live block. A card first bound with
 * two matches and then rebound with one must hold one match view.
 */
package br.com.lanbelix.fyt.android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedItensAdapterTest {

	/** The live card as the feed's ticker receiver builds it, with this many matches. */
	static FeedItem live(int matches) {
		// The outer card holds one LIVE FeedItem per match in items, each wrapping an Event with
		// coverage and venue set.
		FeedItem live = new FeedItem();
		live.type = "LIVE";
		live.items = new ArrayList<FeedItem>();
		for (int i = 0; i < matches; i++) {
			Event e = new Event();
			e.coverage = "Amistoso";
			e.local = new String[] { "Maracanã", "Maracanã", "Maracanã" };
			FeedItem f = new FeedItem();
			f.type = "LIVE";
			f.item = e;
			live.items.add(f);
		}
		return live;
	}

	@Test
	public void aRecycledLiveCardShowsTheMatchesOfTheNewBlock() {
		FeedItensAdapter adapter = new FeedItensAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		adapter.addLive(live(2));
		View card = adapter.getView(0, null, null);

		// Replacing the live block and passing the old view in as convertView exercises recycling.
		adapter.addLive(live(1));
		card = adapter.getView(0, card, null);
		// One child, not three, means the old match views were cleared before the new ones were
		// added.
		assertEquals(1, ((ViewGroup) card.findViewById(R.id.ContentLive)).getChildCount());
	}
}
