package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders.
 */
public class d {
	/** Event hit builder. */
	public static class b_2 {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public b_2() {
			mHit.put("&t", "event");
		}

		public b_2 a(String action) {
			mHit.put("&ea", action);
			return this;
		}

		public b_2 b(String category) {
			mHit.put("&ec", category);
			return this;
		}

		public b_2 c(String label) {
			mHit.put("&el", label);
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<String, String>(mHit);
		}
	}

	/** Screen view hit builder. */
	public static class a_2 {
		public Map<String, String> a() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
