// Stand-in for Google Play services' AdRequest: only keeps what was asked for, for the log.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	final List<String> keywords;

	private AdRequest(List<String> keywords) {
		this.keywords = keywords;
	}

	public static final class Builder {
		private final List<String> keywords = new ArrayList<String>();

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		/**
		 * Ignores the id, unlike the SDK.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest(keywords);
		}
	}
}
