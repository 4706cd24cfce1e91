// Stand-in for Google Play services' AdView: a plain box of the asked size labelled "Anúncio"; loadAd fetches nothing and
// reports a load, or a network error when the device has no connected network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final TextView label;
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		label = new TextView(context);
		label.setText("Anúncio");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setBackgroundColor(Color.LTGRAY);
		addView(label);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize size) {
		float d = getResources().getDisplayMetrics().density;
		label.setLayoutParams(new LayoutParams(Math.round(size.width * d), Math.round(size.height * d), Gravity.CENTER));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs even when no ad unit id or size was set, whereas the Play services AdView throws
	 * IllegalStateException in that case.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "ad " + adUnitId + " keywords=" + request.keywords + " (placeholder, nothing fetched)");
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null && online) {
					listener.onAdLoaded();
				} else if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
