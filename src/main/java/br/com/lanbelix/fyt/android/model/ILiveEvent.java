/*
 * Operation codes for live narration updates; Narracao maps flag strings to these and unknown
 * flags to 0.
 */
package br.com.lanbelix.fyt.android.model;

public interface ILiveEvent {
	/**
	 * UPDATE
	 */
	public static final int UPDATE = 4;

	/**
	 * INSERT
	 */
	public static final int INSERT = 2;

	/**
	 * DELETE
	 */
	public static final int DELETE = 8;

}
