/*
 * Holds a photo entry parsed from JSON and moves it through a Parcel. Its timestamp is parsed into
 * a Date through one shared SimpleDateFormat, and getPublishedFormattedDate renders that Date with
 * a pattern and locale chosen by the caller.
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

public class Photo implements IFeed {
	
	private static SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");

    public String id;
    public String title;
    public Date date;
    public String image;
    public String url;
    
    public Photo(JSONObject jsonObject) throws JSONException {
    	if(jsonObject != null) {
    		this.id = jsonObject.getString("id");
	        this.title = jsonObject.getString("title");
	        this.url = jsonObject.getString("url");
	
	        // The thumbnail address comes from the "thumb" key.
	        this.image = jsonObject.getString("thumb");
			
	        try {
				// "last_published" separates date and time with "T". It is replaced by a space and
				// " -0000" is appended, so "dd-MM-yyyyTHH:mm:ss" becomes "dd-MM-yyyy HH:mm:ss
				// -0000" and is read as UTC. On a parse failure the error is logged and date stays
				// null.
				this.date = formatter.parse(jsonObject.getString("last_published").replace("T", " ")+" -0000");
			} catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			}
    	}
    }
    public String getPublishedFormattedDate(String dateFormat, Locale locale){
    	SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
    	return sdf.format(this.date);
    }
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match the Parcel constructor: id, title, image, url, then the
		// formatted date.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(image);
		dest.writeString(url);
		dest.writeString(formatter.format(date));
	}
	
	private Photo(Parcel in) {
		 id = in.readString();
		 title = in.readString();
		 image = in.readString();
		 url = in.readString();
		 try {
			date = formatter.parse(in.readString() + " -0000");
		} catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
	}
	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator() {
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    
}
