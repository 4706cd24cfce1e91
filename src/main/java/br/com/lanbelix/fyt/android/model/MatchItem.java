package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A row of the match lists: the matches of one group (MATCH_GROUP, id = group name), of one
 * knock-out key (MATCH_KEY, id = odd switch) or a single match (MATCH_ITEM). items holds Match.
 */
public class MatchItem implements IFeed {

	public String type;
	public String id;
	/**
	 * Typed as IFeed, so the list accepts any feed entry, not only Match.
	 */
	public ArrayList<IFeed> items;

	public MatchItem() {
	}

	/**
	 * items is not written, as in Phase.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is type then id; whatever reads the parcel must read them in that order.
		dest.writeString(type);
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
