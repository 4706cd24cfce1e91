/*
 * Feed item that carries only a game time id, parcelled as a single int.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSeparator implements IFeed {

	/**
	 * Written and read as one int; it is 0 when the item comes from the no-arg constructor.
	 */
	public int gameTimeId;

	public TimeSeparator() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameTimeId);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TimeSeparator createFromParcel(Parcel in) {
			return new TimeSeparator(in);
		}

		@Override
		public TimeSeparator[] newArray(int size) {
			return new TimeSeparator[size];
		}
	};

	private TimeSeparator(Parcel in) {
		this.gameTimeId = in.readInt();

	}
}
