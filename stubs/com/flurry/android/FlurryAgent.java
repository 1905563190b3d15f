/*
 * Stand-in for the Flurry analytics SDK (not served with this signature): it starts and ends no
 * session and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
