/*
 * Holds one match as shown in game lists: two clubs, localized championship, phase and stadium
 * names, kick-off date, and the ids of the related event and news item. A Game is built from a
 * JSON record, built empty as a date divider row, or rebuilt from a Parcel. The parcel writer and
 * the private Parcel constructor must keep the same field order. Localized names sit in three-slot
 * arrays indexed by PT, ES and EN, and the getters pick a slot from a lowercase country code.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.Abreviaturas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe que representa o jogo
 */
public class Game implements Parcelable {

	public static final int BEFORE_LAST_GAME = 2;
	public static final int AFTER_LAST_GAME = 4;

	public Clube[] clubes;
	public String[] nomeCampeonato;
	public String[] nomeFase;
	public String[] nomeEstadio;
	private String channel;

	public Date dataPartida;
	public int isDivider;
	public String url;
	public int idEvento;
	public int idNoticia;
	public int idCampeonato;
	public int idPartida;
	public int rodada;
	public boolean today;

	// PT | ES | EN
	private static final int PT = 0;
	private static final int ES = 1;
	private static final int EN = 2;

	/**
	 * This one static formatter parses the feed date and also carries the date through parcels, so
	 * a date survives a parcel round trip only to the minute.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH'h'mm");

	/**
	 * Divider rows get only the empty two-slot club array and the divider value; names, date and
	 * ids stay unset.
	 */
	public Game(int dateDivider) {
		clubes = new Clube[2];
		isDivider = dateDivider;
	}

