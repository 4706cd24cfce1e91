/*
 * Carries the three strings that identify where a comment is inserted, and passes them between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InsertComentItem implements IFeed{

	public String groupPath;
	
	public String objectId;
	
	public String application;

	public InsertComentItem(String groupPath, String objectId, String application) {
		this.groupPath = groupPath;
		this.objectId = objectId;
		this.application = application;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is groupPath, objectId, application; the Parcel constructor reads them back in
		// exactly this order, so reordering one side scrambles all three fields.
		dest.writeString(groupPath);
		dest.writeString(objectId);
		dest.writeString(application);
	}
	
	private InsertComentItem(Parcel in) {
		groupPath = in.readString();
		objectId = in.readString();
		application = in.readString();
	}

	public static final Parcelable.Creator<InsertComentItem> CREATOR = new Parcelable.Creator() {
        public InsertComentItem createFromParcel(Parcel in) {
            return new InsertComentItem(in);
        }

        public InsertComentItem[] newArray(int size) {
            return new InsertComentItem[size];
        }
    };
}
