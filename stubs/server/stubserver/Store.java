// Replacement for the app's unreachable `.example` backends: the data of a run and what the app writes.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 Data folder (plain JSON files, each optional; times are relative to the load, so a sample stays current):
 config.json   {"version":3,"style":"TerraFutebol","tournaments":{"BR":[{TYPE,NAME,LINK,IDMUSA}]},"stages":{"BR":"live_c",..},
                "errors":{"<teams.example service>":{"code":1,"message":".."} or [{..},..]}?}  a listed service answers
               that error body (an object: always; a list: its next answers, each once)
 teams.json    [Team: the 19 string keys of getteamdata (id_live, id_musa, id_channel, object_id, country_code, ..)]
 users.json    [{"token":"<fb access token>","fbresponse":{..},"userdata":{..}}]  no userdata: not registered (getuserdata code 6000)
 feed.json     [{"id","type":"ARTICLE|VIDEO|PHOTO","channel":"<id_channel>" or [..] (absent: every channel),"country":"br"?,
                 "ago":<minutes>,"content":{..}}]  missing dates, obj_id, group_path, urls and titles are derived
 comments.json [{"id","application","groupPath","objectId","parentId"?,"user","fullName","text","ago":<minutes>,"customData"?}]
 games.json    [PARTIDA keys of getmatchesteam without DATA_PARTIDA, plus "day":<days from today>, "event":<live event ID>?]
 stats.json    {"scorers":{"<idCampeonato>":[{"name","club":"<CLUBE_* name>","goals"}]}}  (standings are computed from
               the played games of games.json)
 live.json     [Event keys of getListTickerElements plus "day" (0 = today; only today's events are in the ticker),
                "countries":["br",..]? (absent: all), "SHEET":{getEventConfiguration EVENT keys}, "NARRATION":[realtime messages]]
               score and GAME_TIME of an event follow its last narration message; SHEET goals follow the narration score
 copa.json     {"championship":{"id","mnemonic","name","phases":[{id,name,style}],"teams":[{id,name,mnemonic,acronym}]},
                "matches":[{"phase","id","name_group"?,"switch"?,"round"?,"day","time":"HH:mm" (UTC),
                            "competitors":[{"mnemonic","score"?,"penaltis"?,"name_competitor"?}, {..}]}]}
*/
class Store {
	long now;
	LocalDate today;
	JSONObject config, stats, championship;
	List<JSONObject> teams, feed, comments, games, events, copaMatches;
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, Integer> ranks = new HashMap<>(), checkins = new HashMap<>();
	final Map<String, Set<String>> push = new LinkedHashMap<>();
	final Map<String, String> pushCountry = new HashMap<>();
	final Map<String, List<JSONObject>> narration = new HashMap<>();
	int seq;

	void load(File dir) throws Exception {
		now = System.currentTimeMillis();
		today = LocalDate.now();
		seq = 0;
		users.clear(); ranks.clear(); checkins.clear(); push.clear(); pushCountry.clear(); narration.clear();
		config = (JSONObject) read(dir, "config.json", "{}");
		stats = (JSONObject) read(dir, "stats.json", "{}");
		JSONObject copa = (JSONObject) read(dir, "copa.json", "{}");
		championship = copa.optJSONObject("championship");
		copaMatches = list(copa.optJSONArray("matches"));
		teams = list((JSONArray) read(dir, "teams.json", "[]"));
		JSONObject g = (JSONObject) read(dir, "games.json", "{}"), champs = g.optJSONObject("championships");
		games = list(g.optJSONArray("games"));
		for (JSONObject game : games) {
			JSONObject def = champs == null ? null : champs.optJSONObject(game.optString("ID_CAMPEONATO"));
			for (int i = 0; def != null && i < def.names().length(); i++)
				if (!game.has(def.names().getString(i))) game.put(def.names().getString(i), def.get(def.names().getString(i)));
		}
		events = list((JSONArray) read(dir, "live.json", "[]"));
		feed = list((JSONArray) read(dir, "feed.json", "[]"));
		for (JSONObject f : feed) f.put("_t", ago(f)).put("_n", seq++);
		comments = new ArrayList<>();
		for (JSONObject c : list((JSONArray) read(dir, "comments.json", "[]")))
			addComment(c.optString("id", null), c.optString("application"), c.optString("groupPath"), c.optString("objectId"),
				c.optString("parentId", null), c.optString("user"), c.optString("fullName"), c.optString("text"),
				c.optString("customData", null), ago(c));
		for (JSONObject u : list((JSONArray) read(dir, "users.json", "[]"))) users.put(u.getString("token"), u);
		for (JSONObject e : events) {
			narration.computeIfAbsent(channel(e), k -> new ArrayList<>()).addAll(list(e.optJSONArray("NARRATION")));
		}
	}

	static Object read(File dir, String name, String def) throws Exception {
		File f = new File(dir, name);
		String s = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : def;
		return s.trim().startsWith("[") ? new JSONArray(s) : new JSONObject(s);
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	long ago(JSONObject o) {
		return now - (long) (o.optDouble("ago", 0) * 60000);
	}

	static String fmt(long t, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(t));
	}

	static String channel(JSONObject e) {
		return e.optString("CHANNEL", "live.geral." + e.optInt("COVERAGE_ID") + ".pt-BR.futebol." + e.optInt("ID"));
	}

	JSONObject team(String idLive) {
		for (JSONObject t : teams) if (t.optString("id_live").equals(idLive)) return t;
		return null;
	}

	JSONObject event(int id) {
		for (JSONObject e : events) if (e.optInt("ID") == id) return e;
		return null;
	}

	/** Stores a comment (or a reply when parent is set) in the Comment shape of ListComments. */
	JSONObject addComment(String id, String app, String gp, String oid, String parent, String user, String name,
			String text, String custom, long t) throws JSONException {
		int n = seq++;
		if (custom == null) custom = new JSONObject().put("objectId", oid).put("url", "http://app-share.example/" + gp)
				.put("title", "").put("image", "").toString();
		JSONObject c = new JSONObject().put("id", id != null ? id : "c" + (1000 + n)).put("imageProfile",
				"http://images.example/avatar/" + user + ".png").put("text", text).put("application", app)
				.put("accessToken", "").put("editorial", "").put("replyCount", 0).put("status", "A").put("subject", "")
				.put("score", 0).put("groupPath", gp).put("userType", "FACEBOOK").put("score_positive", 0)
				.put("score_negative", 0).put("objectId", oid).put("customData", custom).put("fullName", name)
				.put("user", user).put("_t", t).put("_n", n);
		if (parent != null) c.put("parentId", parent);
		comments.add(c);
		return c;
	}

	/** Top-level comments of a thread (or the replies to parent), newest first. */
	List<JSONObject> thread(String app, String gp, String oid, String parent) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : comments)
			if (parent != null ? parent.equals(c.optString("parentId", null))
					: !c.has("parentId") && c.optString("application").equals(app) && c.optString("groupPath").equals(gp)
							&& c.optString("objectId").equals(oid)) l.add(c);
		newestFirst(l);
		return l;
	}

	static void newestFirst(List<JSONObject> l) {
		l.sort((a, b) -> a.optLong("_t") != b.optLong("_t") ? Long.compare(b.optLong("_t"), a.optLong("_t"))
				: Integer.compare(b.optInt("_n"), a.optInt("_n")));
	}

	JSONObject commentOut(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject(c.toString());
		o.remove("_t");
		o.remove("_n");
		o.put("date", fmt(c.getLong("_t"), "dd-MM-yyyy HH:mm:ss"));
		int r = 0;
		for (JSONObject x : comments) if (c.getString("id").equals(x.optString("parentId", null))) r++;
		return o.put("replyCount", r);
	}

	/** getuserdata user: {fbresponse, userdata}; created by setuserdata from the data's profile or a default one. */
	JSONObject register(String token) throws JSONException {
		JSONObject u = users.get(token);
		if (u == null) {
			String id = "" + (100000 + Math.abs(token.hashCode() % 900000));
			u = new JSONObject().put("token", token).put("fbresponse", new JSONObject().put("id", id)
					.put("first_name", "Torcedor").put("last_name", id).put("name", "Torcedor " + id).put("locale", "pt_BR")
					.put("gender", "male").put("updated_time", fmt(now, "yyyy-MM-dd'T'HH:mm:ss+0000"))
					.put("link", "http://www.facebook.example/" + id).put("timezone", "-3").put("username", "torcedor" + id));
			users.put(token, u);
		}
		if (!u.has("userdata")) {
			JSONObject d = new JSONObject();
			for (String k : new String[] { "share_checkins", "share_comments", "share_news_and_videos" }) d.put(k, "N");
			for (String k : new String[] { "notification_name_comment", "notification_vibrate_device", "notification_beep",
					"notification_start_and_goals", "notification_other_events" }) d.put(k, "Y");
			u.put("userdata", d.put("social_id", u.getJSONObject("fbresponse").optString("id")).put("team_id", "")
					.put("checkins_count", 0));
		}
		return u;
	}
}