	/**
	 * Every name, id and club key read with getString or getInt is required and throws
	 * JSONException when absent. Only the two results and LINKS are optional, and a date that
	 * fails to parse is tolerated.
	 */
	public Game(JSONObject jsonGame) throws JSONException {
		clubes = new Clube[2];
		nomeCampeonato = new String[3];
		nomeCampeonato[PT] = jsonGame.getString("NOME_CAMPEONATO_PT");
		nomeCampeonato[ES] = jsonGame.getString("NOME_CAMPEONATO_ES");
		nomeCampeonato[EN] = jsonGame.getString("NOME_CAMPEONATO_EN");
		nomeFase = new String[3];
		nomeFase[PT] = jsonGame.getString("NOME_FASE_PT");
		nomeFase[ES] = jsonGame.getString("NOME_FASE_ES");
		nomeFase[EN] = jsonGame.getString("NOME_FASE_EN");
		idCampeonato = jsonGame.getInt("ID_CAMPEONATO");
		idPartida = jsonGame.getInt("ID_PARTIDA");
		rodada = jsonGame.getInt("RODADA");
		// CLUBES
		clubes[0] = new Clube();
		clubes[0].idClube = jsonGame.getString("ID_CLUBE_MANDANTE");
		clubes[0].nome = jsonGame.getString("CLUBE_MANDANTE");
		// The short name is derived from the normalized uppercase name, so this order must hold.
		// The mini shield instead uses the name as received.
		clubes[0].nomeNormalizado = Abreviaturas.normalizar(clubes[0].nome.toUpperCase());
		clubes[0].abrev = Abreviaturas.getShortName(clubes[0].nomeNormalizado);
		clubes[0].miniShield = Abreviaturas.normalizer(clubes[0].nome);		
		// hasResult tells a played score of 0 apart from a missing result, since resultado
		// otherwise stays at its default.
		if (jsonGame.has("RESULTADO_MANDANTE")) {
			clubes[0].resultado = jsonGame
					.getInt("RESULTADO_MANDANTE");
			clubes[0].hasResult = true;
		}

		clubes[1] = new Clube();
		clubes[1].idClube = jsonGame.getString("ID_CLUBE_VISITANTE");
		clubes[1].nome = jsonGame.getString("CLUBE_VISITANTE");
		clubes[1].nomeNormalizado = Abreviaturas.normalizar(clubes[1].nome.toUpperCase());
		clubes[1].abrev = Abreviaturas.getShortName(clubes[1].nomeNormalizado);
		clubes[1].miniShield = Abreviaturas.normalizer(clubes[1].nome);
		if (jsonGame.has("RESULTADO_VISITANTE")) {
			clubes[1].resultado = jsonGame
					.getInt("RESULTADO_VISITANTE");
			clubes[1].hasResult = true;
		}
		// DATA
		try {
			// An empty HORA_JOGO becomes 00h00 so the string still fits the formatter pattern, for
			// example a time of 16h30 parses as 16:30. A missing HORA_JOGO key still throws
			// JSONException.
			String dataHora = jsonGame.getString("DATA_PARTIDA") + " "
					+ ("".equals(jsonGame.getString("HORA_JOGO")) ? "00h00" : jsonGame.getString("HORA_JOGO"));
			TFLog.i("br.com.lanbelix.futebol", dataHora);
			dataPartida = formatter.parse(dataHora);
		} catch (ParseException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		nomeEstadio = new String[3];
		// All three slots get the same NOME_ESTADIO value, so getNomeEstadio returns it for any
		// country.
		nomeEstadio[PT] = jsonGame.getString("NOME_ESTADIO");
		nomeEstadio[ES] = jsonGame.getString("NOME_ESTADIO");
		nomeEstadio[EN] = jsonGame.getString("NOME_ESTADIO");
		if (jsonGame.has("LINKS")) {
			// LINKS
			JSONObject json = jsonGame.optJSONObject("LINKS");
			if (json != null) {
				json = json.getJSONObject("BR");
				String urlEvento = json.getString("LINK_AOVIVO");
				this.url = urlEvento;
				String urlNoticia = json.getString("LINK_ARTIGO");
				// The greedy prefix makes the last 0,,OI occurrence win, and its digits become
				// idNoticia; for example, a link containing 0,,OI4821-EI gives 4821. With no
				// match, idNoticia stays 0.
				Pattern noticiaPatt = Pattern.compile("^.*0,,OI(\\d+).*");
		        Matcher m = noticiaPatt.matcher(urlNoticia);
		        if (m.matches()) {
		        	this.idNoticia = Integer.parseInt(m.group(1));
		        }

				TFLog.d("br.com.lanbelix.futebol", "------------------> URL EVENTO: "
						+ urlEvento);
				// the event id is the first numeric path segment
				String[] split = urlEvento.split("/");
				for (String token : split) {
					try {
						// Non-numeric, empty or out-of-int-range segments throw and are skipped,
						// and with no numeric segment idEvento stays 0. For example, a/b/123/x
						// yields 123.
						this.idEvento = Integer.parseInt(token);
						break;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public String getChannel() {
		return this.channel;
	}

	/**
	 * Setting a channel also replaces idEvento with the digits after its last dot, so a channel
	 * ending in .42 gives 42. Null or dotless values leave idEvento alone, and a non-numeric
	 * suffix throws NumberFormatException out of the setter.
	 */
	public void setChannel(String channel) {
		this.channel = channel;
		if (channel != null) {
			int pos = channel.lastIndexOf('.');
			if (pos > -1) {
				this.idEvento = Integer.parseInt(channel.substring(pos + 1));
			}
		}
	}

	public String getDataPartida(String pattern, Locale locale) {
		// A new formatter per call applies the caller's pattern and locale, separate from the
		// static parsing formatter.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return sdf.format(this.dataPartida);
	}

	public String getHoraPartida() {		
		return "";
	}

	public String getNomeCampeonato(String pais) {
		// Codes are compared case-sensitively: br picks PT, es or mx pick ES, and anything else,
		// including BR or null, picks EN. The phase and stadium getters below use the same rule.
		if ("br".equals(pais)) {
			return this.nomeCampeonato[PT];
		} else if ("es".equals(pais) || "mx".equals(pais)) {
			return this.nomeCampeonato[ES];
		} else {
			return this.nomeCampeonato[EN];
		}
	}

	public String getNomeFase(String pais) {
		if ("br".equals(pais)) {
			return this.nomeFase[PT];
		} else if ("es".equals(pais) || "mx".equals(pais)) {
			return this.nomeFase[ES];
		} else {
			return this.nomeFase[EN];
		}
	}

	public String getNomeEstadio(String pais) {
		if ("br".equals(pais)) {
			return this.nomeEstadio[PT];
		} else if ("es".equals(pais) || "mx".equals(pais)) {
			return this.nomeEstadio[ES];
		} else {
			return this.nomeEstadio[EN];
		}
	}

	/*****************************************
	 * Implementacao do Persistable
	 ***********************************************************/

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Game createFromParcel(Parcel in) {
			return new Game(in);
		}

		@Override
		public Game[] newArray(int size) {
			return new Game[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in Game(Parcel), and each club writes its own
		// fields in between.
		dest.writeInt(this.idCampeonato);
		dest.writeInt(this.idPartida);
		dest.writeInt(this.idEvento);
		dest.writeInt(this.idNoticia);
		dest.writeInt(this.rodada);
		this.clubes[0].writeToParcel(dest, flags);
		this.clubes[1].writeToParcel(dest, flags);
		// The date travels as text in the formatter pattern and is parsed back on read.
		dest.writeString(formatter.format(this.dataPartida));
		dest.writeStringArray(this.nomeCampeonato);
		dest.writeStringArray(this.nomeFase);
		dest.writeStringArray(this.nomeEstadio);
		dest.writeInt(this.isDivider);
		dest.writeInt(this.today ? 1 : 0);
		dest.writeString(this.channel);
		dest.writeString(this.url);
	}

	private Game(Parcel in) {
		this.idCampeonato = in.readInt();
		this.idPartida = in.readInt();
		this.idEvento = in.readInt();
		this.idNoticia = in.readInt();
		this.rodada = in.readInt();
		this.clubes = new Clube[2];
		this.clubes[0] = (Clube) Clube.CREATOR.createFromParcel(in);
		this.clubes[1] = (Clube) Clube.CREATOR.createFromParcel(in);
		try {
			// A parse failure is logged and leaves dataPartida null, as in the JSON constructor.
			this.dataPartida = formatter.parse(in.readString());
		} catch (ParseException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		// The arrays are pre-sized to three because readStringArray fills an existing array, whose
		// length must match the written one.
		this.nomeCampeonato = new String[3];
		in.readStringArray(this.nomeCampeonato);
		this.nomeFase = new String[3];
		in.readStringArray(this.nomeFase);
		this.nomeEstadio = new String[3];
		in.readStringArray(this.nomeEstadio);
		this.isDivider = in.readInt();
		// today is written as 1 or 0, so any nonzero value reads back as true.
		this.today = in.readInt() != 0;
		this.channel = in.readString();
		this.url = in.readString();
	}
}
