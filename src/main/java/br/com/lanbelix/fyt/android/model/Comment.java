/*
 * Builds a user comment from JSON or from a Parcel. Most keys are required; the date is parsed
 * with a day-first pattern plus " -0000", so it is read as UTC. customData is itself JSON text,
 * from which objectId, url, title and image are pulled into separate fields with fallbacks. The
 * Parcel writer and reader must keep the same field order.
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

public class Comment implements IFeed {
	
	/**
	 * Shared by the JSON constructor, writeToParcel and the Parcel constructor, so all three use
	 * the same day-first pattern.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");
    
	public String imageProfile;
	
	public String text;
	
	public String application;
	
	public String accessToken;
	
	public String editorial;
	
	public int replyCount;
	
	public String status;
	
	public String subject;
	
	public int score;
	
	public String groupPath;
	
	public Date date;
	
	public String userType;	
	
	public String socialId;
	
	public int scorePositive;
	
	public int scoreNegative;
	
	public String objectId;
	
	public String customData;

	public String objectIdB;
	
	public String fullname;
	
	public String customData_title;
	public String customData_objectId;
	public String customData_url;
	public String customData_image;
	
	public String user;
	
	/**
	 * Every getString and getInt key is required and throws JSONException when absent; only a date
	 * that fails to parse is caught, logged and left null.
	 */
	public Comment(JSONObject jsonComment) throws JSONException {
		if(jsonComment != null) {
			this.imageProfile = jsonComment.getString("imageProfile");
			this.text = jsonComment.getString("text");
			this.application = jsonComment.getString("application");
			this.accessToken = jsonComment.getString("accessToken");
			this.editorial = jsonComment.getString("editorial");
			this.replyCount = jsonComment.getInt("replyCount");
			this.status = jsonComment.getString("status");
			this.subject = jsonComment.getString("subject");
			this.score = jsonComment.getInt("score");
			this.groupPath = jsonComment.getString("groupPath");
			try { 
				this.date = formatter.parse(jsonComment.getString("date") + " -0000");
			} catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
			}
			
			this.userType = jsonComment.getString("userType");
			// The JSON "id" goes into socialId, not objectId.
			this.socialId = jsonComment.getString("id");
			this.scorePositive = jsonComment.getInt("score_positive");
			this.scoreNegative = jsonComment.getInt("score_negative");
			this.objectId = jsonComment.getString("objectId");
			this.customData = jsonComment.getString("customData");
			this.fullname = jsonComment.getString("fullName");
			this.user = jsonComment.getString("user");
			
			// Defaults to the comment's own objectId and is replaced only when customData holds
			// its own "objectId".
			customData_objectId = objectId;
			// Text of three characters or fewer, such as "" or "{}", is not parsed, so the
			// customData_ fields keep their defaults.
			if (customData.length() > 3){
				JSONObject jsonCD = null;
				try{
					jsonCD = new JSONObject(customData);
				} catch (Exception e){
					// On a first failure, every double quote is escaped as backslash-quote and
					// parsing is tried once more. If that also fails, jsonCD stays null and each
					// lookup below throws and is swallowed.
					String customDataFormat = customData.replace("\"", "\\\"");
					try{
						jsonCD = new JSONObject(customDataFormat);
					} catch (Exception e2){ }
				}
				// Each key has its own try, so a missing "url" does not stop "title" or "image"
				// from being read.
				try { this.customData_objectId = jsonCD.getString("objectId"); } catch (Exception e){ }
				try { this.customData_url = jsonCD.getString("url"); } catch (Exception e){ }
				try { this.customData_title = jsonCD.getString("title"); } catch (Exception e){ }
				try { this.customData_image = jsonCD.getString("image"); } catch (Exception e){ }
			}
		}
	}
	
	/**
	 * date must be non-null; it stays null when its text failed to parse.
	 */
	public String getPublishedFormattedDate(String pattern, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return sdf.format(this.date);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Values go out by position; the order here must match the private Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.imageProfile);
		dest.writeString(this.text);
		dest.writeString(this.application);
		dest.writeString(this.accessToken);
		dest.writeString(this.editorial);
		dest.writeInt(this.replyCount);
		dest.writeString(this.status);
		dest.writeString(this.subject);
		dest.writeInt(this.score);
		dest.writeString(this.groupPath);
		// date must be set here, since formatter.format is called on it directly.
		dest.writeString(formatter.format(this.date));
		dest.writeString(this.userType);
		dest.writeString(this.socialId);
		dest.writeInt(this.scorePositive);
		dest.writeInt(this.scoreNegative);
		dest.writeString(this.objectId);
		dest.writeString(this.customData);
		dest.writeString(this.fullname);
		dest.writeString(this.user);
		dest.writeString(this.customData_title);
		dest.writeString(this.customData_objectId);
		dest.writeString(this.customData_url);
		dest.writeString(this.customData_image);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

	};
	
	private Comment(Parcel in) {
		this.imageProfile = in.readString();
		this.text = in.readString();
		this.application = in.readString();
		this.accessToken = in.readString();
		this.editorial = in.readString();
		this.replyCount = in.readInt();
		this.status = in.readString();
		this.subject = in.readString();
		this.score = in.readInt();
		this.groupPath = in.readString();
		// The text already carries the zone written by the formatter; DateFormat.parse(String)
		// stops once the pattern is matched, so the extra " -0000" is ignored.
		try { this.date = formatter.parse(in.readString() + " -0000"); } catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(),e);
		}
		this.userType = in.readString();
		this.socialId = in.readString();
		this.scorePositive = in.readInt();
		this.scoreNegative = in.readInt();
		this.objectId = in.readString();
		this.customData = in.readString();
		this.fullname = in.readString();
		this.user = in.readString();
		this.customData_title = in.readString();
		this.customData_objectId = in.readString();
		this.customData_url = in.readString();
		this.customData_image = in.readString();
	}
}
