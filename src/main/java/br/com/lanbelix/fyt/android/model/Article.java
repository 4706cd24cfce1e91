/*
 * Builds a news article from a JSON object, from explicit values, or from a Parcel. Dates go
 * through one shared formatter with " -0000" appended, so zone-less text is read as UTC;
 * writeToParcel and the private Parcel constructor must keep the same field order.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Article implements IFeed {
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	public String headline;

	public String imageTitle;

	public int numComments;
	
	public String body;
	
	public String source;
	
	public String groupPath;
	
	public Date updated;
	
	public String newsUrl;
	
	public String image;
	
	public Date published;
	
	public String objectId;
	
	
 	/**
 	 * Keys that are absent fall back to "" or 0, but "updated", "published" and "obj_id" are read
 	 * with getString, so a missing one throws JSONException. Only a ParseException on a date is
 	 * caught: it is logged and leaves that date null.
 	 */
 	public Article(JSONObject o) throws JSONException {
		if(o != null) {
			this.headline 			= o.has("headline")? o.getString("headline") : "";
			this.imageTitle 		= o.has("image_title") ? o.getString("image_title") : "";
			this.numComments 		= o.has("num_comments") ? o.getInt("num_comments") : 0;
			this.body 				= o.has("body") ? o.getString("body"): "";
			this.source 			= o.has("source") ? o.getString("source") : "";
			this.groupPath 			= o.has("group_path") ? o.getString("group_path") : "";
			// Text in the form yyyy-MM-dd HH:mm:ss gets " -0000" appended to fill the Z field of
			// the pattern.
			try { this.updated 				= formatter.parse(o.getString("updated") + " -0000"); }catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
			}
			this.newsUrl 			= o.has("newsurl") ? o.getString("newsurl") : "";
			this.image 				= o.has("image") ? o.getString("image") : "";
			try {this.published 			= formatter.parse(o.getString("published") + " -0000"); } catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
			}
			this.objectId 			= o.getString("obj_id");
		}
	}

	
	/**
	 * imageTitle, body and image stay null and numComments stays 0 with this constructor.
	 */
	public Article(String obj_id, String headline, String newsUrl, String groupPath, String source, String published, String updated) {
		this.headline 		= headline;
		this.newsUrl 		= newsUrl;
		this.objectId 		= obj_id;
		this.groupPath		= groupPath;
		this.source			= source;
		
		// Each date is parsed on its own; one that fails to parse stays null.
		try { 
			this.published 	= formatter.parse(published + " -0000");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try { 
			this.updated 	= formatter.parse(updated + " -0000"); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * published must be non-null; it stays null when its text failed to parse.
	 */
	public String getPublishedFormattedDate(String pattern, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return sdf.format(this.published);
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match the private Parcel constructor exactly, since values are read back by
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.headline);
		dest.writeString(this.imageTitle);
		dest.writeInt(this.numComments);
		dest.writeString(this.body);
		dest.writeString(this.source);
		dest.writeString(this.groupPath);
		// Dates travel as text without a zone, but the formatter already writes one, so the reader
		// appends " -0000" after it and parsing depends on the formatter tolerating that suffix. A
		// null date goes as null, which the reader fails to parse and leaves null.
		dest.writeString(this.updated == null ? null : formatter.format(this.updated));
		dest.writeString(this.newsUrl);
		dest.writeString(this.image);
		dest.writeString(this.published == null ? null : formatter.format(this.published));
		dest.writeString(this.objectId);
	}
	
	/**
	 * Android uses this to rebuild an Article from a Parcel via the private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Article createFromParcel(Parcel source) {
			return new Article(source);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}

	};
	
	/**
	 * Reads values in the order writeToParcel wrote them; a changed or added field must change
	 * both places.
	 */
	private Article(Parcel in) {
		this.headline = in.readString();
		this.imageTitle = in.readString();
		this.numComments = in.readInt();
		this.body = in.readString();
		this.source = in.readString();
		this.groupPath = in.readString();
		try { this.updated = formatter.parse(in.readString() + " -0000"); } catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
		}
		this.newsUrl = in.readString();
		this.image = in.readString();
		try { this.published = formatter.parse(in.readString() + " -0000"); } catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
		}
		this.objectId = in.readString();
	}
}
