/*
 * Common Parcelable type for feed entries such as Match, Phase and Photo.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcelable;

public interface IFeed extends Parcelable {
	//empty contents
}
