/*
 * Binder handed to bound clients, giving them the INarration passed to its constructor.
 */
package br.com.lanbelix.fyt.android.services;

import android.os.Binder;

public class MinuteByMinuteBinder extends Binder {
	
	private INarration service;
	
	public MinuteByMinuteBinder(INarration service) {
		this.service = service;
	}
	
	public INarration getNarrationConnection() {
		return service;
	}
}
