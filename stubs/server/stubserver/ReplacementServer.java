// Replacement for the app's unreachable `.example` backends:
// one HTTP server on 127.0.0.1:80 routed by Host header and path, answers computed from a data folder (see Store).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/*
 realtime.html polls GET http://realtime.example/narration?channel=<Android.getChannel()>&since=<n> every 5 s
 (n starts at 0); the answer is {"channel":..,"next":<n + count>,"messages":[message..]} and the page calls
 Android.insert(channel, n + i, JSON.stringify(messages[i])) for each message in order, then polls with since=next.
*/
public class ReplacementServer implements HttpHandler {
	private static final String KEY = "stubserver.http";
	private static ReplacementServer instance;
	private HttpServer http;
	private final Store s = new Store();
	private final List<String> log = new ArrayList<>();
	private static final String[] COUNTRIES = { "AR", "BR", "CL", "CO", "ES", "MX", "PE", "US" };
	private static final String[][] GAME_TIMES = { { "Pré-jogo", "Previa", "Pre-game", "PRE" },
			{ "1º tempo", "1º tiempo", "1st Half", "1T" }, { "Intervalo", "Entretiempo", "Half-time", "INT" },
			{ "2º tempo", "2º tiempo", "2nd Half", "2T" }, { "1º tempo extra", "1º tiempo extra", "Extra time 1", "1P" },
			{ "2º tempo extra", "2º tiempo extra", "Extra time 2", "2P" }, { "Pênaltis", "Penales", "Penalties", "PEN" },
			{ "Encerrado", "Finalizado", "Full time", "FIM" }, { "Paralisado", "Suspendido", "Paused", "PAR" } };

	/** Starts the server (or, when it already runs in this JVM, loads the given data into it). */
	public static synchronized ReplacementServer start(File dataDir) throws Exception {
		if (instance == null) {
			ReplacementServer r = new ReplacementServer();
			r.load(dataDir);
			Object old = System.getProperties().get(KEY);
			if (old instanceof HttpServer) { // started by a copy of this class in another class loader
				r.http = (HttpServer) old;
				r.http.removeContext("/");
			} else {
				r.http = HttpServer.create(new InetSocketAddress(System.getProperty("stubserver.host", "127.0.0.1"), Integer.getInteger("stubserver.port", 80)), 50);
				r.http.setExecutor(Executors.newCachedThreadPool(x -> { Thread t = new Thread(x, "stubserver"); t.setDaemon(true); return t; }));
				r.http.start();
				System.getProperties().put(KEY, r.http);
			}
			r.http.createContext("/", r);
			instance = r;
		} else instance.load(dataDir);
		return instance;
	}

	public synchronized void load(File dataDir) throws Exception {
		s.load(dataDir);
		log.clear();
	}

	public synchronized void stop() {
		System.getProperties().remove(KEY);
		http.stop(0);
		instance = null;
	}

	public static void main(String[] args) throws Exception {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stubserver: listening on 127.0.0.1:" + Integer.getInteger("stubserver.port", 80));
	}

