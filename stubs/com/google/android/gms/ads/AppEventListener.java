/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.ads;

public class AppEventListener {
	/** The listener as the ad manager takes it; here that is this object itself. */
	public AppEventListener getInternalListener() {
		return this;
	}
}
