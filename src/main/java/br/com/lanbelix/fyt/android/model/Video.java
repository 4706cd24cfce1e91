/*
 * Video feed item built from a JSON object: an id, image and player URLs, a title picked by the
 * device locale, and a published date parsed as UTC. When no image URL is given, one is built from
 * the id. It is parcelled as five strings, with the date written as text and parsed back in the
 * Parcel constructor through the same shared static formatter.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements IFeed {

	/**
	 * The pattern ends in a numeric zone offset, so any text parsed with it must carry one, such
	 * as -0000.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	public String id;
	public String title;
	public String urlImage;
	public String urlPlayer;
	public Date date;

	public Video(JSONObject obj) throws JSONException {
		if (obj != null) {
			this.id = obj.getString("sequence");
			this.urlImage = Utilities.getJsonValue(obj, "image_url");
			this.urlPlayer = Utilities.getJsonValue(obj, "mobile_play_url");
			
			if(this.urlImage.length() == 0){
				this.urlImage = "http://images.example/image/get?src=http%3A%2F%2Fthumbs.example%2FThumBox%2Ffree%2Fcnt" + this.id + "_w320_a9x6_.jpg&o=s&w=145";
			}
			
			// Titulo
			JSONObject objTitle = new JSONObject(obj.getString("titles"));
            // Locale defaults are read once here. For example, a device in es_AR first takes the
            // es-MX title and then overwrites it with es-AR.
            String _country = Locale.getDefault().getCountry();
			String language = Locale.getDefault().getLanguage();

			try {
				// es-MX unless the language is pt or the country has its own title. Any missing
				// title key is silently ignored and may leave title null.
				if("pt".equals(language)){
					this.title = objTitle.getString("pt-BR");
				}else{
					this.title = objTitle.getString("es-MX");
					if("CL".equals(_country)){
						this.title = objTitle.getString("es-CL");	
					}
					if("AR".equals(_country)){
						this.title = objTitle.getString("es-AR");		
					}
					if("PE".equals(_country)){
						this.title = objTitle.getString("es-PE");		
					}
					if("CO".equals(_country)){
						this.title = objTitle.getString("es-CO");		
					}
					if("ES".equals(_country)){
						this.title = objTitle.getString("es-ES");		
					}
				}
			} catch (Exception ex) {
			}
		
			try {
				// Replaces the T between the date and the time with a space and appends -0000, so
				// the pattern reads the value as UTC. A parse failure is logged and leaves date
				// null.
				this.date = formatter.parse(obj.getString("published_date").replace("T", " ") + " -0000");
			} catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			}
		}
	}

	/**
	 * Builds a new formatter on each call, using the pattern and locale the caller passes in.
	 */
	public String getPublishedFormattedDate(String pattern, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return sdf.format(this.date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the layout the Parcel constructor reads back.
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.urlImage);
		dest.writeString(this.urlPlayer);
		// A null date goes as null, which the reader fails to parse and leaves null. The stored
		// text already ends in an offset; the reader appends another.
		dest.writeString(this.date == null ? null : formatter.format(this.date));
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Video createFromParcel(Parcel in) {
			return new Video(in);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	/**
	 * Reads the four strings in writeToParcel's order and then parses the date text; a
	 * ParseException is logged.
	 */
	private Video(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.urlImage = in.readString();
		this.urlPlayer = in.readString();
		try {
			this.date = formatter.parse(in.readString() + " -0000");
		} catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
	}
}