	// ---- accessors for tests
	/** Requests seen since the last load: "METHOD host path?query" plus " body" for POSTs. */
	public synchronized List<String> requests() { return new ArrayList<>(log); }
	/** Push topics registered for a GCM registration id, empty if none. */
	public synchronized Set<String> pushTopics(String usuario) { return new TreeSet<>(s.push.getOrDefault(usuario, Collections.emptySet())); }
	public synchronized Map<String, Set<String>> pushSubscriptions() { return new LinkedHashMap<>(s.push); }
	public synchronized String pushCountry(String usuario) { return s.pushCountry.get(usuario); }
	public synchronized int rankSum(String objectId) { return s.ranks.getOrDefault(objectId, 0); }
	/** The stored user {token, fbresponse, userdata} for a Facebook access token, or null. */
	public synchronized JSONObject user(String token) throws JSONException { JSONObject u = s.users.get(token); return u == null ? null : new JSONObject(u.toString()); }
	/** Every stored comment and reply (ListComments shape, replies with parentId), oldest first. */
	public synchronized List<JSONObject> comments() throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : s.comments) l.add(s.commentOut(c));
		return l;
	}
	/** Appends a realtime message to a channel's narration. */
	public synchronized void addNarration(String channel, String json) throws JSONException {
		s.narration.computeIfAbsent(channel, k -> new ArrayList<>()).add(new JSONObject(json));
	}

	// ---- HTTP
	@Override
	public void handle(HttpExchange ex) {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			Object[] r;
			synchronized (this) {
				log.add(ex.getRequestMethod() + " " + host + path + (query != null ? "?" + query : "")
						+ (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
				r = route(host, path, query == null ? "" : query, body);
			}
			byte[] out = r[1] instanceof byte[] ? (byte[]) r[1] : ((String) r[1]).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", (String) r[0]);
			ex.sendResponseHeaders(r.length > 2 ? (Integer) r[2] : 200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	private static Object[] json(Object o) { return new Object[] { "application/json; charset=utf-8", o.toString() }; }
	private static Object[] text(String type, String body, int code) { return new Object[] { type + "; charset=utf-8", body, code }; }

	private Object[] route(String host, String path, String query, byte[] body) throws Exception {
		Map<String, List<String>> q = params(query, "UTF-8");
		if (path.equals("/image/get") || path.matches("(?i).*\\.(png|jpe?g|gif)$"))
			return new Object[] { "image/png", image(path + "?" + query, params(query.replace("&amp;", "&"), "UTF-8")) };
		switch (host) {
		case "feed.example":
			if (path.endsWith("/version")) return json(version());
			if (path.endsWith("/list.ashx")) return json(feed(p(q, "channel"), p(q, "country"), p(q, "annotatio_obj_id"),
					p(q, "type"), p(q, "from"), parseInt(p(q, "count"), 10)));
			break;
		case "teams.example":
			if (path.startsWith("/cengine/sigomeutime/"))
				return json(teams(path.substring(21), params(new String(body, StandardCharsets.ISO_8859_1), "ISO-8859-1")));
			break;
		case "static.example":
			if (path.startsWith("/cengine/musa-api/")) return json(musa(path.substring(18), q));
			break;
		case "content.example":
			if ("getListTickerElements".equals(p(q, "srv"))) return json(ticker(p(q, "country_code"), p(q, "eventType")));
			if ("getEventConfiguration".equals(p(q, "srv"))) return json(sheet(parseInt(p(q, "event"), -1)));
			break;
		case "api.sportsfeed.example":
			String cb = q.containsKey("callback") ? p(q, "callback") : "cb";
			if ("classification".equals(p(q, "srv"))) return text("text/javascript", cb + "(" + standings(p(q, "idCampeonato"), p(q, "idFase")) + ")", 200);
			if ("championshipGoalScorer".equals(p(q, "srv"))) return text("text/javascript", cb + "(" + scorers(p(q, "idCampeonato")) + ")", 200);
			break;
		case "comments.portal.example":
			if (path.equals("/ListComments")) return json(listComments(q, false));
			if (path.equals("/ListReplies")) return json(listComments(q, true));
			if (body.length > 0) return json(rpc(new JSONObject(new String(body, StandardCharsets.UTF_8))));
			break;
		case "ranking.example":
			if (body.length > 0) return json(rpc(new JSONObject(new String(body, StandardCharsets.UTF_8))));
			break;
		case "push-service.example":
			if (path.startsWith("/tpn/register/")) return text("text/plain", pushRegister(path.endsWith("/add"),
					params(new String(body, StandardCharsets.UTF_8), "UTF-8")), 200);
			break;
		case "videoapi.example":
			if (path.matches("/video/[^/]+/play\\.json")) return json(videoUrl(path.split("/")[2]));
			break;
		case "syndication.news.example":
			if (path.equals("/mobileXmlNew/article")) return article(p(q, "id"), p(q, "stage"));
			break;
		case "realtime.example":
			if (path.equals("/realtime.html")) return text("text/html", REALTIME_HTML, 200);
			if (path.equals("/narration")) return json(narration(p(q, "channel"), parseInt(p(q, "since"), 0)));
			break;
		case "media.example":
			if (path.startsWith("/mobilefeed/sportsapp/")) return text("text/html", infoPage(path.substring(22).split("/")), 200);
			if (path.startsWith("/gallery/")) return gallery(path.substring(9));
			if (path.matches("/video/[^/]+\\.mp4")) return new Object[] { "video/mp4", VIDEO };
			break;
		}
		return text("text/plain", "not found: " + host + path, 404);
	}

	private static Map<String, List<String>> params(String s, String charset) {
		Map<String, List<String>> m = new LinkedHashMap<>();
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.computeIfAbsent(dec(i < 0 ? kv : kv.substring(0, i), charset), k -> new ArrayList<>()).add(i < 0 ? null : dec(kv.substring(i + 1), charset));
		}
		return m;
	}

	private static String dec(String s, String charset) {
		try { return URLDecoder.decode(s, charset); } catch (Exception e) { return s; }
	}

	private static String p(Map<String, List<String>> q, String k) {
		List<String> l = q.get(k);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	private static int parseInt(String v, int def) {
		try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; }
	}

	// ---- feed.example
	private JSONObject version() throws JSONException {
		JSONObject c = s.config, t = c.optJSONObject("tournaments"), o = new JSONObject().put("VERSION", c.optInt("version", 1));
		if (c.has("style")) o.put("STYLE", c.getString("style"));
		for (String cc : COUNTRIES) {
			JSONArray a = t == null ? null : t.optJSONArray(cc);
			o.put(cc, a == null || a.length() == 0 ? "" : a.toString());
		}
		return o;
	}

	private JSONObject feed(String channel, String country, String objId, String type, String from, int count) throws JSONException {
		Set<String> types = new HashSet<>();
		for (String t : (type == null ? "" : type).toUpperCase().split("\\|")) if (!t.isEmpty()) types.add(t);
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject f : s.feed) {
			Object ch = f.opt("channel");
			boolean inChannel = ch == null || channel == null || ch.toString().equals(channel)
					|| ch instanceof JSONArray && ch.toString().contains(JSONObject.quote(channel));
			if (inChannel && (country == null || !f.has("country") || f.getString("country").equalsIgnoreCase(country)))
				all.add(new JSONObject().put("id", f.getString("id")).put("type", f.getString("type").toUpperCase())
						.put("date", Store.fmt(f.getLong("_t"), "yyyy-MM-dd HH:mm:ss")).put("content", content(f))
						.put("_t", f.getLong("_t")).put("_n", f.getInt("_n")));
		}
		if (objId != null) for (JSONObject c : s.thread("followyourteam", wall(country), objId, null))
			all.add(new JSONObject().put("id", c.getString("id")).put("type", "COMMENT").put("date", Store.fmt(c.getLong("_t"),
					"yyyy-MM-dd HH:mm:ss")).put("content", s.commentOut(c)).put("_t", c.getLong("_t")).put("_n", c.getInt("_n")));
		Store.newestFirst(all);
		all.removeIf(i -> !types.isEmpty() && !types.contains(i.optString("type")));
		int at = -1;
		for (int i = 0; from != null && i < all.size(); i++) if (all.get(i).getString("id").equals(from)) at = i;
		List<JSONObject> page;
		if (from == null) page = all.subList(0, Math.min(Math.abs(count), all.size()));
		else if (count < 0) page = all.subList(0, Math.min(-count, at < 0 ? all.size() : at));
		else page = at < 0 ? new ArrayList<>() : all.subList(at + 1, Math.min(at + 1 + count, all.size()));
		JSONArray data = new JSONArray();
		for (JSONObject i : page) { i.remove("_t"); i.remove("_n"); data.put(i); }
		return new JSONObject().put("code", 0).put("data", data);
	}

	private static String wall(String country) {
		String c = country == null ? "br" : country.toLowerCase();
		return c.equals("br") || c.equals("es") || c.equals("mx") ? c : "mx";
	}

	/** A feed item's content with the dates, comment keys and urls the parsers require. */
	private JSONObject content(JSONObject f) throws JSONException {
		JSONObject c = new JSONObject(f.optJSONObject("content") == null ? "{}" : f.getJSONObject("content").toString());
		long t = f.getLong("_t");
		String id = f.getString("id"), type = f.getString("type").toUpperCase(), cc = f.optString("country", "br");
		if (type.equals("ARTICLE")) {
			if (!c.has("obj_id")) c.put("obj_id", "art-" + id);
			if (!c.has("group_path")) c.put("group_path", cc);
			if (!c.has("newsurl")) c.put("newsurl", "http://sports.example/noticias/" + id);
			if (!c.has("published")) c.put("published", Store.fmt(t, "yyyy-MM-dd HH:mm:ss"));
			if (!c.has("updated")) c.put("updated", c.getString("published"));
			c.put("num_comments", s.thread("Pubv6", c.getString("group_path"), c.getString("obj_id"), null).size());
		} else if (type.equals("VIDEO")) {
			if (!c.has("sequence")) c.put("sequence", id);
			if (!c.has("published_date")) c.put("published_date", Store.fmt(t, "yyyy-MM-dd'T'HH:mm:ss"));
			Object ti = c.opt("titles");
			JSONObject titles = ti instanceof JSONObject ? (JSONObject) ti : new JSONObject();
			String def = ti instanceof String ? (String) ti : titles.optString("es-MX", titles.optString("pt-BR", "Vídeo " + id));
			for (String l : new String[] { "pt-BR", "es-MX", "es-CL", "es-AR", "es-PE", "es-CO", "es-ES" })
				if (!titles.has(l)) titles.put(l, def);
			c.put("titles", titles);
		} else if (type.equals("PHOTO")) {
			if (!c.has("id")) c.put("id", id);
			if (!c.has("title")) c.put("title", "Fotos " + id);
			if (!c.has("url")) c.put("url", "http://media.example/gallery/" + c.getString("id"));
			if (!c.has("thumb")) c.put("thumb", "http://static.example/img/photo-" + c.getString("id") + ".jpg");
			if (!c.has("last_published")) c.put("last_published", Store.fmt(t, "dd-MM-yyyy HH:mm:ss"));
		}
		return c;
	}

	// ---- teams.example
	private JSONObject teams(String service, Map<String, List<String>> q) throws JSONException {
		String token = p(q, "fb_accesstoken");
		JSONObject u = token == null ? null : s.users.get(token);
		JSONObject ok = new JSONObject().put("code", 0), errors = s.config.optJSONObject("errors");
		Object error = errors == null ? null : errors.opt(service);
		if (error instanceof JSONArray && ((JSONArray) error).length() > 0) return (JSONObject) ((JSONArray) error).remove(0);
		if (error instanceof JSONObject) return (JSONObject) error;
		switch (service) {
		case "getteamdata": {
			String cc = p(q, "country_code"), id = p(q, "team_id");
			JSONArray a = new JSONArray();
			for (JSONObject t : s.teams)
				if (id != null && !id.isEmpty() ? t.optString("id_live").equals(id) : t.optString("country_code").equalsIgnoreCase(cc)) a.put(t);
			return ok.put("data", a);
		}
		case "getmatchesteam": return matches(p(q, "id_clube"), p(q, "mes_ano"));
		case "getfeed": {
			boolean fresh = "true".equals(p(q, "fetch_new"));
			int n = parseInt(p(q, "page_size"), 10);
			return feed(p(q, "channel_id"), p(q, "country"), p(q, "annotatio_obj_id"), p(q, "feed_filter"), p(q, "from_id"), fresh ? -n : n);
		}
		case "getuserappfriends": return ok.put("data", new JSONArray());
		}
		if (token == null || token.isEmpty()) return new JSONObject().put("code", 1).put("message", "AccessToken invalido");
		if (service.equals("setuserdata")) {
			JSONObject d = s.register(token).getJSONObject("userdata");
			for (String k : q.keySet()) if (!k.equals("fb_accesstoken") && d.has(k)) d.put(k, p(q, k) == null ? "" : p(q, k));
			return ok;
		}
		if (u == null || !u.has("userdata")) return new JSONObject().put("code", 6000).put("message", "Usuario nao cadastrado");
		JSONObject d = u.getJSONObject("userdata");
		switch (service) {
		case "getuserdata": return ok.put("data", new JSONObject().put("fbresponse", u.get("fbresponse")).put("userdata", d));
		case "changeuserteam": d.put("team_id", String.valueOf(p(q, "team_id"))); return ok;
		case "setusercheckindata": {
			String g = String.valueOf(p(q, "game_id"));
			s.checkins.put(g, s.checkins.getOrDefault(g, 0) + 1);
			d.put("checkins_count", d.optInt("checkins_count") + 1);
			return ok.put("data", new JSONObject().put("game_checkins", s.checkins.get(g)).put("user_checkins", d.getInt("checkins_count")));
		}
		case "getfeednewcount": {
			JSONArray a = feed(p(q, "channel_id"), null, p(q, "annotatio_obj_id"), null, p(q, "from_id"), -1000).getJSONArray("data");
			return ok.put("data", new JSONObject().put("total_news", p(q, "from_id") == null ? 0 : a.length()));
		}
		case "usershare": return ok;
		}
		return new JSONObject().put("code", 1).put("message", "servico desconhecido: " + service);
	}

	/** getmatchesteam: the club's games (by id_live, matched on id_musa) in month MMyyyy, oldest first. */
	private JSONObject matches(String club, String monthYear) throws JSONException {
		JSONObject t = s.team(club);
		String musa = t == null ? club : t.optString("id_musa");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : s.games) {
			LocalDate d = s.today.plusDays(g.optInt("day"));
			if (!(g.optString("ID_CLUBE_MANDANTE").equals(musa) || g.optString("ID_CLUBE_VISITANTE").equals(musa))
					|| !String.format("%02d%04d", d.getMonthValue(), d.getYear()).equals(monthYear)) continue;
			JSONObject o = new JSONObject(g.toString()).put("DATA_PARTIDA", d.toString());
			o.remove("day");
			o.remove("event");
			if (!o.has("HORA_JOGO")) o.put("HORA_JOGO", "");
			if (g.has("event") && !o.has("LINKS")) o.put("LINKS", new JSONObject().put("BR", new JSONObject()
					.put("LINK_AOVIVO", "http://sports.example/futebol/ao-vivo/" + slug(o.optString("CLUBE_MANDANTE")) + "-x-"
							+ slug(o.optString("CLUBE_VISITANTE")) + "/" + g.get("event") + "/")
					.put("LINK_ARTIGO", "http://sports.example/noticias/0,,OI" + o.optString("ID_PARTIDA") + "-EI1.html")));
			l.add(o);
		}
		l.sort(Comparator.comparing(o -> o.optString("DATA_PARTIDA") + o.optString("HORA_JOGO")));
		return new JSONObject().put("PARTIDAS", new JSONObject().put("PARTIDA", new JSONArray(l)));
	}

	private static String slug(String name) {
		return java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.toLowerCase().trim().replaceAll("\\s+", "-");
	}

	// ---- static.example (MUSA)
	private JSONObject musa(String srv, Map<String, List<String>> q) throws JSONException {
		JSONObject result = new JSONObject(), ch = s.championship;
		Locale loc = "pt-BR".equals(p(q, "lang")) ? new Locale("pt", "BR") : "en-US".equals(p(q, "lang")) ? Locale.US : new Locale("es");
		String mn = p(q, "mnemonic") != null ? p(q, "mnemonic") : p(q, "mnemonic_championship");
		boolean copa = ch != null && ch.optString("mnemonic").equals(mn);
		if (srv.equals("championship-get") && copa) {
			result.put("championship", new JSONObject(ch.toString()).put("phases", phases()));
		} else if (srv.equals("classification-get") && copa) {
			JSONArray groups = new JSONArray();
			for (JSONObject ph : list(phases())) if (ph.optString("style").equals("G")) {
				Map<String, List<JSONObject>> byGroup = new LinkedHashMap<>();
				for (JSONObject m : s.copaMatches) if (m.optString("phase").equals(ph.getString("id")))
					byGroup.computeIfAbsent(m.optString("name_group"), k -> new ArrayList<>()).add(m);
				for (Map.Entry<String, List<JSONObject>> e : byGroup.entrySet())
					groups.put(new JSONObject().put("name", e.getKey()).put("teams", groupTable(e.getValue())));
				break;
			}
			result.put("classifications", new JSONArray().put(new JSONObject().put("phases", new JSONArray().put(new JSONObject().put("groups", groups)))));
		} else if (srv.equals("classification-get") && p(q, "id") != null) {
			JSONArray table = new JSONArray();
			for (JSONObject r : table(p(q, "id"), null)) table.put(new JSONObject().put("id", parseInt(r.optString("id"), 0))
					.put("name", r.optString("name")).put("points", r.optInt("points")).put("matches", r.optInt("matches"))
					.put("wins", r.optInt("wins")).put("draws", r.optInt("draws")).put("loses", r.optInt("loses"))
					.put("position", table.length() + 1));
			result.put("classifications", new JSONArray().put(new JSONObject().put("phases", new JSONArray().put(new JSONObject().put("teams", table)))));
		} else if (srv.equals("matches-list-championship") && copa) {
			JSONObject phase = null;
			for (JSONObject ph : list(phases())) if (ph.getString("id").equals(p(q, "id_phase"))) phase = ph;
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : s.copaMatches) if (phase != null && m.optString("phase").equals(phase.getString("id"))) l.add(m);
			l.sort(Comparator.comparing((JSONObject m) -> m.optString("name_group")).thenComparing(m -> parseInt(m.optString("switch"), 0))
					.thenComparing(m -> m.optInt("day") * 10000 + parseInt(m.optString("time", "00:00").replace(":", ""), 0)));
			JSONArray ev = new JSONArray();
			for (JSONObject m : l) ev.put(matchOut(m, phase, loc));
			result.put("events", ev);
		}
		return new JSONObject().put("root", new JSONObject().put("result", result));
	}

	private static List<JSONObject> list(JSONArray a) { return Store.list(a); }

	private static boolean played(JSONObject m) {
		JSONArray c = m.optJSONArray("competitors");
		return c != null && c.length() == 2 && !c.optJSONObject(0).optString("score").isEmpty() && !c.optJSONObject(1).optString("score").isEmpty();
	}

	/** Phases with order and is_current (the first phase with an unplayed match, unless the data says). */
	private JSONArray phases() throws JSONException {
		JSONArray src = s.championship.optJSONArray("phases"), out = new JSONArray();
		String current = null;
		for (int i = 0; src != null && i < src.length(); i++) {
			JSONObject ph = src.getJSONObject(i);
			if ("Y".equals(ph.optString("is_current"))) current = ph.optString("id");
			for (JSONObject m : s.copaMatches)
				if (current == null && m.optString("phase").equals(ph.optString("id")) && !played(m)) current = ph.optString("id");
		}
		for (int i = 0; src != null && i < src.length(); i++) {
			JSONObject ph = new JSONObject(src.getJSONObject(i).toString());
			if (current == null && i == src.length() - 1) current = ph.optString("id");
			out.put(ph.put("order", "" + (i + 1)).put("position_phase", "" + (i + 1)).put("is_current", ph.optString("id").equals(current) ? "Y" : "N"));
		}
		return out;
	}

	private JSONObject copaTeam(String mnemonic) {
		for (JSONObject t : list(s.championship.optJSONArray("teams"))) if (t.optString("mnemonic").equals(mnemonic)) return t;
		return null;
	}

	/** Group table computed from the group's played matches. */
	private JSONArray groupTable(List<JSONObject> ms) throws JSONException {
		Map<String, int[]> st = new LinkedHashMap<>(); // matches wins draws loses points goalsFor goalsAgainst
		for (JSONObject m : ms) {
			JSONArray c = m.getJSONArray("competitors");
			for (int i = 0; i < 2; i++) st.putIfAbsent(c.getJSONObject(i).optString("mnemonic"), new int[7]);
			if (!played(m)) continue;
			for (int i = 0; i < 2; i++) {
				int[] a = st.get(c.getJSONObject(i).optString("mnemonic"));
				int gf = parseInt(c.getJSONObject(i).optString("score"), 0), ga = parseInt(c.getJSONObject(1 - i).optString("score"), 0);
				a[0]++; a[gf > ga ? 1 : gf == ga ? 2 : 3]++; a[4] += gf > ga ? 3 : gf == ga ? 1 : 0; a[5] += gf; a[6] += ga;
			}
		}
		List<String> order = new ArrayList<>(st.keySet());
		order.sort((x, y) -> { int[] a = st.get(x), b = st.get(y);
			return a[4] != b[4] ? b[4] - a[4] : a[5] - a[6] != b[5] - b[6] ? (b[5] - b[6]) - (a[5] - a[6]) : b[5] - a[5]; });
		JSONArray out = new JSONArray();
		for (String mn : order) {
			int[] a = st.get(mn);
			JSONObject t = copaTeam(mn);
			out.put(new JSONObject().put("id", t == null ? 0 : parseInt(t.optString("id"), 0)).put("name", t == null ? mn : t.optString("name"))
					.put("matches", a[0]).put("wins", a[1]).put("draws", a[2]).put("loses", a[3]).put("points", a[4]).put("position", out.length() + 1));
		}
		return out;
	}

	private JSONObject matchOut(JSONObject m, JSONObject phase, Locale loc) throws JSONException {
		String[] hm = m.optString("time", "00:00").split(":");
		LocalDateTime d = s.today.plusDays(m.optInt("day")).atTime(parseInt(hm[0], 0), parseInt(hm[1], 0));
		String time = d.format(DateTimeFormatter.ofPattern("HH:mm"));
		JSONObject o = new JSONObject().put("phase", phase).put("id", m.optString("id")).put("name_group", m.optString("name_group"))
				.put("id_group", m.optString("id_group", m.optString("name_group"))).put("switch", m.optString("switch"))
				.put("round", m.optString("round", "1")).put("current_round", m.optString("round", "1")).put("last_round", m.optString("last_round", "3"))
				.put("status", played(m) ? "3" : "1").put("date", d.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
				.put("short_time", time).put("full_time", time).put("date_order", d.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")))
				.put("short_date", d.format(DateTimeFormatter.ofPattern("dd/MM"))).put("full_date", d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
				.put("full_day", d.getDayOfWeek().getDisplayName(TextStyle.FULL, loc)).put("short_day", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, loc))
				.put("date_json", d.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
		JSONArray cs = new JSONArray(), src = m.optJSONArray("competitors");
		for (int i = 0; src != null && i < src.length(); i++) {
			JSONObject c = src.getJSONObject(i), t = copaTeam(c.optString("mnemonic"));
			String name = c.optString("name_competitor", t == null ? c.optString("mnemonic") : t.optString("name"));
			cs.put(new JSONObject().put("mnemonic", c.optString("mnemonic")).put("home_team", i == 0 ? "Y" : "N")
					.put("id_profile", t == null ? "" : t.optString("id")).put("acronym", t == null ? "" : t.optString("acronym").toUpperCase())
					.put("penaltis", c.optString("penaltis", "0")).put("score", c.optString("score")).put("name_competitor", name)
					.put("name_profile", name).put("url_picture", ""));
		}
		return o.put("competitors", cs);
	}

	// ---- content.example; api.sportsfeed.example
	private int[] liveState(JSONObject e) { // gameTimeId, home goals, away goals (-1: not narrated)
		int[] r = { -1, -1, -1 };
		for (JSONObject n : s.narration.getOrDefault(Store.channel(e), Collections.emptyList())) {
			JSONObject c = n.optJSONObject("content");
			if (c == null) continue;
			JSONObject nr = c.optJSONObject("narration"), sc = c.optJSONObject("score");
			if (nr != null && nr.optInt("gameTimeId") > 0) r[0] = nr.optInt("gameTimeId");
			if (sc != null) { r[1] = sc.optJSONObject("team1").optInt("points"); r[2] = sc.optJSONObject("team2").optInt("points"); }
		}
		return r;
	}

	private JSONObject eventOut(JSONObject e) throws JSONException {
		JSONObject o = new JSONObject(e.toString());
		for (String k : new String[] { "SHEET", "NARRATION", "day", "countries" }) o.remove(k);
		int[] st = liveState(e);
		JSONObject gi = o.optJSONObject("GAME_INFO");
		if (gi == null) o.put("GAME_INFO", gi = new JSONObject());
		if (!gi.has("LOCAL")) gi.put("LOCAL", new JSONObject());
		int gt = st[0] > 0 ? st[0] : gi.optJSONObject("GAME_TIME") != null ? gi.getJSONObject("GAME_TIME").optInt("ID", 1) : 1;
		String[] n = GAME_TIMES[Math.max(1, Math.min(9, gt)) - 1];
		gi.put("GAME_TIME", new JSONObject().put("ID", gt).put("NAME_PT", n[0]).put("NAME_ES", n[1]).put("NAME_EN", n[2])
				.put("SHORT_PT", n[3]).put("SHORT_ES", n[3]).put("SHORT_EN", n[3]));
		JSONArray teams = o.getJSONObject("TEAMS").getJSONArray("TEAM");
		for (int i = 0; i < teams.length(); i++) {
			JSONObject t = teams.getJSONObject(i), sc = t.optJSONObject("SCORE");
			if (sc == null) t.put("SCORE", sc = new JSONObject());
			if (i < 2 && st[i + 1] >= 0) sc.put("GOALS", st[i + 1]);
			if (!sc.has("GOALS")) sc.put("GOALS", 0);
			if (!sc.has("PENALTY")) sc.put("PENALTY", 0);
		}
		LocalDate d = s.today.plusDays(e.optInt("day"));
		o.put("CHANNEL", Store.channel(e)).put("TIMESTAMP", d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth());
		if (!o.has("URL")) o.put("URL", "http://sports.example/futebol/ao-vivo/" + o.getInt("ID") + "/");
		for (String k : new String[] { "STATUS", "GOAL_BY_GOAL" }) if (!o.has(k)) o.put(k, k.equals("STATUS") ? 2 : 0);
		return o;
	}

	private JSONObject ticker(String country, String eventType) throws JSONException {
		JSONArray ev = new JSONArray();
		for (JSONObject e : s.events) {
			JSONArray cs = e.optJSONArray("countries");
			if (e.optInt("day") != 0 || eventType != null && e.optInt("EVENT_TYPE") != parseInt(eventType, 3)
					|| cs != null && country != null && !cs.toString().toLowerCase().contains(JSONObject.quote(country.toLowerCase()))) continue;
			ev.put(eventOut(e));
		}
		if (ev.length() == 0) return new JSONObject().put("LIVE", new JSONObject());
		return new JSONObject().put("LIVE", new JSONObject().put("GROUPS", new JSONObject().put("GROUP",
				new JSONArray().put(new JSONObject().put("CONTENT", new JSONObject().put("EVENT", ev))))));
	}

	/** getEventConfiguration match sheet: the data's SHEET plus country, coverage and the goals of the narration's last score. */
	private JSONObject sheet(int id) throws JSONException {
		JSONObject e = s.event(id);
		if (e == null) return new JSONObject();
		JSONObject o = new JSONObject(e.optJSONObject("SHEET") == null ? "{}" : e.getJSONObject("SHEET").toString());
		if (!o.has("COUNTRY")) o.put("COUNTRY", new JSONObject().put("ID2", new JSONObject().put("VALUE", e.optString("COUNTRY", "br").toLowerCase())));
		o.put("COVERAGE_ID", e.optInt("COVERAGE_ID")).put("GOAL_BY_GOAL", e.optInt("GOAL_BY_GOAL"));
		if (!o.has("GAME_INFO")) o.put("GAME_INFO", new JSONObject());
		JSONObject loc = e.optJSONObject("GAME_INFO") == null ? null : e.getJSONObject("GAME_INFO").optJSONObject("LOCAL");
		if (!o.getJSONObject("GAME_INFO").has("LOCAL") && loc != null && loc.has("LOCAL_PT")) o.getJSONObject("GAME_INFO").put("LOCAL", loc);
		JSONObject last = null;
		for (JSONObject n : s.narration.getOrDefault(Store.channel(e), Collections.emptyList()))
			if (n.optJSONObject("content") != null && n.getJSONObject("content").has("score")) last = n.getJSONObject("content").getJSONObject("score");
		JSONArray teams = o.has("TEAMS") ? o.getJSONObject("TEAMS").optJSONArray("TEAM") : null;
		for (int i = 0; last != null && teams != null && i < Math.min(2, teams.length()); i++) {
			JSONObject t = teams.getJSONObject(i);
			if (t.has("SCORE_PLAYERS")) continue;
			JSONArray goals = new JSONArray(), src = last.getJSONObject("team" + (i + 1)).optJSONArray("players");
			if (src == null) src = new JSONArray().put(last.getJSONObject("team" + (i + 1)).getJSONObject("players"));
			for (JSONObject g : list(src)) {
				int pid = 0;
				JSONObject pl = t.optJSONObject("PLAYERS");
				JSONArray ps = pl == null ? null : pl.optJSONArray("PLAYER");
				for (JSONObject p : list(ps)) if (p.optString("NAME").equals(g.optString("name"))) pid = p.optInt("ID");
				goals.put(new JSONObject().put("PLAYER_ID", pid).put("NAME_PLAYER", g.optString("name")).put("INFO_TIME", g.optString("time"))
						.put("OWN", g.optInt("ownGoal")).put("GAME_TIME", new JSONObject().put("TIME_PT", GAME_TIMES[Math.max(1, Math.min(9, g.optInt("gameTimeId", 2))) - 1][3])));
			}
			t.put("SCORE_PLAYERS", new JSONObject().put("PLAYER", goals));
		}
		return new JSONObject().put("LIVE", new JSONObject().put("EVENT", o));
	}

	/** Standings of a championship (and phase, if given) computed from its played games, best first. */
	private List<JSONObject> table(String idCampeonato, String fase) throws JSONException {
		Map<String, JSONObject> rows = new LinkedHashMap<>();
		for (JSONObject g : s.games) {
			if (!g.optString("ID_CAMPEONATO").equals(idCampeonato) || fase != null && !fase.equals(g.optString("NOME_FASE_PT"))) continue;
			for (String side : new String[] { "MANDANTE", "VISITANTE" }) {
				JSONObject r = rows.get(g.optString("ID_CLUBE_" + side));
				if (r == null) rows.put(g.optString("ID_CLUBE_" + side), r = new JSONObject().put("id", g.optString("ID_CLUBE_" + side))
						.put("name", g.optString("CLUBE_" + side)).put("points", 0).put("matches", 0).put("wins", 0).put("draws", 0).put("loses", 0));
				if (!g.has("RESULTADO_MANDANTE") || !g.has("RESULTADO_VISITANTE")) continue;
				int gf = g.getInt("RESULTADO_" + side), ga = g.getInt(side.equals("MANDANTE") ? "RESULTADO_VISITANTE" : "RESULTADO_MANDANTE");
				String k = gf > ga ? "wins" : gf == ga ? "draws" : "loses";
				r.put("matches", r.getInt("matches") + 1).put(k, r.getInt(k) + 1).put("points", r.getInt("points") + (gf > ga ? 3 : gf == ga ? 1 : 0))
						.put("gd", r.optInt("gd") + gf - ga);
			}
		}
		List<JSONObject> l = new ArrayList<>(rows.values());
		l.sort((a, b) -> a.optInt("points") != b.optInt("points") ? b.optInt("points") - a.optInt("points")
				: a.optInt("wins") != b.optInt("wins") ? b.optInt("wins") - a.optInt("wins") : b.optInt("gd") - a.optInt("gd"));
		return l;
	}

	private JSONObject standings(String idCampeonato, String fase) throws JSONException {
		List<JSONObject> l = table(idCampeonato, fase);
		if (l.isEmpty()) return new JSONObject();
		JSONArray clubs = new JSONArray();
		for (JSONObject r : l) clubs.put(new JSONObject().put("ID", r.optString("id")).put("POSICAO", clubs.length() + 1)
				.put("PONTOS", r.optInt("points")).put("JOGOS", r.optInt("matches")));
		return new JSONObject().put("ESPORTES", new JSONObject().put("GRUPO", new JSONObject().put("CLUBES", new JSONObject().put("CLUBE", clubs))));
	}

	private JSONObject scorers(String idCampeonato) throws JSONException {
		JSONObject sc = s.stats.optJSONObject("scorers");
		List<JSONObject> l = list(sc == null ? null : sc.optJSONArray(String.valueOf(idCampeonato)));
		if (l.isEmpty()) return new JSONObject();
		TreeMap<Integer, JSONArray> byGoals = new TreeMap<>(Collections.reverseOrder());
		for (JSONObject r : l) byGoals.computeIfAbsent(r.optInt("goals"), k -> new JSONArray())
				.put(new JSONObject().put("NOME_CLUBE_BR", r.optString("club")).put("NOME", r.optString("name")));
		JSONArray gols = new JSONArray();
		for (Map.Entry<Integer, JSONArray> e : byGoals.entrySet())
			gols.put(new JSONObject().put("NUMERO", e.getKey()).put("JOGADORES", new JSONObject().put("JOGADOR", e.getValue())));
		return new JSONObject().put("ESPORTES", new JSONObject().put("GOLS", gols));
	}

	// ---- comments.portal.example, ranking.example
	private JSONObject listComments(Map<String, List<String>> q, boolean replies) throws JSONException {
		List<JSONObject> all = s.thread(p(q, "application"), p(q, "groupPath"), p(q, "objectId"), replies ? String.valueOf(p(q, "parentId")) : null);
		List<JSONObject> l = all;
		if (!replies) {
			String ref = p(q, "comRefId");
			int at = -1;
			for (int i = 0; ref != null && i < all.size(); i++) if (all.get(i).getString("id").equals(ref)) at = i;
			if (ref != null) l = "true".equals(p(q, "fetchNew")) ? all.subList(0, at < 0 ? all.size() : at) : at < 0 ? new ArrayList<>() : all.subList(at + 1, all.size());
			int size = parseInt(p(q, "pageSize"), 5), from = (parseInt(p(q, "pageNum"), 1) - 1) * size;
			l = l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + size, l.size()));
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : l) a.put(s.commentOut(c));
		JSONObject r = new JSONObject().put("num_comments", a.length()).put("return_code", 0).put("comments", a);
		if (!replies) r.put("total_comments", all.size());
		return new JSONObject().put("result", r);
	}

	private JSONObject rpc(JSONObject req) throws JSONException {
		String method = req.optString("method");
		JSONObject p = req.optJSONObject("params") == null ? new JSONObject() : req.getJSONObject("params");
		JSONObject res = new JSONObject().put("version", "1.1").put("id", req.optString("id", "1"));
		String custom = p.has("customData") ? p.get("customData").toString() : null;
		switch (method) {
		case "GetObjectDataList": {
			JSONArray objs = p.optJSONArray("objects"), gps = p.optJSONArray("groupPaths"), list = new JSONArray();
			for (int i = 0; objs != null && i < objs.length(); i++) {
				String gp = gps == null ? "" : gps.optString(Math.min(i, gps.length() - 1));
				List<JSONObject> th = s.thread(p.optString("application"), gp, objs.getString(i), null);
				int replies = 0;
				for (JSONObject c : th) replies += s.thread(null, null, null, c.getString("id")).size();
				list.put(new JSONObject().put("objectId", objs.getString(i)).put("commentCount", th.size()).put("replyCount", replies));
			}
			return res.put("result", new JSONObject().put("list", list));
		}
		case "InsertComment":
		case "ReplyComment": {
			String parent = method.equals("ReplyComment") ? p.optString("parentId") : null;
			JSONObject c = s.addComment(null, p.optString("application"), p.optString("groupPath"), p.optString("objectId"), parent,
					p.optString("user"), p.optString("fullName"), p.optString("text"), custom, System.currentTimeMillis());
			return res.put("result", new JSONObject().put("return_code", 0).put("id", c.getString("id")));
		}
		case "InsertTwinsComments": {
			JSONArray objs = p.optJSONArray("objects"), apps = p.optJSONArray("applications"), gps = p.optJSONArray("groupPaths"), ids = new JSONArray();
			for (int i = 0; objs != null && i < objs.length(); i++)
				ids.put(s.addComment(null, apps.optString(Math.min(i, apps.length() - 1)), gps.optString(Math.min(i, gps.length() - 1)),
						objs.getString(i), null, p.optString("user"), p.optString("fullName"), p.optString("text"), custom,
						System.currentTimeMillis()).getString("id"));
			return res.put("result", new JSONObject().put("return_code", 0).put("ids", ids));
		}
		case "addRank": {
			String oid = p.optString("objectId");
			s.ranks.put(oid, s.ranks.getOrDefault(oid, 0) + parseInt(p.optString("rankValue"), 0));
			return res.put("result", new JSONObject().put("sumRanking", s.ranks.get(oid)));
		}
		}
		return res.put("error", new JSONObject().put("code", -1).put("message", "unknown method " + method));
	}

	// ---- push-service.example
	private String pushRegister(boolean add, Map<String, List<String>> q) {
		String user = String.valueOf(p(q, "usuario"));
		Set<String> topics = s.push.computeIfAbsent(user, k -> new LinkedHashSet<>());
		if (add) {
			for (String n : q.getOrDefault("notificacao", Collections.emptyList())) if (n != null) topics.add(n.substring(n.indexOf(':') + 1));
			if (p(q, "pais") != null) s.pushCountry.put(user, p(q, "pais"));
		} else if (q.containsKey("codigo_notificacao")) topics.removeAll(q.get("codigo_notificacao"));
		else topics.clear();
		return "OK";
	}

	// ---- videoapi, syndication, realtime, media, images
	private JSONObject findFeed(String type, String key, String value) {
		for (JSONObject f : s.feed) {
			JSONObject c = f.optJSONObject("content");
			if (f.optString("type").equalsIgnoreCase(type) && (value.equals(f.optString("id")) || c != null && value.equals(c.optString(key, null)))) return f;
		}
		return null;
	}

	private JSONObject videoUrl(String seq) throws JSONException {
		JSONObject f = findFeed("VIDEO", "sequence", seq);
		if (f == null) return new JSONObject().put("code", 404).put("message", "video not found");
		return new JSONObject().put("url", "http://media.example/video/" + content(f).getString("sequence") + ".mp4");
	}

	private Object[] article(String id, String stage) throws JSONException {
		JSONObject f = id == null ? null : findFeed("ARTICLE", "obj_id", id);
		JSONObject stages = s.config.optJSONObject("stages");
		if (f == null || f.has("country") && stages != null && !stages.optString(f.getString("country").toUpperCase()).equals(String.valueOf(stage)))
			return text("text/plain", "article not found", 404);
		JSONObject c = content(f);
		return text("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<article published=\"" + c.getString("published") + "\" updated=\""
				+ c.getString("updated") + "\"><obj_id><![CDATA[" + c.getString("obj_id") + "]]></obj_id><Headline><![CDATA["
				+ c.optString("headline") + "]]></Headline><NewsURL><![CDATA[" + c.optString("newsurl") + "]]></NewsURL><group_path><![CDATA["
				+ c.optString("group_path") + "]]></group_path><publicname><![CDATA[" + c.optString("source") + "]]></publicname></article>", 200);
	}

	private JSONObject narration(String channel, int since) throws JSONException {
		List<JSONObject> l = s.narration.getOrDefault(String.valueOf(channel), Collections.emptyList());
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, since); i < l.size(); i++) a.put(l.get(i));
		return new JSONObject().put("channel", channel).put("next", Math.max(since, l.size())).put("messages", a);
	}

	private static final String REALTIME_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>realtime</title><script>\n"
			+ "var ch = Android.getChannel(), since = 0;\n"
			+ "function poll() { var x = new XMLHttpRequest(); x.open('GET', 'http://realtime.example/narration?channel=' + encodeURIComponent(ch) + '&since=' + since);\n"
			+ " x.onload = function() { var r = JSON.parse(x.responseText);\n"
			+ "  for (var i = 0; i < r.messages.length; i++) Android.insert(ch, since + i, JSON.stringify(r.messages[i]));\n"
			+ "  since = r.next; setTimeout(poll, 5000); };\n"
			+ " x.onerror = function() { setTimeout(poll, 5000); }; x.send(); }\n"
			+ "poll();\n</script></head><body></body></html>";

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** /mobilefeed/sportsapp: /<host|team>/<slug>/<pt|es|en>/ */
	private String infoPage(String[] part) throws JSONException {
		String kind = part.length > 0 ? part[0] : "", slug = part.length > 1 ? part[1] : "", lang = part.length > 2 ? part[2] : "es";
		String title = Arrays.stream(slug.split("-")).map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
				.reduce((a, b) -> a + " " + b).orElse("");
		StringBuilder b = new StringBuilder();
		if (kind.equals("team") && s.championship != null) for (JSONObject t : list(s.championship.optJSONArray("teams")))
			if (t.optString("acronym").equalsIgnoreCase(slug)) {
				title = t.optString("name");
				for (JSONObject m : s.copaMatches) {
					JSONArray c = m.optJSONArray("competitors");
					if (c == null || c.length() < 2 || !(c.toString().contains(JSONObject.quote(t.optString("mnemonic"))))) continue;
					JSONObject h = copaTeam(c.getJSONObject(0).optString("mnemonic")), a = copaTeam(c.getJSONObject(1).optString("mnemonic"));
					b.append("<li>").append(esc(h == null ? "?" : h.optString("name"))).append(' ').append(c.getJSONObject(0).optString("score"))
							.append(" x ").append(c.getJSONObject(1).optString("score")).append(' ').append(esc(a == null ? "?" : a.optString("name"))).append("</li>");
				}
			}
		String head = kind.equals("host") ? (lang.equals("pt") ? "Sede" : lang.equals("en") ? "Host city" : "Sede")
				: (lang.equals("pt") ? "Seleção" : lang.equals("en") ? "Team" : "Selección");
		return "<!DOCTYPE html><html lang=\"" + esc(lang) + "\"><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + head + "</p><ul>" + b + "</ul></body></html>";
	}

	/** The photo gallery page; tapping #carr-wk-close-big closes the screen through the app's injected script. */
	private Object[] gallery(String id) throws JSONException {
		JSONObject f = findFeed("PHOTO", "id", id);
		if (f == null) return text("text/plain", "gallery not found", 404);
		JSONObject c = content(f);
		String img = esc(c.getString("thumb"));
		return text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(c.getString("title")) + "</title></head><body>"
				+ "<a id=\"carr-wk-close-big\" href=\"#\">X</a><h1>" + esc(c.getString("title")) + "</h1><img src=\"" + img + "\" width=\"300\">"
				+ "<img src=\"" + img + "?2\" width=\"300\"></body></html>", 200);
	}

	/** Some bytes of an MP4 header (ftyp box); nothing here plays it. */
	private static final byte[] VIDEO = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };

	/** A plain PNG at the asked width (w, default 64): square for o=sc/s, 16:9 for o=cv; colour from the source url. */
	private static byte[] image(String url, Map<String, List<String>> q) throws Exception {
		int w = Math.max(1, Math.min(2000, parseInt(p(q, "w"), 64))), h = "cv".equals(p(q, "o")) ? Math.max(1, w * 9 / 16) : w;
		int rgb = url.hashCode() & 0xFFFFFF;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 0x333333 : rgb;
				raw.write(c >> 16); raw.write(c >> 8 & 255); raw.write(c & 255);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16),
				(byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.write(n >>> 24); out.write(n >> 16 & 255); out.write(n >> 8 & 255); out.write(n & 255);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write((int) (v >> 24) & 255); out.write((int) (v >> 16) & 255); out.write((int) (v >> 8) & 255); out.write((int) v & 255);
	}
}
