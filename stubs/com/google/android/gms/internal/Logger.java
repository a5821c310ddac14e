/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.internal;

import android.util.Log;

public final class Logger {
	public static void error(String message, Throwable error) {
		Log.e("Ads", message, error);
	}
}
