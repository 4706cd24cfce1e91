/*
 * Wraps one feed entry: its date, type and id, plus parsed content whose concrete class is chosen
 * from the type string. The JSON constructor and the Parcel path both dispatch on that type. For
 * this reason writeToParcel writes the type before the content, and the reader uses it to pick the
 * creator.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem implements Parcelable {

	public String date;
	public String type;
	public String id;
	public IFeed item;
	/**
	 * items is filled by neither constructor and is not written to the Parcel.
	 */
	public ArrayList<FeedItem> items;

	/**
	 * date, type, id and content are required keys. ARTICLE, LIVE, VIDEO and PHOTO map to their
	 * own classes; every other type, MINUTEBYMINUTE included, is parsed as a Comment.
	 */
	public FeedItem(JSONObject obj) throws JSONException {
		
		super();
		if (obj != null) {
			this.date = obj.getString("date");
			this.type = obj.getString("type");
			this.id = obj.getString("id");

			JSONObject content = obj.getJSONObject("content");

			if ("ARTICLE".equals(type))
				item = new Article(content);
			else if ("LIVE".equals(type))
				item = new Event(content);
			else if ("VIDEO".equals(type))
				item = new Video(content);
			else if ("PHOTO".equals(type))
				item = new Photo(content);
			else
				item = new Comment(content);
		}
	}
	
	public FeedItem() {
		super();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * item must be set, since the no-arg constructor leaves it null. The content is written last,
	 * after the type the reader dispatches on.
	 */
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(this.date);
		out.writeString(this.type);
		out.writeString(this.id);
		this.item.writeToParcel(out, flags);
		
	}

	private FeedItem (Parcel in) {
		this.date = in.readString();
		this.type = in.readString();
		this.id = in.readString();
		// The type string decides which creator reads the rest of the Parcel. Any other type is
		// read as a Comment, as the JSON constructor parses it.
		if ("ARTICLE".equals(type))
        	this.item = (IFeed) Article.CREATOR.createFromParcel(in);
        else if ("LIVE".equals(type))
        	this.item = (IFeed) Event.CREATOR.createFromParcel(in);
        else if ("VIDEO".equals(type))
        	this.item = (IFeed) Video.CREATOR.createFromParcel(in);
        else if ("PHOTO".equals(type))
        	this.item = (IFeed) Photo.CREATOR.createFromParcel(in);
        else if ("MINUTEBYMINUTE".equals(type))
        	this.item = (IFeed) Narracao.CREATOR.createFromParcel(in);
        else if ("MINUTEBYMINUTE_SEPARATOR".equals(type))
        	this.item = (IFeed) Narracao.CREATOR.createFromParcel(in);
        else
        	this.item = (IFeed) Comment.CREATOR.createFromParcel(in);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		public FeedItem createFromParcel(Parcel in) {
			return new FeedItem(in);
		}

		public FeedItem[] newArray(int size) {
			return new FeedItem[size];
		}
	};

}
