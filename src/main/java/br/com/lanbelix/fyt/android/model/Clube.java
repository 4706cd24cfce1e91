/*
 * A Parcelable club record whose fields are set directly after the empty constructor.
 * writeToParcel and the private Parcel constructor pass the fields by position, so both must list
 * them in the same order.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Clube implements Parcelable {

	public String idClube;
	public String nome;
	public String nomeNormalizado;
	public String abrev;
	public int resultado;
	public int penaltis;
	public boolean hasResult;
	public int classificacao;
	public int pontos;
	public int jogos;
	public String nomeArtilheiro;
	public int numGolsArtilheiro;
	public String miniShield;
	
	public Clube() {	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idClube);
		dest.writeString(nome);
		dest.writeString(nomeNormalizado);
		dest.writeString(abrev);
		dest.writeInt(resultado);
		dest.writeInt(penaltis);
		// The boolean travels as an int, 1 for true and 0 for false; the reader treats any
		// non-zero value as true.
		dest.writeInt(hasResult ? 1 : 0);
		dest.writeInt(classificacao);
		dest.writeInt(pontos);
		dest.writeInt(jogos);
		dest.writeString(nomeArtilheiro);
		dest.writeInt(numGolsArtilheiro);
		dest.writeString(miniShield);
	}

	/**
	 * Android uses this to rebuild a Clube from a Parcel and to make typed arrays of it.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public Clube createFromParcel(Parcel source) {
			return new Clube(source);
		}//createFromParcel()

		public Clube[] newArray(int size) {
			return new Clube[size];
		}//newArray()

	};//CREATOR

	/**
	 * Reads each value in exactly the order written above; adding a field means changing both
	 * methods.
	 */
	private Clube(Parcel in){
		idClube = in.readString();
		nome = in.readString();
		nomeNormalizado = in.readString();
		abrev = in.readString();
		resultado = in.readInt();
		penaltis = in.readInt();
		hasResult = in.readInt() != 0;
		classificacao = in.readInt();
		pontos = in.readInt();
		jogos = in.readInt();
		nomeArtilheiro = in.readString();
		numGolsArtilheiro = in.readInt();
		miniShield = in.readString();
	}


}
