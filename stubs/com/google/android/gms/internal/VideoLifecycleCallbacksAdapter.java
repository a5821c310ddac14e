/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

/** Carries the app's video callbacks to a video controller. */
public final class VideoLifecycleCallbacksAdapter {
	private final VideoController.VideoLifecycleCallbacks callbacks;

	public VideoLifecycleCallbacksAdapter(VideoController.VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}
}
