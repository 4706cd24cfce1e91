// Stand-in for Google Analytics v4's HitBuilders: builds the parameter map of a screen-view hit.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
	public static class AppViewBuilder {
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public AppViewBuilder() {
			params.put("t", "appview");
		}

		public AppViewBuilder setCustomDimension(int index, String dimension) {
			params.put("cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(params);
		}
	}
}
