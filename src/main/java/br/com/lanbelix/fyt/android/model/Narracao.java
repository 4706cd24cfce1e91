package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe que representa as informações de uma Narração de uma partida e sua
 * contrução a partir de um objeto JSONObject.
 * 
 */
public class Narracao implements IFeed {

	/**
	 * flag holds an ILiveEvent code, alertType an ILiveAlertType code, and gameTimeId an
	 * ILiveGameTimeId code.
	 */
	public int flag, alertType, narrationId, gameTimeId;

	public boolean isSeparator = false;

	public String minuto, text, title, url;

	public boolean hasScore;

	public Score score;

	public FeedItem event;

	/**
	 * Construtor do objeto Narração quando não houver dados no servidor.
	 * 
	 * @param gametTimeId
	 *            Código da fase da Partida.
	 * 
	 */
	public Narracao(int gametTimeId) {
		// This instance only marks a phase of the game and carries no narration data.
		this.isSeparator = true;
		this.gameTimeId = gametTimeId;
	}

	/**
	 * 
	 * Construtor da classe que modela a Narração de uma partida de Futebol.
	 * 
	 * @param objLiveEvent
	 *            Objeto JSON que possui a atuçaõ da partida.
	 * @param event
	 *            Evento que possui as informações para realizar a localização
	 *            do evento.
	 * 
	 * @throws JSONException
	 */
	public Narracao(JSONObject objLiveEvent, FeedItem event)
			throws JSONException {
		this.event = event;
		// An unknown flag name maps to 0, which matches no case below, so only the score is read.
		this.flag = getLiveEventCode(objLiveEvent.getString("flag"));
		if (objLiveEvent.has("content")) {
			JSONObject content = objLiveEvent.getJSONObject("content");
			if (content.has("score")) {
				JSONObject objScore = content
						.getJSONObject("score");
				this.hasScore = true;
				this.score = new Score(objScore);
			}
			if (content.has("narration")) {
				JSONObject objNarration = content
						.getJSONObject("narration");
				switch (this.flag) {
				case ILiveEvent.INSERT:
				case ILiveEvent.UPDATE:
					// An entry with "time" is a narration line, with its <p> tags stripped from
					// the text; otherwise it is read as a link with a title and url.
					if (objNarration.has("time")) {
						this.minuto = objNarration.getString("time");
						this.alertType = objNarration
								.getInt("alertType");
						this.text = objNarration.getString("text")
								.replaceAll("<p>", "")
								.replaceAll("</p>", "");
					} else {
						this.title = objNarration.getString("title");
						this.url = objNarration.getString("url");
					}
				// INSERT and UPDATE fall through to here as well, so every flag reads narrationId
				// and gameTimeId.
				case ILiveEvent.DELETE:
					this.narrationId = objNarration
							.getInt("narrationId");
					this.gameTimeId = objNarration
							.getInt("gameTimeId");
					break;
				}
			}
		}
	}

	/**
	 * Método para preencher o tipo de Evento.
	 * 
	 * @param liveEventName
	 *            Nome do evento ao vivo.
	 * 
	 * @return Código do evento ao vivo.
	 */
	private static int getLiveEventCode(String liveEventName) {

		// Comparison ignores case, so "insert" and "INSERT" give the same code.
		return liveEventName.toUpperCase().equals("UPDATE") ? ILiveEvent.UPDATE
				: liveEventName.toUpperCase().equals("INSERT") ? ILiveEvent.INSERT
						: liveEventName.toUpperCase().equals("DELETE") ? ILiveEvent.DELETE
								: 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(flag);
		dest.writeInt(narrationId);
		dest.writeString(minuto);
		dest.writeInt(gameTimeId);
		dest.writeInt(alertType);
		dest.writeString(text);
		dest.writeString(title);
		dest.writeString(url);
		// event may be null (a separator), so it goes with writeParcelable and comes back with
		// readParcelable at the same position.
		dest.writeParcelable(event, flags);
		dest.writeInt(isSeparator ? 1 : 0);
		// The score is written only when hasScore is 1, and the reader checks the same flag before
		// reading it.
		dest.writeInt(hasScore ? 1 : 0);
		if (hasScore) {
			score.writeToParcel(dest, flags);
		}
	}

	private Narracao(Parcel in) {
		flag = in.readInt();
		narrationId = in.readInt();
		minuto = in.readString();
		gameTimeId = in.readInt();
		alertType = in.readInt();
		text = in.readString();
		title = in.readString();
		url = in.readString();
		event = in.readParcelable(FeedItem.class.getClassLoader());
		isSeparator = in.readInt() == 1;
		hasScore = in.readInt() == 1;
		if (hasScore) {
			score = (Score) Score.CREATOR.createFromParcel(in);
		}
	}

	public static final Parcelable.Creator<Narracao> CREATOR = new Parcelable.Creator() {
		public Narracao createFromParcel(Parcel in) {
			return new Narracao(in);
		}

		public Narracao[] newArray(int size) {
			return new Narracao[size];
		}
	};
}
