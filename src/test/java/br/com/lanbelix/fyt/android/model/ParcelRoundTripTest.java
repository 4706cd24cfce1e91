/*
 * Sends Article, Video, Event, FeedItem and Narracao through a Parcel with their own writeToParcel
 * and CREATOR, then checks selected fields after the read. roundTrip writes a marker int after
 * each object, so a reader that consumes fewer or more values than the writer wrote fails the
 * marker check. Items whose date strings fail to parse must come back with null dates. The
 * LIVE-less FeedItem case also checks that a TWEET item's content comes back as a Comment.
 */
package br.com.lanbelix.fyt.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed models through their own Parcelable, as an Intent carries them. */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

	/** Writes p and a marker after it, reads p back with its creator and checks the marker. */
	@SuppressWarnings("unchecked")
	static <T> T roundTrip(Parcelable p, Parcelable.Creator<?> creator) {
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// If createFromParcel reads fewer or more values than writeToParcel wrote, the readInt
		// after it starts at the wrong place and does not give 42.
		parcel.writeInt(42);
		// Rewinds so the creator reads from the first value written.
		parcel.setDataPosition(0);
		T back = (T) creator.createFromParcel(parcel);
		assertEquals(42, parcel.readInt());
		parcel.recycle();
		return back;
	}

	@Test
	public void itemsWhoseDatesFailedToParseGoThroughAParcel() throws Exception {
		Article a = roundTrip(new Article("art-1", "Clássico", "http://sports.example/n/1", "br", "Terra", "ontem", "hoje"), Article.CREATOR);
		assertEquals("Clássico", a.headline);
		// The date strings "ontem" and "hoje" don't parse, so published is null, and that null has
		// to survive the parcel.
		assertNull(a.published);
		Video v = roundTrip(new Video(new JSONObject("{\"sequence\":\"7\",\"titles\":\"{}\",\"published_date\":\"ontem\"}")), Video.CREATOR);
		assertEquals("7", v.id);
		assertNull(v.date);
		// Match has no reader: its write must not throw
		new Match(null).writeToParcel(Parcel.obtain(), 0);
	}

	@Test
	public void eventWithoutLocalGoesThroughAParcel() {
		Event e = new Event();
		e.idEvent = 500;
		assertEquals(500, ((Event) roundTrip(e, Event.CREATOR)).idEvent);
	}

	@Test
	public void feedItemOfAnotherTypeComesBackWithItsComment() throws Exception {
		FeedItem f = new FeedItem(new JSONObject(("{'date':'d','type':'TWEET','id':'t1','content':{'imageProfile':'','text':'Vamos!',"
				+ "'application':'followyourteam','accessToken':'','editorial':'','replyCount':0,'status':'A','subject':'','score':0,"
				+ "'groupPath':'br','date':'01-06-2014 10:00:00','userType':'FACEBOOK','id':'c1','score_positive':0,'score_negative':0,"
				+ "'objectId':'corinthians','customData':'','fullName':'Ana','user':'9'}}").replace('\'', '"')));
		FeedItem back = roundTrip(f, FeedItem.CREATOR);
		assertEquals("Vamos!", ((Comment) back.item).text);
	}

	@Test
	public void separatorNarrationGoesThroughAParcel() {
		Narracao back = roundTrip(new Narracao(4), Narracao.CREATOR);
		assertTrue(back.isSeparator);
		assertEquals(4, back.gameTimeId);
	}
}
