/* Stand-in for the Google Mobile Ads SDK, which the registry does not serve: only what this app calls. */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AppEventListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/** Holds what an ad is set up with; with no ad network there is nothing to show. */
public final class AdManager {
	private final Context context;
	private AdListener adListener;
	private InternalAdListener internalAdListener;
	private AppEventListener appEventListener;
	private RewardedVideoAdListener rewardedListener;
	private String adUnitId;
	private boolean muted;
	private boolean immersiveMode;

	public AdManager(Context context) {
		this.context = context;
	}

	public void show() {
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void setInternalAdListener(InternalAdListener listener) {
		this.internalAdListener = listener;
	}

	public void setAppEventListener(AppEventListener listener) {
		this.appEventListener = listener;
	}

	public void setRewardedListener(RewardedVideoAdListener listener) {
		this.rewardedListener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setImmersiveMode(boolean immersiveMode) {
		this.immersiveMode = immersiveMode;
	}
}
