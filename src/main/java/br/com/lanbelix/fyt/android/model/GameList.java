/*
 * Fetches match data over HTTP and turns it into Game objects. loadGames posts a club's filter
 * through HTTPTerraFutebolHelper and builds one Game per PARTIDA record. The two getTeams methods
 * each download a JSONP document for the game's championship via loadData. They write standings or
 * top-scorer data into the two Clube entries of the Game passed in, so they run after that Game
 * exists and change it in place. All methods are static and keep no state between calls.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.HTTPTerraFutebolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameList {

	// fornecedor ids indexed like countryAbrevNames: AR, BR, CL, CO, ES, MX, PE, US (BR's id for all but ES and MX)
	private static int[] ID_FORNECEDORES = new int[] { 1, 1, 1, 1, 9, 2, 1, 1 };

	/**
	 * Failures are logged, not thrown: on a network or JSON error the list holds the games parsed
	 * before it. For example, if the fourth record fails, the caller gets three games, and with no
	 * PARTIDAS key the list is empty.
	 */
	public static List<Game> loadGames(GameFilter filter) {
		HashMap<String, String> params = new HashMap<String, String>();
		// parametros
		params.put("prd", filter.PRD);
		params.put("srv", filter.SRV);
		params.put("id_clube", filter.idClube);
		params.put("mes_ano", filter.mesAno);
		params.put("id_fornecedor", filter.idFornecedor);
		params.put("content_type", filter.CONTENTTYPE);
		params.put("country_code", filter.countryCode);
		params.put("timezone", filter.timezone);
		// create return of request
		ArrayList<Game> dataset = new ArrayList<Game>();
		try {
			// The helper's reply is parsed as a plain JSON object, without the JSONP unwrapping
			// that loadData does.
			String result = HTTPTerraFutebolHelper.post("getmatchesteam", params);
			JSONObject json = new JSONObject(result);
			if (json.has("PARTIDAS")) {
				// PARTIDA may arrive as an array or as a lone object. The object is wrapped so
				// both go through the same loop.
				JSONArray array = json.getJSONObject("PARTIDAS").optJSONArray("PARTIDA");
				if (null == array){
					JSONObject obj  = json.getJSONObject("PARTIDAS").optJSONObject("PARTIDA");
					array = new JSONArray();
					array.put(obj);
				}
				int size = array.length();
				JSONObject obj;
				Game jogo;
				for (int i = 0; i < size; i++) {
					obj = array.getJSONObject(i);
					jogo = new Game(obj);
					dataset.add(jogo);
				}
			}
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return dataset;
	}

	/**
	 * countryCode indexes ID_FORNECEDORES. The method returns false only when the response lacks
	 * ESPORTES; every caught error is logged and still gives true, so true does not prove both
	 * clubs were found.
	 */
	public static boolean getTeamsClassification(int countryCode, Game jogo) {
		try {
			// criando url de request
			String url = "http://api.sportsfeed.example/contentAPI/get?prd=sports&srv=classification&idCampeonato="
					+ jogo.idCampeonato
					+ "&idFase="
					+ URLEncoder.encode(jogo.getNomeFase("br"))
					+ "&idFornecedor="
					+ ID_FORNECEDORES[countryCode] + "&contentType=json";
			// recuperando dados
			JSONObject result = loadData(url, true);
			if (!result.has("ESPORTES")) {
				return false;
			}
			// GRUPO and CLUBES are required, and each CLUBE entry must carry an ID.
			JSONArray array = result.getJSONObject("ESPORTES")
					.getJSONObject("GRUPO").getJSONObject("CLUBES").optJSONArray("CLUBE");
			String idClube;
			JSONObject item;
			boolean achouMandante = false, achouVisitante = false;
			for (int j = 0; j < array.length(); j++) {
				item = array.getJSONObject(j);
				idClube = item.getString("ID");
				{
					// Clubs match by id string. Each side takes only the first matching entry, and
					// the scan stops once both are set.
					if (!achouMandante
							&& jogo.clubes[0].idClube
									.equals(idClube)) {
						if (achouMandante) {
							achouMandante = false;
						} else {
							achouMandante = true;
						}
						// A missing POSICAO, PONTOS or JOGOS throws, is logged by the outer catch,
						// and leaves whatever was set before it.
						jogo.clubes[0].classificacao = item
								.getInt("POSICAO");
						jogo.clubes[0].pontos = item
								.getInt("PONTOS");
						jogo.clubes[0].jogos = item
								.getInt("JOGOS");
					}
					if (!achouVisitante
							&& jogo.clubes[1].idClube
									.equals(idClube)) {
						if (achouVisitante) {
							achouVisitante = false;
						} else {
							achouVisitante = true;
						}
						jogo.clubes[1].classificacao = item
								.getInt("POSICAO");
						jogo.clubes[1].pontos = item
								.getInt("PONTOS");
						jogo.clubes[1].jogos = item
								.getInt("JOGOS");
					}
					if (achouVisitante && achouMandante) {
						break;
					}
				}
			}
		} catch (MalformedURLException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (Exception e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Always returns true, because failures, including a missing ESPORTES, are only logged.
	 */
	public static boolean getTeamsChampionshipGoals(int countryCode, Game jogo) {
		try {
			// criando url de request
			String url = "http://api.sportsfeed.example/contentAPI/get?prd=sports&srv=championshipGoalScorer&idCampeonato="
					+ jogo.idCampeonato
					+ "&idFornecedor="
					+ ID_FORNECEDORES[countryCode] + "&contentType=json";
			// recuperando dados
			JSONObject result = loadData(url, true);
			// GOLS and each JOGADOR list may be a lone object and are wrapped like the other
			// feeds. Each GOLS entry pairs one goal total, NUMERO, with the players credited with
			// it.
			JSONArray array = result.getJSONObject("ESPORTES").optJSONArray("GOLS");
			if (null == array){
				JSONObject obj  = result.getJSONObject("ESPORTES").optJSONObject("GOLS");
				array = new JSONArray();
				array.put(obj);
			}
			JSONObject registro;
			boolean encontrouMandante = false;
			boolean encontrouVisitante = false;

			for (int i = 0; i < array.length(); i++) {
				int numGols = array.getJSONObject(i).getInt("NUMERO");
				JSONArray jogadores = array.getJSONObject(i)
						.getJSONObject("JOGADORES").optJSONArray("JOGADOR");
				if (null == jogadores){
					JSONObject obj  = array.getJSONObject(i).getJSONObject("JOGADORES").getJSONObject("JOGADOR");
					jogadores = new JSONArray();
					jogadores.put(obj);
				}
				for (int j = 0; j < jogadores.length(); j++) {
					registro = jogadores.getJSONObject(j);
					// Clubs match by the NOME_CLUBE_BR name, not by id, whatever the country. The
					// first match in feed order sets the scorer, and later entries for that club
					// are ignored. The break below ends only this group's scan; the outer loop
					// keeps going with both flags set.
					if ((!encontrouMandante)
							&& jogo.clubes[0].nome
									.equals(registro.getString("NOME_CLUBE_BR"))) {
						if (encontrouMandante) {
							encontrouMandante = false;
						} else {
							encontrouMandante = true;
						}
						jogo.clubes[0].nomeArtilheiro = registro
								.getString("NOME");
						jogo.clubes[0].numGolsArtilheiro = numGols;
					}
					if ((!encontrouVisitante)
							&& jogo.clubes[1].nome
									.equals(registro.getString("NOME_CLUBE_BR"))) {
						if (encontrouVisitante) {
							encontrouVisitante = false;
						} else {
							encontrouVisitante = true;
						}
						jogo.clubes[1].nomeArtilheiro = registro
								.getString("NOME");
						jogo.clubes[1].numGolsArtilheiro = numGols;
					}
					if (encontrouVisitante && encontrouMandante) {
						break;
					}
				}
			}
		} catch (MalformedURLException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (Exception e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Downloads the url and parses it as JSON, unwrapping the JSONP callback when jsonp is set.
	 */
	private static JSONObject loadData(String url, boolean jsonp)
			throws UnknownHostException, Exception {
		// A fresh client per call sends a GET with a fixed user agent and reads the body as UTF-8,
		// joining lines without newlines.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet(url);
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				"TERRAFUTEBOL");
		HttpResponse response = httpClient.execute(httpGet, localContext);
		HttpEntity entity = response.getEntity();
		InputStream instream = entity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				instream, "UTF-8"), 8192);
		String line = null;
		StringBuilder json = new StringBuilder();
		while ((line = reader.readLine()) != null) {
			json.append(line);
		}
		reader.close();
		String result;
		// JSONP is unwrapped by taking the text between the first ( and the last ), so
		// cb({"A":1}); yields {"A":1}. Without such a pair, the whole body is parsed as is.
		if (jsonp) {
			int start = json.indexOf("(");
			int end = json.lastIndexOf(")");
			if (start > -1 && end > start) {
				result = json.substring(start + 1, end);
			} else {
				result = json.toString();
			}
		} else {
			result = json.toString();
		}
		return new JSONObject(result);
	}

}
