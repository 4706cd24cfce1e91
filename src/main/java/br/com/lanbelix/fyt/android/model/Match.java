/*
 * Builds one football match from a JSON object of the match list service, keeping its fields as
 * strings, its kickoff as a Date and its competitors as Competitor objects. MatchList.loadMatchs
 * creates these and groups them under phases. getPublishedFormattedDate renders the parsed Date,
 * and writeToParcel flattens the object. One static SimpleDateFormat both parses the incoming time
 * and formats it for the parcel.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match implements IFeed {

	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss Z");

	public String last_round;
	public String current_round;
	public String short_time;
	public String date_order;
	public String id;
	public String id_group;
	public String short_date;
	public String status;
	public String full_time;
	public String full_day;
	public String name_group;
	public String short_day;
	public String full_date;
	public String date_json;
	public String _switch;
	public String round;

	public Date date;

	public ArrayList<Competitor> competitors;

	public Match(JSONObject o) throws JSONException {
		// A null object leaves every field null, competitors included. Each key read with
		// getString must be present, or a JSONException is thrown.
		if (o != null) {
			this.last_round = o.getString("last_round");
			this.current_round = o.getString("current_round");
			this.short_time = o.getString("short_time");
			this.date_order = o.getString("date_order");
			this.id = o.getString("id");
			this.id_group = o.getString("id_group");
			this.short_date = o.getString("short_date");
			this.status = o.getString("status");
			this.full_time = o.getString("full_time");
			this.full_day = o.getString("full_day");
			this.name_group = o.getString("name_group");
			this.short_day = o.getString("short_day");
			this.full_date = o.getString("full_date");
			this.date_json = o.getString("date_json");
			this._switch = o.getString("switch");
			this.round = o.getString("round");
			try {
				// The raw "date" value has no seconds or zone, so ":00 -0000" is appended:
				// "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd HH:mm:00 -0000", which is read as UTC. On
				// a parse failure the error is logged and date stays null.
				this.date = formatter
						.parse(o.getString("date") + ":00 -0000");
			} catch (ParseException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			}
			// optJSONArray returns null when "competitors" holds an object rather than an array.
			JSONArray competitors = o.optJSONArray("competitors");
			this.competitors = new ArrayList<Competitor>();
			if (competitors == null) {
				// a single competitor comes as an object instead of an array
				JSONObject competitorsJson = o
						.getJSONObject("competitors");
				competitors = new JSONArray();
				competitors.put(competitorsJson);
			}
			for (int j = 0; j < competitors.length(); j++) {
				this.competitors.add(new Competitor(competitors
						.getJSONObject(j)));
			}
		}
	}

	public String getPublishedFormattedDate(String dateFormat, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
		String data = sdf.format(date);

		// For weekday-name patterns only, the first letter is upper-cased, so "quinta-feira" in a
		// Portuguese locale becomes "Quinta-feira". Any other pattern returns the formatter output
		// unchanged.
		if (dateFormat.equals("EEEE") || dateFormat.equals("EEE")
				|| dateFormat.equals("EE") || dateFormat.equals("E")
				|| dateFormat.equals("C") || dateFormat.equals("CC")
				|| dateFormat.equals("CCC") || dateFormat.equals("CCCC")) {
			char[] caracteres = data.toCharArray();
			caracteres[0] = Character.toUpperCase(caracteres[0]);

			data = String.valueOf(caracteres);
		}

		return data;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.last_round);
		dest.writeString(this.current_round);
		// A null date is written as a null string instead of being formatted.
		dest.writeString(this.date == null ? null : formatter.format(this.date));
		dest.writeString(this.short_time);
		dest.writeString(this.date_order);
		dest.writeString(this.id);
		dest.writeString(this.id_group);
		dest.writeString(this.status);
		dest.writeString(this.full_time);
		dest.writeString(this.full_day);
		dest.writeString(this.full_date);
		dest.writeString(this.date_json);
		dest.writeString(this._switch);
		dest.writeString(this.round);
		dest.writeList(this.competitors);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
